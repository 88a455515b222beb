/*
 * List row for a news asset showing a title and a picture; a click starts the player activity.
 * setData needs a CatData.AssetElement, since it casts without checking. onClick does not use the
 * bound asset. It parses a JSON string from the clicked view's tag to get a play index and a data
 * URL, which become extras for ActivityPlayer.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsListItem extends RelativeLayout implements View.OnClickListener, IViewItem {

    private TextView titleView;
    private ImageView picView;

    /**
     * Bound asset, used only for the title.
     */
    private CatData.AssetElement asset;

    public ChannelNewsListItem(Context context) {
        super(context);
        initView(context);
    }

    public ChannelNewsListItem(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public ChannelNewsListItem(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.item_channel_news_list, this);
        titleView = (TextView) findViewById(R.id.name);
        picView = (ImageView) findViewById(R.id.ivPic);
        setOnClickListener(this);
    }

    @Override
    public void setData(CatData.BaseElement data) {
        asset = (CatData.AssetElement)data;
        titleView.setText(asset.getTitle());

        // The third argument is the 3dp dimension converted to pixels and passed to the image
        // fetcher.
        FrescoImageFetcherModule.getInstance().attachImage(data.getPicUrl(), picView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_3dp));
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag must be a JSON string with an int playIndex and a jsonUrl. A missing key or
            // malformed text throws JSONException, which is caught below, and no activity starts.
            JSONObject json = new JSONObject((String) view.getTag());
            Intent intent = new Intent();
            // Play type is fixed at 1 for every news row.
            intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
            intent.putExtra(IntentConstant.PLAY_INDEX.value(), json.getInt("playIndex"));
            intent.putExtra(IntentConstant.DATAURI.value(),json.getString("jsonUrl"));

            IntentMap.startIntent(getContext(), intent, null, null, ActivityPlayer.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
