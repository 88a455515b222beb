// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), which no registry serves
// here: the movie parameters read from an SVGA file (the canvas size).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final float width;
    private final float height;

    public SVGAVideoEntity(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
