/*
 * A home-page header that fills a wheel with one image child per entry in the banner's left list
 * and, when a child gains focus, loads that entry's description image, optional SVGA animation and
 * activity background. Every list lookup goes through wheel.getSelected(), so the wheel decides
 * which entry is current. The data constructor stores the banner before init runs, and init hides
 * the whole view when there is nothing to show. While the wheel has focus, left and right presses
 * are swallowed at most once every two seconds to shake the wheel and show a toast.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.wheelview.WheelHome4k;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 4k 首页页头
 */
public class Home4kHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private SimpleDraweeView desImageView;
    private WheelHome4k wheel;
    private int itemCount;
    /**
     * Source of every entry; it is null when the view is built by the AttributeSet constructors.
     */
    private TemplateBannerBean banner;
    private String pageName;
    private int pageIndex;

    public Home4kHeaderView(@NonNull Context context, TemplateBannerBean data, int pageIndex, String pageName) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageName = pageName;
        this.banner = data;
        init();
    }

    /**
     * The banner is never set on this path, so init always takes the hidden branch.
     */
    public Home4kHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Home4kHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_4k_header, this);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.fl_home_4k_header);
        layout.setOnFocusChangeListener(this);
        wheel = (WheelHome4k) view.findViewById(R.id.wheel_4k);
        desImageView = (SimpleDraweeView) view.findViewById(R.id.sdv_4k_header);
        svgaView = (SVGAImageView) view.findViewById(R.id.svg_4k);
        // An empty or missing list hides the view, so initWheel can rely on itemCount being at
        // least 1.
        if (banner == null || banner.getLeft() == null || banner.getLeft().getList().size() == 0) {
            setVisibility(GONE);
        } else {
            initWheel();
        }
    }

    @SuppressLint("ResourceType")
    public void initWheel() {
        itemCount = banner.getLeft().getList().size();
        // Preselects the second entry when there is one: 3 entries give index 1, and 1 entry gives
        // index 0.
        wheel.setSelected(Math.min(1, itemCount - 1));
        wheel.setNextFocusUpId(R.id.label_area_tabbar);
        for (int i = 0; i < itemCount; i++) {
            SimpleDraweeView view = new SimpleDraweeView(context);
            // The child's id equals its list index, so wheel.findViewById(wheel.getSelected()) in
            // onFocusChange finds the selected child.
            view.setId(i);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(com.nornezo.library.R.dimen.d_209dp));
            // Each child is 209dp tall but placed 179dp below the previous one, so neighbours
            // overlap by 30dp; item 1 spans 179–388dp and item 2 starts at 358dp.
            params.topMargin = (int) getResources().getDimension(com.nornezo.library.R.dimen.d_179dp) * i;
            view.setLayoutParams(params);
            view.setFocusable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(getResources().getDrawable(com.nornezo.library.R.drawable.selector_common_bg_shadow_history));
            }

            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Raises the child above its overlapping neighbours so the 1.1x focus scale is
                    // not hidden behind them.
                    v.bringToFront();
                    FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                    if (hasFocus) {
                        // Assets follow the wheel's selected index, not this child's id.
                        changeAssets();
                    }
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the wheel's selected entry rather than looking up the clicked view.
                    IntentMap.startIntent(context, null, banner.getLeft().getList().get(wheel.getSelected()).getLayout(), banner.getLeft().getList().get(wheel.getSelected()).getJsonUrl(), null);
                    // Position is 1-based: with pageName "home" and selection 0 this gives
                    // "home_1_1".
                    AppUtil.playEnter = pageName + "_1_" + (wheel.getSelected() + 1);
                    //首页左侧image点击上报
                    WasuStatistics.getInstance().homeItemClick(pageIndex, pageName, "banner_1_" + (wheel.getSelected() + 1), "", banner.getLeft().getList().get(wheel.getSelected()).getTitle());
                }

            });
            Uri draweeUri = Uri.parse(banner.getLeft().getList().get(i).getPicUrl());
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(draweeUri).setAutoPlayAnimations(true).build();
            view.setController(controller);

            // Left and right focus both point back to the same child, so sideways moves stay on it
            // and dispatchKeyEvent handles those keys.
            view.setNextFocusLeftId(i);
            view.setNextFocusRightId(i);
            if (i == 0) {
                // Only the first child sends upward focus to the tab bar.
                view.setNextFocusUpId(R.id.label_area_tabbar);
            }
            wheel.addView(view);
        }
        // Set after all children are added, so the count matches wheel.getChildCount.
        wheel.setItemCount(itemCount);
    }

    public void changeAssets() {
        if (banner.getLeft() == null || banner.getLeft().getList().size() == 0) {
            return;
        }
        loadDesPic();
        loadSvga();
        // A null background URL keeps whatever background was set last; the context must be an
        // ActivityMain or the cast throws ClassCastException.
        if (banner.getLeft().getList().get(wheel.getSelected()).getBgPicUrl() != null)
            ((ActivityMain) context).setBackGround(banner.getLeft().getList().get(wheel.getSelected()).getBgPicUrl());
    }

    private void loadDesPic() {
        // A null description URL leaves the previous description image in place.
        if (banner.getLeft().getList().get(wheel.getSelected()).getDesPicUrl() == null)
            return;
        Uri desUri = Uri.parse(banner.getLeft().getList().get(wheel.getSelected()).getDesPicUrl());
        AbstractDraweeController desController = Fresco.newDraweeControllerBuilder().setUri(desUri).setAutoPlayAnimations(true).build();
        desImageView.setController(desController);
    }

    /**
     * svgaUrl holds the URL of the latest request; a finished parse may show its animation only
     * while its own URL still equals it.
     */
    SVGAImageView svgaView;
    String svgaUrl;

    private void loadSvga() {
        // Hiding the view and clearing svgaUrl first means an entry with no SVGA shows nothing,
        // and any parse still pending fails the equals check.
        svgaView.setVisibility(View.INVISIBLE);
        svgaUrl = null;
        if (banner.getLeft().getList().get(wheel.getSelected()).getSvgaUrl() == null)
            return;
        SVGAParser.ParseCompletion completion = new SvgaParseCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                super.onComplete(videoItem);
                // only show the animation if it still belongs to the selected item
                if (getUrl().equals(svgaUrl)) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setVisibility(View.VISIBLE);
                    svgaView.startAnimation();
                }
            }
        };

        SVGAParser svgaParser = new SVGAParser(context);
        svgaUrl = banner.getLeft().getList().get(wheel.getSelected()).getSvgaUrl();
        ((SvgaParseCallback) completion).setUrl(svgaUrl);
        try {
            svgaParser.parse(new URL(svgaUrl), completion);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the requested URL so a completion can tell whether it is stale. onError is empty, so
     * a failed parse leaves the view hidden.
     */
    class SvgaParseCallback implements SVGAParser.ParseCompletion {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {

        }

        @Override
        public void onError() {

        }
    }

    public void setBgDefault() {
        // Applies only when focus has left the wheel: it calls setBackGround with an empty string
        // and hides the animation.
        if (!wheel.hasFocus()) {
            ((ActivityMain) context).setBackGround("");
            svgaView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.fl_home_4k_header) {
            if (hasFocus) {
                wheel.findViewById(wheel.getSelected()).requestFocus();
            }
        } else if (id == R.id.wheel_4k) {//控件获得焦点
            if (hasFocus) {
                wheel.findViewById(wheel.getSelected()).requestFocus();
            }
        }
    }

    /**
     * 判断X/Y轴是否完全显示
     */
    public boolean isCover() {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part is visible. A measured 1920x600 view
        // with a visible rect of 1920x400 returns false.
        boolean result = getGlobalVisibleRect(rect);
        return result && rect.width() >= getMeasuredWidth() && rect.height() >= getMeasuredHeight();

    }

    /**
     * Times of the last swallowed left and right presses; 0 means the next press in that direction
     * is swallowed.
     */
    private long lastRightPressTime;
    private long lastLeftPressTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events change the timers, and key-up events always go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down resets both timers, so the next sideways press shakes again.
                    lastRightPressTime = 0;
                    lastLeftPressTime = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// 左边缘晃动
                    lastRightPressTime = 0;
                    if (wheel.hasFocus()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Example: a first press at 10000ms (last 0) is swallowed; a press at
                        // 11500ms is within 2000ms and passes through. The timestamp is not
                        // updated on pass-through, so a press at 12500ms is swallowed again.
                        if (currentTimeMillis - lastLeftPressTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            wheel.startAnimation(AnimTools.shakeLeft2Right());
                            lastLeftPressTime = currentTimeMillis;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 右边缘晃动
                    // Clearing the other direction's timer makes alternating left and right
                    // presses each shake.
                    lastLeftPressTime = 0;
                    if (wheel.hasFocus()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastRightPressTime > 2000) {
                            wheel.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastRightPressTime = currentTimeMillis;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter, centre and every other key reset both timers.
                default:
                    lastRightPressTime = 0;
                    lastLeftPressTime = 0;
                    break;
            }
        }
        // Keys not swallowed above go through FrameLayout's normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
