/*
 * Holds up to four carousel groups, data1 to data4, for the esports page. Each group is a
 * ChannelListBean carrying a type, a name and a list of ChannelBean entries. Each ChannelBean
 * describes one channel: identity, picture, program-bill address, live PlayUrl, playback address
 * and bill, selection flag, and fee and preview values kept as strings. The classes are plain
 * holders with accessors and no logic, so any ordering or filtering of groups and channels is left
 * to callers.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * 电竞轮播信息
 *
 */

public class EsportsCarouselModel implements Serializable {
    /**
     * The four slots are independent; a missing group simply stays null.
     */
    ChannelListBean data4;
    ChannelListBean data3;
    ChannelListBean data1;
    ChannelListBean data2;

    public ChannelListBean getData1() {
        return data1;
    }

    public void setData1(ChannelListBean data1) {
        this.data1 = data1;
    }

    public ChannelListBean getData2() {
        return data2;
    }

    public void setData2(ChannelListBean data2) {
        this.data2 = data2;
    }

    public ChannelListBean getData3() {
        return data3;
    }

    public void setData3(ChannelListBean data3) {
        this.data3 = data3;
    }

    public ChannelListBean getData4() {
        return data4;
    }

    public void setData4(ChannelListBean data4) {
        this.data4 = data4;
    }

    /**
     * A non-static inner class: each instance holds a reference to its enclosing
     * EsportsCarouselModel. Java serialization writes that reference out along with the bean,
     * which works because the outer class is Serializable as well.
     */
    public class ChannelListBean implements Serializable {
        int type;
        String name;
        /**
         * Null until set; callers must check before iterating.
         */
        List<ChannelBean> channelList;

        public List<ChannelBean> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<ChannelBean> channelList) {
            this.channelList = channelList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Also an inner class of the carousel model, with the same hidden reference to its enclosing
     * instance.
     */
    public class ChannelBean implements Serializable {
        int channelId;
        String channelKey;
        String channelName;
        String picUrl;
        String channelBillUrl;
        /**
         * Nested object rather than a string, so an HTTP address and two peer-to-peer values
         * travel together.
         */
        PlayUrl playUrl;
        String playType;
        /**
         * Stored as an int flag rather than a boolean; the class itself gives its values no
         * meaning.
         */
        int selected;
        //回看地址
        String playBackUrl;
        //回看节目单
        String playBackBill;

        /**
         * Fee and preview values are kept as strings here, unlike the int previewTime used by
         * DemandSeries.
         */
        String channelFee;
        String channelPreviewTime;

        public String getChannelBillUrl() {
            return channelBillUrl;
        }

        public void setChannelBillUrl(String channelBillUrl) {
            this.channelBillUrl = channelBillUrl;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPlayBackBill() {
            return playBackBill;
        }

        public void setPlayBackBill(String playBackBill) {
            this.playBackBill = playBackBill;
        }

        public String getPlayBackUrl() {
            return playBackUrl;
        }

        public void setPlayBackUrl(String playBackUrl) {
            this.playBackUrl = playBackUrl;
        }

        public String getPlayType() {
            return playType;
        }

        public void setPlayType(String playType) {
            this.playType = playType;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public PlayUrl getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(PlayUrl playUrl) {
            this.playUrl = playUrl;
        }

        public String getChannelFee() {
            return channelFee;
        }

        public void setChannelFee(String channelFee) {
            this.channelFee = channelFee;
        }

        public String getChannelPreviewTime() {
            return channelPreviewTime;
        }

        public void setChannelPreviewTime(String channelPreviewTime) {
            this.channelPreviewTime = channelPreviewTime;
        }

        /**
         * Nested two levels deep, so each instance references its enclosing ChannelBean. Its
         * fields are public and have no accessors.
         */
        public class PlayUrl implements Serializable {
            public String httpUrl;
            public String p2pid;
            public String p2pserver;
        }
    }
}
