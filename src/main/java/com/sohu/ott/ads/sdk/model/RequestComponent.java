package com.sohu.ott.ads.sdk.model;

import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;

import java.util.HashMap;

/**
 * Parameters of one advert request and, for pre-rolls, the player the adverts play in.
 */
public class RequestComponent {
    private String site;
    private String vid;
    private String guid;
    private String tuv;
    private String du;
    private String vc;
    private String qt;
    private String posCode;
    private PointInfo pointInfo;
    private HashMap<String, String> extendParam;
    private IVideoAdPlayer player;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTuv() {
        return tuv;
    }

    public void setTuv(String tuv) {
        this.tuv = tuv;
    }

    public String getDu() {
        return du;
    }

    public String getVc() {
        return vc;
    }

    public String getQt() {
        return qt;
    }

    public String getPosCode() {
        return posCode;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    public HashMap<String, String> getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(HashMap<String, String> extendParam) {
        this.extendParam = extendParam;
    }

    public IVideoAdPlayer getPlayer() {
        return player;
    }

    public void setPlayer(IVideoAdPlayer player) {
        this.player = player;
    }

    @Override
    public String toString() {
        return "RequestComponent[site=" + site + ", vid=" + vid + ", guid=" + guid + ", tuv=" + tuv
                + ", posCode=" + posCode + ", extend=" + extendParam + "]";
    }
}
