package com.nornezo.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.model.AdExtension;

/**
 * A view that shows one ad (VAST, UE or none). The owner adds it to its layout, starts it and
 * hears its life through an AdViewListener.
 */
public abstract class AdView extends RelativeLayout {

    /**
     * What the loaded ad tells its owner: duration in ms, size in pixels, whether a countdown is
     * shown and whether the ad can be clicked.
     */
    public static class Property {
        private int duration;
        private int width;
        private int height;
        private boolean showCountDown;
        private boolean clickable;

        public int duration() {
            return duration;
        }

        public Property duration(int duration) {
            this.duration = duration;
            return this;
        }

        public int width() {
            return width;
        }

        public Property width(int width) {
            this.width = width;
            return this;
        }

        public int height() {
            return height;
        }

        public Property height(int height) {
            this.height = height;
            return this;
        }

        public boolean showCountDown() {
            return showCountDown;
        }

        public Property showCountDown(boolean showCountDown) {
            this.showCountDown = showCountDown;
            return this;
        }

        public boolean clickable() {
            return clickable;
        }

        public Property clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }

    private Property property;
    private boolean done;
    /** The ad shows its remaining time. */
    protected boolean showTime;

    public AdView(Context context) {
        super(context);
    }

    public Property getProperty() {
        return property;
    }

    protected void setProperty(Property property) {
        this.property = property;
    }

    /** Marks the ad document as read. */
    protected void setDone() {
        done = true;
    }

    public abstract void startAd();

    public abstract void stopAd();

    public abstract void pauseAd();

    public abstract void resumeAd();

    public abstract void destroyAd();

    /** Skips the ad; skipType tells the statistics how. */
    public abstract void skipAD(String skipType);

    /** Seconds left to play. */
    public abstract int getLeftTime();

    /** Seconds of all the ad's creatives. */
    public abstract int getToatalTime();

    public abstract AdExtension getAdExtesion();

    public abstract void setAdSpace(String adSpace);

    /** A key pressed on the ad; returns the extension of a clickable ad, else null. */
    public abstract AdExtension adKeyPressed(int keyCode);
}
