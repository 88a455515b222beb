package com.nornezo.ad.ue;

/**
 * Result of a UE image ad document (UeParser).
 */
public interface UEParserListener {
    void onComplete(UEModel model);

    void onError();

    void onCancelled();
}
