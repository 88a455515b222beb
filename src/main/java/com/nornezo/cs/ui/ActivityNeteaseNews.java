/*
 * Shows a news screen as a ViewPager of up to two pages: a news body page and an optional
 * picture-text page, each with its own tab. doCreate reads the category URL from the intent,
 * starts the JSON fetch and then finds the views. The fetch callback takes an image-news URL from
 * the response and passes it to setupPager, which builds the pages and the adapter. Focus
 * listeners on the pager, the header and the tabs move focus to the tab of the current page, and
 * focusing a tab switches to its page.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.anim.DepthPageTransformer;
import com.nornezo.cs.mvp.model.NeteaseNewsModel;
import com.nornezo.cs.ui.Fragment.FragmentNeteaseNewsBody;
import com.nornezo.cs.ui.Fragment.FragmentNeteasePicText;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 网易新闻页
 */

public class ActivityNeteaseNews extends ActivityBase {
    private final String tag = "ActivityNeteaseNews";
    private ViewPager viewPager;
    private String catUrl;
    private TextView wyxwTab;
    private TextView twbbTab;
    private int defaultTabIndex;
    private RelativeLayout headerLayout;
    /**
     * Static, so the value read by the most recently created instance is shared by all of them.
     * initViews restyles the header when it equals "Pear_Video".
     */
    public static String layout;
    /**
     * Backing list for the pager adapter. setupPager adds the body page first, so index 0 is the
     * news body and index 1, when present, is the picture-text page.
     */
    private final List<Fragment> pageFragments = new ArrayList<>();

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(cn.com.nornezo.esports.R.layout.activity_neteasenews);

        //从intent中获取数据
        catUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // Kept only for getDefaultTabIndex; -1 means the extra was absent.
        defaultTabIndex = getIntent().getIntExtra("TABINDEX", -1);
        layout=getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value());
        // Without a category URL nothing can be loaded, so an error dialog is shown and neither
        // the fetch nor the views are set up.
        if (TextUtils.isEmpty(catUrl)) {
            showErrorExitDlg("启动方式错误");
        } else {
            loadNewsData(catUrl);
            initViews();
        }
    }

    //图片新闻
    private void loadNewsData(String catUrl) {
        DataFetchModule.getInstance().fetchJsonGet(catUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String msg, JSONObject jsonObject) {
                // A null response leaves the pager without an adapter, so no page appears.
                if (jsonObject != null){
                    NeteaseNewsModel newsModel = JsonUtil.fromJson(jsonObject.toString(),NeteaseNewsModel.class);
                    String ImgNewsUrl = null;
                    // A null anywhere along data and body leaves the URL null, which setupPager
                    // treats as "no second page".
                    if (newsModel != null && newsModel.getData() != null && newsModel.getData().getBody() != null) {
                        ImgNewsUrl = newsModel.getData().getBody().getImgNewsUrl();
                    }
                    // setupPager uses viewPager, headerLayout and both tabs, so it depends on the
                    // views that initViews finds.
                    setupPager(ImgNewsUrl);
                }
            }
        });
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.netease_header_layout);
        // The "Pear_Video" layout code swaps in a yellow header, its own title text and colour,
        // and a different logo. Any other value keeps the layout defaults.
        if ("Pear_Video".equals(layout)){
            headerLayout.setBackgroundColor(ContextCompat.getColor(this,cn.com.nornezo.esports.R.color.netease_yellow));
            TextView title = (TextView) headerLayout.findViewById(R.id.tv_title);
            title.setText("全球拍客 共同创造");
            title.setTextColor(ContextCompat.getColor(this,cn.com.nornezo.esports.R.color.netease_head_text_q));
            ImageView logo= (ImageView) headerLayout.findViewById(R.id.netease_news_logo);
            logo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.lishipin_logo));
        }

        viewPager = (ViewPager) findViewById(R.id.netease_body_viewpager);
        // Descendants get focus only if the pager itself declines it. The listener below hands any
        // focus the pager takes to the header.
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        viewPager.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (hasFocus) {
                    if (headerLayout != null) {
                        // The header's own listener passes focus on to the tab of the current
                        // page, so focus that enters the pager ends on a tab.
                        headerLayout.requestFocus();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight follows the page at the left edge while scrolling. Only pages 0
                // and 1 exist, so no other position is handled.
                switch (position){
                    case 0:
                        wyxwTab.setSelected(true);
                        twbbTab.setSelected(false);
                        break;
                    case 1:
                        twbbTab.setSelected(true);
                        wyxwTab.setSelected(false);
                        break;

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        wyxwTab = (TextView) findViewById(R.id.btn_wyxw);
        twbbTab = (TextView) findViewById(R.id.btn_twbb);

        // Shared by both tabs. A tab that gains focus selects its page, so moving the D-pad
        // between tabs flips pages without a click.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switch (v.getId()) {
                        case R.id.btn_twbb:
                            viewPager.setCurrentItem(1);
                            break;
                        case R.id.btn_wyxw:
                            viewPager.setCurrentItem(0);
                            break;
                    }
                }
            }
        };

        wyxwTab.setOnFocusChangeListener(focusChangeListener);
        twbbTab.setOnFocusChangeListener(focusChangeListener);
        // Focus that reaches the header, including focus forwarded from the pager, is sent to the
        // tab matching the current page; for example, page 1 focuses twbbTab.
        headerLayout.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (hasFocus) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            wyxwTab.requestFocus();
                            break;
                        case 1:
                            twbbTab.requestFocus();
                            break;
                    }
                }
            }
        });
    }

    private void setupPager(String jsonurl) {
        FragmentNeteaseNewsBody NewsFragment = new FragmentNeteaseNewsBody();
        NewsFragment.setHeaderlayout(headerLayout);
        pageFragments.add(NewsFragment);
        if (!TextUtils.isEmpty(jsonurl)) {//如果"tab"对应的图片新闻存在则显示出来
            FragmentNeteasePicText PicTextFragment = new FragmentNeteasePicText();
            Bundle bundle = new Bundle();
            bundle.putString("jsonurl", jsonurl);
            PicTextFragment.setArguments(bundle);
            pageFragments.add(PicTextFragment);
            // Tabs are made visible only when a second page exists; with a single page they keep
            // their layout visibility.
            showTabs();
        }
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(adapter);
        // true draws pages from last to first while DepthPageTransformer animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private void showTabs() {
        twbbTab.setVisibility(View.VISIBLE);
        wyxwTab.setVisibility(View.VISIBLE);
    }


    /**
     * FragmentStatePagerAdapter over the page list. It may drop the state of off-screen pages and
     * ask getItem for them again.
     */
    private class FragmentListAdapter extends FragmentStatePagerAdapter {

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position
         */
        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        private final List<Fragment> fragments;

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }

    public String getCatUrl() {
        return catUrl;
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    @Override
    public void reTry(int role) {
    }

    //重写onBackPressed()方法以捕捉back键点击事件
    @Override
    public void onBackPressed() {
        // Back from page 1 returns to page 0 first; only from page 0 does it leave the activity.
        if (viewPager.getCurrentItem()==0){
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }
    }
}
