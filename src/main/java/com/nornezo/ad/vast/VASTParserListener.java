package com.nornezo.ad.vast;

import com.nornezo.ad.vast.model.VASTModel;

/**
 * Result of a VAST fetch and parse.
 */
public interface VASTParserListener {
    void onComplete(VASTModel model);

    void onError();

    void onCancelled();
}
