/*
 * A banner of auto-scrolling images beside a vertical list of thumbnails, each list entry matching
 * one page of the banner. The two stay in step through callbacks: a banner page change moves the
 * list's selected position, and focusing a list entry pauses auto-scroll and jumps the banner to
 * that page. Clicking either opens the asset through openAsset, which also records statistics. Key
 * handling makes a sideways press at the edge show a shake and a toast, and a second press within
 * two seconds passes through.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.cs.widget.BottomToTopPageTransformer;
import com.nornezo.cs.widget.ChinaBlueImageBanner;
import com.nornezo.cs.widget.VerticalTabRecyclerView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.homepage.MainItemView;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

//自动滚动图片的ViewPager
public class AutoScrollBannerAdView extends FrameLayout implements View.OnFocusChangeListener, MainItemView.BannerListener {
    private VerticalTabRecyclerView tabRecycler;
    private Context context;
    private ChinaBlueImageBanner banner;
    /**
     * Time of the last edge shake, in milliseconds; despite the name it is used for DPAD left and
     * right, and is reset to 0 after any unconsumed key-down.
     */
    private long lastBackPressTime = 0;
    private List<CatData.AssetElement> assets;
    private int pageIndex;
    private String pageName;

    public AutoScrollBannerAdView(Context context, @NonNull List<CatData.AssetElement> assets, int pageIndex, String pageName) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageName = pageName;
        this.assets = assets;
        setupViews();
    }


    public AutoScrollBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout-inflated instances start with an empty asset list, so the banner and list are set
        // up with no pages.
        this.assets = new ArrayList<>();
        setupViews();
    }

    public AutoScrollBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.assets = new ArrayList<>();
        setupViews();
    }

    private void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_ad_view, this);
        tabRecycler = (VerticalTabRecyclerView) view.findViewById(R.id.vettical_tab);
        banner = (ChinaBlueImageBanner) view.findViewById(R.id.ultra_viewpager);
        banner.setNextFocusRightId(R.id.vettical_tab);
        // Right from the banner goes to the thumbnail list; up is also redirected to the main tab
        // bar by the key listener below.
        banner.setNextFocusUpId(R.id.label_area_tabbar);
        banner.setOnFocusChangeListener(this);

        banner.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && context instanceof ActivityMain) {
                    // DPAD up is consumed only if the activity's tab bar accepted focus; otherwise
                    // normal navigation continues.
                    return ((ActivityMain) context).mainTabBarRequestFocus();
                }
                return false;
            }
        });

        banner.setAutoScrollEnable(true);
        banner.setSource(assets).startScroll();
        banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAsset(banner.getViewPager().getCurrentItem());
            }
        });

        ViewPager viewPager = banner.getViewPager();
        // The limit exceeds the page count, so every page stays in memory.
        viewPager.setOffscreenPageLimit(assets.size() + 1);
        viewPager.setPageTransformer(false, new BottomToTopPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback argument to keep the
                // list highlight in step.
                tabRecycler.setViewPos(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Thumbnail i is the picture URL of asset i, so list positions and banner pages share
        // indexes.
        List<String> list = new ArrayList<>();
        for (int i = 0, len = assets.size(); i < len; i++) {
            list.add(i, assets.get(i).getPicUrl());
        }

        tabRecycler.setLeftfocusview(banner);
        tabRecycler.setData(list);
        tabRecycler.setOnFocusChangeListener(this);
        tabRecycler.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {

                if (hasFocus) {
                    // Auto-scroll stops while a thumbnail is focused, so the shown page stays on
                    // the focused entry until focus leaves.
                    banner.pauseScroll();
                    viewPager.setCurrentItem(position);
                } else {
                    banner.goOnScroll();
                }
            }
        });
        tabRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                openAsset(position);
            }
        });
    }

    private void openAsset(int position) {
        CatData.AssetElement asset = assets.get(position);
        IntentMap.startIntent(context, null, asset.getLayout(), asset.getJsonUrl(), null);
        // Entry tag is pageName, 1, then the 1-based position, e.g. "vip" and position 2 give
        // "vip_1_3".
        AppUtil.playEnter = pageName + "_" + 1 + "_" + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(asset.getId()));
        WasuStatistics.getInstance().homeItemClick(pageIndex, pageName, "banner_" + 1 + "_" + (position + 1), String.valueOf(asset.getId()), asset.getTitle());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ultra_viewpager:
                // The focused banner is scaled to 1.03 and stops auto-scrolling until it loses
                // focus.
                FocusAnimUtils.animItem(v, hasFocus, 1.03F);
                if (hasFocus) {
                    banner.pauseScroll();
                } else {
                    banner.goOnScroll();
                }
                break;
            case R.id.vettical_tab:
                if (hasFocus) {
                    // Focus given to the list moves onto the entry at its current position. If
                    // that holder is not laid out, the first fully visible entry gets it instead.
                    RecyclerView.ViewHolder holder = tabRecycler.findViewHolderForAdapterPosition(tabRecycler.getViewPos());
                    if (null != holder && null != holder.itemView) {
                        holder.itemView.requestFocus();
                    } else {
                        int firsVisibleItem = tabRecycler.getLayoutManager().findFirstCompletelyVisibleItemPosition();
                        holder = tabRecycler.findViewHolderForAdapterPosition(firsVisibleItem);
                        if (null != holder) {
                            holder.itemView.requestFocus();
                        }
                    }
                }
                break;

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        banner.pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public WasuBanner getBanner() {
        return banner;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (tabRecycler.hasFocus()) {
                        long currentTime = System.currentTimeMillis();
                        // First edge press within a 2000 ms window shakes and shows a toast,
                        // consuming the key. A press within 2000 ms of that passes through.
                        // Example: presses at 0 ms and 1500 ms show the toast then let the second
                        // go, after which the timer resets to 0.
                        if (currentTime - lastBackPressTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            tabRecycler.startAnimation(AnimTools.shakeLeft2Right());
                            lastBackPressTime = currentTime;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (banner.isFocused()) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastBackPressTime > 2000) {
                            banner.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            lastBackPressTime = currentTime;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
            }
            // Any key-down not consumed above clears the timer, so the next edge press starts a
            // new window.
            lastBackPressTime = 0;
        }
        return super.dispatchKeyEvent(event);
    }
}
