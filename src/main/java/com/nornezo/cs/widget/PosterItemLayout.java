/*
 * A poster tile that inflates an image view and a caption into itself and fills them on request.
 * setImageUrl passes the URL to the shared image-fetcher module, and setName sets the caption
 * text. Null or empty input is ignored, so an earlier image or caption stays in place when the
 * tile gets blank data.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class PosterItemLayout extends RelativeLayout {

    private ImageView posterImage;
    private TextView posterName;

    public PosterItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public PosterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children sit directly inside this layout, which
        // the lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.item_poster, this, true);
        posterImage = (ImageView) findViewById(R.id.poster_imgv);
        posterName = (TextView) findViewById(R.id.poster_tv);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FrescoImageFetcherModule.getInstance().attachImage(url, posterImage);
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        posterName.setText(name);
    }

}
