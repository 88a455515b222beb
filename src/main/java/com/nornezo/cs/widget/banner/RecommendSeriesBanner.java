/*
 * Builds each page of a series banner: it inflates a series item layout and loads the item's
 * picture at a fixed size. When the item carries a corner mark, it also shows the mark, either as
 * an image or as text. Data comes from the inherited list. No indicator view is offered, and the
 * indicator and title callbacks do nothing.
 */
package com.nornezo.cs.widget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class RecommendSeriesBanner extends WasuBanner<TemplateBannerBean.ItemBean, RecommendSeriesBanner> {

    public RecommendSeriesBanner(Context context) {
        super(context);
    }


    public RecommendSeriesBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public RecommendSeriesBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(context, R.layout.item_recommend_series_banner, null);
        // With a null or empty list, the inflated layout is returned with no picture or corner
        // mark filled in.
        if (list != null && !list.isEmpty()) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.item_recommend_series_banner_sdv);
            // The 564dp and 297dp resources are converted to pixels and passed to the resize call
            // in that order.
            int height = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_564dp);
            int weight = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_297dp);
            FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(), simpleDraweeView, height, weight);
            // Items without a corner mark value skip both mark views entirely, so neither is made
            // visible.
            if (!TextUtils.isEmpty(list.get(position).getCmark())) {
                // The mark value is mapped to an image URL through MemoryDateUtil; the result
                // decides whether the mark is drawn as an image or as text.
                String cmarckeUrl = MemoryDateUtil.getCornerMarks(list.get(position).getCmark());
                // A non-empty URL shows the image view and loads the mark picture into it.
                if (!TextUtils.isEmpty(cmarckeUrl)) {
                    view.findViewById(R.id.item_recommend_series_banner_cmark_img).setVisibility(VISIBLE);
                    ImageView cmarkImgView = (ImageView) view.findViewById(R.id.item_recommend_series_banner_cmark_img);
                    FrescoImageFetcherModule.getInstance().attachImage(cmarckeUrl, cmarkImgView);
                } else {
                    TextView cmark = (TextView) view.findViewById(R.id.item_recommend_series_banner_cmark);
                    cmark.setText(list.get(position).getCmark());
                    cmark.setVisibility(VISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }


    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
