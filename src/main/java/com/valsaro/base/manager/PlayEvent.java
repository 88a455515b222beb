package com.valsaro.base.manager;

import com.valsaro.base.widget.VideoView;

/**
 * Playback events of the player manager. Notify codes start at 8388608 (0x800000), error codes
 * at 8454144 (0x810000); see ValsaRoPlayer for their meaning.
 */
public interface PlayEvent {

    interface OnEventListener {
        void onNotify(int notify, int arg1);

        void onError(int error, int arg1);

        void onBuffering(int percent);

        void onDecodeTypeChanged(boolean isSuccess, int oldDecodeType, int newDecodeType);
    }

    /**
     * Told when a player has built the view it renders into.
     */
    interface OnVideoViewBuildListener {
        void onBuild(VideoView view);
    }
}
