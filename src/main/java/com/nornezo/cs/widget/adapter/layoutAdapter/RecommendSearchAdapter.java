/*
 * Binds search-page recommendations through the base adapter's convert callback in two forms: view
 * type 0 is a title-only horizontal entry and type 1 is a poster with a title and a rank badge.
 * historyAbove tells horizontal entries which side the search history block is on, so D-pad focus
 * can reach it. Every item turns selected and scales while focused.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.view.View;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.custom.recycleview.adapter.BaseRecycleViewAdapter;
import com.nornezo.library.custom.recycleview.adapter.BaseViewHolder;

import java.util.List;

/**
 * Description:搜索首页的推荐列表
 */


public class RecommendSearchAdapter extends BaseRecycleViewAdapter<RecommendModel.Recommend, BaseViewHolder> {
Context context;
    private boolean historyAbove;

    public RecommendSearchAdapter(List<RecommendModel.Recommend> dataSource, Context context, boolean historyAbove) {
        super(dataSource);
        this.context=context;
        addItemType(0, R.layout.item_recommend_h);//水平推荐
        addItemType(1, R.layout.item_recommend_v);//垂直推荐
        this.historyAbove = historyAbove;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final RecommendModel.Recommend recommend) {
        if (holder.getItemViewType() == 1) {
            FrescoImageFetcherModule.getInstance().attachImage(recommend.getPicUrl(), (SimpleDraweeView) holder.getView(R.id.assets_postr),4);
            holder.
                    setText(R.id.assets_Name, null == recommend.getTitle() ? "" : recommend.getTitle());
            // Positions 0 to 3 get badges search_tag_1 to search_tag_4. Any other position clears
            // the background with 0, which also removes a badge left on a recycled holder.
            switch (recommend.getPosition()){
                case 0:
                    holder.
                            getView(R.id.iv_recommend_vertical_number).setBackgroundResource(R.drawable.search_tag_1);
                    break;
                case 1:
                    holder.
                            getView(R.id.iv_recommend_vertical_number).setBackgroundResource(R.drawable.search_tag_2);
                    break;
                case 2:
                    holder.
                            getView(R.id.iv_recommend_vertical_number).setBackgroundResource(R.drawable.search_tag_3);
                    break;
                case  3:
                    holder.
                            getView(R.id.iv_recommend_vertical_number).setBackgroundResource(R.drawable.search_tag_4);
                    break;
                default:
                    holder.getView(R.id.iv_recommend_vertical_number).setBackgroundResource(0);
                    break;
            }

            // Points next-focus-up at the item's own id, so pressing up keeps focus on the item.
            holder.itemView.setNextFocusUpId(holder.itemView.getId());
        } else if (holder.getItemViewType() == 0) {
            holder.
                    setText(R.id.tv_recommend_horizontal_title, null == recommend.getTitle() ? "" : recommend.getTitle());
            // History above: pressing up targets rl_search_history. History below: pressing down
            // targets it. Only one direction is set on each bind.
            if (historyAbove) {
                holder.itemView.setNextFocusUpId(R.id.rl_search_history);
            } else {
                holder.itemView.setNextFocusDownId(R.id.rl_search_history);
            }
        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setSelected(hasFocus);
                FocusAnimUtils.animItem(v,hasFocus,1.05f);
            }
        });
    }
}
