/*
 * Two-call contract for a layer ad: check with source, id, sign, media control and context, then
 * close.
 */
package com.nornezo.ad.layer;

import android.content.Context;

import com.media.IMediaControl;

public interface ILayerAdInterface {

    void check(String sourId, String id, String sign, IMediaControl screen, Context context);
    void close();

}
