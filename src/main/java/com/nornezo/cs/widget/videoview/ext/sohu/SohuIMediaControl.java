/*
 * Drives a ValsaRoPlayer through the IExMediaControl interface and relays its events to
 * IMediaListener observers. The constructor binds the player to the given monitor and view, then
 * registers an internal listener on that monitor. That listener tracks the prepared flag; on
 * prepare completion it applies any pending seek, starts playback and reports status 2. Playback
 * begins from a JSON string given to setVideoPath or resume(String), which either switches the
 * definition of the playing video or builds a new play item. Position, duration, start and seek
 * depend on the prepared flag, so calls made before preparation return 0 or are deferred.
 */
package com.nornezo.cs.widget.videoview.ext.sohu;

import android.media.MediaPlayer;
import android.view.View;

import com.media.IMediaControl;
import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.sdk.PlayerMonitor;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.videoview.ext.IExMediaControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts ValsaRoPlayer to IExMediaControl. Events travel through the monitor given to the
 * constructor, not through this object's own listener methods.
 */
public class SohuIMediaControl extends SohuIMediaListener implements IExMediaControl {
    /**
     * Set on prepare completion and cleared on stop, completion, error and release.
     */
    private boolean prepared;
    private boolean sohuVip;
    private boolean drm;
    /**
     * Last definition received in JSON; while it is null, the next call always does a full play
     * instead of a switch.
     */
    private String definition;

    /**
     * The only way to clear the flag that suspend sets; while it is true, start does nothing.
     */
    public void setIssuspend(boolean value) {
        suspended = value;
    }

    private boolean suspended;
    /**
     * Position to apply once preparation completes, with -1 meaning none. suspend saves the
     * current position here, and stopPlayback clears it.
     */
    private int pendingSeekPosition = -1;

    /**
     * The monitor must be a SohuIMediaListener, or the cast throws ClassCastException; a null
     * monitor throws NullPointerException at addListener. A null player only skips the binding.
     */
    public SohuIMediaControl(ValsaRoPlayer splayer, PlayerMonitor splayermonitor, SohuScreenView sscreenView ) {
        player = splayer;
        screenView = sscreenView;
        if (player != null) {
            player.setPlayerMonitor(splayermonitor);
            player.setSohuScreenView(screenView);
        }
        mediaListener = (SohuIMediaListener) splayermonitor;
        mediaListener.addListener(playerListener);
    }

    public boolean isSohuVip() {
        return sohuVip;
    }

