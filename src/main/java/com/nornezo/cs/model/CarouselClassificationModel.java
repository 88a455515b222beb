package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class CarouselClassificationModel implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<GroupListBean> groupList;

        public List<GroupListBean> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<GroupListBean> groupList) {
            this.groupList = groupList;
        }

        public static class GroupListBean implements Serializable {
            private String groupName;
            private List<ChannelListBean> channelList;

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public List<ChannelListBean> getChannelList() {
                return channelList;
            }

            public void setChannelList(List<ChannelListBean> channelList) {
                this.channelList = channelList;
            }

            public static class ChannelListBean implements Serializable {
                private int channelId;
                private String name;
                private String programJsonUrl;
                private String httpUrl;
                private int playWay;
                private int selected;

                public int getChannelId() {
                    return channelId;
                }

                public void setChannelId(int channelId) {
                    this.channelId = channelId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getProgramJsonUrl() {
                    return programJsonUrl;
                }

                public void setProgramJsonUrl(String programJsonUrl) {
                    this.programJsonUrl = programJsonUrl;
                }

                public String getHttpUrl() {
                    return httpUrl;
                }

                public void setHttpUrl(String httpUrl) {
                    this.httpUrl = httpUrl;
                }

                public int getPlayWay() {
                    return playWay;
                }

                public void setPlayWay(int playWay) {
                    this.playWay = playWay;
                }

                public int getSelected() {
                    return selected;
                }

                public void setSelected(int selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
