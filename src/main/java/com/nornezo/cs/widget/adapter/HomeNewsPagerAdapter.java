/*
 * Pages a ViewPager through news assets. Each page shows the asset picture, loaded through the
 * shared Fresco fetcher, and the asset title. Pages are inflated with no parent, added to the
 * container and returned as their own key, so isViewFromObject compares by identity and
 * destroyItem removes that same layout.
 */
package com.nornezo.cs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class HomeNewsPagerAdapter extends PagerAdapter {
    private List<CatData.AssetElement> assetList;
    private boolean flag;

    /**
     * Replaces the list without notifying; the pager sees the new count only after
     * notifyDataSetChanged.
     */
    public void setAssetElementList(List<CatData.AssetElement> assetList) {
        this.assetList = assetList;
    }

    public HomeNewsPagerAdapter(List<CatData.AssetElement> assetList) {
        this.assetList = assetList;
    }

    /**
     * Leaves the asset list null, so the pager shows zero pages until setAssetElementList supplies
     * one.
     */
    public HomeNewsPagerAdapter(boolean flag) {
        this.flag = flag;
    }


    @Override
    public int getCount() {
        return assetList != null ? assetList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_recomend_neteasenews, null);

        SimpleDraweeView poster = (SimpleDraweeView) layout.findViewById(R.id.assets_postr);

        FrescoImageFetcherModule.getInstance().attachImage(assetList.get(position).getPicUrl(), poster);

        TextView title = (TextView) layout.findViewById(R.id.brand_title_topic);
        title.setText(assetList.get(position).getTitle());

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
