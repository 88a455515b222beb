package com.nornezo.cs.model;

import java.io.Serializable;

public class ZLTitleModel implements Serializable {
    private String title;
    private String ref;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
