/*
 * Binds one row's list of poster items into a grid of six columns, each showing a title, poster
 * image, points text and a corner mark, either as an image or as text. Each bound item gets a
 * focus animation, a click that reports statistics and opens the item's layout, and a D-pad key
 * listener for the grid edges. On the left or right edge inside ActivityMain, the first press
 * shakes the item and shows a toast. A right press repeated within two seconds switches the view
 * pager instead, while the left case then lets focus move normally. The edge timestamps are fields
 * shared by every item of the adapter. getItemCount trims the list to whole rows of six.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class BaseVerticalItemAdapter extends RecyclerView.Adapter<BaseVerticalItemAdapter.PosterViewHolder> {
    public static final int Grid_Colume = 6;
    private Context mContext;
    private int adapterIndex;
    private int posterWidth;
    private int posterHeight;
    /**
     * Set to the bound position on every focus change, whether focus is gained or lost.
     */
    public int focusIdx = 0;
    private RecommendRowDataModel model;
    private String rowKey;
    private int rowIndex;
    private String categoryName = "";
    private String subCategoryName = "";
    private RecyclerView recycler;//当前的rv对象
    /**
     * Times of the last edge shake, in milliseconds; 0 means no shake is pending, so the next edge
     * press only shakes.
     */
    private long lastLeftShakeTime, lastRightShakeTime;
    private int lastLn;

    public BaseVerticalItemAdapter(Context mContext, RecommendRowDataModel model, RecyclerView parent, int adapterIndex,
                                   String rowKey, int rowIndex, int lastLn) {
        this.mContext = mContext;
        this.model = model;
        // Pixel sizes passed to the image loader for each poster.
        posterWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        this.adapterIndex = adapterIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.lastLn = lastLn;

        // A key such as "a_b" gives category "a" and subcategory "b"; any other number of parts,
        // e.g. "a_b_c", leaves both empty.
        String[] s = rowKey.split("_");
        if (s.length == 2) {
            categoryName = s[0];
            subCategoryName = s[1];
        }
        this.recycler = parent;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(
                cn.com.nornezo.esports.R.layout.poster_with_title_outside, parent, false);
        return new PosterViewHolder(layout);
    }


    @Override
    public void onBindViewHolder(final PosterViewHolder holder, final int position) {

        final RecommendRowDataModel.DataBean.ListBean bean = model.getData().getList().get(position);
        // A title made only of whitespace is hidden as well.
        if (TextUtils.isEmpty(bean.getTitle()) || TextUtils.isEmpty(bean.getTitle().trim())) {
            holder.assetsName.setVisibility(View.GONE);
        } else {
            holder.assetsName.setVisibility(View.VISIBLE);
            holder.assetsName.setText(bean.getTitle());
        }
        FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), holder.poster, 4, posterWidth, posterHeight);

        if (!TextUtils.isEmpty(bean.getPoints())) {
            holder.footMark.setVisibility(View.VISIBLE);
            holder.footMark.setText(bean.getPoints());
        } else {
            holder.footMark.setVisibility(View.GONE);
        }

        // Both marks are reset first because holders are recycled and may still show a previous
        // item's mark.
        holder.headMark.setVisibility(View.GONE);
        holder.headMarkImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getCmark())) {

            // A non-empty lookup result is loaded as a corner image; otherwise the raw mark text
            // is shown.
            String cornerMarks = MemoryDateUtil.getCornerMarks(bean.getCmark());
            if (!TextUtils.isEmpty(cornerMarks)) {
                //有值，显示图片角标
                holder.headMarkImage.setVisibility(View.VISIBLE);
                FrescoImageFetcherModule.getInstance().attachImage(cornerMarks, holder.headMarkImage);
            } else {
                holder.headMark.setVisibility(View.VISIBLE);
                holder.headMark.setText(bean.getCmark());
            }
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.05F);
                holder.assetsName.setSelected(hasFocus);
                // position is the value captured when this item was bound.
                focusIdx = position;
                if (hasFocus) {
                    holder.frameLayout.forceShowFocus();
                } else {
                    holder.frameLayout.hideFocus();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(bean, position);
                IntentMap.startIntent(mContext, null, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });


        holder.itemView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; key-up events are not consumed.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                long after;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // A left press clears the right timer, so switching pages needs two right
                        // presses with nothing in between.
                        lastRightShakeTime = 0;
                        // Column 0 means position % 6 == 0; e.g. position 6 starts the second row.
                        if ((1 == adapterIndex) && ((position % 6 == 0))) {
                            holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                            return true;
                        } else if ((null != mContext) && (mContext instanceof ActivityMain) && ((position % 6 == 0))) {
                            after = System.currentTimeMillis();
                            // First press at time t shakes and records t. A second press before
                            // t+2000 ms calls resetFlag and returns false, letting focus leave
                            // normally.
                            if (after - lastLeftShakeTime > 2000L) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(mContext.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                lastLeftShakeTime = after;
                                return true;
                            }
                            PrintUtil.resetFlag();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        lastLeftShakeTime = 0;
                        if ((null != mContext) && (mContext instanceof ActivityMain)) {
                            // The last column is position % 6 == 5, or the final item; e.g. with
                            // 12 items, position 11.
                            if (position == getItemCount() - 1 || position % 6 == 5) {
                                after = System.currentTimeMillis();
                                // A repeat within 2000 ms switches the pager to adapterIndex; the
                                // timestamp is kept, so another quick press switches again.
                                if (after - lastRightShakeTime < 2000L) {
                                    PrintUtil.resetFlag();
                                    ((ActivityMain) mContext).setViewPagerCurrentItem(adapterIndex);
                                } else {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(mContext.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                    lastRightShakeTime = after;
                                }
                                // Edge presses are consumed whether they shake or switch pages, so
                                // focus never moves right past the edge.
                                return true;
                            }
                        }
                        break;
                    default:
                        // Any other key cancels both pending edge shakes.
                        lastLeftShakeTime = 0;
                        lastRightShakeTime = 0;
                        break;
                }
                return false;
            }
        });
    }


    static class PosterViewHolder extends RecyclerView.ViewHolder {
        private TvFrameLayout frameLayout;
        private TextView updateInfoMark;
        private TextView assetsName;
        private TextView footMark;
        private TextView headMark;
        private SimpleDraweeView poster;
        private SimpleDraweeView headMarkImage; //角标

        PosterViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(cn.com.nornezo.esports.R.id.tv_FrameLayout);
            updateInfoMark = itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            assetsName = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            footMark = itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            headMark = itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            poster = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            headMarkImage = itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }

    @Override
    public int getItemCount() {
        if (model == null) return 0;
        // Lists shorter than six are shown whole; longer ones drop the partial last row, e.g. 14
        // items show 12.
        if (model.getData().getList().size() < 6)
            return model.getData().getList().size();
        // only whole rows of six are shown
        return model.getData().getList().size() - model.getData().getList().size() % 6;
    }

    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // The 1-based position is appended directly after rowIndex; e.g. rowKey "a_b", rowIndex 2,
        // position 0 gives "a_b_21".
        AppUtil.playEnter = rowKey + "_" + rowIndex + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));

        // Row and column are 1-based; position 7 gives row 2, column 2, reported as
        // "<subcategory>#2-2".
        int row = (position / 6) + 1;//第几行
        int col = (position % 6) + 1;//第几列

        WasuStatistics.getInstance().homeItemClick(adapterIndex, categoryName, subCategoryName + "#" + row + "-" + col, String.valueOf(bean.getId()), bean.getTitle());

    }
}
