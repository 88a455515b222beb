/*
 * Shows a two-row recommendation screen in which only one row is fully on screen at a time, and
 * D-pad focus moves between the rows. initData takes the first two category urls and loads each
 * row cache-first: a cached copy is drawn at once and the network copy only refreshes the cache,
 * while a cache miss draws from the network result. focusSearch catches focus moves. Moving
 * between rows animates the root view's top margin through ViewWrapper, maps the selected index
 * across rows and flips firstShown and secondShown. The animating flag freezes focus until the
 * animation ends.
 */
package com.nornezo.cs.ui.Fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.ChannelMovieItem;
import com.nornezo.cs.widget.IViewItem;
import com.nornezo.cs.widget.ViewItemFactory;
import com.nornezo.widget.FocusLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockRecommend extends FragmentChannelBase {
    /**
     * Top row holds at most three items and bottom row at most six, or four for news pages; both
     * highlight the child with id ivPic.
     */
    private FocusLinearLayout firstRecommendLayout, secondRecommendLayout;
    private ImageView firstAdView, secondAdView;
    private View flagFocusView;
    /**
     * Wraps the root view so ObjectAnimator can drive its top margin through the "value" property.
     */
    private ViewWrapper animTarget;
    private CatData catData;

    /**
     * Also used as the value passed to every row-switch animation.
     */
    private int animDuration = 500; // 动画的执行时间，单位毫秒
    private boolean animating = false; // 动画过程中会为true
    /**
     * Target top margin of the root view, zero or negative. It holds minus the top row height plus
     * its ad height when that ad is visible, and collapseSecondBlock subtracts the bottom row
     * height on top of that.
     */
    private int offsetY = 0;
    /**
     * Whether each row is currently slid into view; requestFocus uses them to choose which row
     * gets focus.
     */
    private boolean firstShown = true, secondShown = true;
    public boolean mIsNews = false;
    /**
     * Set true when the top row renders at least one child; cleared by initData and onDestroyView.
     */
    private boolean firstLoaded = false;

    /**
     * While true, moving down inside the bottom row keeps focus there; while false, the bottom row
     * collapses and focus leaves the fragment.
     */
    private boolean assetGridItemEmpty = true;

    /**
     * Backing list for the bottom row, rebuilt on every loadSecondBlock.
     */
    List<CatData.BaseElement> elements = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call only records the inflater; the returned view is built here.
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view's layout params must later be LinearLayout.LayoutParams, because
        // ViewWrapper casts them to that type.
        View view = inflater.inflate(R.layout.fragment_block_recommend, null);
        flagFocusView = view.findViewById(R.id.flagFocusView);

        firstAdView = (ImageView) view.findViewById(R.id.firstAd);
        secondAdView = (ImageView) view.findViewById(R.id.secondAd);

        firstRecommendLayout = (FocusLinearLayout) view.findViewById(R.id.firstRecommend);
        firstRecommendLayout.setFocusHighlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        firstRecommendLayout.setFocusRealId(R.id.ivPic);
        firstRecommendLayout.setFocusMovingDuration(200);
        firstRecommendLayout.setOnChildViewSelectedListener(childSelectedListener);

        secondRecommendLayout = (FocusLinearLayout) view.findViewById(R.id.secondRecommend);
        secondRecommendLayout.setFocusHighlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        secondRecommendLayout.setFocusRealId(R.id.ivPic);
        secondRecommendLayout.setFocusMovingDuration(200);
        secondRecommendLayout.setOnChildViewSelectedListener(childSelectedListener);

        // Must run after inflation, because every row switch animates this wrapper.
        animTarget = new ViewWrapper(view);

        return view;
    }

    @Override
    public boolean onBackPressed() {
        if (!firstShown) {
            collapseFirstBlock();
            expandFirstBlock();
        }

        return false;
    }

    /**
     * Must be called after onCreateView, because both loaders touch the row layouts.
     */
    public void initData(CatData catData, String pageName) {
        firstLoaded = false;
        this.catData = catData;

        // mIsNews is only ever set true here, so a fragment once marked as news stays in news mode
        // for later calls.
        if (pageName.equalsIgnoreCase("Recommend_News")) {
            mIsNews = true;
        }

        List<CatData.Element> elements = catData.getElements();

        // Only the first two elements are used, the first for the top row and the second for the
        // bottom row; any further ones are ignored.
        for (int i=0; i<elements.size(); i++) {
            String url = elements.get(i).getJsonUrl();

            if (0 == i) {
                loadFirstBlock(url);

            } else if (1 == i) {
                loadSecondBlock(url);
            }
        }
    }

    /**
     * With a cache hit the row is drawn from the cache, and the fresh network copy is stored for
     * next time without being drawn. With a miss the row is drawn when the network result arrives.
     */
    private void loadFirstBlock(String url) {
        firstRecommendLayout.removeAllViews();
        // The paging parameters are joined with '&', so the given url is expected to carry a query
        // string already. The combined link is also the cache key.
        String link = url + "&page=1&psize=20";

        final WasuCacheModule cacheModule = WasuCacheModule.getInstance();
        final CatData cacheCatData = (CatData) cacheModule.getAsObject(link);

        if (null != cacheCatData) {
            populateFirstBlock(cacheCatData);
            CatProtocol.fetchData(getHandler(), link, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, CatData catData) {
                    // Skips the cache update once the fragment is detached.
                    if (null == getActivity()) {
                        return;
                    }

                    if (null != catData) {
                        cacheModule.remove(link);
                        cacheModule.put(link, catData);
                    }
                }
            });

        } else {
            CatProtocol.fetchData(getHandler(), link, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, CatData catData) {
                    // The check is needed because populateFirstBlock passes getActivity() to the
                    // item factory.
                    if (null == getActivity()) {
                        return;
                    }

                    if (null != catData) {
                        populateFirstBlock(catData);
                        cacheModule.remove(link);
                        cacheModule.put(link, catData);
                    }
                }
            });
        }
    }

    /**
     * Builds the top row from at most the first three elements. The view class for each element
     * comes from its layout value through ViewItemFactory.
     */
    private void populateFirstBlock(CatData catData) {
        if (null == catData) {
            return;
        }

        int childCount;
        if (mIsNews) {
            childCount = catData.getElements().size();
        } else {
            childCount = catData.getElements().size();
        }

        // Example: seven elements give three children, at indices 0, 1 and 2.
        if (childCount > 3) {
            childCount = 3;
        }

        for (int i = 0; i<childCount; i++) {
            CatData.BaseElement baseElement;

            if (mIsNews) {
                baseElement = catData.getElements().get(i);
            } else {
                baseElement = catData.getElements().get(i);
            }

            IViewItem item = ViewItemFactory.getInstance().getViewItem(baseElement.getLayout(), getActivity());
            item.setData(baseElement);

            int itemWidth = getDimenPixel(com.nornezo.library.R.dimen.d_278dp);
            // The first child uses the wider dimension, so it spans the same horizontal range as
            // several bottom-row items.
            if (0 == i) {
                itemWidth = getDimenPixel(com.nornezo.library.R.dimen.d_575dp);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, getDimenPixel(com.nornezo.library.R.dimen.d_260dp));
            params.leftMargin = params.rightMargin = getDimenPixel(com.nornezo.update.R.dimen.d_11dp);

            View viewItem = (View) item;
            viewItem.setFocusable(true);
            firstRecommendLayout.addView(viewItem, params);
        }

        if (0 != firstRecommendLayout.getChildCount()) {
            firstLoaded = true;
            firstRecommendLayout.setVisibility(View.VISIBLE);

            // Unless the header holds focus, focus goes to the last child of the top row. With
            // three children that is index 2.
            if (!FragmentBlockHeader.headerFocused) {
                firstRecommendLayout.setSelectedViewIndex(firstRecommendLayout.getChildCount()-1);
                firstRecommendLayout.requestFocus();
            }
        }
    }

    /**
     * Fills elements from the cached copy when there is one and redraws from it. Otherwise it
     * waits for the network result.
     */
    private void loadSecondBlock(String url) {
        elements.clear();
        String link = url + "&page=1&psize=20";

        final WasuCacheModule cacheModule = WasuCacheModule.getInstance();
        final CatData cacheCatData = (CatData) cacheModule.getAsObject(link);
        if (cacheCatData != null) {
            if (mIsNews) {
                elements.addAll(cacheCatData.getElements());
            } else {
                // On non-news pages assets win over elements; elements are used only when the
                // asset list is empty.
                if (cacheCatData.getAssets().size() > 0) {
                    elements.addAll(cacheCatData.getAssets());
                } else {
                    elements.addAll(cacheCatData.getElements());
                }
            }
            populateSecondBlock();

            CatProtocol.fetchData(getHandler(), link, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, CatData catData) {
                    if (catData != null) {
                        cacheModule.remove(link);
                        cacheModule.put(link, catData);
                    }
                }
            });
        } else {
            CatProtocol.fetchData(getHandler(), link, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, CatData catData) {
                    // The cache is written before the detachment check, so the result is kept even
                    // if the fragment has gone.
                    if (catData != null) {
                        cacheModule.remove(link);
                        cacheModule.put(link, catData);

                        if (null == getActivity()) {
                            return;
                        }

                        // 这里需要判断当前页面内所有的资产，都摆放在了哪儿
                        if (mIsNews) {
                            elements.addAll(catData.getElements());
                        } else {
                            if (catData.getAssets().size() > 0) {
                                elements.addAll(catData.getAssets());
                            } else {
                                elements.addAll(catData.getElements());
                            }
                        }
                    }

                    // Runs even when catData is null. The redraw then leaves the row empty,
                    // because elements was cleared at the start.
                    populateSecondBlock();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstLoaded = false;
    }

    /**
     * Redraws the bottom row from elements, capped at six items (four on news pages), with every
     * item a ChannelMovieItem. It returns quietly when detached.
     */
    private void populateSecondBlock() {
        if (null == getActivity()) {
            return;
        }

        secondRecommendLayout.removeAllViews();

        int childCount = elements.size();
        int maxDisplayNum = 6;

        if (mIsNews) {
            maxDisplayNum = 4;
        }

        // Example: ten cached assets on a non-news page give six children, indices 0 to 5.
        if (childCount > maxDisplayNum) {
            childCount = maxDisplayNum;
        }

        for (int i=0; i<childCount; i++) {
            CatData.BaseElement baseElement = elements.get(i);

            ChannelMovieItem movieItem = new ChannelMovieItem(getActivity());
            movieItem.setData(baseElement);

            int itemWidth = getDimenPixel(com.nornezo.library.R.dimen.d_178dp);
            if (mIsNews) {
                itemWidth = getDimenPixel(com.nornezo.library.R.dimen.d_278dp);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, getDimenPixel(com.nornezo.library.R.dimen.d_236dp));
            params.leftMargin = params.rightMargin = getDimenPixel(com.nornezo.update.R.dimen.d_11dp);

            secondRecommendLayout.addView(movieItem, params);
        }

        // The row is only made visible when it has children; an empty result leaves its earlier
        // visibility unchanged.
        if (0 != secondRecommendLayout.getChildCount()) {
            secondRecommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning the focused view while animating keeps focus still during a row switch. Returning
     * null after collapseSecondBlock lets the focus search continue outside the fragment.
     * Returning null in any other unhandled case does the same.
     */
    public View focusSearch(View focused, int direction) {
        if (animating) {
            return focused;
        }

        View newFocusedView = null;

        if (View.FOCUS_DOWN == direction) {
            if (secondRecommendLayout.hasFocus()) {
                if (assetGridItemEmpty) {
                    newFocusedView = secondRecommendLayout;

                } else {
                    // Only reached when the asset grid below has items; the bottom row slides out
                    // of view as well.
                    collapseSecondBlock();
                    return null;
                }

            } else if (firstRecommendLayout.hasFocus()) {
                // The first ad's visibility decides the route: if it is visible, focus stops at
                // the second ad first. If not, focus goes straight to the bottom row and the top
                // row slides away.
                if (firstAdView.getVisibility() == View.VISIBLE) {
                    newFocusedView = secondAdView;

                } else {
                    newFocusedView = secondRecommendLayout;
                    expandSecondBlock();
                }

            } else if (secondAdView.hasFocus()) {
                newFocusedView = secondRecommendLayout;
                expandSecondBlock();

            } else if (!getView().hasFocus()) { // 这里只可能是recommend首次获取到焦点，无需等动画完成
                newFocusedView = firstRecommendLayout;
            }

        } else if (View.FOCUS_UP == direction) {
            // Focus is coming back up from below the fragment, so the bottom row is slid back into
            // view and takes focus.
            if (!getView().hasFocus()) {
                collapseFirstBlock();
                newFocusedView = secondRecommendLayout;

            } else if (secondRecommendLayout.hasFocus()) {
                if (secondAdView.getVisibility() == View.VISIBLE) {
                    newFocusedView = secondAdView;
                } else {
                    newFocusedView = firstRecommendLayout;
                }

                // Runs for both targets, so the top row always slides back in when leaving the
                // bottom row upward.
                expandFirstBlock();
            }
        }

        return newFocusedView;
    }

    /**
     * Sends incoming focus to whichever row is shown, checking the top row first. It returns false
     * when both are hidden.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (firstShown) {
            return firstRecommendLayout.requestFocus(direction, previouslyFocusedRect);

        } else if (secondShown) {
            return secondRecommendLayout.requestFocus(direction, previouslyFocusedRect);
        }

        return false;
    }

    /**
     * Scrolls the top row and its ad out of view. Example: a 260-pixel row plus a visible
     * 100-pixel ad gives an offset of -360. The top row becomes INVISIBLE when the animation ends.
     */
    private void expandSecondBlock() {
        int adHeight = 0;
        if (firstAdView.getVisibility() == View.VISIBLE) {
            adHeight = firstAdView.getMeasuredHeight();
        }

        // Assigned rather than added to, so this always measures from the original position at
        // offset zero.
        offsetY = -(firstRecommendLayout.getMeasuredHeight() + adHeight);
        animateOffset(offsetY, false, firstRecommendLayout);
        syncSecondFocusFromFirst();

        firstShown = false;
        flagFocusView.setVisibility(View.INVISIBLE);
    }

    /**
     * Animates back to offset zero and carries the bottom row's selection over to the top row.
     */
    private void expandFirstBlock() {
        firstRecommendLayout.setVisibility(View.VISIBLE);
        animateOffset(0, true, firstRecommendLayout);
        syncFirstFocusFromSecond();

        firstShown = true;
    }

    /**
     * Hides the bottom row as well. Continuing the example above, a 236-pixel row and no second ad
     * move the offset from -360 to -596.
     */
    private void collapseSecondBlock() {
        int adHeight = 0;
        if (secondAdView.getVisibility() == View.VISIBLE) {
            adHeight = secondAdView.getMeasuredHeight();
        }

        offsetY += -(secondRecommendLayout.getMeasuredHeight() + adHeight);
        animateOffset(offsetY, false, secondRecommendLayout);
        secondShown = false;
        flagFocusView.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves to the same offset as expandSecondBlock but keeps the bottom row visible; it is used
     * when focus re-enters from below or when back is pressed.
     */
    private void collapseFirstBlock() {
        secondRecommendLayout.setVisibility(View.VISIBLE);
        int adHeight = 0;
        if (firstAdView.getVisibility() == View.VISIBLE) {
            adHeight = firstAdView.getMeasuredHeight();
        }

        offsetY = -(firstRecommendLayout.getMeasuredHeight() + adHeight);
        animateOffset(offsetY, true, secondRecommendLayout);
        secondShown = true;
    }

    /**
     * Maps a bottom-row index to the top-row item above it. Non-news: 0 to 3 give 0, 1 or 2 as
     * follows: 0 to 2 go to 0, 3 goes to 1, and 4 or 5 go to 2. News: 0 and 1 go to 0, 2 goes to
     * 1, and anything else goes to 2.
     */
    private void syncFirstFocusFromSecond() {
        int focusIndex = secondRecommendLayout.getSelectedViewIndex();

        if (mIsNews) {
            if (0 == focusIndex || 1 == focusIndex) {
                firstRecommendLayout.setSelectedViewIndex(0);
                firstRecommendLayout.requestFocus();
            } else if (2 == focusIndex) {
                firstRecommendLayout.setSelectedViewIndex(1);
                firstRecommendLayout.requestFocus();
            } else {
                firstRecommendLayout.setSelectedViewIndex(2);
                firstRecommendLayout.requestFocus();
            }

        } else {
            if (5 == focusIndex || 4 == focusIndex) {
                firstRecommendLayout.setSelectedViewIndex(2);
                firstRecommendLayout.requestFocus();
            } else if (3 == focusIndex) {
                firstRecommendLayout.setSelectedViewIndex(1);
                firstRecommendLayout.requestFocus();
            } else {
                firstRecommendLayout.setSelectedViewIndex(0);
                firstRecommendLayout.requestFocus();
            }
        }
    }

    /**
     * Inverse mapping, used when moving down. Non-news: 0 goes to 0, 1 to 3 and 2 to 5. News: 0
     * goes to 0, 1 to 2 and 2 to 3. Any index other than 0 or 1 takes the last branch.
     */
    private void syncSecondFocusFromFirst() {
        int selectedViewIndex = firstRecommendLayout.getSelectedViewIndex();

        if (mIsNews) {
            if (0 == selectedViewIndex) {
                secondRecommendLayout.setSelectedViewIndex(0);
                secondRecommendLayout.requestFocus();
            } else if (1 == selectedViewIndex) {
                secondRecommendLayout.setSelectedViewIndex(2);
                secondRecommendLayout.requestFocus();
            } else { // 2
                secondRecommendLayout.setSelectedViewIndex(3);
                secondRecommendLayout.requestFocus();
            }

        } else {
            if (0 == selectedViewIndex) {
                secondRecommendLayout.setSelectedViewIndex(0);
                secondRecommendLayout.requestFocus();
            } else if (1 == selectedViewIndex) {
                secondRecommendLayout.setSelectedViewIndex(3);
                secondRecommendLayout.requestFocus();
            } else { // 2
                secondRecommendLayout.setSelectedViewIndex(5);
                secondRecommendLayout.requestFocus();
            }
        }
    }

    public int getRecommendSelectedIndex() {
        return secondRecommendLayout.getSelectedViewIndex();
    }

    /**
     * Every row switch goes through here with the shared animDuration.
     */
    private void animateOffset (final int target, boolean animateExpand, View targetView) {
        animateViewTopMargin(animDuration, target, animateExpand, targetView);
    }

    /**
     * Animates the root view's top margin from its current value to target with a decelerating
     * curve. On end it clears animating and then shows targetView (expanding) or makes it
     * INVISIBLE (collapsing), so the hidden row keeps its layout space.
     */
    private void animateViewTopMargin(int duration, final int target, final boolean animateExpand, final View targetView) {
        animating = true;
        // With a single end value, ObjectAnimator reads the start value through
        // ViewWrapper.getValue.
        ObjectAnimator animObj = ObjectAnimator.ofInt(animTarget, "value", target);
        animObj.setInterpolator(new DecelerateInterpolator());
        animObj.setDuration(duration).start();
        animObj.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animateExpand) {
                    targetView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (animateExpand) {
                    targetView.setVisibility(View.VISIBLE);

                } else {
                    targetView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shown on selection and hidden on deselection: the update-info label of a ChannelMovieItem,
     * but only when the label has text. Empty labels are left as they are.
     */
    private FocusLinearLayout.OnChildViewSelectedListener childSelectedListener = new FocusLinearLayout.OnChildViewSelectedListener() {
        @Override
        public void OnChildViewSelected(View focused, boolean selected) {
            if (focused instanceof ChannelMovieItem) {
                ChannelMovieItem movieItem = (ChannelMovieItem) focused;

                if (selected) {
                    if (null != movieItem && null != movieItem.getUpdateInfoView()) {
                        TextView updateInfoView = movieItem.getUpdateInfoView();
                        if (!TextUtils.isEmpty(updateInfoView.getText())) {
                            updateInfoView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (null != movieItem && null != movieItem.getUpdateInfoView()) {
                        TextView updateInfoView = movieItem.getUpdateInfoView();
                        if (!TextUtils.isEmpty(updateInfoView.getText())) {
                            updateInfoView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called from outside the fragment; it decides the outcome of moving down from the bottom row
     * in focusSearch.
     */
    public void setAssetGridViewItemEmpty(boolean assetGridItemEmpty) {
        this.assetGridItemEmpty = assetGridItemEmpty;
    }

    // Helper class to get the real value we need
    class ViewWrapper {
        private View mTargetView;

        public ViewWrapper(View target) {
            mTargetView = target;
        }

        public View getTargetView() {
            return mTargetView;
        }

        /**
         * Throws ClassCastException if the root view's parent does not give it
         * LinearLayout.LayoutParams.
         */
        public int getValue() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTargetView.getLayoutParams();
            return params.topMargin;
        }

        /**
         * setLayoutParams is what triggers the relayout; changing the margin alone would not move
         * the view on screen.
         */
        public void setValue(int value) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTargetView.getLayoutParams();
            params.topMargin = value;
            mTargetView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanResource();
    }

    /**
     * Drops view and data references and empties both rows. After this call the fragment can no
     * longer load or animate.
     */
    public void cleanResource() {
        if (null != firstAdView) {
            firstAdView = null;
        }

        if (null != secondAdView) {
            secondAdView = null;
        }

        if (null != firstRecommendLayout) {
            firstRecommendLayout.removeAllViews();
            firstRecommendLayout = null;
        }

        if (null != secondRecommendLayout) {
            secondRecommendLayout.removeAllViews();
            secondRecommendLayout = null;
        }

        if (null != animTarget) {
            animTarget = null;
        }

        if (null != catData) {
            catData = null;
        }

        if (null != elements) {
            elements.clear();
            elements = null;
        }
    }
}
