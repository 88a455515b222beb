/*
 * Serializable value holder describing one video. It carries a name, id, rank fields, format,
 * duration, URL, size, encryption type and whether the item is online or downloaded. It has no
 * parsing logic: fields are set and read through plain accessors, and every value is a String.
 * Because it is Serializable, an instance can travel whole through Java serialization, so any
 * field added must also be serializable.
 */
package com.sellania.pojo;

import java.io.Serializable;

/**
 * Media data, representing a video
 */
public class Media implements Serializable {
    
    // data type
    public final static String MEDIA_TYPE_ONLINE = "1";
    /**
     * Media kinds are string codes and must be compared with equals, not parsed as numbers.
     */
    public final static String MEDIA_TYPE_DOWNLOAD = "2";

    // decrypt type
    public final static String TYPE_NO_ENCRYPT = "0";
    /**
     * Encryption kinds are string codes. encryptionType has no default and stays null until set,
     * so a comparison with TYPE_NO_ENCRYPT only succeeds after a value is assigned.
     */
    public final static String TYPE_DIVX = "1";
    public final static String TYPE_KDM = "2";
    public final static String TYPE_PLAYREADY = "3";
    public final static String TYPE_FAIRPLAY = "4";
    public final static String TYPE_WINDVINE = "5";
    public final static String TYPE_IS_VOOLE = "7";

    private String mediaName;
    private String mediaId;
    private String mediaRank;
    private String mediaRankName;
    private String rankPic;
    
    private String mediaFormat;
    
    private String mediaDuration;
    
    private String mediaUrl;
    
    private String mediaSize;
    
    private String encryptionType;
    
    /**
     * New instances count as download items until setType changes them. Unlike the other fields,
     * getType is therefore not null unless null is set explicitly.
     */
    private String type = MEDIA_TYPE_DOWNLOAD;

    public String getMedianame() {
        return mediaName;
    }

    public void setMedianame(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediarank() {
        return mediaRank;
    }

    public void setMediarank(String mediaRank) {
        this.mediaRank = mediaRank;
    }

    public String getMediaformat() {
        return mediaFormat;
    }

    public void setMediaformat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public String getMediaduration() {
        return mediaDuration;
    }

    public void setMediaduration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public String getMediaurl() {
        return mediaUrl;
    }

    public void setMediaurl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediasize() {
        return mediaSize;
    }

    public void setMediasize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getEncryptiontype() {
        return encryptionType;
    }

    public void setEncryptiontype(String encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRankpic() {
        return rankPic;
    }

    public void setRankpic(String rankPic) {
        this.rankPic = rankPic;
    }

    public String getMediarankname() {
        return mediaRankName;
    }

    public void setMediarankname(String mediaRankName) {
        this.mediaRankName = mediaRankName;
    }

    public String getMediaid() {
        return mediaId;
    }

    public void setMediaid(String mediaId) {
        this.mediaId = mediaId;
    }
    
}
