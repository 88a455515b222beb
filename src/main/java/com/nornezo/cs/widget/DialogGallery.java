/*
 * Full-screen dialog that downloads a picture-news JSON document and pages through its pictures
 * with a ViewPager. The constructor inflates the views, so setDataUrl can be called before the
 * dialog is shown. setDataUrl starts the fetch, and its callback parses the reply into
 * ImgNewsDetailModel and hands it to showNews, which installs the adapter and a scroll listener.
 * That listener keeps the arrows, the page counter and the shared caption in step with the current
 * page. D-pad up and down keys switch between the thumbnail and detail layouts.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.anim.ZoomOutPageTransformer;
import com.nornezo.cs.model.ImgNewsDetailModel;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.List;

import org.json.JSONObject;

/**
 * 图片新闻
 */

public class DialogGallery extends Dialog implements View.OnKeyListener {

    private View contentView;

    private TextView titleText;
    private TextView totalNumText;
    private TextView curIndexText;
    private TextView contentText;
    private ViewPager viewPager;
    private ImageView arrowLeftView;
    private ImageView arrowRightView;
    private ImageView arrowDownView;

    private ConstraintLayout thumbLayout;
    private ConstraintLayout detailLayout;

    /**
     * Title passed to setDataUrl and written into titleText by showNews.
     */
    private String newsTitle;

    /**
     * Number of pictures in the loaded list, used by the arrow logic to tell when the last page is
     * reached.
     */
    private int pageCount;
    private int pageIndex = 0;

    public DialogGallery(@NonNull Context context) {
        super(context, R.style.DialogPictext);
        initViews();
    }

    public void setDataUrl(String newsTitle, String url) {
        fetchNews(url);
        this.newsTitle = newsTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window dimensions are set to MATCH_PARENT so the dialog covers the whole window.
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        // Runs from the constructor, so every view field is non-null before setDataUrl or onCreate
        // can use it.
        contentView = getLayoutInflater().inflate(R.layout.fragment_netease_pictext_body, null);

        detailLayout = contentView.findViewById(R.id.newstextdetaillay);
        thumbLayout = contentView.findViewById(R.id.thumblay);
        viewPager = contentView.findViewById(R.id.ultraviewpager);
        totalNumText = contentView.findViewById(R.id.totlenum);
        curIndexText = contentView.findViewById(R.id.cur_index);
        titleText = contentView.findViewById(R.id.news_title);
        contentText = contentView.findViewById(R.id.new_content);
        arrowLeftView = contentView.findViewById(R.id.arrow_left);
        arrowRightView = contentView.findViewById(R.id.arrow_right);
        arrowDownView = contentView.findViewById(R.id.arrowdown);
    }

    private void showNews(final ImgNewsDetailModel model) {
        titleText.setText(newsTitle);
        // The list size drives both the total shown and the last-page test in the scroll listener;
        // a list of 5 pictures gives pageCount 5, and the right arrow hides at position 4.
        pageCount = model.getData().getList().size();
        totalNumText.setText(pageCount + "");


        viewPager.setAdapter(new PictextPagerAdapter(model.getData().getList()));
        // 设置动画
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page here, repeatedly during a swipe, so
                // the arrows, counter and caption follow whichever page currently occupies the
                // left edge.
                if (position == 0) {
                    arrowLeftView.setVisibility(View.INVISIBLE);
                    arrowRightView.setVisibility(View.VISIBLE);
                } else if (position == pageCount - 1) {
                    arrowRightView.setVisibility(View.INVISIBLE);
                    arrowLeftView.setVisibility(View.VISIBLE);
                } else {
                    // Middle pages show both arrows; the visibility checks only avoid redundant
                    // setVisibility calls.
                    if (arrowLeftView.getVisibility() == View.INVISIBLE) {
                        arrowLeftView.setVisibility(View.VISIBLE);
                    }
                    if (arrowRightView.getVisibility() == View.INVISIBLE) {
                        arrowRightView.setVisibility(View.VISIBLE);
                    }
                }

               if(curIndexText != null && curIndexText.getVisibility() == View.VISIBLE) {
                   // The counter is one-based: position 0 displays "1".
                   curIndexText.setText((position + 1) + "");
               }
               // The caption is read from the same list the adapter pages through, indexed by the
               // reported position.
               contentText.setText(model.getData().getList().get(position).getNote());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Key events reach onKey only while the ViewPager holds focus.
        viewPager.setOnKeyListener(this);
    }

    private void fetchNews(String url) {
        // The reply's status code and message are ignored; a null JSON object or a failed parse
        // leaves the dialog without content and reports nothing.
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                if (jsonObject != null) {
                    ImgNewsDetailModel model = JsonUtil.fromJson(jsonObject.toString(), ImgNewsDetailModel.class);
                    if (model != null) {
                        showNews(model);
                    }
                }
            }
        });
    }

    private class PictextPagerAdapter extends PagerAdapter {

        List<ImgNewsDetailModel.DataBean.ListBean> items;

        public PictextPagerAdapter(List<ImgNewsDetailModel.DataBean.ListBean> items) {
            this.items = items;
        }

        /** 返回要滑动的VIew的个数 */
        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without a parent, added to the container here and returned as
            // its own key, so isViewFromObject can match it by identity and destroyItem can remove
            // it directly.
            LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_pictext_news, null);
            ((SimpleDraweeView) view.findViewById(R.id.simpledraweeview)).setImageURI(items.get(position).getPicUrl());
            // The dialog-wide note text is set from the page change listener, not per page.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events act; up shows the detail layout and down shows the thumbnail
        // layout.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    thumbLayout.setVisibility(View.INVISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    // Returns false in every case, so the event still goes on to default handling
                    // after the layout switch.
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    detailLayout.setVisibility(View.INVISIBLE);
                    thumbLayout.setVisibility(View.VISIBLE);
                    return false;
            }
        }
        return false;
    }
}
