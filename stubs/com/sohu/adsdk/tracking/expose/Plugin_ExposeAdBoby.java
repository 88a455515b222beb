// Stand-in for the Sohu ad SDK's tracking constants (com.sohu.adsdk.tracking.expose): the advert kinds.
package com.sohu.adsdk.tracking.expose;

public enum Plugin_ExposeAdBoby {
    OPEN, OAD, PAD, BAD, BAND
}
