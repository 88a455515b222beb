package com.nornezo.ad.vmap.model;

/**
 * Inline VAST data of a VMAP ad source.
 */
public class VASTAdData {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = this.content == null ? content : this.content + content;
    }
}
