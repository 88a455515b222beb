package com.valsaro.sdk;

import com.valsaro.base.log.LogManager;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/***
 * To monitor the status and events of the player due to one playback, override 
 *  the callback methods to make your own actions.
 */
public class PlayerMonitor {
    
    /**
     * Every callback in this class only logs. Subclasses override the events they need and do not
     * have to call super.
     */
    public final static String TAG = "PlayerMonitor";

    /**
     * Indicates the start of preparing an url
     */
    public void onPreparing(){
        LogManager.d(TAG, "onPreparing");
    }
    
    /**
     * Called indicating a video is ready to play
     */
    public void onPrepared(){
        LogManager.d(TAG, "onPrepared");
    }

    /**
     * Called when the video starts playing 
     */
    public void onPlay(){
        LogManager.d(TAG, "onPlay");
    }

    /**
     * Called when the video is paused
     */
    public void onPause(){
        LogManager.d(TAG, "onPause");
    }

    /**
     * Called when the video is stopped
     */
    public void onStop(){
        LogManager.d(TAG, "onStop");
    }

    /**
     * Called when error occurs
     * @param error error type
     * @param errorCode error code 
     */
    public void onError(PlayerError error, int errorCode){
        // Only the error type is logged here. errorCode is passed to overrides but not logged.
        LogManager.d(TAG, "onError:" + error);
    }

    /**
     * Called indicating the start of loading
     */
    public void onStartLoading(){
        LogManager.d(TAG, "onStartLoading");
    }

    /**
     * Called indicating the success of loading
     */
    public void onLoadSuccess(){
        LogManager.d(TAG, "onLoadSuccess");
    }
    
    /**
     * Called when loading failed
     * @param failure type of failure
     */
    public void onLoadFail(LoadFailure failure){
        LogManager.d(TAG, "onLoadFail:" + failure);
    }
    
    /**
     * Called with percent info while buffering
     * @param percent The percent of buffer
     */
    public void onBuffering(int percent){
        // percent is logged exactly as the player reports it.
        LogManager.d(TAG, "onBuffering:"+ percent);
    }

    /**
     * Called when the video is completed to play
     */
    public void onComplete(){
        LogManager.d(TAG, "onComplete");
    }
    
    /**
     * Called when pause ad shows
     */
    public void onPausedAdvertShown(){
        LogManager.d(TAG, "onPausedAdvertShown");
    }

    /**
     * Called with progress info
     * @param msec current progress
     * @param duration total duration of a video
     */
    public void onProgressUpdated(int msec, int duration){
        // This logs under "monitor" instead of TAG, so progress lines are tagged apart from the
        // other callbacks.
        LogManager.d("monitor", "onProgressUpdated:" + msec + ",duration:" + duration);
    }
    
    /**
     * Called when the video clip changes when playing multiple clips
     * @param videoInfo current video item's info
     * @param order order of the video item in playlist
     */
    public void onPlayItemChanged(SohuPlayitemBuilder videoInfo, int order){
        // A null videoInfo makes this call throw NullPointerException. An override that does not
        // call super avoids that.
        LogManager.d(TAG, "onPlayItemChanged:[index][" + order + "]" + videoInfo.toString());
    }
     
    /**
     * Called when the video in player is clicked
     */
    public void onVideoClick(){
        LogManager.d(TAG, "onVideoClick");
    }
    
    /**
     * Called when header has been skipped
     */
    public void onSkipHeader(){
        LogManager.d(TAG, "onSkipHeader");
    }

    /**
     * Called when tail has been skipped 
     */
    public void onSkipTail(){
        LogManager.d(TAG, "onSkipTail");
    }
    
    /**
     * Called when the state of playing the video clip before/after changes while playing multiple clips
     * @param hasPrevious whether has previous clip
     * @param hasNext whether has next clip
     */
    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext){
        // Both flags arrive together on every change, so an override always sees the whole state.
        LogManager.d(TAG, "onPreviousNextStateChange:previous=" + hasPrevious+",next:"+hasNext);
    }

    /**
     * Called when definition change has been completed  
     */
    public void onDefinitionChanged(){
        LogManager.d(TAG, "onDefinitionChanged");
    }

    /**
     * Called when the playlist has been completed to play 
     */
    public void onPlayOver(SohuPlayitemBuilder builder){
        // The builder is passed to overrides but is not logged.
        LogManager.d(TAG, "onPlayOver");
    }
    
    /***
     * Called when the decode state changed, just like switch from hardware decode
     *  to software decode, or reverse
     * @param isHardware indicating using hardware or software to decode now
     * @param action action caused the change of decode
     * @param reason reason caused the change of decode 
     */
    public void onDecodeChanged(boolean isHardware, int action, int reason){
        // action and reason are logged as raw ints. isHardware gives the decoder in use after the
        // change.
        LogManager.d(TAG, "onDecodeChanged isHardware:" + isHardware + ", action:" + action + ",reason:" + reason);
    }
}
