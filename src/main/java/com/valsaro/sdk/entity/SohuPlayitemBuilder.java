package com.valsaro.sdk.entity;

/**
 * Describes one video to play. {@link #TYPE_URI} plays the given address as it is (e.g. an
 * advert); {@link #TYPE_PARTNER} looks the addresses up by aid/vid with the partner API.
 */
public class SohuPlayitemBuilder {

    public static final int TYPE_URI = 2;
    public static final int TYPE_PARTNER = 6;

    private int type = TYPE_PARTNER;
    private String appKey;
    private String uid;
    private long aid;
    private long vid;
    private boolean feeVideo;
    private boolean sohuVip;
    private int isDRM;
    private String title;
    private String poster;
    private String summary;
    private int startPosition;
    private String reserved;
    private String originalUrl;

    public int getType() {
        return type;
    }

    public SohuPlayitemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public SohuPlayitemBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public SohuPlayitemBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public long getAid() {
        return aid;
    }

    public SohuPlayitemBuilder setAid(long aid) {
        this.aid = aid;
        return this;
    }

    public long getVid() {
        return vid;
    }

    public SohuPlayitemBuilder setVid(long vid) {
        this.vid = vid;
        return this;
    }

    public boolean isFeeVideo() {
        return feeVideo;
    }

    public SohuPlayitemBuilder setFeeVideo(boolean feeVideo) {
        this.feeVideo = feeVideo;
        return this;
    }

    public boolean isSohuVip() {
        return sohuVip;
    }

    public SohuPlayitemBuilder setSohuVip(boolean sohuVip) {
        this.sohuVip = sohuVip;
        return this;
    }

    public int getIsDRM() {
        return isDRM;
    }

    public SohuPlayitemBuilder setIsDRM(int isDRM) {
        this.isDRM = isDRM;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SohuPlayitemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPoster() {
        return poster;
    }

    public SohuPlayitemBuilder setPoster(String poster) {
        this.poster = poster;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public SohuPlayitemBuilder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public SohuPlayitemBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public String getReserved() {
        return reserved;
    }

    public SohuPlayitemBuilder setReserved(String reserved) {
        this.reserved = reserved;
        return this;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public SohuPlayitemBuilder setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
        return this;
    }

    @Override
    public String toString() {
        return "SohuPlayitemBuilder[type=" + type + ", aid=" + aid + ", vid=" + vid + ", title=" + title
                + ", startPosition=" + startPosition + ", originalUrl=" + originalUrl + "]";
    }
}
