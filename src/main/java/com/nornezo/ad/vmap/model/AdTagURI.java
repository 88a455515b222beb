package com.nornezo.ad.vmap.model;

/**
 * The AdTagURI element of a VMAP ad source: its templateType and text.
 */
public class AdTagURI {
    private String templateType;
    private String content;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getContent() {
        return content;
    }

    /** The text may come in several pieces; they are joined, with surrounding blanks dropped. */
    public void setContent(String content) {
        this.content = this.content == null ? content.trim() : (this.content + content).trim();
    }
}
