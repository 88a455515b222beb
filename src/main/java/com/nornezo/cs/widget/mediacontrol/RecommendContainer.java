/*
 * Horizontal, wrap-around list of adapter items that scrolls by recycling views. When the adapter
 * has more items than showItemCount, populate adds a hidden item at the left (the last adapter
 * item), the first showItemCount items and one extra item at the right, linked through
 * next-focus-left and next-focus-right ids. onLayout places them once, and viewPackages keeps them
 * ordered left to right. Key presses move focus along those links. setFocusedItemIndex, given the
 * focused view, tracks its slot in scrollOffset; once the slot passes either edge, it moves the
 * package at one end to the other with a new adapter position and animates every item's X. The
 * focused child is drawn last and framed by selectedDrawable.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.com.nornezo.main.AppUtil;

import com.nornezo.cs.widget.ViewPackage;
import com.nornezo.update.R;
import com.nornezo.widget.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 推荐列表 </br>
 *
 */
public class RecommendContainer extends FrameLayout {

    /**
     * Supplies item views; getView is called with a null parent, and when scrolling it also gets
     * the recycled view as convertView.
     */
    private BaseAdapter adapter;
    /**
     * Used as an ordered list: index 0 is the leftmost item (hidden when scrolling is possible),
     * and pop removes the rightmost.
     */
    private Stack<ViewPackage> viewPackages = new Stack<>();
    /**
     * True until the first setAdapter, which is the only call that runs populate.
     */
    private boolean pendingInit = true;
    /**
     * Horizontal gap in pixels between neighbouring items, used alike by onLayout,
     * recycleFirstToBack and animateShift.
     */
    private int itemSpacing = 46;
    /**
     * Visible slot of the focused item, normally 0 to showItemCount - 1; at -1 or showItemCount
     * the focus sits past an edge and setFocusedItemIndex scrolls.
     */
    private int scrollOffset = 0;
    /**
     * Set by the first onLayout; later layout passes return early, and dispatchKeyEvent consumes
     * keys until it is set.
     */
    private boolean laidOut = false;
    private Context context;
    /**
     * The item most recently moved to an edge; it is made unfocusable when moved and focusable
     * again when the shift animation ends.
     */
    private View edgeView = null;
    private int showItemCount;
    private int animDuration = 200;
    private Drawable selectedDrawable;
    /**
     * Key code of the last event of any action seen by dispatchKeyEvent; setFocusedItemIndex reads
     * it to know the scroll direction.
     */
    private int lastKeyCode = 0;
    /**
     * Child index of focusedView, or -1 when there is none; getChildDrawingOrder uses it.
     */
    private int focusedChildIndex = -1;
    private int selectionInset = getResources().getDimensionPixelSize(R.dimen.d_0dp);// 焦点缩进
    private View focusedView = null;
    /**
     * Cleared while a scroll animation runs, so the selection frame is not drawn over moving
     * items.
     */
    private boolean selectionVisible = true;

    public RecommendContainer(Context context) {
        super(context);
        initView(context);
    }

    public RecommendContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public int getShowItemCount() {
        return showItemCount;
    }

    /**
     * 设置控件显示几个item
     */
    public void setShowItemCount(int n) {
        this.showItemCount = n;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Packages are cleared on each call; only the first call builds children with populate,
        // and later calls go through refresh instead.
        viewPackages.clear();
        this.adapter = adapter;
        if (pendingInit) {
            populate();
            pendingInit = false;
        } else refresh();
    }

    private void refresh() {
    }

