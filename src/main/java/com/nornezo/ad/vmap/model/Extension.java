package com.nornezo.ad.vmap.model;

/**
 * One Extension of a VMAP ad break: its type and text.
 */
public class Extension {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = this.content == null ? content.trim() : (this.content + content).trim();
    }
}
