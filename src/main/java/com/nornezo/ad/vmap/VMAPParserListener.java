package com.nornezo.ad.vmap;

import com.nornezo.ad.vmap.model.VMAPModel;

/**
 * Result of a VMAP fetch, on the main thread.
 */
public interface VMAPParserListener {
    void onComplete(VMAPModel model);

    void onError();
}
