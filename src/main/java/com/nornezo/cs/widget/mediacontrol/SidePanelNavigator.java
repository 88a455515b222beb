/*
 * Shows a wrapping vertical list of items built from INavigatorChildModel objects, with the
 * focused item centered and enlarged. setNavigatorChildrenModel builds one two-line container per
 * model and tags it with that model. onLayout centers the child at selectedIndex and stacks the
 * rest above and below it in wrap order. goNext and goPrev move selectedIndex, request a layout
 * and then animate the children from their old positions on the next pre-draw.
 * setSelectedViewIndex and click also set committedIndex, and updateChildStyle swaps the hint line
 * only while the focused index equals the committed one.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.widget.util.UIUtil;

import java.util.List;

/**
 * 竖向轮转排列的导航面板，选中项居中放大
 */
@SuppressLint("NewApi")
public class SidePanelNavigator extends FrameLayout {
    /**
     * Focused child, which is centered, scaled and colored; -1 until the first layout with
     * children or a setSelectedViewIndex call.
     */
    private int selectedIndex;
    /**
     * Index last chosen through setSelectedViewIndex or click; only this item can show its hint
     * line, and only while it also has focus.
     */
    private int committedIndex;

    private int unselectedTextColor = Color.parseColor("#80ffffff");
    private int selectedTextColor = Color.parseColor("#ffffff00");

    public SidePanelNavigator(Context context) {
        super(context);
        init(context);
    }

