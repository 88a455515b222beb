package com.valsaro.base.manager;

/**
 * Creates the SDK's player control: the shared PlayerManager.
 */
public class SohuFactory {

    public static PlayerControl createPlayerControl() {
        return PlayerManager.getInstance();
    }
}
