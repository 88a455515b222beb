/*
 * Binds a recommendation row's list items to poster cards laid out six per row, each with a title
 * and an image loaded through Fresco. onBindViewHolder gives each card focus, click and D-pad
 * listeners. A click first reports statistics through reportItemClick, then opens the item's
 * target through IntentMap. A left or right press on an edge column shakes the card, and a quick
 * second right press asks ActivityMain to change the pager page. The two shake timestamps are
 * adapter fields, so every card in the row shares them.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

/**
 * 专题六列海报
 */
public class SpecialVerticalSixAdapter extends RecyclerView.Adapter<SpecialVerticalSixAdapter.SpecialVerticalSixViewHolder> {
    /**
     * Column count used to trim the item count and to find edge columns and the row and column
     * numbers of a position.
     */
    public static final int Grid_Colume = 6;
    /**
     * Position of the last card whose focus changed. It is written on both gain and loss, so it
     * keeps its value after focus leaves the row.
     */
    public int focusIdx = 0;
    private Context context;
    private RecommendRowDataModel rowData;
    private String pageTag, category = "", subjectName = "";
    private int pagePosition, rowId, rowType, itemWidth, itemHeight;
    private RecyclerView recyclerView;
    /**
     * Wall-clock times of the last left and right edge shakes. They separate a first press from a
     * repeat within 2000 ms, and zero means no shake is pending.
     */
    private long lastShakeLeftTime, lastShakeRightTime;

    public SpecialVerticalSixAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pagePosition, String pageTag, int rowId, int rowType) {
        this.context = context;
        this.rowData = rowData;
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_148dp);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_147dp);
        this.pagePosition = pagePosition;
        this.pageTag = pageTag;
        this.rowId = rowId;
        this.rowType = rowType;
        // pageTag is read as category_subject. Any other number of parts leaves both fields empty;
        // for example "a_b_c" splits into three parts.
        String[] s = pageTag.split("_");
        if (s.length == 2) {
            category = s[0];
            subjectName = s[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public SpecialVerticalSixViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_vertical_six, parent, false);
        return new SpecialVerticalSixViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpecialVerticalSixViewHolder holder, final int position) {
        // The index is in range because getItemCount never reports more than the list size.
        final RecommendRowDataModel.DataBean.ListBean lb = rowData.getData().getList().get(position);
        holder.titleView.setText(lb.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(lb.getPicUrl(),
                holder.posterView, 4, itemWidth, itemHeight);

        //交点变化时变化
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales only the poster, to 1.1 on focus, and keeps the title's selected state in
                // step with focus.
                FocusAnimUtils.mainItem(holder.posterView, hasFocus, 1.1f);
                holder.titleView.setSelected(hasFocus);
                focusIdx = position;
            }
        });

        //点击响应
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(lb, position);
                IntentMap.startIntent(context, null, lb.getLayout(), lb.getJsonUrl(), null);
            }
        });

        //抖动效果 前后翻页
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            // A left press clears any pending right confirmation, so presses in
                            // opposite directions never combine into a page change.
                            lastShakeRightTime = 0;
                            // On page 1 the first column only shakes, with no toast and no timer.
                            // The press is consumed, so focus stays on the card.
                            if (1 == pagePosition && position % Grid_Colume == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            } else if (context != null && context instanceof ActivityMain) {
                                if (position % Grid_Colume == 0) {
                                    long time = System.currentTimeMillis();
                                    // A first press, or one more than 2000 ms after the last
                                    // shake, shakes the card, shows a toast and is consumed. A
                                    // repeat within 2000 ms resets the toast flag and breaks,
                                    // returning false so normal focus handling takes it. Example:
                                    // presses at 0 and 1500 ms; the first shakes and the second
                                    // passes through.
                                    if (time - lastShakeLeftTime > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                        lastShakeLeftTime = time;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            lastShakeLeftTime = 0;
                            if (context != null && context instanceof ActivityMain) {
                                // The right edge is the last shown card or the sixth column.
                                // Examples are position 5 or 11, or position 3 when only four
                                // cards are shown.
                                if (position == getItemCount() - 1 || position % Grid_Colume == (Grid_Colume - 1)) {
                                    long time = System.currentTimeMillis();
                                    // A second right press within 2000 ms calls
                                    // setViewPagerCurrentItem with this row's pagePosition;
                                    // otherwise the card shakes and the timer starts. Both paths
                                    // consume the press. Example: presses at 0 and 1200 ms change
                                    // the page, while presses at 0 and 2500 ms both shake.
                                    if (time - lastShakeRightTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pagePosition);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                        lastShakeRightTime = time;
                                    }
                                    return true;
                                }
                            }
                        }
                        break;
                        // Any other key clears both timers, so a confirming press has to follow
                        // its shake directly.
                        default: {
                            lastShakeLeftTime = 0;
                            lastShakeRightTime = 0;
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A missing row gives 0. Lists shorter than six are shown whole; longer ones are cut to
        // whole rows of six. Examples: 4 stays 4, 14 becomes 12, and 18 stays 18.
        if (rowData == null) {
            return 0;
        } else {
            if (rowData.getData().getList().size() < Grid_Colume) {
                return rowData.getData().getList().size();
            } else {
                return rowData.getData().getList().size() - (rowData.getData().getList().size() % Grid_Colume);
            }
        }

    }


    static class SpecialVerticalSixViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final SimpleDraweeView posterView;

        SpecialVerticalSixViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }

    /**
     * 上报埋点
     *
     * @param item item
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean item, int position) {
        // rowId and the 1-based position are joined with no separator. Example: pageTag "a_b",
        // rowId 3 and position 4 give "a_b_35".
        AppUtil.playEnter = pageTag + "_" + rowId + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(item.getId()));
        // These are the card's 1-based row and column. Example: position 7 gives row 2, column 2,
        // reported as subjectName#2-2.
        int x = position / Grid_Colume + 1;
        int y = position % Grid_Colume + 1;
        WasuStatistics.getInstance().homeItemClick(pagePosition, category, subjectName + "#" + x + "-" + y, String.valueOf(item.getId()), item.getTitle());
    }


}
