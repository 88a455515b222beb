/*
 * Builds the footer row placed under a main-screen list: three MorphingButtons inflated from
 * long_video_footer for back-to-top, "all" and search. The two data constructors store their
 * arguments before initViews runs, because initViews reads dataUri to decide whether the "all"
 * button is shown. Focus changes restyle a button through morphToFocused or morphToNormal. Clicks
 * either ask the IMainMVPView to scroll to top, open ActivityChannel with the data URI, or open
 * the search screen. dispatchKeyEvent swallows some D-pad presses on focused buttons with a shake
 * animation instead of letting them move focus.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.mvp.IView.IMainMVPView;
import com.nornezo.cs.ui.ActivityChannel;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.update.R;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.morphingbutton.MorphingButton;
import com.nornezo.widgets.tools.AnimTools;

/**
 * @description 主界面recycleview底部UI
 */
public class RecFooterView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private static String TAG = "RecFooterView";

    /**
     * Field initializers run after the FrameLayout super constructor, so getResources is usable
     * here and both sizes exist before initViews morphs the buttons. The same 40dp value serves as
     * both corner radius and button height.
     */
    private final int buttonCornerRadius = getResources().getDimensionPixelOffset(R.dimen.d_40dp); //圆角，同时用作高度
    private final int buttonWidth = getResources().getDimensionPixelOffset(R.dimen.d_160dp); //宽度

    /**
     * Set true only in initViews when dataUri is non-empty; onFocusChange checks it so a hidden
     * "all" button is never restyled.
     */
    private boolean hasAllButton = false; //是否显示"全部"按钮
    private int channelId;
    private String allTitleSuffix; //"全部"后缀
    private String dataUri; //数据资源

    private MorphingButton goTopButton, allButton, searchButton;

    @DrawableRes
    private int allIconRes, searchIconRes, goTopIconRes, searchFocusIconRes, allFocusIconRes, goTopFocusIconRes;

    /**
     * Null when the view is built from XML; onClick then ignores the back-to-top button.
     */
    private IMainMVPView mvpView;
    private boolean isCarCategory = false;
    private Context context;

    /**
     * Inflation constructor: dataUri stays null here, so the "all" button is hidden and
     * allTitleSuffix is never used.
     */
    public RecFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RecFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public RecFooterView(@NonNull Context context, IMainMVPView mvpView, String dataUri, int channelId, String allTitleSuffix) {
        super(context);
        this.context = context;
        this.mvpView = mvpView;
        this.channelId = channelId;
        this.allTitleSuffix = allTitleSuffix;
        this.dataUri = dataUri;
        initViews();
    }

    /**
     * Same as the five-argument constructor plus isCarCategory, which makes the "all" button add a
     * Category_Car layout code to the channel intent.
     */
    public RecFooterView(@NonNull Context context, IMainMVPView mvpView, String dataUri, int channelId, String allTitleSuffix, boolean isCarCategory) {
        super(context);
        this.context = context;
        this.mvpView = mvpView;
        this.channelId = channelId;
        this.allTitleSuffix = allTitleSuffix;
        this.dataUri = dataUri;
        this.isCarCategory = isCarCategory;
        initViews();
    }

    private void initViews() {
        searchIconRes = cn.com.nornezo.esports.R.drawable.footer_search;
        searchFocusIconRes = cn.com.nornezo.esports.R.drawable.footer_search_focus;
        goTopIconRes = cn.com.nornezo.esports.R.drawable.footerback;
        goTopFocusIconRes = cn.com.nornezo.esports.R.drawable.footerback_focus;
        allIconRes = cn.com.nornezo.esports.R.drawable.footerall;
        allFocusIconRes = cn.com.nornezo.esports.R.drawable.footerall_focus;

        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // three ids are found under it.
        View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.long_video_footer, this);
        goTopButton = (MorphingButton) view.findViewById(cn.com.nornezo.esports.R.id.go_top);
        allButton = (MorphingButton) view.findViewById(cn.com.nornezo.esports.R.id.all_tv);
        searchButton = (MorphingButton) view.findViewById(cn.com.nornezo.esports.R.id.tv_search);

        // The initial look is the unfocused style, the same call that runs when focus leaves a
        // button.
        morphToNormal(goTopButton, goTopIconRes, "返回顶部");
        morphToNormal(searchButton, searchIconRes, "搜索");
        // Example: dataUri "x" with suffix "A" shows the label "全部A"; a null or empty dataUri
        // leaves hasAllButton false and the button GONE.
        if (!StringUtils.isEmpty(dataUri)) {
            hasAllButton = true;
            morphToNormal(allButton, allIconRes, "全部" + allTitleSuffix);
        }
        if (!hasAllButton) {
            allButton.setVisibility(GONE);
        }
        bindListeners();
    }

    /**
     * The view itself handles clicks and focus for all three buttons and branches on the view id.
     */
    private void bindListeners() {
        goTopButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        goTopButton.setOnFocusChangeListener(this);
        allButton.setOnFocusChangeListener(this);
        searchButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each branch swaps icon and background color only; label and size stay the same in both
        // states.
        int id = v.getId();
        if (id == cn.com.nornezo.esports.R.id.go_top) {
            if (hasFocus) {
                morphToFocused(goTopButton, goTopFocusIconRes, "返回顶部");
            } else {
                morphToNormal(goTopButton, goTopIconRes, "返回顶部");
            }
        } else if (id == cn.com.nornezo.esports.R.id.all_tv) {
            if (hasAllButton) {
                if (hasFocus) {
                    morphToFocused(allButton, allFocusIconRes, "全部" + allTitleSuffix);
                } else {
                    morphToNormal(allButton, allIconRes, "全部" + allTitleSuffix);
                }
            }
        } else if (id == cn.com.nornezo.esports.R.id.tv_search) {
            if (hasFocus) {
                morphToFocused(searchButton, searchFocusIconRes, "搜索");
            } else {
                morphToNormal(searchButton, searchIconRes, "搜索");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cn.com.nornezo.esports.R.id.go_top) {
            if (mvpView != null) {
                mvpView.scrollToTop();
            }
        } else if (id == cn.com.nornezo.esports.R.id.all_tv) {
            // The button is only shown when dataUri was non-empty, and the extra is guarded again
            // here; the URI is trimmed before it is passed on.
            Intent i = new Intent(context, ActivityChannel.class);
            if (!TextUtils.isEmpty(dataUri)) {
                String uri = dataUri.trim();
                i.putExtra(IntentConstant.DATAURI.value(), uri);
            }
            if (isCarCategory) {
                i.putExtra(IntentConstant.LAYOUT_CODE.value(), "Category_Car");
            }
            context.startActivity(i);
        } else if (id == cn.com.nornezo.esports.R.id.tv_search) {
            // Search opens ActivitySearch with the URL from BuilderTypeManager and the fixed
            // "Wasu_Search" code; no extra intent is passed.
            String url = BuilderTypeManager.getInstance().getSearchUrl();
            IntentMap.startIntent(context, null, "Wasu_Search", url, ActivitySearch.class);
        }
    }

    /**
     * Applies the unfocused style with duration 0, so the change is immediate; width and height
     * are fixed, and only icon, text and the channel_icon_bg color vary. Synchronized on this view
     * together with morphToFocused.
     */
    private synchronized void morphToNormal(MorphingButton btnMorph, @DrawableRes int iconResId, String contentText) {
        MorphingButton.Params circle =
                MorphingButton.Params.create()
                        .duration(0)
                        .cornerRadius(buttonCornerRadius)
                        .width(buttonWidth)
                        .height(buttonCornerRadius)
                        .icon(iconResId)
                        .color(getResources().getColor(cn.com.nornezo.esports.R.color.channel_icon_bg))
                        .text(contentText);
        btnMorph.morph(circle);
    }

    /**
     * Identical to morphToNormal except for the esports_focus_blue color, so focus is shown by
     * color and icon only.
     */
    private synchronized void morphToFocused(MorphingButton btnMorph, @DrawableRes int iconResId, String contentText) {
        MorphingButton.Params circle =
                MorphingButton.Params.create()
                        .duration(0)
                        .cornerRadius(buttonCornerRadius)
                        .width(buttonWidth)
                        .height(buttonCornerRadius)
                        .icon(iconResId)
                        .color(getResources().getColor(cn.com.nornezo.esports.R.color.esports_focus_blue))
                        .text(contentText);
        btnMorph.morph(circle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked; key-up and any other keys go through the normal
        // dispatch path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Down on any focused footer button is consumed with a vertical shake, so focus
                // never leaves the row downward.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (goTopButton.isFocused()) {
                        goTopButton.startAnimation(AnimTools.shakeUp2Down());
                        return true;
                    } else if (allButton.isFocused()) {
                        allButton.startAnimation(AnimTools.shakeUp2Down());
                        return true;
                    } else if (searchButton.isFocused()) {
                        searchButton.startAnimation(AnimTools.shakeUp2Down());
                        return true;
                    }
                    break;
                // Right is consumed only while search has focus, and Left only while back-to-top
                // has focus; in every other case super.dispatchKeyEvent moves focus as usual.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (searchButton.isFocused()) {
                        searchButton.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (goTopButton.isFocused()) {
                        goTopButton.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
