/*
 * Feeds a banner gallery with an effectively endless sequence of image cells by wrapping every
 * position onto a short list of picture entries.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.FeiHuData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class FeiHuImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FeiHuData.DataBean.BannerBean.ListBean> images;

    public FeiHuImageAdapter(Context context, List<FeiHuData.DataBean.BannerBean.ListBean> images) {
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A near-infinite count lets the host scroll in either direction almost without end. For
        // example, with 3 images, position 7 shows image 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not the picture entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike getView this does not wrap, so callers must pass an index from 0 to size - 1.
     */
    public FeiHuData.DataBean.BannerBean.ListBean getItemData(int position) {
        return images.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused and only get a new image.
            convertView = inflater.inflate(R.layout.item_image_layout, null);
        }

        String imgUrl = images.get(position % images.size()).getPicUrl();
        ImageView imgView = (ImageView) convertView.findViewById(R.id.ivPic);
        FrescoImageFetcherModule.getInstance().attachImage(imgUrl, imgView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

}
