package com.nornezo.ad.vast.util;

import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a VAST document into a VASTModel: each Ad (InLine) with its AdTitle, Impressions and
 * Creatives (Linear Duration, TrackingEvents, VideoClicks, MediaFiles; NonLinear StaticResource as
 * a media file), and its Extensions (Extension type="Mustview|ClickModal|Linkurl|Catid|Assetid|
 * LayoutCode|SupportClick|ShowTime|AdClickType|StartDate|EndDate|FrequentDay|Slider").
 * getVASTModel is null when the document has no VAST element.
 */
public class SaxHandler extends DefaultHandler {
    private VASTModel model;
    private AdModel ad;
    private CreativeModel creative;
    private MediaFileModel mediaFile;
    private String trackingEvent;
    private String extensionType;
    private final StringBuilder text = new StringBuilder();

    public VASTModel getVASTModel() {
        return model;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = name(localName, qName);
        text.setLength(0);
        if ("VAST".equals(name)) {
            model = new VASTModel();
        } else if ("Ad".equals(name) && model != null) {
            ad = new AdModel();
            ad.id = attributes.getValue("id");
        } else if ("Creative".equals(name) && ad != null) {
            creative = new CreativeModel();
            creative.id = attributes.getValue("id");
        } else if (("MediaFile".equals(name) || "StaticResource".equals(name)) && creative != null) {
            mediaFile = new MediaFileModel();
            mediaFile.type = "MediaFile".equals(name) ? attributes.getValue("type") : attributes.getValue("creativeType");
            mediaFile.width = toInt(attributes.getValue("width"));
            mediaFile.height = toInt(attributes.getValue("height"));
        } else if ("Tracking".equals(name)) {
            trackingEvent = attributes.getValue("event");
        } else if ("Extension".equals(name)) {
            extensionType = attributes.getValue("type");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        text.setLength(0);
        if ("Ad".equals(name) && ad != null) {
            model.adList.add(ad);
            ad = null;
        } else if (ad == null) {
            if ("VAST".equals(name) && model != null) {
                model.finish();
            }
        } else if ("AdTitle".equals(name)) {
            ad.adTitle = value;
        } else if ("Impression".equals(name)) {
            addUrl(ad.impressions, value);
        } else if ("Creative".equals(name) && creative != null) {
            ad.creatives.add(creative);
            creative = null;
        } else if ("Duration".equals(name) && creative != null) {
            creative.duration = TimeUtil.HHMMSSToSeconds(value);
        } else if (("MediaFile".equals(name) || "StaticResource".equals(name)) && mediaFile != null) {
            mediaFile.uri = value.length() == 0 ? null : value;
            creative.mediaFiles.add(mediaFile);
            mediaFile = null;
        } else if ("Tracking".equals(name) && creative != null && trackingEvent != null) {
            addUrl(list(creative.trackingEvents, trackingEvent), value);
        } else if (("ClickThrough".equals(name) || "ClickTracking".equals(name)) && creative != null) {
            addUrl(list(creative.videoClicks, name), value);
            if ("ClickThrough".equals(name)) {
                ad.adotherInfo.setLinkurl(value);
            }
        } else if ("Extension".equals(name) && extensionType != null) {
            setExtension(ad.adotherInfo, extensionType, value);
            extensionType = null;
        }
    }

    private void setExtension(AdExtension ext, String type, String value) {
        if ("Mustview".equalsIgnoreCase(type)) {
            ext.setMustview(toInt(value));
        } else if ("ClickModal".equalsIgnoreCase(type)) {
            ext.setClickModal(value);
        } else if ("Linkurl".equalsIgnoreCase(type)) {
            ext.setLinkurl(value);
        } else if ("Catid".equalsIgnoreCase(type)) {
            ext.setCatid(value);
        } else if ("Assetid".equalsIgnoreCase(type)) {
            ext.setAssetid(value);
        } else if ("LayoutCode".equalsIgnoreCase(type)) {
            ext.setLayoutCode(value);
        } else if ("SupportClick".equalsIgnoreCase(type)) {
            ext.setSupportClick(toBoolean(value));
        } else if ("ShowTime".equalsIgnoreCase(type)) {
            ext.showTime = toBoolean(value);
        } else if ("AdClickType".equalsIgnoreCase(type)) {
            ext.adClickType = toInt(value);
        } else if ("StartDate".equalsIgnoreCase(type)) {
            ext.startDate = value;
        } else if ("EndDate".equalsIgnoreCase(type)) {
            ext.endDate = value;
        } else if ("FrequentDay".equalsIgnoreCase(type)) {
            ext.frequentDay = toInt(value);
        } else if ("Slider".equalsIgnoreCase(type)) {
            model.Slider = toBoolean(value);
        }
    }

    private static String name(String localName, String qName) {
        return localName == null || localName.length() == 0 ? qName : localName;
    }

    private static List<String> list(Map<String, List<String>> map, String key) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(key, list);
        }
        return list;
    }

    private static void addUrl(List<String> list, String url) {
        if (url.length() > 0) {
            list.add(url);
        }
    }

    private static boolean toBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
