/*
 * Supplies the page views for the header's ad banner: for each position it inflates an item layout
 * and loads that item's picture into the poster view at a fixed size. Its title and indicator
 * hooks return null or do nothing, so any indicator is driven from outside, as the header view
 * does with its own indicator.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

/**
 *
 * Description : facebook drawee 图片加载组件
 *
 */

public class VipImageBanner extends WasuBanner<TemplateBannerBean.ItemBean, VipImageBanner> {
    public VipImageBanner(Context context) {
        this(context, null, 0);
    }

    public VipImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // Each call inflates a fresh item view, and the picture of the position-th item in the
        // inherited list is resized to the fixed width and height.
        View root = View.inflate(context, R.layout.layout_vip_ad_banner_item,null);
        int width = root.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_766dp);
        int height = root.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_255dp);

        SimpleDraweeView posterImg = (SimpleDraweeView) root.findViewById(R.id.banner_poster);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(),posterImg,width,height);

        return root;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        // empty
    }

    @Override
    public void setCurrentIndicator(int position) {
        // empty
    }
}
