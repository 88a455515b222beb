/*
 * Listener with a single no-argument hasFinish callback.
 */
package com.nornezo.cs.viewinterface;

public interface OnTextAnimFinishListener {
    void hasFinish();
}
