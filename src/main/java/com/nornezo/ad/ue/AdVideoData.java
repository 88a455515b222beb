package com.nornezo.ad.ue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The UE video ad list (JSON, read with Gson): each ad with the second it plays at (StartTime: "0"
 * pre-roll, "-1" post-roll), its seconds, address, type (video/pic) and pv URLs.
 */
public class AdVideoData {
    private List<Ad> AdList = new ArrayList<Ad>();

    public List<Ad> getAdList() {
        return AdList;
    }

    public static class Ad {
        public String ID;
        public String StartTime;
        public String PlayTime;
        public String VerSRC;
        public String VerTYPE;
        public String PvURLA;
        public String PvURLB;
        /** Played since the last refresh. */
        public transient boolean isExpired;
        private transient Set<String> expiredSurfaces;

        public boolean isExpired(String surfaceId) {
            return expiredSurfaces != null && expiredSurfaces.contains(surfaceId);
        }

        public void setExpired(String surfaceId) {
            if (expiredSurfaces == null) {
                expiredSurfaces = new HashSet<String>();
            }
            expiredSurfaces.add(surfaceId);
        }

        /** Clears the played marks. */
        public void refresh() {
            isExpired = false;
            expiredSurfaces = null;
        }
    }
}
