/*
 * A FrameLayout overlay over an esports carousel player that listens to its media events to show
 * and hide a buffering prompt and an error prompt with animations, switches channels, and fetches
 * the day's program list. Child views enter through addViewWithAnimInfo, which stores an
 * AnimationTag in each view's tag holding its gravity, direction and prebuilt show and hide
 * ObjectAnimators; setVisibility then starts those animators by view id. Views shown without the
 * absolute flag are tracked in childViews, and the auto-hiding ones are hidden five seconds after
 * the latest such show or key release, while absolute ones stay until hidden explicitly. setPlayer
 * must run before any view is shown or a channel switched, because both call into the player, and
 * destroy nulls the handlers, prompts and player, so nothing that uses them may be called after
 * it.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.business.esportsCarousel.EsportsCarouselContract;
import com.nornezo.cs.evenbus.HideTopBarEvent;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuEsportsCarousPlayerView;
import com.nornezo.module.log.WLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 电竞大厅视频播放器
 *
 */
public class EsportsCarouselMediaController extends FrameLayout implements IMediaListener, EsportsCarouselContract.EsportsCarouseListener, IMediaController {
    public static final String TAG = "CarouselMediaController";

    /**
     * Static counter shared by all instances; generateID pre-increments it, so the first call
     * returns 501000001 and each later call returns one more.
     */
    private static int generatedId = 501000000;

    public static int generateID() {
        return ++generatedId;
    }

    /**
     * Shared by all instances: show animators decelerate into place and hide animators accelerate
     * away.
     */
    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    Context context;

    //自定义属性
    public int displayOption = 0Xff;
    /**
     * Each DISPLAY_ constant is one bit of displayOption, whose default 0xFF sets all eight, so
     * every feature starts enabled.
     */
    public static final int DISPLAY_PROMPT_BUFFER = 1;//缓冲中
    public static final int DISPLAY_VOLUME_CONTROLLER = 2;//音量条
    public static final int DISPLAY_VOLUME_MUTE_CONTROLLER = 4;//静音
    public static final int DISPLAY_CAROUSEL_LIST = 8;//选台列表
    public static final int DISPLAY_CAROUSEL_FIRST = 16;//选台列表
    public static final int DISPLAY_CAROUSEL_MASK_VIEW = 32;//选台列表子选项
    public static final int DISPLAY_CAROUSEL_KEY_UP = 64;//选台上下
    public static final int DISPLAY_CAROUSEL_KEY_DOWN = 128;//选台左右

    /**
     * Direction values kept in AnimationTag.animPosition and matched one at a time in
     * prepareViewAnimation, so a combined value such as 3 selects no animation.
     */
    final int animLeft = 1;
    final int animRight = 2;
    final int animUp = 4;
    final int animDown = 8;
    final int animCenter = 16;

    /**
     * Used to register child views as observers in showViewById and to restart playback in
     * showCarouselPromptController; null until setPlayer runs.
     */
    private IMediaControl player;
    private boolean ready;

    /**
     * Views shown non-absolute, keyed by view id; hideCurrentView walks it to auto-hide them and
     * currentViewBack picks the next focus from it.
     */
    private HashMap<Integer, IMediaControllerChildView> childViews;
    private List<EsportsCarouselProgram.ProgramBean> programBeanList = new ArrayList<>();

    /**
     * Created in init but attached only on the first showBufferView, at index 0.
     */
    private CarouselPromptBuffer promptBuffer;
    private EsportsCarouselPromptError promptError;

    /**
     * Every constructor ends in init, so prompts and childViews exist before any other call.
     */
    public EsportsCarouselMediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EsportsCarouselMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EsportsCarouselMediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the whole mask, unlike setExcludeOption, which clears bits.
     */
    public void setDisplayOption(int displayOption) {
        this.displayOption = displayOption;
    }

    /**
     * True only when every bit of option is set, so DISPLAY_PROMPT_BUFFER | DISPLAY_CAROUSEL_LIST
     * (9) needs both bits; with the default 0xFF any option passes.
     */
    public boolean hasOption(int option) {
        return (displayOption & option) == option;
    }

