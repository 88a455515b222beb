package com.nornezo.ad.layer;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layer that holds the layer (banner and corner) ads over the player.
 */
public class LayerAdRelativeLayout extends RelativeLayout {

    public LayerAdRelativeLayout(Context context) {
        super(context);
    }
}
