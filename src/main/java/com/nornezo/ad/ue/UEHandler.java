package com.nornezo.ad.ue;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a UE image ad document: each ad element with its ID, VerSRC, PlayTime, pvurla and pvurlb
 * children, e.g. &lt;ads&gt;&lt;ad&gt;&lt;ID&gt;1&lt;/ID&gt;&lt;VerSRC&gt;http://...png&lt;/VerSRC&gt;
 * &lt;PlayTime&gt;5&lt;/PlayTime&gt;&lt;/ad&gt;&lt;/ads&gt;. getUeModel is null when no ad element was read.
 */
public class UEHandler extends DefaultHandler {
    private UEModel model;
    private UEImageAdModal ad;
    private final StringBuilder text = new StringBuilder();

    public UEModel getUeModel() {
        return model;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        text.setLength(0);
        if ("ad".equalsIgnoreCase(name)) {
            ad = new UEImageAdModal();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        String value = text.toString().trim();
        text.setLength(0);
        if (ad == null) {
            return;
        }
        if ("ad".equalsIgnoreCase(name)) {
            if (model == null) {
                model = new UEModel();
            }
            model.adList.add(ad);
            ad = null;
        } else if ("ID".equalsIgnoreCase(name)) {
            ad.ID = value;
        } else if ("VerSRC".equalsIgnoreCase(name)) {
            ad.VerSRC = value;
        } else if ("PlayTime".equalsIgnoreCase(name)) {
            try {
                ad.PlayTime = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ad.PlayTime = 0;
            }
        } else if ("pvurla".equalsIgnoreCase(name)) {
            ad.pvurla = value;
        } else if ("pvurlb".equalsIgnoreCase(name)) {
            ad.pvurlb = value;
        }
    }
}
