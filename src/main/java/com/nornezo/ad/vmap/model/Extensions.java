package com.nornezo.ad.vmap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The Extensions of a VMAP ad break.
 */
public class Extensions {
    private final List<Extension> extensions = new ArrayList<Extension>();

    /** Adds one extension. */
    public void setExtension(Extension extension) {
        extensions.add(extension);
    }

    public List<Extension> getExtensions() {
        return extensions;
    }
}
