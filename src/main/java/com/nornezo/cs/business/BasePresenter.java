/*
 * Lifecycle hook every presenter provides so a view can start it.
 */
package com.nornezo.cs.business;

public interface BasePresenter {
    /**
     * Presenter开始工作
     */
    void start();
}
