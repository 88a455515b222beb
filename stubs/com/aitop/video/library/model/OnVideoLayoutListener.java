// Stand-in for the aitop video library interface com.aitop.video.library.model.OnVideoLayoutListener:
// how the scene (ChangJing) ad view asks the host player about its video.
package com.aitop.video.library.model;

public interface OnVideoLayoutListener {
    long progress();

    int videoWidth();

    int videoHeight();

    boolean isStart();

    boolean isFullScreen();
}
