/*
 * Abstract RecyclerView adapter for a page made of rows, where each normal item holds a nested
 * RowRecyclerView and an optional header and footer take the first and last positions. Subclasses
 * supply getItemCount and onBindViewHolder, and are expected to call initItemLayout while binding.
 * initItemLayout uses the mould type string to give the nested list a grid layout manager and a
 * row adapter built from the row's model. Rows with no data or an unknown type are collapsed to
 * zero size by setVisibility. getRealPosition turns a layout position into a data index by
 * allowing for the header.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.adapter.SpecialVerticalSevenAdapter;
import com.nornezo.module.log.WLog;

public abstract class BasePageRecycleViewAdapter extends RecyclerView.Adapter<BasePageRecycleViewAdapter.ViewHolder> {
    protected Context mContext;
    protected static final int TYPE_HEADER = 0;  //说明是带有Header的
    protected static final int TYPE_FOOTER = 2;  //说明是带有Footer的
    protected static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的

    /**
     * Set through the setters below; ViewHolder checks these exact instances, so a view must be
     * set before holders for it are created.
     */
    protected View footerView;
    protected View headView;

    public BasePageRecycleViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // With neither view set, every position is a normal row, so the checks below only run when
        // at least one of them exists.
        if ((headView == null) && (footerView == null)) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载headview
            return TYPE_HEADER;
        }
        // The footer is the last slot, so the subclass's getItemCount must count it; e.g. a count
        // of 5 makes position 4 the footer.
        if ((footerView != null) && (position + 1 == getItemCount())) {
            //最后一个,应该加载Footerview
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header instance is wrapped every time; its holder's child fields stay null
        // because the constructor returns early.
        if ((headView != null) && (viewType == TYPE_HEADER)) {
            return new ViewHolder(headView);
        }
        if ((footerView != null) && (viewType == TYPE_FOOTER)) {
            return new ViewHolder(footerView);
        }
        // attachToRoot is false so the RecyclerView adds the view itself; the inflated layout must
        // contain every id the ViewHolder looks up.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_recycler, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the adapter positions.
        return position;
    }

    /**
     * Picks the nested grid and row adapter for one row; rowKey, rowIndex, adapterIndex and lastLn
     * are passed on unchanged, except that SubjectAdapter gets no lastLn.
     */
    protected void initItemLayout(ViewHolder holder, String mouldType, RecommendRowDataModel model, String rowKey, int rowIndex, int adapterIndex, int lastLn) {
        // A null model, null data or empty list hides the row instead of giving the nested adapter
        // nothing to show.
        if (model == null || model.getData() == null || model.getData().getList().isEmpty()) {
            WLog.d("BasePageRecycleViewAdapter", "skip layout item:" + mouldType);
            setVisibility(holder, false);
            return;
        }
        switch (mouldType) {
            case "Horizontal_Mould_Five": {
                // The argument is the span count; for a horizontal grid that is the number of
                // rows, here 2, filled across as it scrolls.
                holder.rowRecycler.setLayoutManager(getHorizontalLayoutManager(2));
                holder.rowRecycler.setAdapter(new SpecialHorizontalFiveAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Rec_Mould_Eight": {
                // For a vertical grid the span count is the number of columns, here 6.
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new SpecialEightAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Rec_Mould_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(4));
                holder.rowRecycler.setAdapter(new SpecialSixAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Rec_Mould_Ten": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new SpecialTenAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Rec_Mould_Nine": {
                holder.rowRecycler.setLayoutManager(getHorizontalLayoutManager(2));
                holder.rowRecycler.setAdapter(new SpecialNineAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Rec_Mould_Four": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(3));
                holder.rowRecycler.setAdapter(new SpecialFourAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;

            case "Horizontal_Three": {
                // This type gets a vertical three-column grid even though its name says
                // horizontal.
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(3));
                holder.rowRecycler.setAdapter(new SubjectAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex));
            }
            break;
            case "Horizontal_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new HomeDemandAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Verical_Mould_Five": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new SpecialVerticalFiveAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Horizontal_Four": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(4));
                holder.rowRecycler.setAdapter(new ChinaBlueItemAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;

            case "Special_Grid_Four": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(4));
                holder.rowRecycler.setAdapter(new GroupFourAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;

            case "Special_Vertical_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new SpecialVerticalSixAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;

            case "Vertical_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                // Six columns here match BaseVerticalItemAdapter, which only shows whole rows of
                // six.
                holder.rowRecycler.setAdapter(new BaseVerticalItemAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Special_Vertical_Seven": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new SpecialVerticalSevenAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Grid_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(3));
                holder.rowRecycler.setAdapter(new BrandsAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
            }
            break;
            case "Special_Grid_Six": {
                holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                holder.rowRecycler.setAdapter(new GroupAdapter(mContext, model, holder.rowRecycler, adapterIndex, rowKey, rowIndex, lastLn));
                // Only this type hides the title and topic views; the logo is already hidden by
                // the ViewHolder constructor.
                holder.areaName.setVisibility(View.GONE);

                holder.topic.setVisibility(View.GONE);
                holder.logo.setVisibility(View.GONE);
            }
            break;
            default:
                // An unknown mould type is logged and collapsed instead of throwing, so new server
                // types fail quietly.
                WLog.d("BasePageRecycleViewAdapter", "skip layout item:" + mouldType);
                setVisibility(holder, false);
                break;
        }
    }

    /**
     * Hiding sets GONE and also zeroes the size so the RecyclerView gives the slot no space;
     * showing restores wrap-content height and full width. The item's layout params must be
     * RecyclerView.LayoutParams, as they are for views inflated against the parent.
     */
    public void setVisibility(ViewHolder holder, boolean isVisibility) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisibility) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Setting the params again is what makes the size change take effect.
        holder.itemView.setLayoutParams(layoutParams);
    }


    public int getRealPosition(ViewHolder holder) {
        // Uses the layout position; with a header set, layout position 3 becomes data index 2.
        int position = holder.getLayoutPosition();
        return headView == null ? position : position - 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView areaName;
        public TextView topic;
        public TextView idx;
        public SimpleDraweeView logo;
        public RowRecyclerView rowRecycler;

        public ViewHolder(View itemView) {
            super(itemView);
            // Header and footer views are used as they are, so none of the fields below are looked
            // up for them.
            if (itemView == headView) {
                return;
            }
            if (itemView == footerView) {
                return;
            }

            // Makes the row container reachable with the D-pad.
            itemView.setFocusable(true);

            areaName = itemView.findViewById(R.id.area_name);
            topic = itemView.findViewById(R.id.topic);
            idx = itemView.findViewById(R.id.item_idx);
            logo = itemView.findViewById(R.id.logo);
            rowRecycler = itemView.findViewById(R.id.recyclerview_row);
            logo.setVisibility(View.GONE);
        }
    }

    /**
     * items is the span count passed to the grid layout manager.
     */
    public RecyclerView.LayoutManager getHorizontalLayoutManager(int items) {
        FocusGridLayoutManager manager;
        manager = new FocusGridLayoutManager(mContext, items);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    public RecyclerView.LayoutManager getVerticalLayoutManager(int items) {
        FocusGridLayoutManager manager;
        manager = new FocusGridLayoutManager(mContext, items);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }


    public View getHeadView() {
        return headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Must include the header and footer slots when they are set, since getItemViewType compares
     * against this value.
     */
    @Override
    abstract public int getItemCount();

    @Override
    abstract public void onBindViewHolder(ViewHolder holder, int position);
}
