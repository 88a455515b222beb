/*
 * Shows up to ten recommended items from a DemandRecommand as poster-and-title cells that grow to
 * 1.2 times while focused and treat a touch-down as a click.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class RecommendAdapter extends BaseAdapter {
    /**
     * Cap on the number of cells. 15 recommendations give a count of 10, and a null recommend
     * gives 0.
     */
    private final int maxCount = 10;
    Context context;
    DemandRecommand recommend;

    public RecommendAdapter(Context context, DemandRecommand recommend) {
        this.context = context;
        this.recommend = recommend;
    }

    /**
     * Returns the position itself, not the recommendation.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (recommend == null) return 0;
        return recommend.getRecommendItems().size() > maxCount ? maxCount : recommend.getRecommendItems().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are kept as they are, and only the image, name and listeners are set
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
        }
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.ivPic);
        TextView mNameTv = (TextView) convertView.findViewById(R.id.name);

        // With no data only the placeholder image is set, and the name keeps whatever text the
        // view already had.
        if (recommend == null) {
            mImageView.setImageResource(R.drawable.default_wasu_bg);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(recommend.getRecommendItems().get(position).getPicUrl(), mImageView);
            mNameTv.setText(recommend.getRecommendItems().get(position).getTitle());
        }
        // A touch-down performs the click at once and is consumed when a click listener ran. Later
        // touch events are not consumed.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.performClick();
                } else {
                    return false;
                }
            }
        });

        // Listeners are replaced on every getView call, so a recycled view never keeps an earlier
        // one.
        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setScaleX(1.2f);
                    v.setScaleY(1.2f);
                } else {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });

        return convertView;
    }

}
