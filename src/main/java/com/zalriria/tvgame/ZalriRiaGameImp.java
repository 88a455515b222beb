/*
 * Runs the game overlay for one Context: getDefault hands out one instance per Context, the show
 * methods build and cache page views by key, and switchToView swaps the visible page on the main
 * thread through gameViewTransfer. Pages live in a GameViewGroup attached either to the view given
 * with setAttachView or to a GameDialog. Each page stores the key of the page it came from in
 * lastIndex, which dispatchBackPress follows to go back, and disappear tears everything down. A
 * delayed autoRunnable closes the overlay after a period without DPAD-center presses on the play
 * page.
 */
package com.zalriria.tvgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.tvgame.base.BaseContentView;
import com.zalriria.tvgame.base.GameViewGroup;
import com.zalriria.tvgame.base.GameViewTransfer;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.listener.OnGameStatusListener;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.TvGameUT;
import com.zalriria.tvgame.view.GameDialog;
import com.zalriria.tvgame.view.GuessLikeView;
import com.zalriria.tvgame.view.PlayGameView;
import com.zalriria.tvgame.view.TaoLoginView;
import com.zalriria.tvgame.view.VGuessLikeView;
import com.zalriria.tvgame.view.VPlayGameView;
import com.zalriria.tvgame.view.VTaoLoginView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 每个 Context 对应一个实例 使用弱引用缓存
 */

public class ZalriRiaGameImp implements InnerTaoBaoGameAction {

    private static final String TAG = "ZalriRiaGameImp";

    private String appKey;
    private String model;
    public String gameId;
    private OnGameStatusListener onGameStatusListener;
    /**
     * Returned to callers through getWindowsType; stays 1000 until setWindowsType changes it.
     */
    private int windowsType = 1000;
    private int horiMargin = 0;
    private int background = R.drawable.tvgame_float_bg;
    private float designWidth = 0;

    private boolean mHorizontal = true; //横竖屏

    private int verticalTopPadding = 0;
    private int verticalBottomPadding = 0;
    private int verticalLeftPadding = 0;
    private int verticalRightPadding = 0;
    private boolean verticalGravityRight = true;
    private int verticalBackground = R.drawable.tvtao_v_bg;



    /**
     * Bound to the main looper, so page switches and the auto-close both run on the UI thread
     * whatever thread calls in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Page cache keyed by "playGame", "taoLogin" and "guessLike". The same strings are stored as
     * each page's currentIndex, so a lastIndex value can be looked up here on back press. Emptied
     * only by disappear.
     */
    private HashMap<String, BaseContentView> viewList = new HashMap<>();
    private GameViewGroup gameViewGroup;
    private GameDialog gameDialog;
    private ViewGroup rootView;
    /**
     * The page now on screen, or null when nothing is shown; isShowing and the early returns in
     * the show methods rely on this.
     */
    private BaseContentView currentBaseContentView;

    /**
     * Delays in milliseconds before autoRunnable closes the overlay: 30 s after the play page
     * opens, 35 s after each DPAD-center press on it.
     */
    private int firstDelayTime = 30000;
    private int secondDelayTime = 35000;
    private Context context;

    /**
     * Weak keys and weak values, so this cache keeps neither the Context nor the instance alive.
     */
    private static final WeakHashMap<Context, WeakReference<ZalriRiaGameImp>> impMap = new WeakHashMap<>();


    /**
     * A null context throws instead of returning null.
     */
    public static ZalriRiaGameImp getDefault(Context context) {
        if (context == null) {
            throw new RuntimeException("ZalriRiaBundle getDefault context == null");
        }
        WeakReference<Context> contextRef = new WeakReference<>(context);
        // Keys are compared by identity rather than equals. An entry whose instance has been
        // collected is removed, and a new instance is made below.
        Iterator<Map.Entry<Context, WeakReference<ZalriRiaGameImp>>> iterator = impMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, WeakReference<ZalriRiaGameImp>> next = iterator.next();
            if (next.getKey() == context) {
                ZalriRiaGameImp action = next.getValue().get();
                if (action != null) {
                    return action;
                } else {
                    iterator.remove();
                }
            }
        }

