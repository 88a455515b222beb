package com.nornezo.ad.vmap;

import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vmap.model.VMAPModel;

/**
 * Fetches a VMAP document and reads its ad breaks (OkADUtil parses it). A document without a VMAP
 * element, a failed request or bad XML ends in onError.
 */
public class VMAPParser {
    private static final String TAG = "VMAPParser";
    private final VMAPParserListener listener;

    public VMAPParser(VMAPParserListener listener) {
        this.listener = listener;
    }

    public void parse(String url) {
        OkADUtil.getInstance().asynAdGetVMapData(url, new OkADUtil.VMapResult() {
            @Override
            public void onResponseSuccess(VMAPModel vmapModel) {
                if (vmapModel == null) {
                    NormalADLogUtil.e(TAG, "no VMAP in the response");
                    listener.onError();
                } else {
                    listener.onComplete(vmapModel);
                }
            }

            @Override
            public void onResponseFailed() {
                listener.onError();
            }
        });
    }
}
