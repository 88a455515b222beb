/*
 * Shows a side panel listing the live channels of the current live assets and switches playback to
 * the one the user picks. When the parent media controller shows the panel, onShow keeps that
 * controller, builds one ChannelClip per channel, hands the list to the SidePanelNavigator and
 * selects the channel now playing. Remote key presses arrive through onShield, which moves the
 * navigator selection up or down or clicks the selected row. A clicked ChannelClip uses the kept
 * controller to hide the panel, store the new channel id and start that channel on the player. The
 * player and status callbacks have empty bodies here.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.ILiveAssets;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;

import java.util.ArrayList;
import java.util.List;

public class ChannelPanelController extends FrameLayout implements IMediaControllerChildView<LiveMediaController> {

    public static final int NAVIGATOR_TYPE_MOVIE = 0;
    public static final int NAVIGATOR_TYPE_TV_SERIES = 1;
    public static final int NAVIGATOR_TYPE_VIDEO_CLIPS = 2;

    /**
     * Set in onShow and read by every ChannelClip click. It stays null until the panel has been
     * shown once, and clicks do nothing until then.
     */
    private LiveMediaController mediaController;

    /**
     * Only read and written through getSelectIndex and setSelectIndex, and reset to 0 by clear.
     * onShow sets the navigator's selection directly rather than through this field.
     */
    private int selectIndex;

    private SidePanelNavigator sidePanelNavigator;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public ChannelPanelController(Context context) {
        super(context);
        initView(context);
    }

    public ChannelPanelController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelPanelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the panel always gets a generated id and the inflated
     * layout. The layout must contain side_panel_navigator, because every later navigator call
     * goes through the view found here.
     */
    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_channel_panel, this);
        sidePanelNavigator = findViewById(R.id.side_panel_navigator);
    }

    @Override
    public void onShow(final LiveMediaController mediaController) {
        // Kept so that ChannelClip.onClick can later reach the controller's player and current
        // channel id.
        this.mediaController = mediaController;
        ILiveAssets liveAssets = this.mediaController.getLiveInfo();
        // Without live info the navigator keeps whatever list it showed before.
        if (liveAssets == null) {
            return;
        }
        List<SidePanelNavigator.INavigatorChildModel> labelList = new ArrayList<>();
        int length = liveAssets.getChannelSize();
        // Channels are listed in index order from 0 to getChannelSize()-1, and each label is the
        // name looked up by that channel's id. For example, three channels give three clips in
        // that same order.
        for (int index = 0; index < length; index++) {
            String channelId = liveAssets.getChannelId(index);
            labelList.add(new ChannelClip(liveAssets.getChannelName(channelId), channelId));
        }
        setNavigator(labelList);
        // Highlights the channel now playing by mapping the controller's channel id back to its
        // index in the live assets.
        sidePanelNavigator.setSelectedViewIndex(liveAssets.getIndexByChanenlId(mediaController.getChannelId()));
    }

    @Override
    public void onHide(LiveMediaController mediaController) {

    }

    @Override
    public boolean onShield(KeyEvent keyEvent) {
        // Only key-down events are handled. Key-up and other actions return false, so they are not
        // consumed here.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    sidePanelNavigator.goPrev();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    sidePanelNavigator.goNext();
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    sidePanelNavigator.click();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    return true;
                // Back is the only key-down left unconsumed. Every other key-down, including mute
                // and menu, is swallowed while the panel has focus.
                case KeyEvent.KEYCODE_BACK:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<LiveMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<LiveMediaController>> getRelativeViews() {
        // No related views are kept: setRelativeViews ignores its argument, and this returns null
        // rather than an empty list.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    /**
     * Only resets selectIndex. The navigator's list and the kept controller stay as they are.
     */
    @Override
    public void clear() {
        selectIndex = 0;
    }


    /**
     * A null list leaves the navigator unchanged. onShow passes a newly built list each time the
     * panel is shown.
     */
    public void setNavigator(List<SidePanelNavigator.INavigatorChildModel> models) {
        if (models == null) {
            return;
        }
        sidePanelNavigator.refresh();
        sidePanelNavigator.setNavigatorChildrenModel(models);
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onWasuError(int type, String message) {

    }

    @Override
    public void onWasuPlayLimit(int type, String msg) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onProgress(int total, int below, int above) {

    }

    @Override
    public void onAdStatusChanged(int currentPosition, int duration) {

    }


    /**
     * One row of the channel list, labelled with the channel name and carrying an empty hint. As
     * an inner class, it reads the panel's mediaController and Context, and it takes its sizes
     * from the panel's dimension resources.
     */
    public class ChannelClip implements SidePanelNavigator.INavigatorChildModel {

        private String channelName;
        private String channelId;

        public ChannelClip(String channelName, String channelId) {
            this.channelName = channelName;
            this.channelId = channelId;
        }

        @Override
        public String getString() {
            return channelName;
        }

        @Override
        public String getHintString() {
            return "";
        }

        @Override
        public void onClick() {
            // Does nothing until onShow has stored a controller.
            if(mediaController == null) {
                return;
            }
            // Choosing the channel that is already playing does nothing, so the panel stays open
            // and playback is not restarted.
            if (channelId.equals(mediaController.getChannelId())) {
                return;
            }
            // Hiding is posted to the controller's message queue. It therefore runs after the rest
            // of this method has already stopped and restarted playback.
            mediaController.post(new Runnable() {
                @Override
                public void run() {
                    mediaController.hideCurrentView();
                }
            });
            // The switch only happens when the player is a WasuLivePlayerView; with any other
            // player the click only hides the panel.
            if (mediaController.getPlayer() != null
                    && mediaController.getPlayer() instanceof WasuLivePlayerView) {
                mediaController.getPlayer().stopPlayback();
                // The new channel id is stored under main_page_video_live with commit, which
                // writes synchronously, before the new channel starts playing.
                getContext().getSharedPreferences("main_page_video_live", 0)
                        .edit().putString("channel_id", channelId).commit();

                ((WasuLivePlayerView) mediaController.getPlayer()).play(mediaController.getPlayType(), channelId);
            }
        }

        @Override
        public int getWidth() {
            // Rows take a fixed width from a dimension resource and wrap their content in height.
            return getContext().getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_300dp);
        }

        @Override
        public int getHeight() {
            return LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getPaddingLeft() {
            // Padding and text sizes are read from the resources each time they are asked for, and
            // getDimensionPixelSize rounds them to whole pixels.
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingTop() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_50dp);
        }

        @Override
        public int getPaddingRight() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_0dp);
        }

        @Override
        public int getPaddingBottom() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_50dp);
        }

        @Override
        public int getTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_32sp);
        }

        @Override
        public int getHintTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_24sp);
        }
    }
}
