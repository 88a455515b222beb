/*
 * Acts as its own MediaPlayer completion and error listener. Each playback event goes first to the
 * AdPlayerManager's current proxy and then to an optional OnPlayCallback. setStoppedState also
 * drives that proxy and requires it to be an AdPlayerProxySystem.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.media.MediaPlayer;

import com.valsaro.base.log.SdkLogger;

import java.lang.reflect.Method;

public class TrackingVideoView extends SplashVideoView implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {

    public interface OnPlayCallback {
        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);
    }

    OnPlayCallback onPlayCallback;

    public void setOnPlayCallback(OnPlayCallback onPlayCallback) {
        this.onPlayCallback = onPlayCallback;
    }

    public TrackingVideoView(Context context) {
        super(context);
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
    }

    public void setStoppedState() {
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            ((AdPlayerProxySystem) AdPlayerManager.getInstance().getAdPlayerProxy()).setStoppedState();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SdkLogger.d("onCompletion");
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            AdPlayerManager.getInstance().getAdPlayerProxy().onCompletion();
        }
        if (onPlayCallback != null) {
            onPlayCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SdkLogger.i("onError,what=" + what + ",extra=" + extra);
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            //reset mediaPlayer
            try {
                // Two getSuperclass steps from TrackingVideoView reach VideoView, whose private
                // release(boolean) is invoked to discard the dead player. A further subclass would
                // shift this lookup, and any failure is only logged.
                Method method = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("release", boolean.class);
                method.setAccessible(true);
                method.invoke(this, true);
            } catch (Exception e) {
                SdkLogger.w("reset mediaPlayer error when media server died");
            }
        }
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            AdPlayerManager.getInstance().getAdPlayerProxy().onError();
        }
        if (onPlayCallback != null) {
            onPlayCallback.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion and VideoView shows no error dialog.
        return true;
    }
}
