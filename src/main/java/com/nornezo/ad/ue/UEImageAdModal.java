package com.nornezo.ad.ue;

/**
 * One image of a UE image ad: id, image address, seconds shown (0: no timed change) and the pv
 * URLs sent when it is shown (pvurla) and when it ends (pvurlb).
 */
public class UEImageAdModal {
    public String ID;
    public String VerSRC;
    public int PlayTime;
    public String pvurla;
    public String pvurlb;
}