    /**
     * Clears only the given bits: from 0xFF, excluding DISPLAY_CAROUSEL_LIST (8) leaves 0xF7, and
     * hasOption(8) then returns false.
     */
    public void setExcludeOption(int option) {
        displayOption = displayOption & (~option);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Must run before showViewById or showCarouselPromptController, which both call methods on
     * player.
     */
    public void setPlayer(IMediaControl player) {
        WeakReference<IMediaControl> controlWeakReference = new WeakReference<IMediaControl>(player);
        this.player = controlWeakReference.get();
    }

    /**
     * Only promptError is attached here, centered with a fade; addViewWithAnimInfo attaches
     * nothing if its id is View.NO_ID.
     */
    public void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        childViews = new HashMap<>();

        promptError = new EsportsCarouselPromptError(context);
        promptBuffer = new CarouselPromptBuffer(context);

        addViewWithAnimInfo(promptError, Gravity.CENTER, animCenter);
    }

    /**
     * 电竞大厅channelBean
     */
    @Override
    public void onGetChannelDataSuccess(EsportsCarouselModel esportsCarouselModel) {

    }

    @Override
    public void onGetChannelDataFail() {

    }

    /**
     * 返回当前所播放的节目
     * 电竞大厅channelBean
     */
    private EsportsCarouselModel.ChannelBean channelBean;

    /**
     * Always returns null; the stored channelBean is read only by showBufferView.
     */
    public EsportsCarouselModel getCarouselModel() {
        return null;
    }

