/*
 * Holds the fields of a received multi-screen command: its code, description, token, sending
 * device name and a parameter bean. The class only stores values; it does no parsing and no
 * checks.
 */
package com.nornezo.cs.model;

public class MultiScreenReceivedModel {

    private String cmdCode;
    private String cmdDes;
    private String token;
    private String deviceName;
    /**
     * Null until setParam is called; readers must check it before use.
     */
    private ParamBean param;

    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public String getCmdDes() {
        return cmdDes;
    }

    public void setCmdDes(String cmdDes) {
        this.cmdDes = cmdDes;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * A static nested bean, so it can be created without an outer instance. It carries the media
     * and page details a command refers to.
     */
    public static class ParamBean {
        private String content;
        private String assertId;
        private String catId;
        private String currentDrama;
        private String playTime;
        private String name;
        private String URL;
        private String layoutCode;
        private String webURL;
        /**
         * Exposed through isLive() and setLive(), so frameworks that map beans by property name
         * see it as "live" rather than "isLive".
         */
        private boolean isLive;

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAssertId() {
            return assertId;
        }

        public void setAssertId(String assertId) {
            this.assertId = assertId;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getCurrentDrama() {
            return currentDrama;
        }

        public void setCurrentDrama(String currentDrama) {
            this.currentDrama = currentDrama;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public String getWebURL() {
            return webURL;
        }

        public void setWebURL(String webURL) {
            this.webURL = webURL;
        }

        @Override
        public String toString() {
            return "ParamBean{" +
                    "content='" + content + '\'' +
                    ", assertId='" + assertId + '\'' +
                    ", dramaId='" + catId + '\'' +
                    ", currentDrama='" + currentDrama + '\'' +
                    ", playTime='" + playTime + '\'' +
                    ", name='" + name + '\'' +
                    ", URL='" + URL + '\'' +
                    ", layoutCode='" + layoutCode + '\'' +
                    ", webURL='" + webURL + '\'' +
                    '}';
        }
    }
}