        ZalriRiaGameImp action = new ZalriRiaGameImp(contextRef.get());
        impMap.put(context, new WeakReference<ZalriRiaGameImp>(action));
        return action;
    }

    private ZalriRiaGameImp(Context context) {
        this.context = context;
    }


    /**
     * Adds and removes page views inside the GameViewGroup's content frame; commit does no work
     * and returns 0.
     */
    private GameViewTransfer gameViewTransfer = new GameViewTransfer() {

        // Shared across all remove calls, so hierarchy state saved from pages accumulates here.
        private SparseArray<Parcelable> sparseArray = new SparseArray<>();

        @Override
        public GameViewTransfer add(int enterAnim, BaseContentView view) {
            // Inflation is delegated to the page; a null view aborts with an exception before
            // anything is added.
            View innerView = view.onCreateView(LayoutInflater.from(context), gameViewGroup.getContentGroup(), null);
            if (innerView == null)
                throw new RuntimeException(" view.onCreate return null");
            // The id comes from the page's class name, so the horizontal and vertical variants of
            // a page get different ids.
            int id = view.getClass().getSimpleName().hashCode();
            innerView.setId(id);
            innerView.setTag(view);
            gameViewGroup.getContentGroup().requestFocus();
            gameViewGroup.getContentGroup().addView(innerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // In vertical layout the GameViewGroup draws no background behind the page.
            if (!ZalriRiaGameImp.this.mHorizontal) {
                gameViewGroup.setBackGround(null);
            }
            view.onViewCreated(innerView, null);
            TvGameLog.i(TAG, view + " is add");
            return this;
        }

        @Override
        public GameViewTransfer remove(BaseContentView view) {
            final FrameLayout mRootView = gameViewGroup.getContentGroup();
            // Views are detached from the frame being walked, with hierarchy state saved just
            // before each removal; onDestroyView then lets the page release what it created.
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                View innerView = mRootView.getChildAt(i);
                innerView.saveHierarchyState(sparseArray);
                mRootView.removeView(innerView);
            }
            view.onDestroyView();
            TvGameLog.i(TAG, view + " is remove");
            return this;
        }

        @Override
        public int commit() {
            return 0;

        }
    };
    /**
     * Auto-close timer body; it is posted with postDelayed and cancelled with removeCallbacks.
     */
    private Runnable autoRunnable = new Runnable() {
        @Override
        public void run() {
            TvGameLog.i(TAG, "tvtaoGame autoRunnable disappear");
            disappear();
        }
    };


    /**
     * The flag b marks a return to a page already visited. False records the current page as the
     * target's previous page, while true keeps the target's stored lastIndex. Any pending
     * auto-close is cancelled immediately, but the switch itself is posted, so the state below
     * changes only when the post runs.
     */
    private void switchToView(final BaseContentView baseContentView, final boolean b) {
        if (handler != null && autoRunnable != null) {
            handler.removeCallbacks(autoRunnable);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvGameLog.e(TAG, "switchToView : " + baseContentView);
                if (baseContentView == null) {
                    throw new RuntimeException("switchToView baseContentView is null");
                }
                // Showing the page already on screen does nothing, so that page is not removed and
                // re-added.
                if (baseContentView == currentBaseContentView) {
                    TvGameLog.d(TAG, "switchToView view is you want");
                    return;
                }

                prepareRootView();

                // Example: showGameView with nothing on screen gives the play page lastIndex
                // "viewNull". Opening login from it with b false gives login lastIndex "playGame".
                // A back press looks up "playGame" and switches with b true, so the play page
                // keeps "viewNull". A second back press finds no "viewNull" page and closes.
                String lastIndex = "viewNull";
                if (!b) {
                    lastIndex = currentBaseContentView == null ? lastIndex : currentBaseContentView.currentIndex;
                } else {
                    lastIndex = baseContentView.lastIndex;
                }

                baseContentView.lastIndex = currentBaseContentView == null ? baseContentView.lastIndex : currentBaseContentView.currentIndex;

                if (currentBaseContentView != null) {
                    gameViewTransfer.remove(currentBaseContentView);
                    currentBaseContentView = baseContentView;
                } else {
                    currentBaseContentView = baseContentView;
                    // show fires only when going from nothing on screen to a page, not on
                    // page-to-page switches.
                    if (onGameStatusListener != null) {
                        onGameStatusListener.show();
                    }
                }

                currentBaseContentView.lastIndex = lastIndex;
                currentBaseContentView.currentIndex = baseContentView.currentIndex;

                gameViewTransfer.add(0, baseContentView);

                gameViewTransfer.commit();
            }
        });

    }

    /**
     * Builds the container once. It hosts the container in the attach view when one was given,
     * otherwise in a GameDialog created on first need. It can run on every switch because each
     * step first checks what already exists.
     */
    private void prepareRootView() {
        if (gameViewGroup == null) {
            gameViewGroup = GameViewGroup.newInstance(context, this);
        }

        if (rootView != null && gameViewGroup.getParent() == null) {
            rootView.addView(gameViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (rootView == null && gameDialog == null) {
            gameDialog = new GameDialog(context, this);
            gameDialog.setContentView(gameViewGroup);
        }

        gameViewGroup.setFocusable(true);
        gameViewGroup.setFocusableInTouchMode(true);

        if (gameDialog != null && !gameDialog.isShowing()) {
            gameDialog.show();
        }
    }

    /**
     * Orientation is read only when a page is first built. The cached page is reused until
     * disappear empties viewList, so a later setOrientation does not change it.
     */
    private BaseContentView getPlayGameView() {
        BaseContentView playGameView = viewList.get("playGame");
        if (playGameView != null) {
            return playGameView;
        }
         if (isHorizontalLayout()) {
            playGameView = PlayGameView.newInstance(context, this);
        } else {
            playGameView = VPlayGameView.newInstance(context, this);
        }
        playGameView.currentIndex = "playGame";

        viewList.put("playGame", playGameView);
        return playGameView;
    }

    private BaseContentView getLoginView() {
        BaseContentView loginView = viewList.get("taoLogin");
        if (loginView != null) {
            return loginView;
        }

        if (isHorizontalLayout()) {
            loginView = TaoLoginView.getInstance(context, this);
        }else{
            loginView = VTaoLoginView.getInstance(context, this);
        }

        loginView.currentIndex = "taoLogin";

        viewList.put("taoLogin", loginView);
        return loginView;
    }

    private BaseContentView getGuessLikeView() {
        BaseContentView guessLikeView = viewList.get("guessLike");
        if (guessLikeView != null) {
            return guessLikeView;
        }

        if (isHorizontalLayout()){
            guessLikeView = GuessLikeView.getInstance(context, this);
        }else {
            guessLikeView = VGuessLikeView.getInstance(context, this);
        }


        viewList.put("guessLike", guessLikeView);
        guessLikeView.currentIndex = "guessLike";
        return guessLikeView;
    }

    @Override
    public int getWindowsType() {
        return windowsType;
    }

    @Override
    public int getBackGround() {
        return background;
    }

    @Override
    public int getHoriBottomMargin() {
        return horiMargin;
    }


    @Override
    public void showPlayGameView() {
        initPlayGameView(true);
    }


    /**
     * b is passed on to switchToView; showPlayGameView passes true and showGameView passes false.
     */
    private void initPlayGameView(boolean b) {
        TvGameLog.e(TAG, "showPlayGameView");
        if (currentBaseContentView != null && (currentBaseContentView instanceof PlayGameView || currentBaseContentView instanceof VPlayGameView )) {
            return;
        }
        if (gameViewGroup != null) {
            gameViewGroup.setBackGround(null);
        }
        BaseContentView playGameView = getPlayGameView();
        switchToView(playGameView, b);

        // The timer is posted after switchToView because switchToView removes pending autoRunnable
        // callbacks; in the reverse order this delay would be cancelled.
        if (handler != null) {
            handler.removeCallbacks(autoRunnable);
            handler.postDelayed(autoRunnable, firstDelayTime);
        }

    }


    @Override
    public void showTaoLoginView(ZTCItem ztcItem, String type) {
        if (currentBaseContentView != null && (currentBaseContentView instanceof TaoLoginView || currentBaseContentView instanceof VTaoLoginView)) {
            return;
        }

        //横屏时用当前页面截图作为背景
        if (isHorizontalLayout() && currentBaseContentView != null) {

            // gameViewGroup exists here, since prepareRootView runs before any page becomes
            // current.
            Bitmap cacheDrawing = currentBaseContentView.getCacheDrawing();
            gameViewGroup.setBackGround(cacheDrawing);

        }

        BaseContentView taoLoginView = getLoginView();
        // The page reads its arguments from this Bundle: "type" always, and "ztcItem" only when
        // one is given.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        if (ztcItem != null) {
            bundle.putSerializable("ztcItem", ztcItem);
        }

        taoLoginView.setBundle(bundle);
        switchToView(getLoginView(), false);
    }

    @Override
    public void showGuessLikeView(ZTCItem ztcItem, boolean isByText) {
        if (currentBaseContentView != null && (currentBaseContentView instanceof GuessLikeView || currentBaseContentView instanceof VGuessLikeView )) {
            return;
        }
        BaseContentView guessLikeView = getGuessLikeView();
        Bundle bundle = new Bundle();
        // Stored even when ztcItem is null, unlike on the login page.
        bundle.putSerializable("ztcItem", ztcItem);
        guessLikeView.setBundle(bundle);
        if (gameViewGroup != null) {
            gameViewGroup.setBackGround(null);
        }
        // isByText is used as switchToView's b flag, so true makes the page keep its earlier
        // lastIndex instead of pointing back at the current page.
        switchToView(guessLikeView, isByText);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A DPAD-center press on the play page restarts the auto-close with the longer 35 s delay.
        // Returning false leaves every key event unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (currentBaseContentView instanceof PlayGameView || currentBaseContentView instanceof VPlayGameView) {
                TvGameLog.e(TAG, "移除消息");
                handler.removeCallbacks(autoRunnable);
                TvGameLog.e(TAG, "发送消息");
                handler.postDelayed(autoRunnable, secondDelayTime);
            }
        }
        return false;
    }


    @Override
    public void disappear() {
        TvGameLog.i(TAG, "tvtaoGame view disappear");
        // The page is removed first. Then every pending handler task is cleared, which drops the
        // auto-close and any switch still waiting to run.
        if (currentBaseContentView != null) {
            gameViewTransfer.remove(currentBaseContentView);
            gameViewTransfer.commit();
            currentBaseContentView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // onDismiss fires on every call, even when nothing was on screen.
        if (onGameStatusListener != null) {
            onGameStatusListener.onDismiss();
        }
        if (gameViewGroup != null) {
            gameViewGroup.clearFocus();
            gameViewGroup.setFocusable(false);
            gameViewGroup.setFocusableInTouchMode(false);
            //动画回收
            gameViewGroup.clearAnimation();
            gameViewGroup.clearBackGround();
        }

        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }

        if (viewList != null) {
            Set<String> strings = viewList.keySet();

            // Each cached page gets onDestroy before the cache is cleared, so the next show builds
            // fresh pages for the current orientation.
            for (String key : strings) {
                BaseContentView contentView = viewList.get(key);
                contentView.onDestroy();
            }
            viewList.clear();
        }

        ImageLoaderManager.getImageLoaderManager(context).clearMemoryCache();
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The model is also passed on to TvGameUT.
     */
    @Override
    public void setDeviceModel(String model) {
        this.model = model;
        TvGameUT.setModel(model);
    }

    @Override
    public void setWindowsType(int windowsType) {
        this.windowsType = windowsType;
    }

    /**
     * When left null, prepareRootView hosts the overlay in a GameDialog.
     */
    @Override
    public void setAttachView(ViewGroup attachView) {
        this.rootView = attachView;
    }

    @Override
    public void setHoriBottomMargin(int horiBottomMargin) {
        this.horiMargin = horiBottomMargin;

    }

    @Override
    public void setFloatLayerBackGround(int background) {
        this.background = background;
    }

    @Override
    public void showGameView(String gameId, String pageName) {
        this.gameId = gameId;

        TvGameUT.utUpdatePage(context, pageName, null, null);
        initPlayGameView(false);
    }

    @Override
    public void setOnGameStatusListener(OnGameStatusListener onGameStatusListener) {
        this.onGameStatusListener = onGameStatusListener;
    }

    /**
     * True from the moment a queued switch has run until disappear clears the current page.
     */
    @Override
    public boolean isShowing() {
        return currentBaseContentView != null;
    }

    @Override
    public void setVerticalGravityRight(boolean right) {
        verticalGravityRight=right;
    }

    @Override
    public void setVerticalTopPadding(int topPadding) {
        // Capped at 24: 30 becomes 24 and 10 stays 10; there is no lower bound.
        this.verticalTopPadding = topPadding > 24 ? 24 : topPadding;
    }

    @Override
    public void setVerticalBottomPadding(int bottomPadding) {
        // Same cap of 24 as the top padding.
        this.verticalBottomPadding = bottomPadding > 24 ? 24 : bottomPadding;
    }

    @Override
    public void setVerticalLeftPadding(int leftPadding) {
        verticalLeftPadding = leftPadding;
    }

    @Override
    public void setVerticalRightPadding(int rightPadding) {
        verticalRightPadding = rightPadding;
    }

    @Override
    public void setOrientation(boolean horizontal) {
        this.mHorizontal=horizontal;
    }

    /**
     * Null until the first page switch has built the container.
     */
    public View getContentView() {
        return gameViewGroup;
    }

    @Override
    public void setVerticalBackground(int drawable) {
        verticalBackground = drawable;
    }

    @Override
    public int getVerticalBackground() {
        return verticalBackground;
    }

    @Override
    public String getPlayGameId() {
        return gameId;
    }

    @Override
    public int getVerticalTopPadding() {
        return verticalTopPadding;
    }

    @Override
    public int getVerticalBottomPadding() {
        return verticalBottomPadding;
    }

    @Override
    public int getVerticalLeftPadding() {
        return verticalLeftPadding;
    }

    @Override
    public int getVerticalRightPadding() {
        return verticalRightPadding;
    }

    @Override
    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    @Override
    public boolean dispatchBackPress() {
        // With nothing on screen, disappear still runs, and false tells the caller the back press
        // was not handled.
        if (currentBaseContentView == null) {
            TvGameLog.i(TAG, "dispatchBackPress is disappear");
            disappear();
            return false;
        }
        final String lastIndex = currentBaseContentView.lastIndex;
        // Back navigation follows lastIndex into viewList. A key with no cached page, such as
        // "viewNull", closes the overlay instead, and both paths report the press as handled.
        if (!TextUtils.isEmpty(lastIndex) && viewList != null) {
            BaseContentView lastView = viewList.get(lastIndex);
            if (lastView != null) {
                if (gameViewGroup != null) {
                    gameViewGroup.setBackGround(null);
                }
                switchToView(lastView, true);
                return true;
            } else {
                TvGameLog.i(TAG, "dispatchBackPress lastView is null, disappear");
                disappear();
                return true;
            }
        }
        TvGameLog.i(TAG, "dispatchBackPress view is null, disappear");
        disappear();
        return true;

    }

    @Override
    public boolean isHorizontalLayout() {
        return mHorizontal;
    }

    @Override
    public int getDisplayPixel() {
        // The dimension is read once and cached; 0 means it has not been read yet.
        if (designWidth == 0) {
            designWidth = context.getResources().getDimension(R.dimen.dp_426);
        }

        // Horizontal layout reports -1 rather than a width.
        if (mHorizontal) {
            return -1;
        }

        // Rounds half up for positive widths: 639.5 becomes 640 and 639.4 becomes 639.
        return (int) (designWidth + 0.5f);
    }

    /**
     * Sets the same id that showGameView stores and getPlayGameId returns, without opening
     * anything.
     */
    public void setPlayGameId(String gameId) {
        this.gameId = gameId;
    }


}
