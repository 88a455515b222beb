package com.nornezo.ad.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One Ad of a VAST document: id, title, impression URLs, creatives and the extension values
 * (adotherInfo, never null).
 */
public class AdModel {
    public String id;
    public String adTitle;
    public List<String> impressions = new ArrayList<String>();
    public List<CreativeModel> creatives = new ArrayList<CreativeModel>();
    public AdExtension adotherInfo = new AdExtension();
}
