package com.nornezo.library.skin.core;

/**
 * A view that takes its colours and backgrounds from the current skin; skinnableView applies them.
 */
public interface ViewsMatch {
    void skinnableView();
}
