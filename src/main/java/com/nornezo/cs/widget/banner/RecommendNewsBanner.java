/*
 * Builds each page of a news banner by inflating a news item layout and loading the item's picture
 * into it at a fixed size. The inherited list and context supply the data. It offers no indicator
 * view and leaves the indicator and title callbacks empty.
 */
package com.nornezo.cs.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class RecommendNewsBanner extends WasuBanner<TemplateBannerBean.ItemBean, RecommendNewsBanner> {

    public RecommendNewsBanner(Context context) {
        super(context);
    }


    public RecommendNewsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public RecommendNewsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // A fresh layout is inflated for every position; when the list is null or empty this bare
        // layout is returned with no image attached.
        View view = View.inflate(context, R.layout.item_recommend_news_banner, null);
        if (list != null && !list.isEmpty()) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.item_recommend_news_banner_sdv);
            // The 276dp and 154dp dimension resources are read as pixel offsets and passed to the
            // resize call in that order, as height then weight.
            int height = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_276dp);
            int weight = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_154dp);
            FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(), simpleDraweeView, height, weight);
        }
        return view;
    }

    @Override
    public View onCreateIndicator() {
        // Returning null means this banner supplies no indicator view.
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }


    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
