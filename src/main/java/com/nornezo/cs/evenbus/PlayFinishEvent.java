/*
 * Holds one play index, set at construction and returned by getPlayIndex.
 */
package com.nornezo.cs.evenbus;

public class PlayFinishEvent {

    private int mPlayIndex;

    public PlayFinishEvent(int mPlayIndex) {
        this.mPlayIndex = mPlayIndex;
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }
}