    public void setSohuVip(boolean vip) {
        this.sohuVip = vip;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    /**
     * idStr is a JSON object. Missing or null keys become "", except isSohuVip, which defaults to
     * "true". A JSONException, or a number that does not parse (such as a missing vid or sid), is
     * only printed and nothing plays.
     */
    private void playFromJson(String idStr) {
        try {

            JSONObject idObj = new JSONObject(idStr);
            String vid = idObj.isNull("vid")?"":idObj.getString("vid");
            String sid = idObj.isNull("sid")?"":idObj.getString("sid");
            String isSohuVip = idObj.isNull("isSohuVip")?"true":idObj.getString("isSohuVip");
            String def = idObj.isNull("definition")?"":idObj.getString("definition");
            // A first or unchanged definition is stored and falls through to a full play. A
            // changed, non-empty one on a playing video calls only changeDefinition: for example,
            // current 2 and new "3" switch without a new item. Otherwise a full play follows.
            if(this.definition == null || this.definition.equals(def)){
                this.definition = def;
            }else {
                this.definition = def;
                // 正在播放时只切换清晰度
                if (player.isPlaying() && !def.equals("")&& player.getCurrentDefinition() !=  Integer.parseInt(def)) {
                    player.changeDefinition(Integer.parseInt(def));
                    return;
                }

            }

            // If sid or vid fails to parse below, the method ends before setDataSource, so nothing
            // new is given to the player.
            SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
            builder.setType(6);
            builder.setAppKey("YOUR_SOHU_APP_KEY");

            // tvid is used as the user ID only when userKey is exactly ""; a null userKey is
            // passed as it is.
            builder.setUid("".equals(AuthSDK.getInstance().getValue("userKey"))? AuthSDK.getInstance().getValue("tvid"): AuthSDK.getInstance().getValue("userKey"));
            builder.setAid(Long.parseLong(sid));
            // Boolean.parseBoolean treats anything but "true" (in any case) as false, and a
            // missing key has already defaulted to "true".
            builder.setFeeVideo(Boolean.parseBoolean(isSohuVip));
            builder.setSohuVip(true);
            builder.setIsDRM(this.isDrm() ?1:0);
            builder.setVid(Long.parseLong(vid));
            if (player != null)
            {
               player.setDataSource(builder);
               player.play();
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only on a playing player, so a second call does nothing.
     */
    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
    /**
     * Plays the current item only when the player is paused; resume(String) loads a new item
     * instead.
     */
    @Override
    public void resume() {
        if (player != null && player.isPaused()) {
            player.play();
        }
    }

    /**
     * Observers get onStart even when parsing failed, because playFromJson catches its own
     * exceptions.
     */
    @Override
    public void resume(String idStr){
        if (player != null) {
            playFromJson(idStr);
            mediaListener.onStart();
        }
    }

    /**
     * Like resume(String), but it also runs when player is null, because the final play inside
     * playFromJson has its own null check.
     */
    @Override
    public void setVideoPath(String idStr, UrlProperty urlProperty) throws IllegalArgumentException{
        playFromJson(idStr);
        mediaListener.onStart();
    }

    public void setIsFullScreen(boolean value) {
        if( screenView != null) {
            screenView.setScalableFullScreen(value);
        }
    }

    /**
     * Does nothing while suspended or before preparation; it only restarts a prepared, paused
     * player. First playback starts from onPrepareComplete instead.
     */
    @Override
    public void start() {
        if (player != null && !suspended) {
            if (prepared && player.isPaused()) {
                player.play();
            }
        }
    }


    /**
     * Only clears the prepared flag, so the position and duration getters return 0 until the next
     * preparation.
     */
    @Override
    public void release() {
        prepared = false;
    }

    /**
     * The saved position is applied after the next preparation, and start stays blocked until
     * setIssuspend(false) is called.
     */
    @Override
    public void suspend() {
        if (player != null) {
            pendingSeekPosition = player.getCurrentPosition();
            player.stop(true);
            mediaListener.onStop();
            suspended = true;
        }
    }

    /**
     * Unlike stopPlayback, keeps pendingSeekPosition.
     */
    @Override
    public void stop() {
        mediaListener.onStop();
        if (prepared &&  player != null) {
            player.stop(true);
        }
    }

    /**
     * Clears the pending seek so no saved position carries over to the next item, and stops the
     * player whatever the prepared flag says.
     */
    @Override
    public void stopPlayback() {
        mediaListener.onStop();
        pendingSeekPosition = -1;
        if (player != null) {
            player.stop(true);
        }
    }

    /**
     * hide is ignored.
     */
    @Override
    public void stopPlayback(boolean hide) {
        stopPlayback();
    }

    @Override
    public void setVideoClips(int time, int point) {
    }


    /**
     * True whenever not prepared, which includes the time before the first play and the time after
     * stop, completion or error.
     */
    @Override
    public boolean isPreparing() {
        return !prepared;
    }

    /**
     * Observers are kept by the monitor, so they also receive the events that the player reports
     * to it.
     */
    @Override
    public void addObserver(IMediaListener observer) {
        if (mediaListener != null) {
            mediaListener.addListener(observer);
        }
    }

    @Override
    public void removeObserver(IMediaListener observer) {
        if (mediaListener != null) {
            mediaListener.removeListener(observer);
        }
    }

    @Override
    public IMediaControl getMediaControl() {
        return this;
    }

    /**
     * The monitor holds this listener only weakly, so it stays active only while the caller keeps
     * its own reference to it.
     */
    @Override
    public void setInterceptListener(IMediaInterceptListener observer) {
        if (mediaListener != null) {
            mediaListener.setInterceptListener(observer);
        }
    }

    @Override
    public void seekTo(int msec) {
        if(player == null) {
            return;
        }
        // 未准备好时先记下位置，准备完成后再跳转
        if (prepared) {
            player.seekTo(msec);
        } else {
            // Overwrites any earlier pending position, so only the last seek made before
            // preparation is applied.
            pendingSeekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    /**
     * Returns the view's size in pixels, not the video's, and 0 when there is no view.
     */
    @Override
    public int getVideoWidth() {
        return screenView != null ? screenView.getWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return screenView != null ? screenView.getHeight() : 0;
    }

    /**
     * The ad getters here and isAdPlaying report no ad: 0 and false.
     */
    @Override
    public int getCurrentADDuration() {
        return 0;
    }

    @Override
    public int getCurrentADPosition() {
        return 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return prepared;
    }

    @Override
    public int getDuration() {
        return prepared && player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public View getVideoView() {
        return screenView;
    }

    private SohuScreenView screenView;
    /**
     * Registered on the monitor by the constructor. It keeps prepared in step with player events
     * and starts playback once the player is prepared.
     */
    private IMediaListener playerListener = new com.media.IMediaListener() {
        @Override
        public void onStart(MediaPlayer mp) {

        }

        @Override
        public void onPause(MediaPlayer mp) {

        }

        @Override
        public void onSeeking(MediaPlayer mp) {

        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onResume(MediaPlayer mp) {

        }

        // Reached through mediaListener.onStop(), which stop, stopPlayback and suspend call unless
        // an intercept listener consumes the event.
        @Override
        public void onStop(MediaPlayer mp) {
            prepared = false;
        }

        @Override
        public void onProgress(int currentPos, int duration, int progress) {

        }

        @Override
        public void onStatusChanged(MediaPlayer mp, int state) {

        }

        @Override
        public void onPreparing(MediaPlayer mp) {

        }

        // Seeks before play so that playback begins at the saved position, then sends status 2
        // through the monitor, where the intercept listener sees it first.
        @Override
        public void onPrepareComplete(MediaPlayer mp) {
            prepared = true;
            if (pendingSeekPosition != -1) {
                player.seekTo(pendingSeekPosition);
                pendingSeekPosition = -1;
            }
            player.play();
            mediaListener.onStatusChanged(mp, 2);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            prepared = false;
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
        }

        @Override
        public void onWasuError(int extra, String sID) {

        }

        @Override
        public void onWasuPlayLimit(int extra, String sID) {

        }

        @Override
        public void onAdStatusChanged(int status, int duration) {

        }

        @Override
        public void onInfo(MediaPlayer mp, int what, int extra) {

        }


    };

    private ValsaRoPlayer player;
    private SohuIMediaListener mediaListener;

}
