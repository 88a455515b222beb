package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WeiboInteractModel implements Serializable {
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
        private Map<String, String> emotions;
        private TopicBean topic;
        private WeibosBean weibos;

        public Map<String, String> getEmotions() {
            return emotions;
        }

        public void setEmotions(Map<String, String> emotions) {
            this.emotions = emotions;
        }

        public TopicBean getTopic() {
            return topic;
        }

        public void setTopic(TopicBean topic) {
            this.topic = topic;
        }

        public WeibosBean getWeibos() {
            return weibos;
        }

        public void setWeibos(WeibosBean weibos) {
            this.weibos = weibos;
        }

        public static class TopicBean implements Serializable {
            private String topic;
            private String profileImgUrl;
            private String topicImgUrl;

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getProfileImgUrl() {
                return profileImgUrl;
            }

            public void setProfileImgUrl(String profileImgUrl) {
                this.profileImgUrl = profileImgUrl;
            }

            public String getTopicImgUrl() {
                return topicImgUrl;
            }

            public void setTopicImgUrl(String topicImgUrl) {
                this.topicImgUrl = topicImgUrl;
            }
        }

        public static class PicBean implements Serializable {
            private String bmiddlePicUrl;
            private String largePicUrl;

            public String getBmiddlePicUrl() {
                return bmiddlePicUrl;
            }

            public void setBmiddlePicUrl(String bmiddlePicUrl) {
                this.bmiddlePicUrl = bmiddlePicUrl;
            }

            public String getLargePicUrl() {
                return largePicUrl;
            }

            public void setLargePicUrl(String largePicUrl) {
                this.largePicUrl = largePicUrl;
            }
        }

        public static class WeibosBean implements Serializable {
            private int total;
            private List<ListBean> list;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {
                private int commentsCount;
                private String content;
                private String isVuser;
                private int likesCount;
                private String nickname;
                private List<PicBean> pics;
                private String profileLargeUrl;
                private String profileSmallUrl;
                private String publishTime;
                private int repostsCount;

                public int getCommentsCount() {
                    return commentsCount;
                }

                public void setCommentsCount(int commentsCount) {
                    this.commentsCount = commentsCount;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getIsVuser() {
                    return isVuser;
                }

                public void setIsVuser(String isVuser) {
                    this.isVuser = isVuser;
                }

                public int getLikesCount() {
                    return likesCount;
                }

                public void setLikesCount(int likesCount) {
                    this.likesCount = likesCount;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public List<PicBean> getPics() {
                    return pics;
                }

                public void setPics(List<PicBean> pics) {
                    this.pics = pics;
                }

                public String getProfileLargeUrl() {
                    return profileLargeUrl;
                }

                public void setProfileLargeUrl(String profileLargeUrl) {
                    this.profileLargeUrl = profileLargeUrl;
                }

                public String getProfileSmallUrl() {
                    return profileSmallUrl;
                }

                public void setProfileSmallUrl(String profileSmallUrl) {
                    this.profileSmallUrl = profileSmallUrl;
                }

                public String getPublishTime() {
                    return publishTime;
                }

                public void setPublishTime(String publishTime) {
                    this.publishTime = publishTime;
                }

                public int getRepostsCount() {
                    return repostsCount;
                }

                public void setRepostsCount(int repostsCount) {
                    this.repostsCount = repostsCount;
                }
            }
        }
    }
}
