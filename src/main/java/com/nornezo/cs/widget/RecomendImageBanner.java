/*
 * Carousel of TemplateBannerBean.ItemBean entries built on WasuBanner: each page is an
 * item_carousel view whose poster loads the item's picture URL resized to 374dp by 233dp, and no
 * indicator or title is drawn.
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

public class RecomendImageBanner extends WasuBanner<TemplateBannerBean.ItemBean, RecomendImageBanner> {

    public RecomendImageBanner(Context context) {
        this(context, null);
    }

    public RecomendImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so setCurrent(true) runs for every instance.
     */
    public RecomendImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCurrent(true);

    }

    @Override
    public View onCreateItemView(int position) {
        // context and list come from WasuBanner; position must be a valid index into list.
        View inflate = View.inflate(context, R.layout.item_carousel, null);
        SimpleDraweeView posterView = (SimpleDraweeView) inflate.findViewById(R.id.banner_poster);
        int width = inflate.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_374dp);
        int height = inflate.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_233dp);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(),
                posterView, width, height);
        return inflate;
    }

    @Override
    public View onCreateIndicator() {
        // Returning null supplies no indicator view; setCurrentIndicator and onTitleSlect are left
        // empty to match.
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
