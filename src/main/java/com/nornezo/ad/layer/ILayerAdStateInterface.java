/*
 * Three argument-free notifications for layer ad start, stop and error.
 */
package com.nornezo.ad.layer;

public interface ILayerAdStateInterface {

    public void onStart();
    public void onStop();
    public void onError();

}
