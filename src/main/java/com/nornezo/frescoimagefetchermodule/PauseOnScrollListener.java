package com.nornezo.frescoimagefetchermodule;

import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses Fresco's image loading while a list scrolls (and / or flings) and resumes it when the
 * list comes to rest.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                Fresco.getImagePipeline().resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    Fresco.getImagePipeline().pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    Fresco.getImagePipeline().pause();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
