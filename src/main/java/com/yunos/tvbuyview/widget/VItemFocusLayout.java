/*
 * Supplies the focus rectangle and inner-focus behaviour for an item row built on
 * InnerFocusLayout. getFocusParams uses the tv_taobao_item_content child's rectangle when it is
 * visible, otherwise the whole view's, then shrinks it by the optional custom padding. Selection
 * callbacks restyle ShopItemButton children. All four D-pad directions count as inner keys, and
 * the first focused view can be set from outside.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tvbuyview.R;

public class VItemFocusLayout extends InnerFocusLayout implements InnerFocusLayout.OnInnerItemSelectedListener {

    /*第一次焦点获取到的view*/
    private View mFirstFocusVidew;

    /*定制padding值,用于放大缩小动画上下左右的偏移*/
    private Rect mPaddingRect;

    /*拿到自己布局的其中一个控件，用于获取追焦绘制*/
    private View mShopItemInfoLayout;

    public VItemFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public VItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VItemFocusLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onFinishInflate() {
        // Looked up once after inflation; null if the layout lacks this id, and then
        // getFocusParams falls back to the whole view.
        mShopItemInfoLayout = findViewById(R.id.tv_taobao_item_content);
        super.onFinishInflate();
    }

    /**
     * 外部传进来的自定义padding
     * @param paddingRect
     */
    public void setCustomerPaddingRect(Rect paddingRect) {
        this.mPaddingRect = paddingRect;
    }

    public void setFirstFocusView(View firstFocusView) {
        this.mFirstFocusVidew = firstFocusView;
    }

    @Override
    protected View getFirstFocusView() {
        return mFirstFocusVidew;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // The child's rectangle is shifted into this layout's coordinates so both branches share
        // one coordinate space.
        Rect focusRect = new Rect();

        if (mShopItemInfoLayout != null && mShopItemInfoLayout.getVisibility() == VISIBLE) {
            /*把自身的焦点矩形赋值给 focusRect */
            mShopItemInfoLayout.getFocusedRect(focusRect);
            /*获得此view的矩形区域相对于父类的索引*/
            offsetDescendantRectToMyCoords(mShopItemInfoLayout, focusRect);
        } else {
            getFocusedRect(focusRect);
        }
        // Padding moves each edge inward. For example, rect (0,0,200,100) with padding (10,5,10,5)
        // becomes (10,5,190,95); negative values enlarge it.
        if (mPaddingRect != null) {
            focusRect.left += mPaddingRect.left;
            focusRect.top += mPaddingRect.top;
            focusRect.right -= mPaddingRect.right;
            focusRect.bottom -= mPaddingRect.bottom;
        }

        // Fills the inherited mFocusRectparams and returns that same object, so every call shares
        // one instance.
        mFocusRectparams.set(focusRect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean isScale() {
        // 不管右上下左，都显示放大特效
        return true;
    }

    /**
     * Registers this view as its own inner-selection listener, which drives onInnerItemSelected.
     */
    private void init() {
        mFirstFocusVidew = null;
        setOnInnerItemSelectedListener(this);
    }

    @Override
    public void onInnerItemSelected(View view, boolean isFocus, View lastSelectView) {
        // Only ShopItemButton children get the focused or unfocused background and text colour;
        // other views are left as they are.
        if (view instanceof ShopItemButton) {
            if (isFocus) {
                view.setBackgroundResource(R.drawable.tvtao_button_chose_focuse_bg);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.text_color_white));
            } else {
                view.setBackgroundResource(R.drawable.tvtao_button_shape);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.color7b869e));
            }
        }
    }

    /**
     * 上下左右都可以获焦
     *
     * @param keyCode
     * @return
     */
    @Override
    public boolean isChangedInnerKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }


}
