package com.valsaro.base.widget;

/**
 * Handle on the screen view a player instance renders into.
 */
public class SohuScreenViewProxy {

    private final SohuScreenView mScreenView;

    public SohuScreenViewProxy(SohuScreenView screenView) {
        mScreenView = screenView;
    }
}