    public SidePanelNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SidePanelNavigator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        selectedIndex = -1;
        committedIndex = -1;
    }

    /**
     * A null list leaves the current children in place, while an empty list removes them all. Each
     * container's tag holds its model, which updateChildStyle, refresh and click cast back, so
     * these tags must stay INavigatorChildModel instances.
     */
    public void setNavigatorChildrenModel(List<INavigatorChildModel> models) {
        if (null == models) {
            return;
        }
        this.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            INavigatorChildModel model = models.get(i);
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(model.getPaddingLeft(),
                    model.getPaddingTop(),
                    model.getPaddingRight(),
                    model.getPaddingBottom());
            container.setTag(model);
            // text and text2 share this params object: height 0 with weight 1 splits the container
            // between both lines while the hint is visible, and gives the main line all of it
            // while the hint is GONE.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            TextView text = new TextView(getContext());
            text.setLayoutParams(layoutParams);
            text.setText(model.getString());
            text.setTextColor(unselectedTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.getTextSize());
            text.setGravity(Gravity.CENTER);
            TextView text2 = new TextView(getContext());
            text2.setLayoutParams(layoutParams);
            text2.setText(model.getHintString());
            text2.setTextColor(unselectedTextColor);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.getHintTextSize());
            text2.setGravity(Gravity.CENTER);
            text2.setVisibility(View.GONE);

            container.addView(text);
            container.addView(text2);
            LayoutParams layoutParams2 =
                    new LayoutParams(model.getWidth(), model.getHeight());
            layoutParams2.gravity = Gravity.CLIP_VERTICAL;
            addView(container, layoutParams2);
        }
        requestLayout();
    }

    public void clearNavigatorChildrenModel() {
        this.removeAllViews();
        requestLayout();
    }

    public int getSelectedViewIndex() {
        return this.selectedIndex;
    }

    public void setSelectedViewIndex(int newIndex) {
        if (-1 < newIndex && newIndex < this.getChildCount()) {
            // getChildAt returns null for -1 or an out-of-range index, so on the first call there
            // is no previously committed item to reset.
            View prev = this.getChildAt(committedIndex);
            // When the commitment moves, the old committed item gets its plain text back and its
            // hint hidden, because updateChildStyle changes text only for the committed item.
            if (null != prev && committedIndex != newIndex) {
                TextView prevText = (TextView) ((ViewGroup) prev).getChildAt(0);
                prevText.setText(((INavigatorChildModel) prev.getTag()).getString());
                ((ViewGroup) prev).getChildAt(1).setVisibility(View.GONE);
            }
            // committedIndex is set before styling, so the selected pass below sees selectedIndex
            // equal to committedIndex and shows the new item's hint. When newIndex already equals
            // selectedIndex, old and neo are the same view: the unselected pass and then the
            // selected pass leave it with its hint visible.
            committedIndex = newIndex;
            View old = this.getChildAt(selectedIndex);

            if (null != old) {
                updateChildStyle(old, false);
                old.animate()
                        .setDuration(300)
                        .translationY(0.0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f);
            }

            // The old item shrinks back to scale 1 and the new one grows to 1.5 over 300 ms, both
            // at their laid-out positions.
            selectedIndex = newIndex;
            View neo = this.getChildAt(selectedIndex);
            if (null != neo) {
                updateChildStyle(neo, true);
                neo.animate()
                        .setDuration(300)
                        .translationY(0.0f)
                        .scaleX(1.5f)
                        .scaleY(1.5f);
            }
        }
    }

    public View getSelectedView() {
        if (-1 == selectedIndex) {
            return null;
        }
        return this.getChildAt(selectedIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // The first layout that finds children, or one whose selection is out of range, selects
        // item 0 and styles it as selected.
        if (-1 == selectedIndex || childCount <= selectedIndex) {
            if (getChildCount() <= 0) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            selectedIndex = 0;
            updateChildStyle(this.getChildAt(selectedIndex), true);
        }
        // super.onLayout runs only when there are no children, so child positions come only from
        // layoutChildren.
        if (0 < childCount) {
            layoutChildren(changed, left, top, right, bottom);
        }
    }

    // Wrap logic.
    private int wrapIndex(int childCount, int selectedIndex, int diff) {
        // Maps selectedIndex plus diff into 0 to childCount-1. For example, with 5 children, index
        // 0 and diff -1 give 4, and index 4 and diff 1 give 0. An empty list yields 0, which
        // callers reject with their own bounds checks.
        if (0 == childCount) return 0;
        if (0 < diff) return (selectedIndex + diff) % childCount;
        else {
            // Java's % keeps the sign of the left operand, so adding childCount lifts a negative
            // step into 1 to childCount before the final modulo.
            return (selectedIndex + (diff % childCount + childCount))
                    % childCount;
        }
    }

    /**
     * 选中项竖直居中，其余项按轮转顺序排在其上下两侧
     */
    private void layoutChildren(boolean changed, int l, int t, int r, int b) {
        View selectedv = this.getChildAt(selectedIndex);
        // Centers the child by its unscaled measured height, so a 600 px panel and a 100 px child
        // give targetTop 250. The 1.5 scale set by the animations does not change this layout box.
        int targetTop = (b - t) / 2 - selectedv.getMeasuredHeight() / 2;
        int childCount = getChildCount();

        selectedv.layout(getPaddingLeft(),
                targetTop,
                getPaddingLeft() + selectedv.getMeasuredWidth(),
                targetTop + selectedv.getMeasuredHeight());

        if (childCount == 1)
            return;

        int currY = targetTop;

        int diff = 0;
        int i = 1;
        // The do-while places at least one item above, taking indexes selectedIndex-1, -2 and so
        // on. It continues while ++i < childCount/2, which gives max(1, childCount/2 - 1) items
        // above; with 5 children and selection 0, only index 4 goes above.
        do {
            View elem =
                    this.getChildAt(this.wrapIndex(childCount,
                            selectedIndex, --diff));
            elem.layout(getPaddingLeft(),
                    currY - elem.getMeasuredHeight(),
                    getPaddingLeft() + elem.getMeasuredWidth(),
                    currY);
            currY = currY - elem.getMeasuredHeight();
        } while (++i < childCount / 2);

        // The remaining children go below, starting at the focused child's bottom edge in the
        // order selectedIndex+1, +2 and so on. With 5 children and selection 0 these are 1, 2 and
        // 3; with 2 children none are left for this side.
        currY = targetTop + selectedv.getMeasuredHeight();
        diff = 0;
        for (; i < childCount; i++) {
            View elem = this.getChildAt(this.wrapIndex(childCount,
                    selectedIndex, ++diff));
            elem.layout(getPaddingLeft(),
                    currY,
                    getPaddingLeft() + elem.getMeasuredWidth(),
                    currY + elem.getMeasuredHeight());
            currY = currY + elem.getMeasuredHeight();
        }
    }

    /**
     * Transparent by default, so no visible highlight appears until setFocusResId is called.
     */
    private int focusResId = android.R.color.transparent;
    /**
     * true paints the highlight after the children so it covers them; false paints it first so the
     * children draw over it.
     */
    private boolean drawFocusOnTop = true;

    public void setFocusResId(int id) {
        this.focusResId = id;
    }

    public void setDrawFocusOnTop(boolean flag) {
        this.drawFocusOnTop = flag;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.drawFocusOnTop) {
            super.dispatchDraw(canvas);
            drawFocusHighlight(canvas);
        } else {
            drawFocusHighlight(canvas);
            super.dispatchDraw(canvas);
        }
    }

    private void drawFocusHighlight(Canvas canvas) {
        View selectedView = this.getSelectedView();
        if (null == selectedView) {
            return;
        }
        Rect viewRect = new Rect();
        UIUtil.getViewRect(selectedView, null, viewRect);
        UIUtil.drawDrawableAt(canvas, viewRect, this.getResources().getDrawable(this.focusResId), true);
    }

    public void goNext() {
        // From selectedIndex -1 the target is 0; with no children wrapIndex gives 0 and the check
        // below returns.
        int targetindex = wrapIndex(this.getChildCount(),
                selectedIndex,
                1);
        if (this.getChildCount() <= targetindex) {
            return;
        }
        // The item being left is restyled while selectedIndex still names it, so if it is the
        // committed one its hint folds into the main line.
        updateChildStyle(this.getSelectedView(), false);
        selectedIndex = targetindex;
        // requestLayout recenters the new item, and animateFocusMove then hooks the next pre-draw
        // so the children slide from their old places into the new layout.
        requestLayout();
        animateFocusMove(true);
        invalidate();
    }

    public void goPrev() {
        int targetindex = wrapIndex(this.getChildCount(),
                selectedIndex,
                -1);

        // selectedIndex is never below -1, so for a non-empty list wrapIndex with diff -1 stays in
        // range, and only an empty list returns here.
        if (0 > targetindex || this.getChildCount() <= targetindex)
            return;

        updateChildStyle(this.getSelectedView(), false);
        selectedIndex = targetindex;
        requestLayout();
        animateFocusMove(false);
        invalidate();
    }

    public void click() {
        View selectedView = this.getSelectedView();
        if (null == selectedView) {
            return;
        }
        INavigatorChildModel model = (INavigatorChildModel)selectedView.getTag();
        // Re-committing the focused index resets the previously committed item and shows this
        // item's hint before the model's onClick runs.
        setSelectedViewIndex(getSelectedViewIndex()); //此处刷新hint
        if (null != model) {
            model.onClick();
        }
    }

    private void updateChildStyle(View child, boolean isSelected) {
        ViewGroup container = (ViewGroup) child;
        // A null child, such as getSelectedView gives with nothing focused, is skipped.
        if (null != container) {
            INavigatorChildModel model = (INavigatorChildModel) container.getTag();
            TextView text1 = (TextView) container.getChildAt(0);
            TextView text2 = (TextView) container.getChildAt(1);
            if (isSelected) {
                // This compares the current focus with committedIndex, not this child's own index,
                // so callers must restyle an item while selectedIndex still points at it.
                if (selectedIndex == committedIndex) {
                    // getHintString must not return null here, since trim is called on it; a blank
                    // hint leaves the text and visibility unchanged.
                    if (!TextUtils.isEmpty(model.getHintString().trim())) {
                        text2.setVisibility(View.VISIBLE);
                        text1.setText(model.getString());
                    }
                }
                text1.setTextColor(selectedTextColor);
                text2.setTextColor(selectedTextColor);
            } else {
                if (selectedIndex == committedIndex) {
                    if (!TextUtils.isEmpty(model.getHintString().trim())) {
                        text2.setVisibility(View.GONE);
                        // Without focus, the committed item shows its hint and main text joined on
                        // one line, so hint "A" and string "B" give "AB".
                        text1.setText(model.getHintString() + model.getString());
                    }
                }
                text1.setTextColor(unselectedTextColor);
                text2.setTextColor(unselectedTextColor);
            }
        }
    }

    private void animateFocusMove(final boolean isNext) {
        // The listener runs once, after the layout from requestLayout and before that frame is
        // drawn, so children are moved back before the new positions ever show.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 新布局已完成：先把所有子项平移回旧位置，再动画移到新位置，
                        // 同时放大新选中项、还原上一个选中项
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        int childCount = getChildCount();

                        View offsetView = null;
                        int offset = 0;
                        // offsetView is the item that held focus before the move; for goNext it
                        // now sits just above the new focus. With both heights at 100, offset is
                        // -100, so each child starts 100 px lower, where it was before the list
                        // moved up.
                        if (isNext) {
                            offsetView = getChildAt(wrapIndex(childCount,
                                    selectedIndex, -1));
                            if (null != offsetView) {
                                offset = -( offsetView.getMeasuredHeight() + getChildAt(selectedIndex).getMeasuredHeight()) / 2;
                            }
                        } else {
                            offsetView = getChildAt(wrapIndex(childCount,
                                    selectedIndex, 1));
                            if (null != offsetView) {
                                offset = (offsetView.getMeasuredHeight() + getChildAt(selectedIndex).getMeasuredHeight()) / 2;
                            }
                        }

                        int i = 0;
                        boolean flag = true;
                        for (; i < getChildCount(); i++) {
                            final View child = getChildAt(i);
                            child.setTranslationY(-offset);
                            // The new focus grows to 1.5, the previous one shrinks to 1, and the
                            // rest only slide, all over 300 ms.
                            if (child == getChildAt(selectedIndex)) {
                                child.animate()
                                        .setDuration(300)
                                        .translationY(0.0f)
                                        .scaleX(1.5f)
                                        .scaleY(1.5f);
                            } else {
                                if (child == offsetView) {
                                    child.animate()
                                            .setDuration(300)
                                            .translationY(0.0f)
                                            .scaleX(1.0f)
                                            .scaleY(1.0f);
                                } else {
                                    child.animate()
                                            .setDuration(300)
                                            .translationY(0.0f);
                                }
                            }

                            // Only the first child's animator gets the end listener. All
                            // animations share the same duration, so when it ends it restyles the
                            // new focus, showing its hint if it is committed, and redraws the
                            // highlight.
                            if (flag) {
                                child.animate().setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        updateChildStyle(getSelectedView(), true);
                                        invalidate();
                                    }
                                });
                                flag = false;
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Re-reads both strings from each tag model without changing colors or hint visibility. A
     * committed item that shows hint and text on one line goes back to the main text alone.
     */
    public void refresh () {
        for (int i = 0; i < getChildCount(); i ++) {
            ViewGroup container = (ViewGroup) getChildAt(i);
            INavigatorChildModel model = (INavigatorChildModel) container.getTag();
            TextView text1 = (TextView) container.getChildAt(0);
            TextView text2 = (TextView) container.getChildAt(1);
            text1.setText(model.getString());
            text2.setText(model.getHintString());
        }
    }

    public interface INavigatorChildModel {
        public String getString();

        public String getHintString();

        public void onClick();

        public int getTextSize();

        public int getHintTextSize();

        public int getWidth();

        public int getHeight();

        public int getPaddingLeft();

        public int getPaddingRight();

        public int getPaddingTop();

        public int getPaddingBottom();
    }
}
