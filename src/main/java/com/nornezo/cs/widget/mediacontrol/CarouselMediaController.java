/*
 * Overlays a looping-channel video player with its buffering prompt, error prompt, channel prompt,
 * channel menu, first-run guide and mask image, and drives them from player callbacks and D-pad
 * and back keys. Each child is added through addViewWithAnimInfo, which stores a ViewAnimTag
 * holding show and hide animators on the view; setVisibility starts those animators, records
 * auto-hidden children in childViews and schedules hideCurrentViewTask. The key handlers read and
 * write the shared positions in WasuPlayerConstant and switch channels through the player.
 * Schedules for every channel are fetched one request at a time by a message chain on dataHandler,
 * rebased onto today by computingTime, cached and handed to the menu. setPlayer and setModelList
 * must run before keys, buffering or the menu are used, and destroy must be the last call.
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
import android.util.Property;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.CarouselCurrentModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.retrofit.CarouselDataInterface;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A FrameLayout that receives MediaPlayer callbacks as an IMediaListener and is driven by the
 * player as an IMediaController; it takes focus so that key events reach dispatchKeyEvent.
 */
public class CarouselMediaController extends FrameLayout implements IMediaListener, IMediaController {
    public static final String TAG = "CarouselMediaController";
    /**
     * Bit flags stored in displayOption and tested with hasOption; each one gates one feature
     * (buffer prompt, channel list, mask, first-run guide, up and down channel keys).
     * DISPLAY_CAROUSEL_FIRST uses bit 4 even though it is declared after bits 5 to 7.
     */
    public static final int DISPLAY_PROMPT_BUFFER = 1 << 0;
    public static final int DISPLAY_VOLUME_CONTROLLER = 1 << 1;
    public static final int DISPLAY_VOLUME_MUTE_CONTROLLER = 1 << 2;
    public static final int DISPLAY_CAROUSEL_LIST = 1 << 3;
    public static final int DISPLAY_CAROUSEL_MASK_VIEW = 1 << 5;
    public static final int DISPLAY_CAROUSEL_KEY_UP = 1 << 6;
    public static final int DISPLAY_CAROUSEL_KEY_DOWN = 1 << 7;
    public static final int DISPLAY_CAROUSEL_FIRST = 1 << 4;
    /**
     * 255 sets bits 0 through 7, so every flag above is on until setDisplayOption or
     * setExcludeOption changes it.
     */
    public int displayOption = 255;
    public SimpleDraweeView carouselMaskView;
    /**
     * Static, so ids from generateID are unique across all instances; the pre-increment makes the
     * first id returned one above the starting value.
     */
    private static int idCounter = 501000000;
    private CarouselNoviceGuide noviceGuide;
    /**
     * Kept as the tag of each child added through addViewWithAnimInfo: animType and gravity come
     * from that call, and the two animators are filled in by prepareViewAnimation.
     */
    private class ViewAnimTag {
        public int animType, gravity;
        ObjectAnimator showAnimator, hideAnimator;
    }

    public static int generateID() {
        return ++idCounter;
    }

    /**
     * Shared by all instances: the decelerating one is used for show animations and the
     * accelerating one for hide animations.
     */
    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public void setDisplayOption(int displayOption) {
        this.displayOption = displayOption;
    }

    /**
     * All bits of option must be set, not just one. With displayOption 0b1001, option 0b0001 gives
     * true and option 0b0011 gives false.
     */
    public boolean hasOption(int option) {
        return (displayOption & option) == option;
    }

    public void setExcludeOption(int option) {
        // Clears the given bits and keeps the rest; for example 255 with option 8
        // (DISPLAY_CAROUSEL_LIST) leaves 247.
        displayOption = (~option) & displayOption;
    }

    /**
     * 控制器是否准备完成
     */
    private boolean ready;

    /**
     * Gates the enter, up and down key handlers; within this class the flag only changes through
     * setReady.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPlayer(IMediaControl player) {
        // The field keeps the result of get(), so it holds the player directly until destroy sets
        // it to null.
        WeakReference<IMediaControl> p = new WeakReference<>(player);
        this.player = p.get();
    }

    public CarouselClassificationModel getModelList() {
        return classificationModel;
    }

    public void setModelList(CarouselClassificationModel carouselClassificationModel) {
        // Starts the local positions at the channel recorded in WasuPlayerConstant, so later name
        // lookups point at the channel now playing.
        this.classificationModel = carouselClassificationModel;
        groupPosition = WasuPlayerConstant.ctPosition;
        channelPosition = WasuPlayerConstant.channelPosition;
    }

    public List<CarouselAssetModel.DataBean> getCurrentModelList() {
        return currentModelList;
    }

    public void setCurrentModelList(List<CarouselAssetModel.DataBean> currentModelList) {
        // An empty list does not replace the data; it starts the fetch chain through setData
        // instead, which only fetches when playList is empty and num is 0.
        if (currentModelList.size() == 0) {
            setData();
            return;
        }
        // currentModelList is only null after destroy, so late results are dropped here.
        if (this.currentModelList == null)
            return;
        // The contents are copied into this controller's own list, while the menu controller
        // receives the list that was passed in.
        this.currentModelList.clear();
        this.currentModelList.addAll(currentModelList);
        menuController.setCurrentModelList(currentModelList);
    }

    public void setCurrentAssetBean(CarouselAssetModel.DataBean.ListBean currentAsset) {
        // promptPending is set by showCarouselPromptController when a prompt was shown with no
        // asset and no schedule list, so the first asset that arrives afterwards fills that prompt
        // once and clears the flag.
        this.currentAsset = currentAsset;
        if (promptPending && promptController != null && currentAsset != null) {
            String currentName = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().get(channelPosition).getName();
            promptController.setData(currentName, currentAsset.getVodTitle(), DateTimeUtil.parseDate(currentAsset.getStartTime()));
            promptPending = false;
        }
    }

    private IMediaControl player;
    CarouselClassificationModel classificationModel;
    CarouselAssetModel.DataBean.ListBean currentAsset;
    /**
     * Starts empty; destroy sets it to null, after which setCurrentModelList ignores updates.
     */
    List<CarouselAssetModel.DataBean> currentModelList = new ArrayList<>();

