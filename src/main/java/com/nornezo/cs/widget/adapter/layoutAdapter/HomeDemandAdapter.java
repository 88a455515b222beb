/*
 * Binds a row of recommended items to poster tiles in rows of Grid_Colume, cutting the count to
 * whole rows once there are at least that many. Each bound tile gets three listeners. The focus
 * listener scales the tile and records its position in focusIdx. The click listener sets an entry
 * tag in AppUtil.playEnter, reports statistics and opens the item's target through IntentMap. The
 * key listener turns D-pad presses at the row edges into a shake-and-toast warning or, on a quick
 * repeat of the right key, a page switch in ActivityMain. All tiles share the two key-time fields,
 * so edge behaviour depends on the order of presses across the adapter.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

/**
 * 创建描述：首页图片墙
 */
public class HomeDemandAdapter extends RecyclerView.Adapter<HomeDemandAdapter.HomeDemandHolder>{

    /**
     * Items per grid row; position % Grid_Colume == 0 marks the left column and == Grid_Colume - 1
     * the right column in the key handling.
     */
    public static final int Grid_Colume = 6;
    private Context context;
    private RecyclerView recyclerView;
    private RecommendRowDataModel rowData;
    /**
     * Set on both gain and loss of focus, so it holds the position of whichever tile changed focus
     * last.
     */
    public int focusIdx = 0;
    private int pagerIndex;
    private String pageKey;
    private int rowNumber;
    private int columnCount;
    private String channelName = "";
    private String sectionName = "";

    public HomeDemandAdapter(Context context, RecommendRowDataModel rowData, RecyclerView rv,
                             int pagerIndex,String pageKey,int rowNumber,int columnCount) {
        this.context = context;
        this.rowData = rowData;
        this.recyclerView = rv;
        this.pagerIndex = pagerIndex;
        this.pageKey = pageKey;
        this.rowNumber = rowNumber;
        this.columnCount = columnCount;
        // pageKey must be non-null. A key with exactly one underscore, e.g. "chan_sec", gives
        // channelName "chan" and sectionName "sec"; any other shape leaves both empty, and they
        // then appear empty in the statistics label.
        String[] keys = pageKey.split("_");
        if(keys.length == 2){
            this.channelName = keys[0];
            this.sectionName = keys[1];
        }
    }

    @Override
    public HomeDemandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_demand, parent, false);
        return new HomeDemandHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final HomeDemandHolder holder, final int position) {
        // position is captured by the listeners below; every bind replaces them, so a recycled
        // holder reports the position of its latest bind.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);

        holder.titleView.setText(bean.getTitle());
        holder.posterView.setImageURI(bean.getPicUrl());
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.12f);
                holder.titleView.setSelected(hasFocus);
                focusIdx = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: pageKey "chan_sec", rowNumber 3 and position 0 give "chan_sec_31"; the
                // row and the 1-based column are joined with no separator.
                AppUtil.playEnter = pageKey+"_"+rowNumber+""+(position+1);
                WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
                // The section label uses the 1-based column, e.g. position 2 gives "sec#1-3".
                WasuStatistics.getInstance().homeItemClick(pagerIndex,channelName,sectionName+"#1-"+(position+1),String.valueOf(bean.getId()),bean.getTitle());
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Clearing the right timestamp means a right-key repeat must be two
                            // consecutive right presses.
                            lastRightKeyTime = 0;
                            // On the page at index 1 the left column only shakes and consumes the
                            // key, with no toast and no page change.
                            if (1 == pagerIndex && position % Grid_Colume == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;//处理掉该事件
                            }

                            if (null!=context && context instanceof ActivityMain ) {
                                if (position % Grid_Colume == 0) {
                                    long nowTime = System.currentTimeMillis();
                                    // A first left press at the left column, or one more than 2000
                                    // ms after the last, shakes, toasts and consumes the key. A
                                    // repeat within 2000 ms falls through to return false, so
                                    // normal focus search handles it.
                                    if (nowTime - lastLeftKeyTime > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                        lastLeftKeyTime = nowTime;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftKeyTime = 0;
                            if (null!=context && context instanceof ActivityMain ) {
                                // The right edge is the last item or a row's last column, e.g.
                                // positions 5 and 11 when 12 items are shown.
                                if (position == (getItemCount() - 1) || (position % Grid_Colume == (Grid_Colume - 1))) {
                                    long nowTime = System.currentTimeMillis();
                                    // A second right press within 2000 ms asks ActivityMain to
                                    // switch to pagerIndex; otherwise the tile shakes, a toast
                                    // shows and the time is recorded. The key is consumed in both
                                    // cases.
                                    if (nowTime - lastRightKeyTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pagerIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                        lastRightKeyTime = nowTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            // Any other key resets both timers, so only two adjacent presses of
                            // the same arrow count as a repeat.
                            lastRightKeyTime = 0;
                            lastLeftKeyTime = 0;
                            break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Shared by every tile, so an edge press on one tile and a quick repeat on another edge tile
     * also count as a repeat.
     */
    private long lastRightKeyTime;
    private long lastLeftKeyTime;
    @Override
    public int getItemCount() {
        if (null == rowData)
            return 0;

        if (rowData.getData().getList().size() < Grid_Colume)
            return rowData.getData().getList().size();

        // With at least Grid_Colume items the partial last row is dropped: 14 items give 14 - 14 %
        // 6 = 12 shown. Below that, every item shows, e.g. 4 items stay 4.
        int number = rowData.getData().getList().size() - (rowData.getData().getList().size() % Grid_Colume);
        return number;
    }


    static class HomeDemandHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final SimpleDraweeView posterView;


        HomeDemandHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.assets_Name);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);

        }
    }
}
