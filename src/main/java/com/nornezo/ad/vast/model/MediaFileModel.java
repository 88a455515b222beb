package com.nornezo.ad.vast.model;

/**
 * One media file of a creative: its MIME type (video/mp4, image/png, image/gif, ...), address and
 * size in pixels.
 */
public class MediaFileModel {
    public String type;
    public String uri;
    public int width;
    public int height;
}