    public CarouselMediaController(@NonNull Context context) {
        super(context);
        // init works on the context parameter, so assigning the field afterwards does not affect
        // it.
        init(context);
        this.context = context;
    }

    /**
     * Ids of children shown without the function-button flag. An empty map means no overlay is
     * open, which dispatchKeyEvent and handleKeyBack use to decide whether keys act on playback.
     */
    private HashMap<Integer, IMediaControllerChildView> childViews;

    private CarouselPromptBuffer promptBuffer;
    private CarouselMenuController menuController;
    private CarouselPromptController promptController;
    private CarouselPromptError promptError;

    /**
     * Set when a prompt is shown before any asset or schedule exists; consumed by
     * setCurrentAssetBean.
     */
    boolean promptPending;

    /**
     * Builds the four fixed children; promptBuffer is created here but is only added to the
     * layout, at index 0, on the first showBufferView call.
     */
    public void init(Context context) {
        //init view
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        childViews = new HashMap<>();

        promptError = new CarouselPromptError(context);
        promptBuffer = new CarouselPromptBuffer(context);
        menuController = new CarouselMenuController(context);
        promptController = new CarouselPromptController(context);

        // addViewWithAnimInfo skips a child that has no id, so each child is added only if it
        // already carries one.
        addViewWithAnimInfo(promptError, Gravity.CENTER, ANIM_CENTER);
        addViewWithAnimInfo(promptController, Gravity.CENTER, ANIM_CENTER);
        addViewWithAnimInfo(menuController, Gravity.CENTER, ANIM_CENTER);

    }

    /**
     * Index -1 appends the child after the existing children, so it is drawn on top.
     */
    public boolean addViewWithAnimInfo(View child, int pot, int animInfo) {
        return addViewWithAnimInfo(child, pot, animInfo, -1);
    }