    /**
     * 创建带有视图结构的包装类
     * @param position  相对于 数据源的位置
     * @param lastView  上一个视图包装类的视图，需要设置它的右侧关联到当前这个
     */
    private ViewPackage createPackage(int position, View lastView) {
        // Asks for a fresh view (no convertView, no parent); a null view yields a null package,
        // which callers skip.
        View v = adapter.getView(position, null, null);
        if (v == null) {
            return null;
        }
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // onLayout positions every item itself from measured sizes, so no margin is used.
        lp.leftMargin = 0;
        v.setLayoutParams(lp);
        ViewPackage vp = new ViewPackage(v);
        vp.setPosition(position);
        vp.setId(AppUtil.createId());

        // 联结上一个及当前视图的焦点
        if (null != lastView) {
            // The previous view's right link points here and this view's left link points back, so
            // the chain runs from the hidden left item to the extra right item; dispatchKeyEvent
            // follows these ids.
            lastView.setNextFocusRightId(v.getId());
            v.setNextFocusLeftId(lastView.getId());
        }
        return vp;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example with 5 children and the focused one at index 1: i = 1 returns 4 and i = 4
        // returns 1, so the focused child is drawn last and the last child takes its slot. With no
        // focus, the order is unchanged.
        if (focusedChildIndex < 0) {
            return i;
        }
        int lastIndex = childCount - 1;
        if (i < lastIndex) {
            if (focusedChildIndex == i) {
                return lastIndex;
            }
        } else if (focusedChildIndex < childCount) {
            return focusedChildIndex;
        }
        return i;
    }

