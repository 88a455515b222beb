/*
 * Turns an XML ad response into the fields of one ad: createFromResponse runs a pull parser over
 * the UTF-8 bytes of the string and copies the text of recognised start tags into the id, version,
 * material URL, pv URL, width and height fields through their setters. Tags are matched by name
 * wherever they sit in the tree, so a repeated tag overwrites the earlier value, and unknown tags
 * are passed over.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdXml extends ObjectBase {
    private static final long serialVersionUID = 1L;
    private String            id,             //广告ID
            verId;         //广告版本
    private String verSrc,          // 广告物资下载地址
        pvUrl;
    private int width,               // 广告投放宽度
            height;               // 广告投放高度

    public static final String TAG = "AdXml";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerId() {
        return verId;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public String getVerSrc() {
        return verSrc;
    }

    public void setVerSrc(String verSrc) {
        this.verSrc = verSrc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPvUrl() {
        return pvUrl;
    }

    public void setPvUrl(String pvUrl) {
        this.pvUrl = pvUrl;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory fp = XmlPullParserFactory.newInstance();
            fp.setNamespaceAware(true);
            XmlPullParser p = fp.newPullParser();
            p.setInput(in, "UTF-8");
            int type = p.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = p.getName();
                        // equalsIgnoreCase makes "id", "ID" and "Id" all match; nextText reads the
                        // element's text and leaves the parser on its end tag, which the p.next()
                        // below then steps past.
                        if ("ID".equalsIgnoreCase(tag)) {
                            setId(p.nextText());
                        } else if ("VerID".equalsIgnoreCase(tag)) {
                            setVerId(p.nextText());
                        } else if ("VerSRC".equalsIgnoreCase(tag)) {
                            setVerSrc(p.nextText());
                        } else if ("Width".equalsIgnoreCase(tag)) {
                            // A value that is not an int, e.g. <Width>12px</Width>, is printed
                            // here and leaves width at its previous value (0 if never set), while
                            // parsing goes on.
                            try {
                                setWidth(Integer.parseInt(p.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("Height".equalsIgnoreCase(tag)) {
                            try {
                                setHeight(Integer.parseInt(p.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("PvURL".equalsIgnoreCase(tag)) {
                            setPvUrl(p.nextText());
                        }
                        break;
                }
                type = p.next();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
