package com.sohu.ott.ad;

/**
 * Parameters of a pre-roll advert request: site, video id, device id (gid) and the advert
 * values du/ar/al/vc/qt handed in with the play item.
 */
public class AdParams {
    public String site;
    public int du;
    public int ar;
    public int qt;
    public int al;
    public int vc;
    public int vid;
    public String gid;
}
