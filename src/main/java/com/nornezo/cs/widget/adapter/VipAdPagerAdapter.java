/*
 * Feeds a ViewPager one banner page per entry in the middle banner list. Each page is a freshly
 * inflated layout whose poster is loaded through the Fresco fetcher at a fixed resized size.
 * instantiateItem adds the page to the container and returns the page view itself as its key. That
 * is why isViewFromObject compares by identity and destroyItem can cast the key back and remove
 * it.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class VipAdPagerAdapter extends PagerAdapter
{
    private TemplateBannerBean.MiddleBean bannerData;
    public VipAdPagerAdapter(TemplateBannerBean.MiddleBean bannerData){
        this.bannerData = bannerData;
    }
    @Override
    public int getCount()
    {
        // With no banner data the pager shows zero pages; otherwise it shows one page per list
        // entry.
        return bannerData != null ? bannerData.getList().size() : 0 ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LinearLayout presentInfoContainer = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.layout_vip_ad_banner_item, null);
        // Both sizes come from dimension resources in pixels, so the image request is scaled to
        // the banner's on-screen size.
        int bannerWidth = presentInfoContainer.getResources().getDimensionPixelOffset(R.dimen.d_772dp);
        int bannerHeight = presentInfoContainer.getResources().getDimensionPixelOffset(R.dimen.d_237dp);
        SimpleDraweeView bannerPoster = (SimpleDraweeView) presentInfoContainer.findViewById(R.id.banner_poster);
        FrescoImageFetcherModule.getInstance().attachImageResize(bannerData.getList().get(position).getPicUrl(),bannerPoster,bannerWidth,bannerHeight);
        container.addView(presentInfoContainer);
        return presentInfoContainer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((LinearLayout)object);
    }
}