    public void setChannelBean(EsportsCarouselModel.ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public List<EsportsCarouselProgram.ProgramBean> getProgramBeanList() {
        return programBeanList;
    }

    /**
     * Null or empty input is ignored and the previous list kept; otherwise the caller's list is
     * stored as is, so the caller's later changes show through getProgramBeanList.
     */
    public void setProgramBeanList(List<EsportsCarouselProgram.ProgramBean> programBeanList) {
        if (programBeanList == null || programBeanList.size() == 0) {
            return;
        }
        this.programBeanList = programBeanList;
    }

    /**
     * 当前正在播放的节目
     */
    private EsportsCarouselProgram.ProgramBean currentProgramBean;

    public EsportsCarouselProgram.ProgramBean getCurrentProgramBean() {
        return currentProgramBean;
    }

    /**
     * A non-null program makes showBufferView title the prompt with its VOD title instead of the
     * channel name.
     */
    public void setCurrentProgramBean(EsportsCarouselProgram.ProgramBean currentProgramBean) {
        this.currentProgramBean = currentProgramBean;
    }

    /**
     * 置空当前节目
     */
    public void clearCurrentProgramBean() {
        currentProgramBean = null;
    }


    /******************************* 视频播放器中的view **************************************************/
    /**
     * 当前切台位置
     **/
    private int currentPosition;

    /**
     * Kept as the view's tag by addViewWithAnimInfo; every animation and visibility method reads
     * it back by casting getTag, so a view added here must keep this tag.
     */
    private class AnimationTag {
        public int gravity;
        public int animPosition;
        ObjectAnimator showAnimator;
        ObjectAnimator hideAnimator;
    }

    /**
     * Index -1 appends the view at the end of the child list.
     */
    public boolean addViewWithAnimInfo(View view, int gravity, int animPosition) {
        return addViewWithAnimInfo(view, gravity, animPosition, -1);
    }

    /**
     * Returns false without adding when the view has no id (-1) or a view with that id is already
     * found in this layout, so adding twice is a no-op. Gravity picks the size: TOP or BOTTOM
     * gives full width and wrapped height, LEFT or RIGHT wrapped width and full height, CENTER or
     * anything else fills both. Animators are built after adding so layout params exist for the
     * margin changes.
     */
    public boolean addViewWithAnimInfo(View view, int gravity, int animPosition, int index) {
        if (-1 == view.getId()) {
            return false;
        }

        if (findViewById(view.getId()) != null) {
            return false;
        }

        AnimationTag animInfo = new AnimationTag();
        animInfo.animPosition = animPosition;
        animInfo.gravity = gravity;
        view.setTag(animInfo);

        // Bits are tested as masks, so TOP | LEFT takes this first branch; Gravity.CENTER (0x11)
        // matches none of TOP, BOTTOM, LEFT or RIGHT and reaches the third branch.
        if (((gravity & Gravity.TOP) == Gravity.TOP) || ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, gravity);
            addView(view, index, layoutParams);
        } else if (((gravity & Gravity.LEFT) == Gravity.LEFT) || ((gravity & Gravity.RIGHT) == Gravity.RIGHT)) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, gravity);
            addView(view, index, layoutParams);
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, gravity);
            addView(view, index, layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, gravity);
            addView(view, index, layoutParams);
        }

        prepareViewAnimation(view);
        return true;
    }


    /**
     * Does nothing for an untagged view or when both animators already exist, so repeated calls
     * keep the first animators; an animPosition other than the five values builds none.
     */
    public void prepareViewAnimation(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }

        if ((animInfo.showAnimator != null) && (animInfo.hideAnimator != null)) {
            return;
        }

        switch (animInfo.animPosition) {
            case animLeft:
                setupViewAnimationLeft(view);
                break;
            case animRight:
                setupViewAnimationRight(view);
                break;
            case animUp:
                setupViewAnimationUp(view);
                break;
            case animDown:
                setupViewAnimationDown(view);
                break;
            case animCenter:
                setupViewAnimationCenter(view);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setupViewAnimationCenter(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }

        // Alpha starts at 0 so the view is invisible until shown; both animators use duration 0,
        // so showing and hiding jump straight to alpha 1 or 0.
        view.setAlpha(0);
        animateShowWithDuration(view, View.ALPHA, 1, 0);
        animateHideWithDuration(view, View.ALPHA, 0, 0);
    }

    /**
     * Both cases park the view off the right side through margins, slide it left to show and
     * return translationX to 0 to hide. With a 1920-px-wide controller and LEFT gravity,
     * leftMargin becomes 1920 and showing translates by -1920 to land at x 0. Sizes are read at
     * call time; before the first measure pass they are 0, giving zero margins and offsets.
     */
    @SuppressLint("NewApi")
    private void setupViewAnimationLeft(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
            layoutParams.leftMargin = getMeasuredWidth();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_X, -getMeasuredWidth());
            animateHide(view, View.TRANSLATION_X, 0);
        } else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            layoutParams.rightMargin = -view.getMeasuredWidth();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_X, -view.getMeasuredWidth());
            animateHide(view, View.TRANSLATION_X, 0);
        }
    }

    /**
     * Mirror of the left slide: the view is parked off the left side, by its own width for LEFT
     * gravity or by the controller's width through rightMargin for RIGHT gravity, and showing
     * translates it right by that amount.
     */
    @SuppressLint("NewApi")
    private void setupViewAnimationRight(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
            layoutParams.leftMargin = -view.getMeasuredWidth();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_X, view.getMeasuredWidth());
            animateHide(view, View.TRANSLATION_X, 0);
        } else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            layoutParams.rightMargin = getMeasuredWidth();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_X, getMeasuredWidth());
            animateHide(view, View.TRANSLATION_X, 0);
        }
    }

    /**
     * Parks the view below the visible area and slides it up to show: TOP gravity pushes it down
     * by the controller's height, while BOTTOM gravity with a 120-px view sets bottomMargin -120
     * and shows with translationY -120.
     */
    @SuppressLint("NewApi")
    private void setupViewAnimationUp(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.topMargin = getMeasuredHeight();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_Y, -getMeasuredHeight());
            animateHide(view, View.TRANSLATION_Y, 0);
        } else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.bottomMargin = -view.getMeasuredHeight();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_Y, -view.getMeasuredHeight());
            animateHide(view, View.TRANSLATION_Y, 0);
        }
    }

    /**
     * Mirror of the up slide: the view starts above the top edge or, with BOTTOM gravity, lifted
     * by the controller's height, and showing moves it down by the same amount.
     */
    @SuppressLint("NewApi")
    private void setupViewAnimationDown(View view) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.topMargin = -view.getMeasuredHeight();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_Y, view.getMeasuredHeight());
            animateHide(view, View.TRANSLATION_Y, 0);
        } else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.bottomMargin = getMeasuredHeight();
            updateViewLayout(view, layoutParams);
            animateShow(view, View.TRANSLATION_Y, getMeasuredHeight());
            animateHide(view, View.TRANSLATION_Y, 0);
        }
    }

    /**
     * Directional slides last 500 ms.
     */
    @SuppressLint("NewApi")
    private void animateShow(final View view, Property<?, Float> property, float value) {
        animateShowWithDuration(view, property, value, 500);
    }

    /**
     * Replaces any earlier showAnimator. With one target value the animator runs from the
     * property's current value to value, so a show always ends in the same place; child views get
     * onShow when it starts.
     */
    @SuppressLint("NewApi")
    private void animateShowWithDuration(final View view, Property<?, Float> property, float value, long duration) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        animInfo.showAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, value));
        animInfo.showAnimator.setDuration(duration);
        animInfo.showAnimator.setInterpolator(decelerateInterpolator);
        animInfo.showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (view instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) view).onShow(EsportsCarouselMediaController.this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void animateHide(final View view, Property<?, Float> property, float value) {
        animateHideWithDuration(view, property, value, 500);
    }

    /**
     * onHide is delivered only after the hide animation finishes, not when it starts.
     */
    @SuppressLint("NewApi")
    private void animateHideWithDuration(final View view, Property<?, Float> property, float value, long duration) {
        AnimationTag animInfo = (AnimationTag) view.getTag();
        if (animInfo == null) {
            return;
        }
        animInfo.hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, value));
        animInfo.hideAnimator.setDuration(duration);
        animInfo.hideAnimator.setInterpolator(accelerateInterpolator);
        animInfo.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) view).onHide(EsportsCarouselMediaController.this);
                }
            }
        });
    }

    /**
     * 显示缓冲视图
     */
    public void showBufferView() {
        // Skipped entirely unless DISPLAY_PROMPT_BUFFER is set. Each call resets lastBufferTime,
        // so the timeout counts from the latest buffering start. The prompt is shown absolute, so
        // it is not tracked in childViews and the 5-second auto-hide never removes it; only
        // hideBufferView, directly or from the timeout, hides it.
        if (!hasOption(DISPLAY_PROMPT_BUFFER)) {
            return;
        }
        //缓冲时 隐藏其它UI view
        hideError();
        lastBufferTime = System.currentTimeMillis();
        bufferHandler.postDelayed(bufferTimeoutRunnable, checkInterval);//开启缓冲超时Handler

        addViewWithAnimInfo(promptBuffer, Gravity.CENTER, animCenter, 0);
        setVisibility(true, true, promptBuffer.getId());
        String title;
        // With no current program the title comes from channelBean, so setChannelBean must have
        // run first.
        if (currentProgramBean != null) {
            title = currentProgramBean.getVodTitle();
            promptBuffer.setName(title);
        } else {
            //直播
            title = channelBean.getChannelName();
            promptBuffer.setName(title);
        }
        promptBuffer.setName(title);

    }

    //记录上次缓冲开始时间 的锁存器
    private long lastBufferTime;
    /**
     * Created with no looper argument, so it posts to the thread that constructed the controller.
     */
    private long checkInterval = 1000; //检测间隔时间
    private Handler bufferHandler = new Handler();
    /**
     * Polls every checkInterval while buffering. With a start at 0 ms, checks at about 1 s through
     * 16 s repost, and the first check past 16.0 s hides the buffer prompt and calls showError;
     * hideBufferView removes any pending run, ending the loop.
     */
    private Runnable bufferTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            long cost = System.currentTimeMillis() - lastBufferTime;
            float costf = (float) cost / 1000.0f;
            if (costf > 16.0) {//超时
                hideBufferView();// 隐藏loading动画
                showError();// 显示超时错误条
            } else {
                bufferHandler.postDelayed(bufferTimeoutRunnable, checkInterval);
            }
        }
    };

    /**
     * 隐藏提示缓冲view
     */
    public void hideBufferView() {
        // Removing the timeout first keeps a later check from raising the error after buffering
        // has ended.
        bufferHandler.removeCallbacks(bufferTimeoutRunnable);
        setVisibility(false, true, promptBuffer.getId());
    }

    /**
     * Interface form, always non-absolute: a shown view is tracked in childViews and the auto-hide
     * timer restarts.
     */
    @Override
    public void setVisibility(boolean visible, int id) {
        setVisibility(visible, false, id);
    }

    /**
     * absolute = true shows or hides without touching childViews or the auto-hide timer.
     */
    public void setVisibility(boolean visible, boolean absolute, int id) {
        if (visible) {
            showViewById(id, absolute);
        } else {
            hideViewById(id, absolute);
        }
    }

    /**
     * A show is ignored while the view's hide animation runs, and then neither the observer nor
     * childViews changes. The view must implement IMediaControllerChildView, since it is cast and
     * added as a player observer on each show.
     */
    private void showViewById(int id, boolean absolute) {
        View item = findViewById(id);
        if (item != null) {
            AnimationTag animTag = (AnimationTag) item.getTag();
            if (animTag != null) {
                if (animTag.hideAnimator.isRunning()) {
                    return;
                }

                animTag.showAnimator.start();
            }
            player.addObserver(((IMediaControllerChildView) item));
            if (!absolute) {
                childViews.put(id, (IMediaControllerChildView) item);
                // Removing first keeps a single pending auto-hide, which fires 5 s after the
                // latest non-absolute show.
                removeCallbacks(hideViewRunnable);
                postDelayed(hideViewRunnable, 5000);
            }
        }
    }

    /**
     * A hide is ignored while the show animation runs, and a non-absolute view then stays in
     * childViews.
     */
    private void hideViewById(int id, boolean absolute) {
        View item = findViewById(id);
        if (item != null) {
            AnimationTag animTag = (AnimationTag) item.getTag();
            if (animTag != null) {
                if (animTag.showAnimator.isRunning()) {
                    return;
                }
                animTag.hideAnimator.start();
            }
            if (!absolute) {
                childViews.remove(id);
            }
        }
    }

    @Override
    public IMediaControl getPlayer() {
        return player;
    }

    /**
     * 内存回收
     */
    @Override
    public void clear() {
        promptBuffer.clear();
        promptBuffer.destory();
        promptError.clear();
    }

    /**
     * Pending buffer-timeout and auto-hide callbacks are removed before their runnables are
     * nulled, so neither fires afterwards. The prompts, player, handlers and context end up null,
     * so methods that use them, such as showBufferView or setVisibility, must not be called later.
     */
    public void destroy() {
        context = null;
        bufferHandler.removeCallbacks(bufferTimeoutRunnable);
        bufferTimeoutRunnable = null;
        bufferHandler = null;
        resetHandler = null;
        removeCallbacks(hideViewRunnable);
        hideViewRunnable = null;
        // Must come before promptBuffer and promptError are set to null, since clear calls into
        // both.
        clear();
        promptBuffer.setTag(null);
        promptBuffer.removeAllViews();
        promptBuffer = null;
        promptError.setTag(null);
        promptError.removeAllViews();
        promptError = null;
        player = null;
        removeAllViews();
    }


    /**
     * Posted 5 s ahead by showViewById and by key releases in dispatchKeyEvent.
     */
    private Runnable hideViewRunnable = new Runnable() {
        @Override
        public void run() {
            hideCurrentView();
        }
    };

    /**
     * Posts HideTopBarEvent(true) on the default EventBus on every call, even when no view is
     * tracked.
     */
    @Override
    public void hideCurrentView() {
        EventBus.getDefault().post(new HideTopBarEvent(true));
        // Iterates a copy because hiding calls hideViewById, which removes the entry from
        // childViews; walking the live map would throw ConcurrentModificationException.
        HashMap<Integer, IMediaControllerChildView> item = (HashMap<Integer, IMediaControllerChildView>) childViews.clone();
        if (item != null && item.size() > 0) {
            for (Integer integer : item.keySet()) {
                hideCurrentView(integer);
            }
        }
    }

    /**
     * Hides only tracked views whose isAutoHide is true. Related views are hidden absolute and
     * their list is emptied each time; the view itself is hidden non-absolute, which removes it
     * from childViews.
     */
    public void hideCurrentView(int index) {
        IMediaControllerChildView<?> utmtc = childViews != null && childViews.get(index) != null ? childViews.get(index) : null;
        if (null == utmtc) {
            return;
        }
        if (!utmtc.isAutoHide()) {
            return;
        }
        if (utmtc.getRelativeViews() != null) {
            for (IMediaControllerChildView relativeView : utmtc.getRelativeViews()) {
                setVisibility(false, true, relativeView.getId());
            }
            utmtc.getRelativeViews().clear();
        }
        setVisibility(false, utmtc.getId());
    }

    /**
     * 返回键传递给前一个（或当前）view
     *
     * @param index 当前Id
     */
    public void currentViewBack(int index) {
        // Focus then goes to the first remaining tracked view that accepts it, in HashMap order,
        // which is not insertion order. If views remain but none take focus, focus stays where it
        // was; only an empty map returns it to the controller.
        hideCurrentView(index);
        if (childViews != null && childViews.size() > 0) {
            for (Integer i : childViews.keySet()) {
                if (childViews.get(i).requestFocus()) {
                    return;
                }
            }
        } else {
            requestFocus();
        }
    }

    /**
     * 电竞大厅 启动menu
     */
    public void showCarouselMenuController() {
        WLog.d("shen", "showCarouselMenuController");
    }

    /**
     * 电竞大厅 切台slide
     */
    public void showCarouselPromptController(EsportsCarouselModel.ChannelBean channelBean, int position, String channelUrl) {
        // Stored even when no switch follows.
        this.currentPosition = position;
        // WasuPlayerConstant.channelPosition is static, so the last played position is shared
        // across controllers. With channelPosition 3, a request for 3 returns early unless the
        // error prompt is showing, which allows a retry; a request for 4 stops playback and plays
        // channelUrl.
        if (position == WasuPlayerConstant.channelPosition && !promptError.isShow) {
            return;
        }
        WasuPlayerConstant.channelPosition = position;
        // player must be a WasuEsportsCarousPlayerView, since it is cast to one to start the new
        // URL.
        player.stopPlayback();
        ((WasuEsportsCarousPlayerView) player).play(channelUrl, channelBean);
    }

    /**
     * 电竞大厅 隐藏列表
     */
    public void hideCarouselListController() {

    }

    public void showError() {
    }

    /**
     * Hides absolutely, so childViews is untouched; the null check makes it a no-op after destroy.
     */
    public void hideError() {
        if (promptError != null) {
            setVisibility(false, true, promptError.getId());
        }
    }


    /**
     * Observer 回调
     */
    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onResume(MediaPlayer mp) {
    }

    @Override
    public void onStop(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        WLog.i("CarouselMediaController", "onError: " + what + " int:" + extra);
    }

    /**
     * Drives the buffering prompt: BUFFERING_START shows it and starts the timeout, while
     * BUFFERING_END or the first rendered frame hides it and cancels the timeout.
     */
    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:   //缓冲开始监听
                showBufferView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束监听
                hideBufferView();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频渲染开始
                hideBufferView();
                break;
        }
    }


    @Override
    public void onPrepareComplete(MediaPlayer mp) {
    }

    @Override
    public void onProgress(int duration, int currentPosition, int tickCount) {
    }

    @Override
    public void onWasuError(int what, String extra) {
    }

    @Override
    public void onAdStatusChanged(int status, int duration) {
        WLog.i("CarouselMediaController", "onAdStatusChanged: " + status + " int:" + duration);
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void notifyVolumeChanged(int volume) {
    }

    @Override
    public void onWasuPlayLimit(int type, String prompt) {
        WLog.i("CarouselMediaController", "onWasuPlayLimit: " + type + " string:" + prompt);
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
    }

    /**
     * Only ACTION_DOWN reaches the key handlers, and a key is consumed only if its handler returns
     * true; as written both return false, so every down event also reaches super. Other actions,
     * such as releases, restart the 5-second auto-hide timer.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            WLog.d("shen", "event.getKeyCode() = " + event.getKeyCode());
            boolean result = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    result = handleKeyBack();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    result = handleKeyRight();
                    break;
            }
            return result || super.dispatchKeyEvent(event);
        } else {
            removeCallbacks(hideViewRunnable);
            postDelayed(hideViewRunnable, 5000);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Reset to 0 by resetHandler on message 0.
     */
    int messageState = 0;
    /**
     * Bound to the creating thread's looper; a message with what 0 clears messageState.
     */
    @SuppressLint("HandlerLeak")
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                messageState = 0;
            }
        }
    };

    /**
     * 监听遥控器 退出键
     */
    public boolean handleKeyBack() {
        // With no tracked views, any pending reset message is cancelled; the key is never consumed
        // here.
        if (childViews.size() == 0) {
            resetHandler.removeMessages(0);
        }
        return false;
    }

    /**
     * 监听遥控器 确认键
     */
    public boolean handleKeyRight() {
        // Returns false whether or not the controller is ready, so dispatchKeyEvent passes these
        // keys on to super.
        if (!isReady()) {
            return false;
        }
        return false;
    }


    /**
     * 电竞大厅获取当前时刻返回节目信息
     */
    public interface OnRequestProgramListener {
        /**
         * success receives today's programs for the channel; fail follows a null response or a
         * failed request.
         */
        void success(List<EsportsCarouselProgram.ProgramBean> model);

        void fail();
    }

    /**
     * Resolves today's programs for channelId, cache first. A null startDate returns without
     * calling the listener. A non-empty cached list is delivered synchronously and the request is
     * skipped; that path calls the listener without a null check, so a listener is required.
     * Otherwise the result arrives later through the observer.
     */
    public void requestProgramModel(final int channelId, String startDate, final OnRequestProgramListener onRequestProgramListener) {
        if (startDate == null) {
            return;
        }

        WLog.d("CarouselMediaController", "requestProgramModel channelId = " + channelId);

        List<EsportsCarouselProgram.ProgramBean> programList = MemoryDateUtil.getTodayPromgramList(channelId);
        if (!programList.isEmpty()) {
            onRequestProgramListener.success(programList);
            return;
        }
        // The query carries only startDate; its response is filtered to today's entries and stored
        // under channelId.
        CarouselBo.queryPorgramData(startDate, new BaseDefaultObserver<EsportsCarouselProgram>() {
            @Override
            public void onSuccess(EsportsCarouselProgram esportsCarouselProgram) {
                handleProgramResponse(esportsCarouselProgram);
            }
            public void handleProgramResponse(EsportsCarouselProgram program) {
                if (program == null) {
                    WLog.e("CarouselMediaController", "get EsportsCarouselProgram is null ");
                    if (onRequestProgramListener != null) {
                        onRequestProgramListener.fail();
                    }
                    return;
                }
                WLog.d("CarouselMediaController", "program.size = " + program.getList().size());
                // The listener receives the list as read back from the cache rather than
                // dayProgramList itself, so it matches what a later cache hit returns.
                List<EsportsCarouselProgram.ProgramBean> dayProgramList = MemoryDateUtil.findTodayData(program.getList());
                MemoryDateUtil.addProgramList(channelId, dayProgramList);
                List<EsportsCarouselProgram.ProgramBean> programList = MemoryDateUtil.getTodayPromgramList(channelId);
                if (onRequestProgramListener != null) {
                    onRequestProgramListener.success(programList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // super.onFail runs first, then the listener is told of the failure.
                super.onFail(code, msg);
                if (onRequestProgramListener != null) {
                    onRequestProgramListener.fail();
                }
            }
        });
    }

    @Override
    public void handleFullScreen(boolean isFullScreen) {

    }

    @Override
    public void onGetChannelPorgramFail() {
    }


    @Override
    public void onGetChannelPorgramSuccess(EsportsCarouselProgram esportsCarouselProgram, int position) {
    }

    public void setCurrentModelList(List<CarouselAssetModel.DataBean> data) {
    }
}