    private void populate() {
        if (null == adapter) {
            return;
        }
        // 清除当前容器中所有的子控件
        removeAllViews();

        // 每一项View各设置布局参数，同时把View也按相对数据源的位置包装后加入到视图集合中。
        int itemCount = adapter.getCount();
        View lastView = null;
        // Example with showItemCount 3: 5 items give positions 4, 0, 1, 2, 3. 4 items give 3, 0,
        // 1, 2, 0, since the right extra wraps to 0 when only one item is left over. 3 or fewer
        // items give 0 to itemCount - 1 with no hidden item.
        if (itemCount > showItemCount) {
            // 最后一个位置的索引
            int lastItemPos = itemCount - 1;
            // 最后一项先放入，作为左侧隐藏项
            ViewPackage vpLast = createPackage(lastItemPos, null);
            if (vpLast != null) {
                addView(vpLast.getView());
                viewPackages.add(vpLast);
                lastView = vpLast.getView();
            }
        }
        // 显示数量不超过showItemCount
        int listSize = itemCount > showItemCount ? showItemCount : itemCount;
        for (int i = 0; i < listSize; i++) {
            ViewPackage vp = createPackage(i, lastView);
            if (vp != null) {
                addView(vp.getView());
                viewPackages.add(vp);
                lastView = vp.getView();
            }
        }
        if (itemCount > showItemCount) {
            // 右侧补一项
            int firstItemPos = itemCount > showItemCount + 1 ? showItemCount : 0;
            ViewPackage vpFirst = createPackage(firstItemPos, lastView);
            if (vpFirst != null) {
                addView(vpFirst.getView());
                viewPackages.add(vpFirst);
                lastView = vpFirst.getView();
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only once with a non-empty adapter; each child is centred vertically in the height
        // it is given.
        if (laidOut || adapter == null || adapter.getCount() == 0) {
            return;
        }
        int startPos = 0;
        int totalHeight = b - t;
        // 框架控件里面的项控件总数比预设UI显示数多时
        if (adapter.getCount() > showItemCount) {
            // The hidden item sits just left of the container, from -width to 0, and the visible
            // items start at padding-left. Example: widths of 200 with itemSpacing 46 give lefts
            // of -200, pl, pl + 246, pl + 492.
            View leftView = viewPackages.get(0).getView();
            int cl = -leftView.getMeasuredWidth();
            int ct = (totalHeight - leftView.getMeasuredHeight()) / 2;
            leftView.layout(cl, ct, cl + leftView.getMeasuredWidth(), ct + leftView.getMeasuredHeight());
            startPos = 1;
        }
        int curLeft = getPaddingLeft();
        for (int i = startPos; i < viewPackages.size(); i++) {
            View v = viewPackages.get(i).getView();
            int cl = curLeft;
            int ct = (totalHeight - v.getMeasuredHeight()) / 2;
            v.layout(cl, ct, cl + v.getMeasuredWidth(), ct + v.getMeasuredHeight());
            curLeft += v.getMeasuredWidth() + itemSpacing;
        }
        laidOut = true;
    }

    /**
     * Reuses the rightmost package for the item before the current first one, wrapping from
     * position 0 to getCount() - 1. For example, with 5 items and position 0 first, it becomes
     * position 4 and is placed at x = -its width.
     */
    private void recycleLastToFront() {
        ViewPackage first = viewPackages.firstElement();
        int firstPos = first.getPosition();
        View fView = first.getView();
        ViewPackage last = viewPackages.pop();
        View view = last.getView();

        int targetPos = firstPos - 1;
        if (targetPos < 0) {
            targetPos = adapter.getCount() - 1;
        }
        // The popped package's old view is passed as convertView, so the adapter can rebind it
        // instead of creating a new one.
        View v = adapter.getView(targetPos, view, null);
        if (v == null) return;
        last.setView(v);
        last.setPosition(targetPos);
        viewPackages.insertElementAt(last, 0);
        fView.setNextFocusLeftId(v.getId());
        v.setNextFocusRightId(fView.getId());
        int cl = -v.getMeasuredWidth();
        // layout keeps the old top and bottom; setX afterwards sets translation to zero, since
        // left already equals cl, clearing any offset left by earlier animations.
        v.layout(cl, v.getTop(), cl + v.getMeasuredWidth(), v.getBottom());
        v.setX(cl);
        // Kept unfocusable until animateShift ends, so focus cannot land on it while items move.
        v.setFocusable(false);
        edgeView = v;
    }

    /**
     * Mirror of recycleLastToFront: the leftmost package takes the item after the current last
     * one. The wrap test targetPos + 1 > getCount() is true only when targetPos equals getCount().
     * For example, 5 items with position 4 last give 5, which wraps to 0; the view is then placed
     * one gap right of the last view's current X.
     */
    private void recycleFirstToBack() {
        ViewPackage last = viewPackages.lastElement();
        int lastPos = last.getPosition();
        View lastView = last.getView();

        ViewPackage first = viewPackages.get(0);
        View view = first.getView();
        viewPackages.remove(0);

        int targetPos = lastPos + 1;
        if (targetPos + 1 > adapter.getCount()) {
            targetPos = 0;
        }
        View v = adapter.getView(targetPos, view, null);
        if (v == null) return;
        first.setView(v);
        first.setPosition(targetPos);
        viewPackages.add(first);
        lastView.setNextFocusRightId(v.getId());
        v.setNextFocusLeftId(lastView.getId());
        int cl = (int) lastView.getX() + lastView.getMeasuredWidth() + itemSpacing;
        v.layout(cl, v.getTop(), cl + v.getMeasuredWidth(), v.getBottom());
        v.setX(cl);
        v.setFocusable(false);
        edgeView = v;
    }

    private void scrollToPrevious() {
        recycleLastToFront();
        animateShift(false);
    }

    private void scrollToNext() {
        recycleFirstToBack();
        animateShift(true);
    }

    private void animateShift(final boolean left) {
        // left is true for scrollToNext, and the method returns early when no item is hidden. The
        // leftmost view is animated out to -width only when left is true, because
        // recycleLastToFront already placed the new leftmost view there. Every other item slides
        // to padding-left plus the widths and gaps before it, over animDuration milliseconds.
        int count = viewPackages.size();
        if (count <= showItemCount) {
            return;
        }
        List<Animator> list = new ArrayList<>();
        AnimatorSet animSet = new AnimatorSet();
        View leftView = viewPackages.get(0).getView();

        if (left) {
            // 第一项移出到左侧隐藏位置
            ObjectAnimator anim = ObjectAnimator.ofFloat(leftView, "X", -leftView.getMeasuredWidth());
            anim.setDuration(animDuration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            list.add(anim);
        }

        View lastView = null;
        int curLeft = 0;
        for (int i = 1; i < count; i++) {
            View v = viewPackages.get(i).getView();
            int finalX;
            // 其余各项依次排到第一项之后
            if (null == lastView) {
                curLeft = getPaddingLeft();
            } else {
                curLeft += lastView.getMeasuredWidth() + itemSpacing;
            }
            finalX = curLeft;

            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "X", finalX);
            anim.setDuration(animDuration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            list.add(anim);
            lastView = v;
        }

        animSet.playTogether(list);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后恢复选中框显示，并让新加入的项可获得焦点
                selectionVisible = true;
                if (null != edgeView) {
                    edgeView.setFocusable(true);
                }
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the first layout, with no adapter items, or with no focused view, every key is
        // consumed so children never see it.
        if (!laidOut || adapter == null || adapter.getCount() == 0) {
            return true;
        }
        // Recorded before the focus check and for every action, key-up included.
        lastKeyCode = event.getKeyCode();
        if (null == focusedView) {
            return true;
        }
        // Only key-down is acted on; key-up goes to the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (lastKeyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and centre click the focused item instead of passing the key on.
                focusedView.performClick();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // findViewById returns null when no left link is set (NO_ID), which leads to the
                // fallback below.
                View v = findViewById(focusedView.getNextFocusLeftId());
                if (v != null) {
                    v.requestFocus();
                    invalidate();
                } else {
                    // 左侧没有关联项时跳到最后一项
                    viewPackages.get(viewPackages.size() - 1).getView().requestFocus();
                    invalidate();
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View v = findViewById(focusedView.getNextFocusRightId());
                if (v != null) {
                    v.requestFocus();
                    invalidate();
                } else {
                    // 右侧没有关联项时回到第一项
                    viewPackages.get(0).getView().requestFocus();
                    invalidate();
                }
                break;
            }
            default:
                return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * 在获得焦点的项上绘制选中框
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame is drawn after the children so it sits on top. It appears only when the
        // focused view really has focus and no scroll animation is running, and the drawable is
        // loaded on first use.
        if (focusedView != null && focusedView.isFocused() && selectionVisible) {
            if (selectedDrawable == null) {
                selectedDrawable = context.getResources().getDrawable(cn.com.nornezo.esports.R.drawable.main_page_item_selected);
            }

            UIUtil.drawDrawableAt(canvas, UIUtil.createViewRect(this, focusedView, selectionInset), selectedDrawable, true);
        }
    }

    /**
     * 记录当前焦点项，焦点越出显示范围时滚动列表
     */
    public void setFocusedItemIndex(View v) {
        focusedView = v;
        // focusedChildIndex is updated before the null check, so null or a view that is not a
        // child sets it to -1.
        focusedChildIndex = indexOfChild(v);
        if (null == focusedView) return;

        // Example with showItemCount 3, starting at 0: right presses give 1, 2, then 3, which
        // scrolls forward, and further rights keep it at 3 and scroll each time. Left from 3 is
        // clamped to 2 and then drops to 1 without scrolling, while left from 0 gives -1, which
        // scrolls back. Nothing scrolls when all items fit.
        if (null != adapter && adapter.getCount() > showItemCount) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == lastKeyCode) {
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset <= (showItemCount - 1)) {
                    scrollOffset++;
                }
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == lastKeyCode) {
                if (scrollOffset > (showItemCount - 1)) {
                    scrollOffset = showItemCount - 1;
                }
                if (scrollOffset >= 0) {
                    scrollOffset--;
                }
            }
            if (scrollOffset < 0) {
                selectionVisible = false;
                scrollToPrevious();
            } else if (scrollOffset > (showItemCount - 1)) {
                selectionVisible = false;
                scrollToNext();
            } else {
                postInvalidate();
            }
        }
    }

}
