/*
 * Fetches ad XML through AdStreamLoader and turns it into model objects with an XmlPullParser.
 * There are three public entry points: fetchResponses for linear ads, fetchNonLinear for NonLinear
 * ads and fetchCompanion for Companion ads. Each opens a stream for the url and macroMap and hands
 * it to a private parser. Each parser walks the events once, creates an object on each AD start
 * tag and fills it from the child elements that follow. URLs read from elements mostly go through
 * HostMapper.changeHost before they are stored. Every parser logs failures through AdLogger
 * instead of throwing and closes the stream in its finally block.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.ClickTrackingEvent;
import com.sohu.ott.ads.sdk.model.TrackingEvent2;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 广告系统XML解析类
 */
public class AdXmlParser {
    /**
     * Lazily created shared instance; the class holds no other state, so every caller parses with
     * the same stateless object.
     */
    private static AdXmlParser instance;

    private AdXmlParser() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AdXmlParser getInstance() {
        if (instance == null) {
            instance = new AdXmlParser();
        }
        return instance;
    }

    /**
     * 获取广告返回的广告数据
     *
     * @param url url
     * @return 返回广告信息列表
     */
    public ArrayList<AdsResponse> fetchResponses(String url, String macroMap) {
        InputStream is = null;
        // Returns the parsed list, or null when the stream could not be opened or opening it
        // threw; the exception is logged, not rethrown.
        try {
            is = AdStreamLoader.getInstance().openStream(url, macroMap);
            if (is != null) {
                return parseResponses(is);
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
        return null;
    }

    /**
     * 解析广告返回数据
     *
     * @param is inputStream
     * @return 返回广告信息列表
     */
    private ArrayList<AdsResponse> parseResponses(InputStream is) {
        // The AD element being filled; it is replaced on each AD start tag and handed to adList on
        // the matching end tag.
        AdsResponse ad = null;
        ArrayList<AdsResponse> adList = null;

        try {
            // 生产xml pull解析器
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The stream is always decoded as UTF-8, whatever encoding the XML declaration names.
            parser.setInput(is, "UTF-8");
            // 触发第一个事件
            int type = parser.getEventType();
            // Visits each pull event once; START_TAG fills the current ad, START_DOCUMENT creates
            // the list and END_TAG closes an ad.
            while (XmlPullParser.END_DOCUMENT != type) {
                // getName is null for events that are not tags, such as text; every comparison
                // below is written as a literal.equalsIgnoreCase(name), so a null name simply
                // matches nothing.
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // 开始标签
                        if ("AD".equalsIgnoreCase(name)) {
                            ad = new AdsResponse();
                            try {
                                // A missing or non-numeric sequence attribute makes parseInt
                                // throw; this is logged and the sequence is left unset, while the
                                // ad itself is still kept.
                                int adSequence = Integer.parseInt(parser.getAttributeValue(null, "sequence"));
                                ad.setAdSequence(adSequence);
                            } catch (Exception e) {
                                AdLogger.log(e);
                            }

                        } else if ("AdSystem".equalsIgnoreCase(name)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the parser.next call at the bottom of the loop moves past
                            // the whole element.
                            ad.setAdSystem(parser.nextText());

                        } else if ("AdTitle".equalsIgnoreCase(name)) {
                            ad.setAdTitle(parser.nextText());

                        } else if ("Impression".equalsIgnoreCase(name)) {
                            // Impressions accumulate, so an ad with three Impression elements ends
                            // up with three URLs, each trimmed and passed through
                            // HostMapper.changeHost.
                            ad.getImpression().add(HostMapper.changeHost(parser.nextText().trim()));

                        } else if ("Duration".equalsIgnoreCase(name)) {
                            String duration = parser.nextText();
                            try {
                                // Reads an HH:mm:ss string as a time of day and converts it to
                                // seconds; for example "00:01:30" gives 0*3600 + 1*60 + 30 = 90. A
                                // value that cannot be parsed stores 0 instead.
                                Date date = new SimpleDateFormat("HH:mm:ss").parse(duration);
                                int seconds = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
                                ad.setDuration(seconds);
                            } catch (ParseException e) {
                                ad.setDuration(0);
                                AdLogger.log(e);
                            }

                        } else if ("Tracking".equalsIgnoreCase(name)) {
                            String eventName = null;
                            try {
                                // The event attribute decides which single tracking URL is set; a
                                // missing or empty attribute skips the element, and names not
                                // listed below are ignored.
                                eventName = parser.getAttributeValue(null, "event");
                            } catch (Exception ex) {
                                AdLogger.log(ex);
                            }
                            if (eventName != null && !"".equalsIgnoreCase(eventName)) {
                                if ("creativeView".equalsIgnoreCase(eventName)) {
                                    ad.setCreativeView(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("start".equalsIgnoreCase(eventName)) {
                                    ad.setStart(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("midpoint".equalsIgnoreCase(eventName)) {
                                    ad.setMidpoint(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("firstQuartile".equalsIgnoreCase(eventName)) {
                                    ad.setFirstQuartile(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("thirdQuartile".equalsIgnoreCase(eventName)) {
                                    ad.setThirdQuartile(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("complete".equalsIgnoreCase(eventName)) {
                                    ad.setComplete(HostMapper.changeHost(parser.nextText().trim()));
                                } else if ("progress".equalsIgnoreCase(eventName)) {
                                    // 获取属性
                                    TrackingEvent2 event = new TrackingEvent2();
                                    // offset and id are read before nextText, because nextText
                                    // moves the parser off the start tag and its attributes can no
                                    // longer be read after that.
                                    String offset = parser.getAttributeValue(null, "offset");
                                    String id = parser.getAttributeValue(null, "id");
                                    String url = HostMapper.changeHost(parser.nextText().trim());
                                    try {
                                        if (AdUtils.isNotEmpty(offset)) {
                                            // An offset such as "00:00:10" becomes 10 seconds;
                                            // when the offset is absent the event keeps its
                                            // default offset.
                                            Date date = new SimpleDateFormat("HH:mm:ss").parse(offset);
                                            event.setOffset(date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds());
                                        }
                                        if (AdUtils.isNotEmpty(id)) {
                                            event.setId(id);
                                        }
                                        event.setUrl(url);
                                        ad.getSdkTracking().add(event);
                                    } catch (ParseException e) {
                                        AdLogger.log(e);
                                    }
                                }
                            }
                        } else if ("ClickThrough".equalsIgnoreCase(name)) {
                            ad.setClickThrough(HostMapper.changeHost(parser.nextText().trim()));

                        } else if ("ClickTracking".equalsIgnoreCase(name)) {
                            // Each ClickTracking element adds its own event, with its id and its
                            // host-mapped URL, to the ad's list.
                            ClickTrackingEvent clickTrackingEvent = new ClickTrackingEvent();
                            clickTrackingEvent.setId(parser.getAttributeValue(null, "id"));
                            clickTrackingEvent.setUrl(HostMapper.changeHost(parser.nextText().trim()));
                            ad.getSdkClickTracking().add(clickTrackingEvent);
                        } else if ("MediaFile".equalsIgnoreCase(name)) {
                            // Single-valued fields such as MediaFile and ClickThrough are
                            // overwritten, so the last matching element inside an AD wins.
                            ad.setMediaFile(HostMapper.changeHost(parser.nextText().trim()));
                        }
                        break;

                    case XmlPullParser.START_DOCUMENT:
                        // getEventType returns START_DOCUMENT first, so the list exists before any
                        // AD end tag tries to add to it.
                        adList = new ArrayList<AdsResponse>();
                        break;

                    case XmlPullParser.END_TAG:
                        // Only a closing AD tag publishes the current ad; an AD element that never
                        // closes is not added to the list.
                        if ("AD".equalsIgnoreCase(name)) {
                            adList.add(ad);
                            ad = null;
                        }
                        break;
                }
                // 继续下一个事件
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Whatever the exception type, it is only logged, and the ads completed before the
            // error are still returned in adList.
            AdLogger.log(e);
        } catch (IOException e) {
            AdLogger.log(e);
        } catch (Exception ex) {
            AdLogger.log(ex);
        } finally {
            try {
                // The stream is closed here on both the normal and the error path; the caller has
                // already checked that it is not null.
                is.close();
            } catch (IOException e) {
                AdLogger.log(e);
            }
        }
        return adList;
    }


    /**
     * 获取NonLinear 广告信息
     *
     * @param url url
     * @return 广告返回的信息
     */
    public AdCommon fetchNonLinear(String url, String macroMap) {
        // Returns null when no stream could be opened; otherwise it returns whatever
        // parseNonLinear built, which may itself be null.
        InputStream is = AdStreamLoader.getInstance().openStream(url, macroMap);
        if (is != null) {
            return parseNonLinear(is);
        }
        return null;
    }

    /**
     * 解析NonLinear 广告
     */
    private AdCommon parseNonLinear(InputStream is) {
        // Only one AdCommon is returned; if the document holds several AD elements, each AD start
        // tag replaces it, so the last one wins.
        AdCommon ad = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != type) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("AD".equalsIgnoreCase(name)) {
                            ad = new AdCommon();
                        } else if ("Impression".equalsIgnoreCase(name)) {
                            ad.getImpression().add(HostMapper.changeHost(parser.nextText().trim()));
                        } else if ("NonLinearClickThrough".equalsIgnoreCase(name)) {
                            ad.setClickThrough(HostMapper.changeHost(parser.nextText().trim()));
                        } else if ("NonLinearClickTracking".equalsIgnoreCase(name)) {
                            // The id is read before nextText moves the parser off the start tag;
                            // each NonLinearClickTracking element adds one event to the
                            // click-tracking list.
                            String id = parser.getAttributeValue(null, "id");
                            TrackingEvent2 event = new TrackingEvent2();
                            event.setId(id);
                            event.setUrl(HostMapper.changeHost(parser.nextText().trim()));
                            ad.getClickTrackings().add(event);
                        } else if ("StaticResource".equalsIgnoreCase(name)) {
                            // creativeType is taken from the attribute and the resource URL from
                            // the text, which is trimmed and host-mapped.
                            ad.setCreativeType(parser.getAttributeValue(null, "creativeType"));
                            ad.setStaticResource(HostMapper.changeHost(parser.nextText().trim()));
                        } else if ("Tracking".equalsIgnoreCase(name)) {
                            // An error while reading one Tracking element is logged here, so the
                            // walk goes on with the next element instead of stopping.
                            try {
                                TrackingEvent2 event = new TrackingEvent2();
                                event.setId(parser.getAttributeValue(null, "id"));
                                event.setUrl(HostMapper.changeHost(parser.nextText().trim()));
                                ad.getTrackings().add(event);
                            } catch (Exception e) {
                                AdLogger.log(e);
                            }
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            AdLogger.log(e);
        } catch (IOException e) {
            AdLogger.log(e);
        } catch (Exception ex) {
            AdLogger.log(ex);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                AdLogger.log(e);
            }
        }
        // The ad is returned as built so far even when parsing stopped at an error, or null when
        // no AD tag was reached.
        return ad;
    }

    /**
     * 获取Companion 广告的信息
     */
    public AdCommon fetchCompanion(String url, String macroMap) {
        // Works like fetchNonLinear, but parses the Companion layout of the XML.
        InputStream is = AdStreamLoader.getInstance().openStream(url, macroMap);
        if (is != null) {
            return parseCompanion(is);
        }
        return null;
    }

    /**
     * 解析Companion 广告的信息
     */
    private AdCommon parseCompanion(InputStream is) {
        // As in parseNonLinear, each AD start tag replaces this object, so the result is the last
        // AD in the document.
        AdCommon ad = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != type) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("AD".equalsIgnoreCase(name)) {
                            ad = new AdCommon();
                        } else if ("Impression".equalsIgnoreCase(name)) {
                            ad.getImpression().add(HostMapper.changeHost(parser.nextText().trim()));
                        } else if ("CompanionClickThrough".equalsIgnoreCase(name)) {
                            ad.setClickThrough(HostMapper.changeHost(parser.nextText().trim()));
                        } else if ("CompanionClickTracking".equalsIgnoreCase(name)) {
                            String id = parser.getAttributeValue(null, "id");
                            TrackingEvent2 event = new TrackingEvent2();
                            event.setId(id);
                            event.setUrl(HostMapper.changeHost(parser.nextText().trim()));
                            ad.getClickTrackings().add(event);
                        } else if ("StaticResource".equalsIgnoreCase(name)) {
                            ad.setCreativeType(parser.getAttributeValue(null, "creativeType"));
                            // The text is only trimmed and is not passed through
                            // HostMapper.changeHost, unlike the StaticResource branch in
                            // parseNonLinear.
                            ad.setStaticResource(parser.nextText().trim());
                        } else if ("AdParams".equalsIgnoreCase(name)) {
                            // Only the attributes are read; the element's text is not consumed,
                            // and the normal parser.next call moves on.
                            ad.setAdStyle(parser.getAttributeValue(null, "adStyle"));
                            ad.setPosCode(parser.getAttributeValue(null, "postCode"));
                        } else if ("Tracking".equalsIgnoreCase(name)) {
                            TrackingEvent2 event = new TrackingEvent2();
                            String id = parser.getAttributeValue(null, "id");
                            String eventName = parser.getAttributeValue(null, "event");
                            event.setId(id);
                            event.setUrl(HostMapper.changeHost(parser.nextText().trim()));
                            // Events whose event attribute is "av" go to a separate list; all
                            // others, including elements with no event attribute, go to the
                            // general tracking list.
                            if ("av".equalsIgnoreCase(eventName)) {
                                ad.getAvTrackings().add(event);
                            } else {
                                ad.getTrackings().add(event);
                            }
                        } else if ("AltText".equalsIgnoreCase(name)) {
                            ad.setAltText(parser.nextText());
                        } else if ("bandlocation".equalsIgnoreCase(name)) {
                            // A value that is not an integer makes parseInt throw, which reaches
                            // the outer catch and ends parsing with the ad filled only up to this
                            // point.
                            ad.setLocation(Integer.parseInt(parser.nextText()));
                        } else if ("DspResource".equalsIgnoreCase(name)) {
                            ad.setDspResource(parser.nextText());
                        } else if ("NonLinear".equalsIgnoreCase(name)) {
                            // Both duration attributes use the H:M:S form and are converted to
                            // seconds; a value without a colon leaves the time at 0.
                            int time = 0;
                            String timeMore = parser.getAttributeValue(null, "minSuggestedDuration");
                            try {
                                if (!TextUtils.isEmpty(timeMore)) {
                                    if (timeMore.contains(":")) {
                                        String[] times = timeMore.split(":");
                                        // For example "01:02:03" gives 3 + 2*60 + 1*3600 = 3723; a
                                        // value with fewer than three parts throws, is logged, and
                                        // keeps the time at 0.
                                        time = Integer.parseInt(times[2]) + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[0]) * 3600;
                                    }
                                }
                            } catch (Exception ex) {
                                AdLogger.log(ex);
                            }
                            ad.setShowTime(time);
                            // Reset so that a failed or absent intervalDuration stores 0 and not
                            // the show time computed just above.
                            time = 0;
                            String timeInter = parser.getAttributeValue(null, "intervalDuration");
                            try {
                                if (!TextUtils.isEmpty(timeInter)) {
                                    if (timeInter.contains(":")) {
                                        String[] times = timeInter.split(":");
                                        time = Integer.parseInt(times[2]) + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[0]) * 3600;
                                    }
                                }
                            } catch (Exception ex) {
                                AdLogger.log(ex);
                            }
                            ad.setIntervalTime(time);
                            // Width and height are stored as the raw attribute strings, and are
                            // null when the attribute is absent.
                            ad.setWidth(parser.getAttributeValue(null, "width"));
                            ad.setHeight(parser.getAttributeValue(null, "height"));
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Every failure type is logged alike, and the partly filled ad is returned.
            AdLogger.log(e);
        } finally {
            try {
                // Guards the close so that a null stream would not throw inside finally.
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                AdLogger.log(e);
            }
        }
        return ad;
    }
}
