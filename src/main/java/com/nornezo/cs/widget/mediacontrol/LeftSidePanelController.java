/*
 * Provides a left-side panel for the player that lists either episodes or time points in a
 * SidePanelNavigator. The owner fills the list with setNavigator, using TvSeires or MovieSeires
 * models. onShow stores the MediaController and restores the selection from selectIndex, and clear
 * resets that index to 0. While the panel is shown, onShield turns D-pad up, down and enter into
 * navigator moves and clicks. A click hides the panel through the controller, then either switches
 * episode or seeks within the current video.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.util.List;

public class LeftSidePanelController extends FrameLayout implements IMediaControllerChildView<MediaController> {

    public static final int NAVIGATOR_TYPE_MOVIE = 0;
    public static final int NAVIGATOR_TYPE_TV_SERIES = 1;
    public static final int NAVIGATOR_TYPE_VIDEO_CLIPS = 2;
    private SidePanelNavigator sidePanelNavigator;
    private MediaController mediaController;
    /**
     * The row to select the next time the panel is shown. Only setSelectIndex and clear (which
     * sets 0) change it; moving in the navigator does not.
     */
    private int selectIndex;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }




    public LeftSidePanelController(Context context) {
        super(context);

        initView(context);
    }

    public LeftSidePanelController(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LeftSidePanelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    /**
     * Every constructor calls this. It assigns an id from MediaController.generateID, inflates
     * media_controller_leftsidepanel into this frame and keeps the navigator inside it;
     * findViewById must come after inflate.
     */
    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_leftsidepanel, this);
        sidePanelNavigator = (SidePanelNavigator) findViewById(R.id.side_panel_navigator);
    }

    @Override
    public void clear() {
        selectIndex = 0;
    }

    @Override
    public boolean onShield(KeyEvent keyEvent) {
        // Only key-down events are handled; everything else passes through
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The return value tells the caller whether the key was consumed. Up, down and
            // center/enter are acted on and consumed. Menu, back, mute, left, right and the volume
            // keys return false so they pass on. Any other key drops out of the switch and returns
            // true, so it is consumed with no action.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    sidePanelNavigator.goPrev();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    sidePanelNavigator.goNext();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    sidePanelNavigator.click();
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_VOLUME_MUTE:

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null list is ignored and the current entries stay. Otherwise the navigator is refreshed
     * before the new children are set.
     */
    public void setNavigator(List<SidePanelNavigator.INavigatorChildModel> navigatorModel) {
        if (navigatorModel == null) return;
        sidePanelNavigator.refresh();
        sidePanelNavigator.setNavigatorChildrenModel(navigatorModel);
    }

    @Override
    public List<IMediaControllerChildView<MediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<MediaController>... relativeViews) {

    }
    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(MediaController mediaController) {
        this.mediaController = mediaController;
        // Restores the stored row each time the panel opens: after setSelectIndex(3) the fourth
        // entry is selected, and after clear() the first.
        sidePanelNavigator.setSelectedViewIndex(selectIndex);
    }

    @Override
    public void onHide(MediaController mediaController) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onProgress(int left, int bufferedValue, int totalTime) {

    }

    @Override
    public void onAdStatusChanged(int adStatus, int remainTime) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onWasuError(int errorCode, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int playType, String msg) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Episode entry with a zero-based episodeIndex. Its click uses the mediaController captured by
     * the most recent onShow.
     */
    public class TvSeires implements SidePanelNavigator.INavigatorChildModel{
        int episodeIndex;
        public TvSeires(int episodeIndex) {
            this.episodeIndex = episodeIndex;
        }

        @Override
        public int getWidth() {
            // Each layout value is read from a dimension resource on every call: 300dp wide,
            // wrap-content height, no horizontal padding and 33dp vertical padding.
            return getContext().getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_300dp);
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getPaddingLeft() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingTop() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_33dp);
        }

        @Override
        public int getPaddingRight() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingBottom() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_33dp);
        }

        @Override
        public String getString() {
            // The label is one-based, so episodeIndex 0 shows as 1集.
            return String.valueOf(episodeIndex + 1) + "集";
        }

        @Override
        public int getTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_33sp);
        }

        @Override
        public int getHintTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_24sp);
        }

        @Override
        public String getHintString() {
            return "正在播放";
        }

        @Override
        public void onClick() {
            // Clicking the episode that is already playing does nothing, so the stream is not
            // restarted.
            if (episodeIndex == mediaController.getAssetInfo().getCurPlayIndex()) {
                return;
            }
            // Playback stops and the panel is hidden, with getId() passed as the sender, before
            // the new episode starts.
            mediaController.getPlayer().stopPlayback();
            mediaController.setVisibility(false, getId());
            // A WasuPlayerView plays the episode in place: the shared asset info gets the new
            // index and is wrapped in fresh PlayerParams. Any other player instead gets an intent
            // with the esports play action that carries the updated asset info.
            if (mediaController.getPlayer() instanceof WasuPlayerView) {
                PlayerParams params = new PlayerParams();
                mediaController.getAssetInfo().setCurPlayIndex(episodeIndex);
                params.setAssetInfo(mediaController.getAssetInfo());
                ((WasuPlayerView) mediaController.getPlayer()).play(params);
            } else {
                Intent intent = new Intent("com.nornezo.esports.action.play");
                mediaController.getAssetInfo().setCurPlayIndex(episodeIndex);
                intent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
                mediaController.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Time-point entry; seekPosition is in milliseconds and goes unchanged to seekTo on click.
     */
    public class MovieSeires implements SidePanelNavigator.INavigatorChildModel{
        int seekPosition;

        public MovieSeires(int seekPosition) {
            this.seekPosition = seekPosition;
        }

        @Override
        public int getWidth() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_300dp);
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getPaddingLeft() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingTop() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_33dp);
        }

        @Override
        public int getPaddingRight() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingBottom() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_33dp);
        }

        /**
         * Integer division truncates, so 150000 gives 2分钟 and any value under 60000 gives 0分钟.
         */
        @Override
        public String getString() {
            // milliseconds to minutes
            return seekPosition / 60000 + "分钟";
        }

        @Override
        public int getTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_33sp);
        }

        @Override
        public int getHintTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_24sp);
        }

        @Override
        public String getHintString() {
            return "正在播放";
        }

        @Override
        public void onClick() {
            // Unlike episode entries, there is no check against the current position, so every
            // click hides the panel and seeks.
            mediaController.setVisibility(false, getId());
            mediaController.getPlayer().seekTo(seekPosition);
        }
    }
}
