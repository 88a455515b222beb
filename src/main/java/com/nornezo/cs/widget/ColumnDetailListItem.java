/*
 * A list row that shows the title and poster of a DemandSeries. The row registers itself as its
 * own click listener, but clicking does nothing.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandSeries;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class ColumnDetailListItem extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView posterView;

    private DemandSeries series;

    public ColumnDetailListItem(Context context) {
        super(context);
        initViews(context);
    }

    public ColumnDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ColumnDetailListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the row layout into this view and registers the click handler on the whole row.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_channel_news_list, this);
        titleView = findViewById(R.id.name);
        posterView = findViewById(R.id.ivPic);
        setOnClickListener(this);
    }

    /**
     * The series must not be null, since its title and picture URL are read at once; the poster is
     * fetched with a 3dp dimension converted to pixels.
     */
    public void setData(DemandSeries data) {
        this.series = data;
        titleView.setText(this.series.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(this.series.getPicUrl(), posterView,
                getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_3dp));
    }

    /**
     * Clicks are accepted but not handled.
     */
    @Override
    public void onClick(View v) {
    }

}
