/*
 * Grid item showing a poster, a name and, for series, an episode label, all bound through setData.
 * The element is kept so a click can open its target through IntentMap, using the element's layout
 * and JSON URL. Every constructor inflates the same layout, and the item is made focusable and
 * clickable for key navigation.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class ChannelMovieItem extends FrameLayout implements View.OnClickListener, IViewItem {

    private TextView nameView;
    private ImageView picView;
    private TextView updateInfoView;

    /**
     * Last bound element. It is null until setData and is read by onClick and getData.
     */
    private CatData.BaseElement data;

    public TextView getUpdateInfoView() {
        return updateInfoView;
    }

    public ChannelMovieItem(Context context) {
        super(context);
        initView(context);
    }

    public ChannelMovieItem(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public ChannelMovieItem(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.item_channel_movie, this);

        setFocusable(true);
        setClickable(true);
        nameView = (TextView) findViewById(R.id.name);
        updateInfoView = (TextView) findViewById(R.id.update_info);
        picView = (ImageView) findViewById(R.id.ivPic);
        setOnClickListener(this);
    }

    @Override
    public void setData(CatData.BaseElement data) {

        this.data = data;

        if (data instanceof CatData.AssetElement) {
            CatData.AssetElement asset = (CatData.AssetElement) data;
            String typeName = asset.getAssetType();
            // Only series get an episode label, and the type match ignores case. The label is left
            // untouched for other elements.
            if (typeName.equalsIgnoreCase("Series")) {
                // Equal counts mean every episode is out: 12 of 12 shows 全12集, while 8 of 12 shows
                // 更新至8集.
                if (asset.getNowItem() == asset.getItemNum()) {
                    updateInfoView.setText("全"  + asset.getItemNum() + "集");
                } else {
                    updateInfoView.setText("更新至" + asset.getNowItem() + "集");
                }
            }
        }
        nameView.setText(data.getName());
        // The poster is fetched from the element's picture URL into picView.
        FrescoImageFetcherModule.getInstance().attachImage(data.getPicUrl(), picView);

    }

    public CatData.BaseElement getData() {
        return data;
    }

    @Override
    public void onClick(View view) {
        // No prebuilt intent and no target class are given, so the destination depends on the
        // element's layout value and JSON URL.
        IntentMap.startIntent(getContext(), null, data.getLayout(),data.getJsonUrl(), null);
    }
}
