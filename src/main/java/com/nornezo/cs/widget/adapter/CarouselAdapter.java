/*
 * Pages a ViewPager through the pictures of a banner list, with one inflated frame per entry. Each
 * page loads its picture URL through the shared Fresco fetcher at a size read from dimension
 * resources. The frame is added to the container and returned as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class CarouselAdapter extends PagerAdapter {
    private boolean loopEnabled;
    private TemplateBannerBean.MiddleBean middleBean;

    public CarouselAdapter(boolean loopEnabled, TemplateBannerBean.MiddleBean middleBean) {
        this.loopEnabled = loopEnabled;
        this.middleBean = middleBean;
    }

    @Override
    public int getCount() {
        // A null banner gives zero pages.
        return middleBean != null ? middleBean.getList().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_carousel, null);
        // Target size for the picture, read in pixels from the d_374dp and d_234dp dimension
        // resources.
        int dMWidth = layout.getResources().getDimensionPixelOffset(R.dimen.d_374dp);
        int dMHeight = layout.getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        SimpleDraweeView poster = (SimpleDraweeView) layout.findViewById(R.id.banner_poster);
        FrescoImageFetcherModule.getInstance().attachImageResize(middleBean.getList().get(position).getPicUrl(), poster, dMWidth, dMHeight);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }
}
