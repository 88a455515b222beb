/*
 * Feeds an AdapterView an endless run of asset pictures by reporting Integer.MAX_VALUE items and
 * mapping each position back onto the asset list with a modulo. A view passed in for reuse is
 * kept, and it gets its picture from the shared Fresco fetcher.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CatData.AssetElement> assets;

    public ImageAdapter(Context context, List<CatData.AssetElement> assets) {
        this.assets = assets;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reports a practically unbounded count so scrolling never reaches an end; the real data
        // is cycled in getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both the raw position, not an asset.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CatData.AssetElement getItemData(int pos) {
        // Expects an index within the asset list, not a raw adapter position, which has to be
        // wrapped with the list size first.
        return assets.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_layout, null);
        }

        // With three assets, position 7 maps to index 7 % 3 = 1. The list must hold at least one
        // asset, since a size of zero makes the modulo throw.
        String url = assets.get(position % assets.size()).getPicUrl();
        ImageView iv = (ImageView) convertView.findViewById(R.id.ivPic);
        FrescoImageFetcherModule.getInstance().attachImage(url, iv);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }
}
