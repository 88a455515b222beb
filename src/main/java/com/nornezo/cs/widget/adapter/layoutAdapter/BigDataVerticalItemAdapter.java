/*
 * Binds a list of AssetsDataModel poster items into a RecyclerView grid of six columns, and once
 * there are six or more items it shows only whole rows. Each bind attaches three listeners. The
 * focus listener scales the item and toggles the frame highlight. The click listener records
 * statistics and opens the item through IntentMap. The key listener handles D-pad edges. The left
 * and right edge checks share lastLeftPressTime and lastRightPressTime across every item of the
 * adapter, so a second press at an edge within two seconds acts differently from the first. The
 * constructor splits sourceKey into pageType and pageId for the statistics calls.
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
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class BigDataVerticalItemAdapter extends RecyclerView.Adapter<BigDataVerticalItemAdapter.PosterViewHolder> {
    /**
     * Items per grid row. getItemCount uses it to trim the list to whole rows, and the key
     * listener uses position % Grid_Colume to find the first and last columns.
     */
    public static final int Grid_Colume = 6;
    /**
     * Position of the item whose focus last changed, written by the focus listener on both gain
     * and loss.
     */
    public int focusIdx = 0;
    private Context context;
    private List<AssetsDataModel> items;
    /**
     * Poster target size in pixels, read once from dimension resources and passed to the image
     * fetcher on every bind.
     */
    private int posterWidth, posterHeight;
    private String sourceKey;
    /**
     * These stay empty unless sourceKey splits into exactly two parts on "_".
     */
    private String pageType = "", pageId = "";
    private int rowIndex;
    /**
     * When rowIndex equals lastRow, this adapter holds the page's last row, and DOWN from its
     * bottom grid row is blocked.
     */
    private int lastRow;
    private int pagePosition;
    private RecyclerView recyclerView;
    //左右失焦小于2秒再点击的话,直接切换页面
    private long lastLeftPressTime;
    /**
     * A value of 0 means no pending right press. Because the first press compares against 0, it
     * always counts as a first press.
     */
    private long lastRightPressTime;

    public BigDataVerticalItemAdapter(Context context, List<AssetsDataModel> items, RecyclerView recyclerView, int pagePosition, String sourceKey, int rowIndex, int lastRow) {
        this.context = context;
        this.items = items;
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        this.pagePosition = pagePosition;
        this.sourceKey = sourceKey;
        this.rowIndex = rowIndex;
        this.lastRow = lastRow;

        // For example, "home_12" gives pageType "home" and pageId "12", while "home" or "a_b_c"
        // leaves both empty.
        String[] split = sourceKey.split("_");
        if (split.length == 2) {
            this.pageType = split[0];
            this.pageId = split[1];
        }

        this.recyclerView = recyclerView;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.poster_with_title_outside, parent, false);
        return new PosterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PosterViewHolder holder, final int position) {
        final AssetsDataModel model = items.get(position);
        holder.nameView.setText(model.getTitle());

        // Loads the poster URL into the drawee at the size computed in the constructor.
        FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), holder.posterView, 4, posterWidth, posterHeight);

        // The listeners are set again on every bind so their closures capture this holder and its
        // current position, which matters because holders are recycled.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                holder.nameView.setSelected(hasFocus);
                focusIdx = position;
                if (hasFocus) {
                    holder.frameLayout.forceShowFocus();
                } else {
                    holder.frameLayout.hideFocus();
                }
            }
        });

        //脚标
        if (!TextUtils.isEmpty(model.getPoints())) {
            // The corner label shows only when points is non-empty.
            holder.pointsView.setVisibility(View.VISIBLE);
            holder.pointsView.setText(model.getPoints());
        } else {
            holder.pointsView.setVisibility(View.GONE);
            // Clearing the text stops a recycled holder from keeping the previous item's label.
            holder.pointsView.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and one-based position are joined as text. With sourceKey "home_12",
                // rowIndex 2 and position 0 this gives "home_12_21".
                AppUtil.playEnter = sourceKey + "_" + rowIndex + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(model.getId()));
                // The row is reported one-based here. With the same values, the third argument
                // becomes "12_3_1".
                WasuStatistics.getInstance().homeItemClick(pagePosition, pageType, pageId + "_" + (rowIndex + 1) + "_" + (position + 1), String.valueOf(model.getId()), model.getTitle());
                IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events are handled; key-up events fall through and return false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            if (rowIndex == lastRow) {
                                // Detects the bottom grid row. With 12 items, position 6 gives 12
                                // - 6 = 6 ≤ 6 and shakes, while position 5 gives 7 and lets focus
                                // move down.
                                if (getItemCount() - position <= Grid_Colume) {
                                    holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                                    // Returning true consumes the key, so focus stays on this
                                    // item.
                                    return true;
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            lastRightPressTime = 0;
                            // On page 1 the first column always shakes, with no two-second
                            // pass-through.
                            if (1 == pagePosition && position % Grid_Colume == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            /*左边界: 首次按键抖动并提示, 2秒内再次按键则放行*/
                            else if (null != context && context instanceof ActivityMain && position % Grid_Colume == 0) {
                                long thisTime = System.currentTimeMillis();
                                // A first press, or one more than two seconds after the last,
                                // shakes, shows the previous-page hint and starts the timer.
                                if (thisTime - lastLeftPressTime > 2000) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                    lastLeftPressTime = thisTime;
                                    return true;
                                } else {
                                    // A second press within two seconds leaves the switch, returns
                                    // false and lets normal focus search move left.
                                    PrintUtil.resetFlag();
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            lastLeftPressTime = 0;
                            /*右边界: 2秒内再次按键则切换页面, 否则抖动并提示*/
                            if (null != context && context instanceof ActivityMain && position % Grid_Colume == (Grid_Colume - 1)) {
                                long thisTime = System.currentTimeMillis();
                                if (thisTime - lastRightPressTime < 2000) {
                                    // A second right press within two seconds calls
                                    // setViewPagerCurrentItem with this adapter's pagePosition
                                    // instead of shaking.
                                    PrintUtil.resetFlag();
                                    ((ActivityMain) context).setViewPagerCurrentItem(pagePosition);
                                } else {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                    lastRightPressTime = thisTime;
                                }
                                // The right edge is consumed in both branches, so focus never
                                // leaves the grid to the right by itself.
                                return true;
                            }
                            break;
                        }
                        default: {
                            // Any other key clears both timers, so an edge press followed by
                            // another key starts over.
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            break;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Up to five items are all shown. From six onward the remainder is dropped: 14 items give
        // 12, and 6 items give 6.
        if (null == items) {
            return 0;
        }
        if (items.size() < Grid_Colume) {
            return items.size();
        }
        return items.size() - items.size() % Grid_Colume;
    }

    /**
     * Holds the views of one poster cell, looked up once when the holder is created.
     */
    static class PosterViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView pointsView;
        private final TextView footmarkView;
        private final SimpleDraweeView posterView;

        private TvFrameLayout frameLayout;

        PosterViewHolder(View itemView) {
            super(itemView);
            // Makes the cell focusable so D-pad navigation can land on it and trigger the
            // listeners set in onBindViewHolder.
            itemView.setFocusable(true);
            frameLayout = (TvFrameLayout) itemView.findViewById(cn.com.nornezo.esports.R.id.tv_FrameLayout);
            nameView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            pointsView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            footmarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }


}
