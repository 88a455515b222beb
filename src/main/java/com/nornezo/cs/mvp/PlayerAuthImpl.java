/*
 * PlayerOberserver calls queryPrice(false) and reports getAdFree() in its play statistics.
 */
package com.nornezo.cs.mvp;

public interface PlayerAuthImpl {

    void queryPrice(boolean mIsUseTicket);
    int getAdFree();

}
