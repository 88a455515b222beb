/*
 * Pages a ViewPager through asset banners, with one inflated linear layout per asset. Each picture
 * is loaded by the shared Fresco fetcher at a size read from dimension resources. Each page is
 * added to the container and returned as its own key, so isViewFromObject matches by identity and
 * destroyItem removes that layout.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    private boolean loopEnabled;
    private List<CatData.AssetElement> assets;

    public UltraPagerAdapter(boolean loopEnabled, List<CatData.AssetElement> assets) {
        this.loopEnabled = loopEnabled;
        this.assets = assets;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return assets != null ? assets.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout bannerVideoLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_banner_child, null);
        // Target size for the picture, read in pixels from the d_1014dp and d_266dp dimension
        // resources.
        int dMWidth = bannerVideoLayout.getResources().getDimensionPixelOffset(R.dimen.d_1014dp);
        int dMHeight = bannerVideoLayout.getResources().getDimensionPixelOffset(R.dimen.d_266dp);

        SimpleDraweeView poster = (SimpleDraweeView) bannerVideoLayout.findViewById(R.id.banner_poster);
        FrescoImageFetcherModule.getInstance().attachImageResize(assets.get(position).getPicUrl(), poster, dMWidth, dMHeight);
        container.addView(bannerVideoLayout);
        return bannerVideoLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
