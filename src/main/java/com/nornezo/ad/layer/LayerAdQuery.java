/*
 * Gates the layered ad on two Glide classes being loadable at runtime and on the module's
 * layerPlayOpen flag. check creates one LayerAdObserver and registers it with the media control,
 * or resets it for a new video, and close tears it down.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.util.Log;

import com.media.IMediaControl;

public final class LayerAdQuery implements ILayerAdInterface {
    /**
     * Set once per class load; true only if both Glide classes can be loaded.
     */
    static boolean glideAvailable;

    static {
        try {
            // Class.forName throws rather than returning null for a missing class, so the catch is
            // what sets false.
            glideAvailable = Class.forName("com.bumptech.glide.Glide") != null;
        } catch (Exception e) {
            glideAvailable = false;
        }

        if (glideAvailable) {
            try {
                glideAvailable = Class.forName("com.bumptech.glide.request.RequestOptions") != null;
            } catch (Exception e) {
                glideAvailable = false;
            }
        }

        Log.d("LayerAdObserver", "isGildeContain=" + glideAvailable);
    }


    /**
     * One observer per query instance, reused across videos until close.
     */
    LayerAdObserver observer;

    @Override
    public void check(String videoid, String videochannel, String controlType, IMediaControl mediaControl, Context mContext) {
        if (!glideAvailable) {
            return;
        }

        if (LayerAdModule.getInstance().layerPlayOpen) {
            if (this.observer == null) {
                this.observer = new LayerAdObserver(videoid, videochannel, controlType, mediaControl, mContext);
                mediaControl.addObserver(observer);
            } else {
                // controlType fills the observer's sourceUrl slot.
                this.observer.resetData(videoid, videochannel, controlType);
            }
        } else {
            return;
        }
    }


    public void close() {

        // When layerPlayOpen is off and no observer exists, close does nothing.
        if (!LayerAdModule.getInstance().layerPlayOpen && this.observer == null) return;

        // Closing also removes the observer from its media control, so a later check creates and
        // registers a fresh one.
        if (this.observer != null) {
            this.observer.closeObserver();
            this.observer = null;
        }
    }


}
