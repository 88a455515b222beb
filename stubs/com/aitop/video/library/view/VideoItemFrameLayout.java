// Stand-in for the aitop video library view com.aitop.video.library.view.VideoItemFrameLayout, the
// scene (ChangJing) ad view that recognises scenes in the playing video and overlays ads. That ad
// service is not available here: the view keeps what it is given and shows nothing.
package com.aitop.video.library.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.aitop.video.library.model.OnVideoLayoutListener;
import com.aitop.video.library.utils.WasuMaterialCheckBack;

public class VideoItemFrameLayout extends FrameLayout {
    private OnVideoLayoutListener videoLayoutListener;
    private WasuMaterialCheckBack materialCheckBack;
    private boolean vcaServiceEnable;

    public VideoItemFrameLayout(Activity activity) {
        super(activity);
    }

    public void initWasu(Activity activity, String hostUrl, String mediaId, String playParam, String queryParam,
                         String extraParam, String sourceId, String sourceIdPrefix) {
    }

    public void setWasuMaterialCheckBack(WasuMaterialCheckBack checkBack) {
        materialCheckBack = checkBack;
    }

    public void setVcaServiceEnable(boolean enable) {
        vcaServiceEnable = enable;
    }

    public void initView() {
    }

    public void setOnVideoLayoutListener(OnVideoLayoutListener listener) {
        videoLayoutListener = listener;
    }

    public void hideForm() {
        setVisibility(GONE);
    }

    public void release() {
        videoLayoutListener = null;
        materialCheckBack = null;
        removeAllViews();
    }
}
