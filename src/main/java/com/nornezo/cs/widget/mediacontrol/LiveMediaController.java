/*
 * Runs a transparent overlay above a live player that reacts to the player's callbacks and to
 * remote-control keys by sliding or fading panels in and out: a channel header, a channel panel, a
 * buffering prompt and an exit prompt. A panel is attached through addViewWithAnimInfo, which
 * stores an AnimInfo in the view's tag and builds its in and out animators. setVisibility then
 * starts one of them; a non-relative show also makes the view currentView and schedules
 * hideRunnable 5000 ms later. The out animator removes the view from the layout when it ends, so
 * callers attach a panel again before each show. displayOption bits decide which panels may
 * appear, and ready gates most key handling.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.cs.model.ILiveAssets;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;

import java.util.List;

public class LiveMediaController extends FrameLayout implements IMediaListener, IMediaController {
    /**
     * Bit flags, each a distinct power of two, combined in displayOption and tested with
     * hasOption.
     */
    public static final int DISPLAY_CHANNEL_PANEL_CONTROLLER = 1;
    public static final int DISPLAY_CHANNEL_HEADER = 1 << 1;
    public static final int DISPLAY_PROMPT_BUFFER = 1 << 2;
    public static final int DISPLAY_VOLUME_CONTROLLER = 1 << 3;
    public static final int DISPLAY_VOLUME_MUTE_CONTROLLER = 1 << 4;
    public static final int DISPLAY_PROMPT_EXIT_AD = 1 << 5;

    /**
     * Each call increments the shared static counter, so the first id returned is 600000001 and
     * later calls keep counting upward.
     */
    public static int generateID() {
        return ++idCounter;
    }

    public enum AnimationDirection {LEFT, RIGHT, UP, DOWN, CENTER}

    /**
     * Stored as the tag of each attached panel; gravity and direction pick the setup method, and
     * the two animators are filled in by animateIn and animateOut.
     */
    public class AnimInfo {
        public AnimationDirection direction;
        public int gravity;
        public ObjectAnimator animIn;
        public ObjectAnimator animOut;
    }

    private static int idCounter = 600000000;
    /**
     * Shared by every instance: the out animators accelerate and the in animators decelerate.
     */
    private static AccelerateInterpolator hideInterpolator = new AccelerateInterpolator();
    private static DecelerateInterpolator showInterpolator = new DecelerateInterpolator();
    /**
     * Every flag except DISPLAY_PROMPT_EXIT_AD is set, so the default is 31 and Back shows no exit
     * prompt until that bit is added.
     */
    public int displayOption = DISPLAY_CHANNEL_PANEL_CONTROLLER | DISPLAY_CHANNEL_HEADER | DISPLAY_PROMPT_BUFFER | DISPLAY_VOLUME_CONTROLLER | DISPLAY_VOLUME_MUTE_CONTROLLER;

    /**
     * When false, the OK, arrow and Menu handlers ignore keys except for closing the exit prompt;
     * clear() resets it and only setReady sets it.
     */
    private boolean ready;

    private IMediaControl player;
    /**
     * The last panel shown non-relatively; it receives keys first through onShield and is the
     * panel hideRunnable hides.
     */
    private IMediaControllerChildView currentView;
    private ILiveAssets liveInfo;
    private int playType;
    private String channelId;
    /**
     * Replaces the whole mask rather than adding bits.
     */
    public void setDisplayOption(int option) {
        this.displayOption = option;
    }

    /**
     * Every bit in option must be set: on the default 31, DISPLAY_PROMPT_BUFFER |
     * DISPLAY_PROMPT_EXIT_AD gives false because bit 32 is clear.
     */
    public boolean hasOption(int option) {
        return (this.displayOption & option) == option;
    }

    /**
     * Clears only the given bits, e.g. excluding DISPLAY_PROMPT_BUFFER from 31 leaves 27.
     */
    public void setExcludeOption(int option) {
        this.displayOption = this.displayOption & ~option;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public IMediaControl getPlayer() {
        return player;
    }

    public void setPlayer(IMediaControl player) {
        this.player = player;
    }

    public ILiveAssets getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(ILiveAssets liveInfo) {
        this.liveInfo = liveInfo;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int type) {
        this.playType = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public LiveMediaController(Context context) {
        super(context);
        initViews(context);
    }

    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private ChannelHeader channelHeader;
    private ChannelPanelController channelPanel;

    private PromptBuffer bufferPrompt;
    private PromptLiveExitAsset exitPrompt;
    /**
     * Only the blank View is attached here; the four panels are created but stay detached until a
     * show method adds them.
     */
    private void initViews(Context context) {
        setFocusable(false);
        setFocusableInTouchMode(false);

        channelHeader = new ChannelHeader(context);
        channelPanel = new ChannelPanelController(context);

        bufferPrompt = new PromptBuffer(context);
        exitPrompt = new PromptLiveExitAsset(context);

        View detailView = new View(context);
        addView(detailView);
    }

    @Override
    public void clear() {
        // Cancels a pending auto-hide, clears each panel's own state and drops ready, so keys are
        // mostly ignored until setReady(true).
        removeCallbacks(hideRunnable);
        channelHeader.clear();
        channelPanel.clear();
        bufferPrompt.clear();
        this.ready = false;
    }

    /**
     * Posted 5000 ms after each non-relative show and after a key that currentView consumed, so
     * the active panel closes after five seconds without input.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideCurrentView();
        }
    };

    @Override
    public void hideCurrentView() {
        // Only panels that report auto-hide are closed. Related panels are hidden with
        // relative=true first, so currentView stays set until the final call. That call clears it,
        // unless the panel's in-animation is still running.
        if (currentView != null && currentView.isAutoHide()) {
            if (currentView.getRelativeViews() != null) {
                // The related-views list is cast without a check; every element must implement
                // IMediaControllerChildView.
                for (IMediaControllerChildView view : (List<IMediaControllerChildView>) currentView.getRelativeViews()) {
                    setVisibility(false, true, view.getId());
                }
                currentView.getRelativeViews().clear();
            }
            setVisibility(false, currentView.getId());
        }
    }

    @Override
    public void handleFullScreen(boolean isFull) {
        bufferPrompt.handleFullScreen(isFull);
    }

    public boolean addViewWithAnimInfo(View view, int gravity, AnimationDirection direction) {
        return addViewWithAnimInfo(view, gravity, direction, -1);
    }

    /**
     * Returns false when the view has no id (View.NO_ID is -1) or a view with that id is already
     * in this tree, e.g. while its out-animation is still running. An index of -1 appends the view
     * on top of the others.
     */
    public boolean addViewWithAnimInfo(View view, int gravity, AnimationDirection direction, int index) {
        if (-1 == view.getId())
            return false; // 将要添加的view没有id则直接返回

        // 如果view已经在容器中,则直接返回
        if (findViewById(view.getId()) != null)
            return false;

        // 存储动画信息
        AnimInfo animInfo = new AnimInfo();
        animInfo.direction = direction;
        animInfo.gravity = gravity;
        // A fresh AnimInfo replaces any earlier tag, so prepareViewAnimation always builds new
        // animators for each add.
        view.setTag(animInfo);

        // 根据不同的布局位置,创建不同的Layout,并添加到container中
        if ((gravity & Gravity.TOP) == Gravity.TOP
                || (gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        } else if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        } else {
            addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        }

        // Measured sizes are read right after addView, before a new layout pass, so a view that
        // was never measured yet reports 0 here.
        prepareViewAnimation(view);
        return true;
    }

    /**
     * Returns without work when the view has no AnimInfo or already has both animators.
     */
    public void prepareViewAnimation(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        } else if (animInfo.animIn != null && animInfo.animOut != null) {
            return;
        }

        switch (animInfo.direction) {
            case LEFT:
                setupViewAnimationLeft(view);
                break;
            case RIGHT:
                setupViewAnimationRight(view);
                break;
            case UP:
                setupViewAnimationUp(view);
                break;
            case DOWN:
                setupViewAnimationDown(view);
                break;
            case CENTER:
                setupViewAnimationCenter(view);
                break;
        }
    }

    // 直接显示动画
    @SuppressLint("NewApi")
    private void setupViewAnimationCenter(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        // The fade starts from alpha 0; both animators take 0 ms, so the panel appears and
        // disappears at once.
        view.setAlpha(0);
        animateIn(view, View.ALPHA, 1f, 0);
        animateOut(view, View.ALPHA, 0f, 0);
    }

    // 从右向左显示动画
    @SuppressLint("NewApi")
    private void setupViewAnimationLeft(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        // A one-value ObjectAnimator animates from the property's current value to that value. For
        // LEFT gravity on a 1920 px container, leftMargin 1920 parks the view past the right edge;
        // the in-animation moves translationX from 0 to -1920 so it slides in right to left, and
        // the out-animation returns it to 0, off-screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
            params.leftMargin = getMeasuredWidth();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_X, -getMeasuredWidth());
            animateOutTo(view, View.TRANSLATION_X, 0);
        } else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            // For RIGHT gravity the view is pushed its own width past the right edge, and
            // translationX to minus that width brings it back into view.
            params.rightMargin = -view.getMeasuredWidth();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_X, -view.getMeasuredWidth());
            animateOutTo(view, View.TRANSLATION_X, 0);
        }
    }

    // 从左向右显示动画
    @SuppressLint("NewApi")
    private void setupViewAnimationRight(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
            // Mirror of the left slide: a LEFT-gravity view parked its own width beyond the left
            // edge moves in by translating to +width, and a RIGHT-gravity view parked one
            // container width to the left moves in by +container width.
            params.leftMargin = -view.getMeasuredWidth();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_X, view.getMeasuredWidth());
            animateOutTo(view, View.TRANSLATION_X, 0);
        } else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = getMeasuredWidth();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_X, getMeasuredWidth());
            animateOutTo(view, View.TRANSLATION_X, 0);
        }
    }

    // 从下往上显示动画
    @SuppressLint("NewApi")
    private void setupViewAnimationUp(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // TOP-gravity views are parked one container height below their slot and rise by
        // translating to minus that height; BOTTOM-gravity views sit their own height below the
        // bottom edge.
        if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = getMeasuredHeight();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_Y, -getMeasuredHeight());
            animateOutTo(view, View.TRANSLATION_Y, 0);
        } else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = -view.getMeasuredHeight();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_Y, -view.getMeasuredHeight());
            animateOutTo(view, View.TRANSLATION_Y, 0);
        }
    }

    // 从上往下显示动画
    @SuppressLint("NewApi")
    private void setupViewAnimationDown(View view) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // A 120 px TOP-gravity panel gets topMargin -120 and hides above the screen. The
        // in-animation moves translationY from 0 to 120 over 500 ms, and the out-animation moves
        // it back to 0. BOTTOM gravity uses the container height instead.
        if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = -view.getMeasuredHeight();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_Y, view.getMeasuredHeight());
            animateOutTo(view, View.TRANSLATION_Y, 0);
        } else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = getMeasuredHeight();

            updateViewLayout(view, params);
            animateInFrom(view, View.TRANSLATION_Y, getMeasuredHeight());
            animateOutTo(view, View.TRANSLATION_Y, 0);
        }
    }

    @SuppressLint("NewApi")
    private void animateInFrom(View view, Property<?, Float> property, float from) {
        // Slides take 500 ms.
        animateIn(view, property, from, 500);
    }

    @SuppressLint("NewApi")
    private void animateIn(final View view, Property<?, Float> property, float from, long duration) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        // The animator only stores the target value; the start value is read when start() runs,
        // after the margins set by the setup method are in place.
        animInfo.animIn = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, from));
        animInfo.animIn.setDuration(duration);
        animInfo.animIn.setInterpolator(showInterpolator);
        animInfo.animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) view).onShow(LiveMediaController.this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void animateOutTo(View view, Property<?, Float> property, float to) {
        animateOut(view, property, to, 500);
    }

    @SuppressLint("NewApi")
    private void animateOut(final View view, Property<?, Float> property, float to, long duration) {
        AnimInfo animInfo = (AnimInfo) view.getTag();
        if (animInfo == null) {
            return;
        }
        // When the out-animation ends, the panel's onHide runs and it is removed from this layout.
        // That lets addViewWithAnimInfo attach it again for the next show.
        animInfo.animOut = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, to));
        animInfo.animOut.setDuration(duration);
        animInfo.animOut.setInterpolator(hideInterpolator);
        animInfo.animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) view).onHide(LiveMediaController.this);
                }
                LiveMediaController.this.removeView(view);
            }
        });
    }

    @Override
    public void setVisibility(boolean visible, int viewId) {
        setVisibility(visible, false, viewId);
    }

    /**
     * relative=true shows or hides a panel without touching currentView or the auto-hide timer;
     * panels that live alongside the main one use it.
     */
    public void setVisibility(boolean visible, boolean relative, int viewId) {
        if (visible) {
            showViewById(viewId, relative);
        } else {
            hideViewById(viewId, relative);
        }
    }

    /**
     * A panel whose out-animation is running is not shown again. Otherwise the in-animation starts
     * and the panel is registered as a player observer, so player must be set before any show. A
     * non-relative show restarts the 5000 ms hide timer.
     */
    private void showViewById(int viewId, boolean relative) {
        View view = findViewById(viewId);
        if (view != null) {
            AnimInfo animInfo;
            if ((animInfo = (AnimInfo) view.getTag()) != null) {
                // 如果正在隐藏,则不重复显示
                if (animInfo.animOut.isRunning()) {
                    return;
                }
                animInfo.animIn.start();
            }
            player.addObserver((IMediaControllerChildView) view);
            if (!relative) {
                currentView = (IMediaControllerChildView) view;
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 5000);
            }
        }
    }

    /**
     * If the in-animation is still running, the hide is skipped entirely, and currentView is left
     * as it was.
     */
    private void hideViewById(int viewId, boolean relative) {
        View view = findViewById(viewId);
        if (view != null) {
            AnimInfo animInfo;
            if ((animInfo = (AnimInfo) view.getTag()) != null) {
                // 如果正在显示,则不进行隐藏
                if (animInfo.animIn.isRunning()) {
                    return;
                }
                animInfo.animOut.start();
            }
            if (!relative) {
                currentView = null;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. The listed keys are always consumed except Back, which
        // returns whatever handleBackKey decides. super.dispatchKeyEvent is never called, so child
        // panels see keys only through onShield.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    handleOkKey(event);
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handleLeftKey(event);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handleRightKey(event);
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                    handleUpKey(event);
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handleDownKey(event);
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    handleMenuKey(event);
                    return true;

                case KeyEvent.KEYCODE_BACK:
                    return handleBackKey(event);
            }
        }
        return false;
    }

    /**
     * The current panel gets the key first: if onShield returns false the panel closes; if true it
     * stays and its timer restarts. Without a current panel, Back opens the exit prompt only when
     * DISPLAY_PROMPT_EXIT_AD is set; otherwise false lets the caller handle Back.
     */
    private boolean handleBackKey(KeyEvent event) {
        if (currentView != null) {
            if (!currentView.onShield(event)) {
                removeCallbacks(hideRunnable);
                hideCurrentView();
            } else {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 5000);
            }
            return true;
        } else {
            if (hasOption(DISPLAY_PROMPT_EXIT_AD)) {
                addViewWithAnimInfo(exitPrompt, Gravity.CENTER, AnimationDirection.CENTER);
                setVisibility(true, exitPrompt.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * Before ready, only an exit prompt is handled, and here it is closed when onShield returns
     * true.
     */
    private void handleOkKey(KeyEvent event) {
        if (!isReady()) {
            if (currentView != null
                    && currentView instanceof PromptLiveExitAsset
                    && currentView.onShield(event)) {
                removeCallbacks(hideRunnable);
                hideCurrentView();
            }
            return;
        }
        // && binds tighter than ||, so this reads: no current panel, or a current panel that did
        // not consume the key. The else branch keeps a consuming panel open for another five
        // seconds.
        if (currentView != null && !currentView.onShield(event) || currentView == null) {
            if (currentView instanceof PromptLiveExitAsset || currentView instanceof PromptPauseAD) {
                removeCallbacks(hideRunnable);
                hideCurrentView();
            } else {
                removeCallbacks(hideRunnable);
                hideCurrentView();

                if (hasOption(DISPLAY_CHANNEL_PANEL_CONTROLLER)) {
                    // The channel panel is attached on the left and slides in to the right.
                    addViewWithAnimInfo(channelPanel, Gravity.LEFT, AnimationDirection.RIGHT);
                    setVisibility(true, channelPanel.getId());
                }
            }
        } else {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        }
    }

    private void handleMenuKey(KeyEvent event) {
        if (!isReady()) {
            return;
        }
    }

    /**
     * The panel is closed or kept as in the other handlers; when a panel consumes the key, the
     * method returns before any channel change.
     */
    private void handleUpKey(KeyEvent event) {
        if (!isReady()) {
            return;
        }
        if (currentView != null && !currentView.onShield(event) || currentView == null) {
            removeCallbacks(hideRunnable);
            hideCurrentView();
        } else {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
            return;
        }

        // Channel switching happens only with a WasuLivePlayerView player and both a channel id
        // and live info set. A previous id equal to the current one means there is nothing to
        // switch to.
        if (this.getPlayer() instanceof WasuLivePlayerView) {
            // 频道切换
            if (channelId == null || liveInfo == null)
                return;

            String nid = getLiveInfo().getPreviousChannelId(channelId);
            if (channelId.equals(nid))
                return;

            this.getPlayer().stopPlayback();

            // 持久化当前频道id
            getContext()
                    .getSharedPreferences(
                            "main_page_video_live",
                            Context.MODE_PRIVATE).edit()
                    .putString("channel_id", nid).commit();

            // 播放上一个节目

            ((WasuLivePlayerView) this.getPlayer()).play(playType, nid);
        }
    }

    /**
     * Mirror of handleUpKey, stepping to the next channel instead of the previous one.
     */
    private void handleDownKey(KeyEvent event) {
        if (!isReady()) {
            return;
        }
        if (currentView != null && !currentView.onShield(event) || currentView == null) {
            removeCallbacks(hideRunnable);
            hideCurrentView();
        } else {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
            return;
        }

        if (this.getPlayer() instanceof WasuLivePlayerView) {
            // 频道切换
            if (channelId == null || liveInfo == null)
                return;

            String nid = getLiveInfo().getNextChannelId(channelId);
            if (channelId.equals(nid))
                return;
            this.getPlayer().stopPlayback();

            // 持久化当前频道id
            getContext()
                    .getSharedPreferences(
                            "main_page_video_live",
                            Context.MODE_PRIVATE).edit()
                    .putString("channel_id", nid).commit();

            // 播放下一个节目

            ((WasuLivePlayerView) this.getPlayer()).play(playType, nid);
        }
    }

    /**
     * Before ready, only an exit prompt is handled, and here it is closed when onShield returns
     * false. When ready, Left only closes or keeps the current panel; it never changes channels.
     */
    private void handleLeftKey(KeyEvent event) {
        if (!isReady()) {
            if (currentView != null
                    && currentView instanceof PromptLiveExitAsset
                    && !currentView.onShield(event)) {
                removeCallbacks(hideRunnable);
                hideCurrentView();
            }
            return;
        }
        if (currentView != null && !currentView.onShield(event) || currentView == null) {
            removeCallbacks(hideRunnable);
            hideCurrentView();
        } else {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Same rules as handleLeftKey.
     */
    private void handleRightKey(KeyEvent event) {
        if (!isReady()) {
            if (currentView != null
                    && currentView instanceof PromptLiveExitAsset
                    && !currentView.onShield(event)) {
                removeCallbacks(hideRunnable);
                hideCurrentView();
            }
            return;
        }
        if (currentView != null && !currentView.onShield(event) || currentView == null) {
            removeCallbacks(hideRunnable);
            hideCurrentView();
        } else {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * The buffer prompt is inserted at index 0, beneath the other panels, and is shown relatively,
     * so it never becomes currentView and is not auto-hidden. The result is false when it was
     * already attached, though the show is still attempted.
     */
    public boolean showBufferView() {
        if (hasOption(DISPLAY_PROMPT_BUFFER)) {
            boolean result = addViewWithAnimInfo(bufferPrompt, Gravity.CENTER, AnimationDirection.CENTER, 0);
            setVisibility(true, true, bufferPrompt.getId());
            return result;
        }
        return false;
    }

    public void hideBufferView() {
        setVisibility(false, true, bufferPrompt.getId());
    }

    /**
     * The header is shown relatively, so hideRunnable never closes it; onPrepareComplete hides it
     * through its own delayed runnable.
     */
    public void showChannelHeaderView() {
        if (hasOption(DISPLAY_CHANNEL_HEADER)) {
            addViewWithAnimInfo(channelHeader, Gravity.TOP, AnimationDirection.DOWN);
            setVisibility(true, true, channelHeader.getId());
        }
    }

    public void hideChannelHeaderView() {
        setVisibility(false, true, channelHeader.getId());
    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {
        hideBufferView();
        showChannelHeaderView();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideChannelHeaderView();
            }
        }, 5000);
    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {
        // Statuses 1 and 3 show the buffer prompt. Any other status hides it only while the player
        // reports being in a playback state.
        switch (status) {
            case 1:
            case 3:
                showBufferView();
                break;
            default:
                if (this.player != null && this.player.isInPlaybackState()) {
                    hideBufferView();
                }
                break;
        }
    }

    /**
     * Error, completion, pause, resume and stop events change nothing on screen.
     */
    @Override
    public void onError(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {
        // Buffering start and end info events toggle the same buffer prompt that status changes
        // drive.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showBufferView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideBufferView();
                break;
        }
    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {
        // show buffer view
        showBufferView();
    }

    @Override
    public void notifyVolumeChanged(int volume) {

    }

    public IMediaControllerChildView getCurrentView() {
        return currentView;
    }

    /**
     * Progress, error, play-limit, ad and seek callbacks are ignored by this overlay.
     */
    @Override
    public void onProgress(int position, int bufCount, int percent) {

    }

    @Override
    public void onWasuError(int errorType, String error) {

    }

    @Override
    public void onWasuPlayLimit(int playType, String prompt) {

    }

    @Override
    public void onAdStatusChanged(int type, int time) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

}
