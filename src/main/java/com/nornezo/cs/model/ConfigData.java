/*
 * Plain holder for a configuration response: a result code, a message and a data block with a site
 * id, stime, a list of corner marks each pairing a cmark string with a picture URL, and a cover
 * picture URL. Nothing here parses, validates or defaults values, so each getter returns null or 0
 * until its field is set.
 */
package com.nornezo.cs.model;

import java.util.List;

public final class ConfigData {
    private int code;
    private DataEntity data;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Static nested classes, unlike CatData's inner ones, can be created without an enclosing
     * instance.
     */
    public static class DataEntity {
        private int siteId;
        private int stime;
        /**
         * The setter stores the list it is given as is, and it may be null.
         */
        private List<CornerMarksEntity> cornerMarks;
        private String playCoverPicUrl;

        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }

        public void setStime(int stime) {
            this.stime = stime;
        }

        public void setCornerMarks(List<CornerMarksEntity> cornerMarks) {
            this.cornerMarks = cornerMarks;
        }

        public int getSiteId() {
            return siteId;
        }

        public int getStime() {
            return stime;
        }

        public List<CornerMarksEntity> getCornerMarks() {
            return cornerMarks;
        }

        public String getPlayCoverPicUrl() {
            return playCoverPicUrl;
        }

        public void setPlayCoverPicUrl(String playCoverPicUrl) {
            this.playCoverPicUrl = playCoverPicUrl;
        }

        public static class CornerMarksEntity {
            private String cmark;
            private String picUrl;

            public void setCmark(String cmark) {
                this.cmark = cmark;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getCmark() {
                return cmark;
            }

            public String getPicUrl() {
                return picUrl;
            }
        }
    }
}