    public boolean addViewWithAnimInfo(View child, int pot, int animInfo, int index) {
        // Views without an id cannot be looked up by setVisibility, so they are rejected.
        if (NO_ID == child.getId())  // view without id : return false
            return false;

        // A second call for a child already in the hierarchy returns false and changes nothing,
        // which lets showBufferView call this on every buffering start.
        if (findViewById(child.getId()) != null) // child exists, return false;
            return false;

        ViewAnimTag viewInfo = new ViewAnimTag();
        viewInfo.animType = animInfo;
        viewInfo.gravity = pot;
        child.setTag(viewInfo);

        // Layout follows gravity: TOP or BOTTOM gives full width and wrapped height, LEFT or RIGHT
        // gives wrapped width and full height, anything else fills the parent. For Gravity.CENTER
        // (17) the TOP (48), BOTTOM (80), LEFT (3) and RIGHT (5) masks do not match and the CENTER
        // test does, so the child fills the parent.
        if ((pot & Gravity.TOP) == Gravity.TOP || (pot & Gravity.BOTTOM) == Gravity.BOTTOM)
            addView(child, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, pot));
        else if ((pot & Gravity.LEFT) == Gravity.LEFT || (pot & Gravity.RIGHT) == Gravity.RIGHT)
            addView(child, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, pot));
        else if ((pot & Gravity.CENTER) == Gravity.CENTER)
            addView(child, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, pot));
        else
            addView(child, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, pot));


        // Must run after addView, because the setup methods read the layout params that addView
        // attached.
        prepareViewAnimation(child);
        return true;
    }

    /**
     * Builds the animators only once per child: a view without a tag is skipped, a view whose two
     * animators already exist is left as is, and an animType outside the five ANIM_ values leaves
     * the animators unset.
     */
    public void prepareViewAnimation(View child) {
        ViewAnimTag animation = ((ViewAnimTag) child.getTag());
        if (animation == null)
            return;

        if (animation.showAnimator != null && animation.hideAnimator != null)
            return;

        switch (animation.animType) {
            case ANIM_LEFT:
                setupViewAnimationLeft(child);
                break;
            case ANIM_RIGHT:
                setupViewAnimationRight(child);
                break;
            case ANIM_UP:
                setupViewAnimationUp(child);
                break;
            case ANIM_DOWN:
                setupViewAnimationDown(child);
                break;
            case ANIM_CENTER:
                setupViewAnimationCenter(child);
                break;
        }
    }


    @SuppressLint("NewApi")
    private void setupViewAnimationCenter(View v) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        // Alpha starts at 0 so the view is invisible until shown. Show and hide run with duration
        // 0.
        v.setAlpha(0);
        // The view stays laid out while hidden; only its alpha changes, so show and hide toggle it
        // at once.
        showViewAnimation(v, View.ALPHA, 1, 0);
        hideViewAnimation(v, View.ALPHA, 0, 0);
    }

    @SuppressLint("NewApi")
    private void setupViewAnimationLeft(View v) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) v.getLayoutParams();
        if ((animation.gravity & Gravity.LEFT) == Gravity.LEFT) {
            para.leftMargin = getMeasuredWidth();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_X, -getMeasuredWidth());
            hideViewAnimation(v, View.TRANSLATION_X, 0);
        } else if ((animation.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            // For RIGHT gravity the negative margin puts the child's own width past the right
            // edge, and translating by minus that width brings it fully into view.
            para.rightMargin = -v.getMeasuredWidth();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_X, -v.getMeasuredWidth());
            hideViewAnimation(v, View.TRANSLATION_X, 0);
        }
    }

    @SuppressLint("NewApi")
    private void setupViewAnimationRight(View v) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) v.getLayoutParams();
        if ((animation.gravity & Gravity.LEFT) == Gravity.LEFT) {
            para.leftMargin = -v.getMeasuredWidth();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_X, v.getMeasuredWidth());
            hideViewAnimation(v, View.TRANSLATION_X, 0);
        } else if ((animation.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            para.rightMargin = getMeasuredWidth();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_X, getMeasuredWidth());
            hideViewAnimation(v, View.TRANSLATION_X, 0);
        }
    }

    @SuppressLint("NewApi")
    private void setupViewAnimationUp(View v) {
        final ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) v.getLayoutParams();
        if ((animation.gravity & Gravity.TOP) == Gravity.TOP) {
            para.topMargin = getMeasuredHeight();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_Y, -getMeasuredHeight());
            hideViewAnimation(v, View.TRANSLATION_Y, 0);
        } else if ((animation.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            para.bottomMargin = -v.getMeasuredHeight();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_Y, -v.getMeasuredHeight());
            hideViewAnimation(v, View.TRANSLATION_Y, 0);
        }
    }

    @SuppressLint("NewApi")
    private void setupViewAnimationDown(View v) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) v.getLayoutParams();
        if ((animation.gravity & Gravity.TOP) == Gravity.TOP) {
            para.topMargin = -v.getMeasuredHeight();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_Y, v.getMeasuredHeight());
            hideViewAnimation(v, View.TRANSLATION_Y, 0);
        } else if ((animation.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            para.bottomMargin = getMeasuredHeight();
            updateViewLayout(v, para);
            showViewAnimation(v, View.TRANSLATION_Y, getMeasuredHeight());
            hideViewAnimation(v, View.TRANSLATION_Y, 0);
        }
    }

    @SuppressLint("NewApi")
    private void showViewAnimation(View v, Property<?, Float> attr, float value) {
        showViewAnimation(v, attr, value, 500);
    }

    @SuppressLint("NewApi")
    private void showViewAnimation(final View v, Property<?, Float> attr, float value, long armTime) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        animation.showAnimator = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat(attr, value));
        animation.showAnimator.setDuration(armTime);
        animation.showAnimator.setInterpolator(decelerateInterpolator);

        animation.showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (v instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) v).onShow(CarouselMediaController.this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void hideViewAnimation(final View v, Property<?, Float> attr, float value) {
        hideViewAnimation(v, attr, value, 500);
    }

    @SuppressLint("NewApi")
    private void hideViewAnimation(final View v, Property<?, Float> attr, float value, long armTime) {
        ViewAnimTag animation = ((ViewAnimTag) v.getTag());
        if (animation == null)
            return;

        animation.hideAnimator = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat(attr, value));
        animation.hideAnimator.setDuration(armTime);
        animation.hideAnimator.setInterpolator(accelerateInterpolator);

        animation.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (v instanceof IMediaControllerChildView) {
                    ((IMediaControllerChildView) v).onHide(CarouselMediaController.this);
                }
            }
        });
    }

    /**
     * Set when the buffer view appears; bufferTimeoutTask measures the elapsed buffering time from
     * it.
     */
    private long bufferStartTime;

    /**
     * Any error view is hidden first; then a polling timeout starts, every retryDelay ms, that
     * switches to the error view once buffering lasts over 16 s. The buffer view is shown as a
     * function button, so it is not tracked in childViews and the auto-hide timer never removes
     * it.
     */
    public void showBufferView() {
        if (hasOption(DISPLAY_PROMPT_BUFFER)) {
            hideError();
            bufferStartTime = System.currentTimeMillis();
            handler.postDelayed(bufferTimeoutTask, retryDelay);
            addViewWithAnimInfo(promptBuffer, Gravity.CENTER, ANIM_CENTER, 0);
            setVisibility(true, true, promptBuffer.getId());
            // The label is the current program title when an asset is known, otherwise the name of
            // the selected channel from classificationModel.
            if (currentAsset != null) {
                String name = currentAsset.getVodTitle();
                promptBuffer.setName(name);
            } else {
                String name = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().get(channelPosition).getName();
                promptBuffer.setName(name);
            }

        }
    }

    public void hideBufferView() {
        // Stops the timeout polling so a finished buffering period cannot turn into an error view.
        handler.removeCallbacks(bufferTimeoutTask);
        setVisibility(false, true, promptBuffer.getId());
    }

    @Override
    public void setVisibility(boolean b, int viewId) {
        setVisibility(b, false, viewId);
    }

    /**
     * isFuncButton true means the child is shown or hidden without being tracked in childViews and
     * without touching the auto-hide timer.
     */
    public void setVisibility(boolean b, boolean isFuncButton, int viewId) {
        if (b)
            showChildView(viewId, isFuncButton);
        else
            hideChildView(viewId, isFuncButton);
    }

    private void showChildView(int viewId, boolean isFuncButton) {
        View child = findViewById(viewId);
        if (child != null) {
            ViewAnimTag animation = ((ViewAnimTag) child.getTag());
            if (animation != null) {
                // A show request that arrives while the hide animation is running is dropped, and
                // hideChildView drops a hide during a show, so a quick toggle keeps the animation
                // already in progress.
                if (animation.hideAnimator.isRunning()) {
                    return;
                }
                animation.showAnimator.start();
            }
            // The cast requires every child shown here to implement IMediaControllerChildView; the
            // child then receives player events.
            player.addObserver((IMediaControllerChildView) child);
            if (isFuncButton == false) {
                childViews.put(viewId, (IMediaControllerChildView) child);

                // Every tracked show restarts the single auto-hide timer: 5 s normally, or 10 s
                // while the menu controller is among the tracked children, for example when the
                // menu and the channel prompt are both shown.
                removeCallbacks(hideCurrentViewTask);
                int delay = 5000;
                if (childViews.containsKey(menuController.getId()))
                    delay = 10000;
                postDelayed(hideCurrentViewTask, delay);
            }

        }
    }

    private void hideChildView(int viewId, boolean isFuncButton) {
        View child = findViewById(viewId);
        if (child != null) {
            ViewAnimTag animation = ((ViewAnimTag) child.getTag());
            if (animation != null) {
                // Returning here also skips the removal below, so a child whose show animation is
                // still running stays in childViews.
                if (animation.showAnimator.isRunning()) {
                    return;
                }
                animation.hideAnimator.start();
            }
            if (isFuncButton == false)
                childViews.remove(viewId);
        }
    }

    @Override
    public IMediaControl getPlayer() {
        return player;
    }


    /**
     * animType values tested by prepareViewAnimation; every call in this class passes ANIM_CENTER.
     */
    private static final int ANIM_LEFT = 1;
    private static final int ANIM_RIGHT = 2;
    private static final int ANIM_UP = 4;
    private static final int ANIM_DOWN = 8;
    private static final int ANIM_CENTER = 16;

    /**
     * Polling interval, in ms, for the buffering timeout.
     */
    private long retryDelay = 1000;
    /**
     * Bound to the looper of the thread that constructs the view; it runs the buffering timeout
     * only.
     */
    private Handler handler = new Handler();
    private Runnable bufferTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed seconds as a float. At 16.4 s the check passes, buffering is hidden and the
            // error shown; at 15.9 s the task re-posts itself for another second.
            float delay = (System.currentTimeMillis() - bufferStartTime) / 1000f;
            if (delay > 16) {
                hideBufferView();
                showError();
            } else {
                handler.postDelayed(bufferTimeoutTask, retryDelay);
            }
        }
    };


    @Override
    public void clear() {
        // Children are cleared before destroy drops its references to them; promptBuffer also gets
        // its destory call here.
        promptBuffer.clear();
        promptBuffer.destory();
        menuController.clear();
        promptController.clear();
        promptError.clear();
    }

    public void destroy() {
        // Teardown order matters: timers and the fetch chain are stopped first, clear() runs while
        // the children still exist, and only then are the children and player released.
        if (currentModelList != null) {
            currentModelList.clear();
            currentModelList = null;
        }
        context = null;
        handler.removeCallbacks(bufferTimeoutTask);
        // Removing queued fetch messages and bumping fetchRound together stops the chain: queued
        // steps are dropped, and callbacks from requests still in flight see a different round and
        // discard their results.
        dataHandler.removeCallbacksAndMessages(null);
        fetchRound++;
        // num is static, so it is reset here so the next instance's setData can start a new chain.
        num = 0;
        bufferTimeoutTask = null;
        handler = null;
        keyBackHandler = null;
        BitmapUtils.releaseImageViewResources(carouselMaskView);
        carouselMaskView = null;
        removeCallbacks(hideCurrentViewTask);
        hideCurrentViewTask = null;
        clear();
        promptBuffer.setTag(null);
        promptBuffer.removeAllViews();
        promptBuffer = null;
        menuController.setTag(null);
        menuController.removeAllViews();
        menuController = null;
        promptController.setTag(null);
        promptController.removeAllViews();
        promptController = null;
        promptError.setTag(null);
        promptError.removeAllViews();
        promptError = null;
        if(noviceGuide!=null) {
            noviceGuide.setTag(null);
            noviceGuide.removeAllViews();
            noviceGuide = null;
        }
        player = null;
        removeAllViews();
    }

    private Runnable hideCurrentViewTask = new Runnable() {
        @Override
        public void run() {
            hideCurrentView();
        }
    };

    /**
     * Any timeout or explicit call first removes the mask image and clears the first-run flag,
     * then hides every tracked child.
     */
    @Override
    public void hideCurrentView() {
        if (carouselMaskView != null) {
            removeView(carouselMaskView);
            carouselMaskView = null;
            WasuPlayerConstant.setCarouselApkFirst(false);
        }
        // The loop works on a copy because each hide removes the id from childViews, and changing
        // the live map during iteration would throw ConcurrentModificationException.
        HashMap<Integer, IMediaControllerChildView> tmpMap = (HashMap<Integer, IMediaControllerChildView>)  childViews.clone();
        if (tmpMap != null && tmpMap.size() > 0) {
            Iterator<Integer> iter = tmpMap.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                hideCurrentView(key);
            }
        }
    }

    /**
     * Only children that report isAutoHide are hidden; others stay shown and stay in childViews,
     * which keeps dispatchKeyEvent in overlay mode.
     */
    public void hideCurrentView(int viewId) {
        IMediaControllerChildView<?> control = null;
        if(childViews != null) {
            if(childViews.get(viewId) != null){
                control = childViews.get(viewId);
            }
        }
        if (control != null && control.isAutoHide()) {
            // Related views are hidden as function buttons, so childViews is untouched by them,
            // and the list is cleared so they are not hidden again next time.
            if (control.getRelativeViews() != null) {
                for (IMediaControllerChildView childView : control.getRelativeViews()) {
                    setVisibility(false, true, childView.getId());
                }
                control.getRelativeViews().clear();
            }
            setVisibility(false, control.getId());
        }
    }

    /**
     * After hiding a child, focus moves to the first remaining tracked child that accepts it, in
     * HashMap key order rather than show order; with nothing tracked, this view takes focus so the
     * D-pad handlers work again.
     */
    public void currentViewBack(int viewId) {
        hideCurrentView(viewId);
        if (childViews != null && childViews.size() > 0) {
           for (int id : childViews.keySet()) {
               if (childViews.get(id).requestFocus()) {
                    break;
                }
            }
        } else {
            requestFocus();
        }
    }

    /**
     * Resizes the buffer and error prompts either way. When fulltocal is true, the first time (the
     * "CAROUSEFIRST" preference is unset) shows the first-run guide; later times show the mask
     * image and then the channel menu.
     */
    @Override
    public void handleFullScreen(boolean fulltocal) {
        promptBuffer.handleFullScreen(fulltocal);
        promptError.handleFullScreen(fulltocal);
        if (fulltocal) {
            if (!SharedPreferencesUtils.newInstance().getBoolean("CAROUSEFIRST", false)) {
                // The flag is stored before the option is checked, so with DISPLAY_CAROUSEL_FIRST
                // off the guide is skipped for good, not postponed.
                SharedPreferencesUtils.newInstance().put("CAROUSEFIRST", true);
                if (hasOption(DISPLAY_CAROUSEL_FIRST)) {
                    noviceGuide = new CarouselNoviceGuide(context);
                    addViewWithAnimInfo(noviceGuide, Gravity.CENTER, ANIM_CENTER);
                    setVisibility(true, noviceGuide.getId());
                }
            } else if (classificationModel != null) {
                if(WasuPlayerConstant.carouselApkFirst && hasOption(DISPLAY_CAROUSEL_MASK_VIEW)) {
                    // The mask is added without an anim tag, last, so it draws above every other
                    // child; it is not focusable, so keys still reach this controller, and the
                    // next key or hideCurrentView removes it.
                    this.carouselMaskView = new SimpleDraweeView(context);
                    carouselMaskView.setImageResource(R.drawable.carousel_prompt_mask);
                    carouselMaskView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    carouselMaskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    carouselMaskView.setFocusable(false);
                    addView(carouselMaskView);
                }
                if(hasOption(DISPLAY_CAROUSEL_LIST)) {
                    showCarouselMenuController();
                }
            }
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start shows the buffer view; buffering end or the first rendered frame hides
        // it and cancels its timeout.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showBufferView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideBufferView();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                hideBufferView();
                break;
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // Player errors are only logged; the error view is reached through the buffering timeout
        // instead.
        WLog.i(TAG, "onError: " + what + " int:" + extra);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onAdStatusChanged(int adType, int adDuration) {
        WLog.i(TAG, "onAdStatusChanged: " + adType + " int:" + adDuration);
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onWasuPlayLimit(int tipType, String tipShow) {
        WLog.i(TAG, "onWasuPlayLimit: " + tipType + " string:" + tipShow);
    }

    @Override
    public void notifyVolumeChanged(int volume) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onProgress(int position, int duration, int bufferPercent) {

    }

    @Override
    public void onWasuError(int errCode, String error) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press while the guide reports isSecond hides it, before the key is handled
        // below.
        if(event.getAction() == KeyEvent.ACTION_DOWN && noviceGuide!=null && noviceGuide.isSecond){
            hideCurrentView(noviceGuide.getId());
        }

        // Any key event of any type removes the mask image and clears the first-run flag in
        // WasuPlayerConstant.
        if(carouselMaskView != null) {
            removeView(carouselMaskView);
            carouselMaskView = null;
            WasuPlayerConstant.setCarouselApkFirst(false);
        }
        // With no overlay open, D-pad and back presses act on playback and are consumed, so they
        // never reach a focused child.
        if (childViews != null && childViews.size() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    handleKeyUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handleKeyRight();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    handleKeyBack();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    handleKeyEnter();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handleKeyDown();
                    return true;
                default:
                    break;
            }
        }else {
            // While an overlay is open, and on every key release, the auto-hide timer is restarted
            // with the same 5 s or 10 s rule as showChildView, so key activity keeps overlays
            // visible.
            removeCallbacks(hideCurrentViewTask);
            int delay = 5000;
            if (childViews.containsKey(menuController.getId()))
                delay = 10000;
            postDelayed(hideCurrentViewTask, delay);
        }
        return super.dispatchKeyEvent(event);
    }

    // 超时未再按返回键时重置计数
    @SuppressLint("HandlerLeak")
    private Handler keyBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                backPressCount = 0;
            }
        }
    };
    private int backPressCount = 0;

    /**
     * Two back presses within 1500 ms toggle fullscreen. First press: count 1, reset scheduled,
     * toast shown. A second press in time cancels the reset, sees count 2, zeroes it and toggles.
     * A press after 1.5 s finds the count already reset to 0 and starts over at 1. The player must
     * be a WasuCarouselPlayerView for the cast.
     */
    public void handleKeyBack() {
        if (childViews.size() == 0) {
            keyBackHandler.removeMessages(0);
            backPressCount += 1;
            if (backPressCount == 2) {
                backPressCount = 0;
                ((WasuCarouselPlayerView)player).toggleFullScreen();
            } else {
                keyBackHandler.sendEmptyMessageDelayed(0, 1500);
                Toast.makeText(context, "再按一次退出播放", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handleKeyEnter() {
        // Unlike handleKeyRight, enter also requires the ready flag.
        if (isReady()) {
            if (hasOption(DISPLAY_CAROUSEL_LIST)) {
                showCarouselMenuController();
            }
        }
    }

    /**
     * Indices into the group list and into that group's channel list of classificationModel; they
     * are refreshed from WasuPlayerConstant on each up or down key.
     */
    int groupPosition;
    int channelPosition;

    private Context context;

    /**
     * Moves to the previous channel in the same group, wrapping to the last one: position 0 in a
     * group of 5 becomes 4, and an empty group gives 0. The group never changes.
     */
    public void handleKeyUp() {
        if (isReady()) {
            if (hasOption(DISPLAY_CAROUSEL_KEY_UP)) {
                groupPosition = WasuPlayerConstant.ctPosition;
                channelPosition = WasuPlayerConstant.channelPosition;
                if (channelPosition - 1 >= 0)
                    channelPosition = channelPosition - 1;
                else {
                    channelPosition = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().size() > 0 ? classificationModel.getData().getGroupList().get(groupPosition).getChannelList().size() - 1 : 0;
                }
                showCarouselPromptController(groupPosition, channelPosition, "e_key");
            }
        }
    }

    public void handleKeyDown() {
        if (isReady()) {
            if (hasOption(DISPLAY_CAROUSEL_KEY_DOWN)) {
                channelPosition = WasuPlayerConstant.channelPosition;
                groupPosition = WasuPlayerConstant.ctPosition;
                // Moves to the next channel in the same group, wrapping: position 4 in a group of
                // 5 becomes 0.
                int size = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().size();
                channelPosition = channelPosition + 1 < size ? channelPosition + 1 : 0;
                showCarouselPromptController(groupPosition, channelPosition, "e_key");
            }
        }
    }

    public void handleKeyRight() {
        // Opens the menu without checking the ready flag.
        if (hasOption(DISPLAY_CAROUSEL_LIST))
            showCarouselMenuController();
    }

    /**
     * Before opening the menu, checks whether the schedule has run out and, if so, refetches it;
     * the menu opens either way, showing the old data until the new chain finishes.
     */
    public void showCarouselMenuController() {
        if (currentModelList != null && currentModelList.size() > 0) {
            Calendar cStart;
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            cStart = null;
            // Only the first channel with a non-empty schedule is checked, using its last item.
            for (CarouselAssetModel.DataBean dataBean : currentModelList) {
                if (dataBean != null && dataBean.getList().size() > 0) {
                    cStart = Calendar.getInstance();
                    cStart.setTime(DateTimeUtil.parseDate(dataBean.getList().get(dataBean.getList().size() - 1).getStartTime()));
                    // Moving to minute 59 treats the schedule as valid until the end of the hour
                    // its last item starts in: a last item at 22:10 gives 22:59, so a refetch
                    // happens from then on, for example at 23:05.
                    cStart.set(Calendar.MINUTE, 59);
                    break;
                }
            }
            if (cStart != null && cStart.before(now)) {
                dataHandler.removeCallbacksAndMessages(null);
                // The round bump makes results from requests still in flight be ignored, and
                // resetting playList and num lets setData start a new chain.
                fetchRound++;
                playList.clear();
                num = 0;
                setData();
            }
        }
        setVisibility(true, menuController.getId());
    }

    public void hideCarouselListController(){
        hideCurrentView(menuController.getId());
    }

    /**
     * setData only starts a chain while num is 0 and playList is empty, and the chain ends once
     * num reaches totalChannels.
     */
    public static int num = 0;

    public void showCarouselPromptController(int groupPosition, int channelPosition, String keyType) {
        this.groupPosition = groupPosition;
        this.channelPosition = channelPosition;
        // The prompt is shown only if it is not already tracked, so repeated key presses do not
        // restart its show animation.
        if(childViews.get(promptController.getId()) == null) {
            setVisibility(true, promptController.getId());
        }
        String currentName = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().get(channelPosition).getName();
        // The statistics item id joins group name and channel name with "#".
        String itemId = classificationModel.getData().getGroupList().get(groupPosition).getGroupName() + "#" + currentName;
        WasuStatistics.getInstance().spec_Click("loop_column2", itemId, currentName, null);
        // Playback switches only when the selection differs from the shared positions or the error
        // view is up, so selecting the current channel after an error retries it.
        if (groupPosition != WasuPlayerConstant.ctPosition ||
                channelPosition != WasuPlayerConstant.channelPosition ||
                promptError.shown) {
            // The shared positions are updated before stopPlayback and play run.
            WasuPlayerConstant.ctPosition = groupPosition;
            WasuPlayerConstant.channelPosition = channelPosition;
            player.stopPlayback();
            ((WasuCarouselPlayerView)player).play(keyType);

        }
        if (currentAsset != null) {
            promptController.setData(currentName, currentAsset.getVodTitle(), DateTimeUtil.parseDate(currentAsset.getStartTime()));
        } else {
            // With no asset, a fixed placeholder title and the current time are shown; if no
            // schedule list exists yet, promptPending lets setCurrentAssetBean fill in the real
            // data later.
            promptController.setData(currentName, "暂无节目单", new Date());
            if (currentModelList == null || currentModelList.size() <= 0) {
                promptPending = true;
            }
        }
    }

    public void showError() {
        // Posted 500 ms later on this view; showErrorView checks for null because destroy may run
        // in between.
        postDelayed(()->showErrorView(),500);
    }

    private void showErrorView() {
        if (promptError != null) {
            setVisibility(true, true, promptError.getId());
        }
    }

    public void hideError() {
        if (promptError != null)
            setVisibility(false, true, promptError.getId());
    }

    int totalChannels = 0;

    /**
     * Counts every channel in every group, for example groups of 3 and 2 channels give
     * totalChannels 5, then starts the fetch chain at group 0, channel 0 only when nothing has
     * been fetched in the current round.
     */
    public void setData() {
        totalChannels = 0;
        if (classificationModel == null || classificationModel.getData().getGroupList().size() == 0) {
            return;
        }
        for (int i = 0; i < classificationModel.getData().getGroupList().size(); i++) {
            for (int j = 0; j < classificationModel.getData().getGroupList().get(i).getChannelList().size(); j++) {
                totalChannels += 1;
            }
        }
        if (playList != null && playList.size() == 0 && num == 0) {
            Message message = new Message();
            message.arg1 = 0;
            message.arg2 = 0;
            dataHandler.sendMessage(message);
        }
    }

    /**
     * One entry per fetched channel, in group-major fetch order; entries can be null when
     * computingTime had no items to work with.
     */
    List<CarouselAssetModel.DataBean> playList = new ArrayList<>();
    /**
     * Generation counter: each fetch captures it, and a later increment marks that fetch's result
     * as stale.
     */
    private int fetchRound = 0;

    @SuppressLint("HandlerLeak")
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.arg1;
            int j = msg.arg2;
            // The chain ends at the first message handled once num reaches totalChannels. At
            // that point playList is cached as JSON under "CarouselCurrent" and handed to
            // setCurrentModelList.
            if (num >= totalChannels) {
                CarouselCurrentModel currentModel = new CarouselCurrentModel();
                currentModel.setCurrentModelList(playList);
                WasuCacheModule.getInstance().put("CarouselCurrent", JsonUtil.toJson(currentModel));
                setCurrentModelList(playList);
                return;
            }
            // Needs arg1 and arg2 to be valid indices; the follow-up message always holds a valid
            // position or arrives once num has already reached totalChannels.
            CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean channelListBean = classificationModel.getData().getGroupList().get(i).getChannelList().get(j);
            String curl = channelListBean.getProgramJsonUrl();
            int channelId = channelListBean.getChannelId();
            WLog.i(TAG, "handleMessage: " + i);
            // The callbacks run on the main thread (see requestAssetModel), as does the follow-up
            // message.
            final int round = fetchRound;
            // The round is captured now so the callback can tell whether a restart or destroy
            // happened while the request was in flight.
            requestAssetModel(curl, channelId, new OnRequestAssetModel() {
                @Override
                public void success(int channelId, CarouselAssetModel model) {
                    if (playList == null || round != fetchRound) {
                        return;
                    }
                    if (model.getData() != null) {
                        // computingTime returns a new DataBean without the channel id, so the id
                        // is set afterwards on the entry at index num. With num 2 and two entries
                        // already present, the new entry is index 2, which is the one just added;
                        // a null result is skipped by the check.
                        CarouselAssetModel.DataBean item = computingTime(model.getData());
                        playList.add(item);
                        if(playList.size() > num && playList.get(num) != null) playList.get(num).setChannelId(channelId);
                    } else {
                        // A channel without data still adds one entry, so num keeps counting and
                        // the chain moves on.
                        CarouselAssetModel.DataBean bean = new CarouselAssetModel.DataBean();
                        bean.setChannelId(channelId);
                        CarouselAssetModel.DataBean item = computingTime(bean);
                        model.setData(item);
                        playList.add(model.getData());
                    }
                    // num is static and counts completed fetches across all instances; it is reset
                    // in showCarouselMenuController and destroy.
                    num++;
                    Message message1 = new Message();
                    // Next position: the next channel in the same group, else the first channel of
                    // the next group. After the last channel of the last group the message keeps
                    // the last group with channel 0, and it ends the chain because num now equals
                    // totalChannels. Groups of 2 and 1 channels give (0,0), (0,1), (1,0), then the
                    // final (1,0).
                    if ((j + 1) < classificationModel.getData().getGroupList().get(i).getChannelList().size()) {
                        message1.arg1 = i;
                        message1.arg2 = j + 1;

                    } else {
                        if ((i + 1) < classificationModel.getData().getGroupList().size()) {
                            message1.arg1 = i + 1;
                        } else {
                            message1.arg1 = i;
                        }
                        message1.arg2 = 0;
                    }
                    // The 100 ms delay spaces requests apart.
                    dataHandler.sendMessageDelayed(message1, 100);
                }

                // A failed request is recorded like a channel without data, so the chain moves on
                // to the next channel.
                @Override
                public void fail() {
                    success(channelId, new CarouselAssetModel());
                }
            });
        }
    };

    public void requestAssetModel(String url, OnRequestAssetModel callback) {
        // Channel id 0 is passed through to the callback.
        requestAssetModel(url, 0, callback);
    }

    public void requestAssetModel(String url, int channelId, OnRequestAssetModel callback) {
        // A null url returns without calling back, so in the fetch chain that channel ends the
        // chain.
        if (url == null)
            return;
        // A service is created for each request; the fetch runs on the io scheduler and results
        // are observed on the main thread. The Disposable is not kept, so a request cannot be
        // cancelled from here; stale results are filtered by the caller through fetchRound
        // instead.
        RetrofitManager.getInstance()
                .getRetrofit()
                .create(CarouselDataInterface.class)
                .getAssetData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Callbacks run on the Android main thread.
                        deliver((CarouselAssetModel) o);
                    }

                    public void deliver(@NonNull CarouselAssetModel o) {
                        callback.success(channelId, o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every request error, including a failed cast in onNext, reaches fail.
                        callback.fail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface OnRequestAssetModel {
        /**
         * Gets the channel id given to requestAssetModel and the parsed response.
         */
        void success(int channelId, CarouselAssetModel model);

        void fail();
    }
    //定时轮播数据

    public CarouselAssetModel.DataBean.ListBean matchTime(CarouselAssetModel.DataBean model) {
        // Returns the last item in list order whose start is at or before now, with seconds
        // zeroed, or the first item when none has started. With starts 10:00, 11:00 and 12:00, now
        // 11:30 gives the 11:00 item and 09:00 gives the 10:00 item.
        if (model == null || model.getList().size() == 0) {
            return null;
        }
        CarouselAssetModel.DataBean.ListBean itemBean = null;
        Calendar calendar = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        current.set(Calendar.SECOND, 0);
        for (int i = 0, len = model.getList().size(); i < len; i++) {
            calendar.setTime(DateTimeUtil.parseDate(model.getList().get(i).getStartTime()));
            if (calendar.compareTo(current) <= 0) {
                itemBean = model.getList().get(i);
            }
            if (i == 0 && itemBean == null) {
                itemBean = model.getList().get(i);
            }
        }
        return itemBean;
    }


    public CarouselAssetModel.DataBean computingTime(CarouselAssetModel.DataBean model) {
        // Rebases a looping schedule onto today and returns a new DataBean holding copies of the
        // items that land today; the input model is not modified. Durations must be numeric
        // millisecond strings, since Integer.parseInt throws otherwise.
        if (model == null || model.getList().size() == 0) {
            return null;
        }
        CarouselAssetModel.DataBean dataBean = new CarouselAssetModel.DataBean();
        // Length of one full loop in seconds, each item's duration truncated to whole seconds
        // first.
        int allTime = 0;
        for (CarouselAssetModel.DataBean.ListBean list : model.getList()) {
            int duration = Integer.parseInt(list.getDuration()) / 1000;
            allTime += duration;
        }
        String startTime = model.getList().get(model.getList().size() - 1).getStartTime();
        Date date = DateTimeUtil.parseDate(startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        // current becomes the end of today, 23:59:59 and 59 ms.
        current.set(Calendar.HOUR_OF_DAY, 23);
        current.set(Calendar.MINUTE, 59);
        current.set(Calendar.SECOND, 59);
        current.set(Calendar.MILLISECOND, 59);
        // If the last item starts before the end of today, the loop is shifted forward by whole
        // loop lengths; otherwise the schedule already reaches today or later and is filtered or
        // moved by days below.
        if (calendar.before(current)) {
            int addTime = 0;
            // Counts whole loops until the last item's start reaches the end of today. Items at
            // yesterday 22:00 and 23:00, 60 min each, give allTime 7200 s; 13 steps carry
            // yesterday 23:00 past today 23:59:59, so addTime is 93600.
            while (calendar.before(current)) {
                calendar.add(Calendar.SECOND, allTime);
                addTime += allTime;
            }
            // Taking one loop back leaves the last item in the final loop before the end of today;
            // in the example addTime becomes 86400 s, one day.
            addTime -= allTime;
            if (addTime >= 0) {
                // First pass: shift every item by addTime and keep the copies that start today;
                // the example keeps today 22:00 and 23:00.
                for (CarouselAssetModel.DataBean.ListBean listBean : model.getList()) {
                    String time = listBean.getStartTime();
                    Date date1 = DateTimeUtil.parseDate(time);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date1);
                    calendar1.add(Calendar.SECOND, addTime);
                    // Same year and day of year as today.
                    if (0 == (calendar1.get(Calendar.YEAR) - current.get(Calendar.YEAR)) && 0 == (calendar1.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR))) {
                        String time2 = listBean.getFinishTime();
                        Date date2 = DateTimeUtil.parseDate(time2);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date2);
                        calendar2.add(Calendar.SECOND, addTime);
                        CarouselAssetModel.DataBean.ListBean listBean1 = setListBean(listBean, calendar1, calendar2);
                        dataBean.getList().add(listBean1);
                    }
                }
            }
            // Second pass: shift one more loop and keep the copies that still start today, which
            // can pick up items whose first-pass copy fell on the previous day. In the example
            // both copies land tomorrow and none are added.
            for (CarouselAssetModel.DataBean.ListBean listBean : model.getList()) {
                String time = listBean.getStartTime();
                Date date1 = DateTimeUtil.parseDate(time);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date1);
                calendar1.add(Calendar.SECOND, addTime + allTime);
                if (0 == (calendar1.get(Calendar.YEAR) - current.get(Calendar.YEAR)) && 0 == (calendar1.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR))) {
                    String time2 = listBean.getFinishTime();
                    Date date2 = DateTimeUtil.parseDate(time2);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(date2);
                    calendar2.add(Calendar.SECOND, addTime + allTime);
                    CarouselAssetModel.DataBean.ListBean listBean1 = setListBean(listBean, calendar1, calendar2);
                    dataBean.getList().add(listBean1);
                }
            }
        } else {
            // Schedule reaches the end of today or beyond: items whose original start is today are
            // copied with their times unchanged.
            for (CarouselAssetModel.DataBean.ListBean listBean : model.getList()) {
                String time = listBean.getStartTime();
                Date date1 = DateTimeUtil.parseDate(time);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date1);
                if (0 == (calendar1.get(Calendar.YEAR) - current.get(Calendar.YEAR)) && 0 == (calendar1.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR))) {
                    CarouselAssetModel.DataBean.ListBean listBean1 = setListBean(listBean, null, null);
                    dataBean.getList().add(listBean1);
                }
            }
            // Nothing falls on today: the items on the first item's day are moved back by whole
            // days onto today.
            if (dataBean.getList().size() == 0 && model.getList().size() > 0) {
                String time = model.getList().get(0).getStartTime();
                Date date1 = DateTimeUtil.parseDate(time);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date1);
                int tomorrow = 0;
                int cday = 0;
                // Same year: day-of-year difference, for example a first item two days ahead gives
                // cday 2.
                if (0 == (calendar1.get(Calendar.YEAR) - current.get(Calendar.YEAR))) {
                    cday = calendar1.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
                } else {
                    // Adds the length of each year from the earlier of the two years up to the later one,
                    // counting 366 for leap years (divisible by 4 and not by 100, or divisible by
                    // 400).
                    for (int n = Math.min(calendar1.get(Calendar.YEAR), current.get(Calendar.YEAR)); n < Math.max(calendar1.get(Calendar.YEAR), current.get(Calendar.YEAR)); n++) {
                        if (((n % 4 == 0) && (n % 100 != 0)) || (n % 400 == 0)) {
                            tomorrow = tomorrow + 366;
                        } else {
                            tomorrow = tomorrow + 365;
                        }
                    }
                    // Different years: the year lengths bridge the gap. If today is day 365 of a
                    // 365-day year and the first item is on day 1 of the next year, tomorrow is
                    // 365 and cday is 1 - 365 + 365 = 1.
                    cday = calendar1.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) + (calendar1.get(Calendar.YEAR) < current.get(Calendar.YEAR) ? -tomorrow : tomorrow);
                }
                for (CarouselAssetModel.DataBean.ListBean listBean : model.getList()) {
                    String itemTime = listBean.getStartTime();
                    Date itemDate = DateTimeUtil.parseDate(itemTime);
                    Calendar itemCalendar = Calendar.getInstance();
                    itemCalendar.setTime(itemDate);
                    // Only items on the same calendar day as the first item are moved, and start
                    // and finish both shift back by cday days.
                    if (0 == (itemCalendar.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)) && 0 == (itemCalendar.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR))) {
                        itemCalendar.add(Calendar.DAY_OF_YEAR, -cday);
                        String time2 = listBean.getFinishTime();
                        Date date2 = DateTimeUtil.parseDate(time2);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date2);
                        calendar2.add(Calendar.DAY_OF_YEAR, -cday);
                        CarouselAssetModel.DataBean.ListBean listBean1 = setListBean(listBean, itemCalendar, calendar2);
                        dataBean.getList().add(listBean1);
                    }
                }
            }
        }
        // Only the list is filled; other DataBean fields such as the channel id stay unset, which
        // the fetch callback sets afterwards.
        return dataBean;
    }

    /**
     * Builds a new item from the given one with the fields listed below; a null calendar keeps the
     * original start or finish string, otherwise the calendar is formatted as "yyyy-MM-dd
     * HH:mm:ss".
     */
    public CarouselAssetModel.DataBean.ListBean setListBean(CarouselAssetModel.DataBean.ListBean listBean, Calendar calendar1, Calendar calendar2) {
        CarouselAssetModel.DataBean.ListBean listBean1 = new CarouselAssetModel.DataBean.ListBean();

        listBean1.setStartTime(calendar1 != null ? DateTimeUtil.formatDateTime(calendar1.getTime(), "yyyy-MM-dd HH:mm:ss") : listBean.getStartTime());
        listBean1.setFinishTime(calendar2 != null ? DateTimeUtil.formatDateTime(calendar2.getTime(), "yyyy-MM-dd HH:mm:ss") : listBean.getFinishTime());
        listBean1.setDuration(listBean.getDuration());
        listBean1.setOrder(listBean.getOrder());
        listBean1.setPlayUrl(listBean.getPlayUrl());
        listBean1.setVodId(listBean.getVodId());
        listBean1.setVodTitle(listBean.getVodTitle());
        listBean1.setAssetId(listBean.getAssetId());
        listBean1.setCatId(listBean.getCatId());
        listBean1.setLayout(listBean.getLayout());
        listBean1.setItemId(listBean.getItemId());
        return listBean1;
    }

}
