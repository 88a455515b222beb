/*
 * Adapter for a six-column recommendation grid whose item count is trimmed to whole rows. Each
 * item shows a title and a poster, and the poster changes between the focused and the unfocused
 * picture. Clicks report statistics and then open the item through IntentMap. Left and right D-pad
 * presses on row edges shake the item and show a toast. In ActivityMain, a second right press
 * within 2 seconds moves the ViewPager. The two press timestamps are adapter fields shared by
 * every bound item, so a double press can span different items.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class SpecialVerticalSevenAdapter extends RecyclerView.Adapter<SpecialVerticalSevenAdapter.SevenItemViewHolder> {
    private Context context;
    private RecommendRowDataModel data;
    /**
     * Target size of 132dp by 152dp, passed to every poster load.
     */
    private final int itemWidth, itemHeight;
    private int pageIndex, groupIndex;
    /**
     * Columns per row; it drives the row trim in getItemCount, edge detection on keys and the row
     * and column numbers in statistics.
     */
    public static final int Grid_Colume = 6;
    /**
     * Position of the last item whose focus changed, written on both gain and loss.
     */
    public int focusIdx = 0;

    private String categoryName1 = "";
    private String categoryCode = "";

    private RecyclerView recyclerView;


    public SpecialVerticalSevenAdapter(Context context, RecommendRowDataModel data, RecyclerView recyclerView,
                                       int pageIndex, String categoryKey, int rowIndex, int groupIndex) {
        this.context = context;
        this.data = data;
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_132dp);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_152dp);

        this.pageIndex = pageIndex;
        this.categoryKey = categoryKey;
        this.rowIndex = rowIndex;
        this.groupIndex = groupIndex;

        // For a key such as "news_12", the name becomes "news" and the code "12". A key that does
        // not split into exactly two parts leaves both empty.
        String[] strings1 = categoryKey.split("_");
        if (strings1.length == 2) {
            categoryName1 = strings1[0];
            categoryCode = strings1[1];
        }

        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public SevenItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.special_vertical_seven_item, parent, false);
        SevenItemViewHolder randomBoxItemViewHolder = new SevenItemViewHolder(view);
        return randomBoxItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SevenItemViewHolder holder, int position) {
        // Positions index the full list directly, which works because getItemCount never exceeds
        // the list size.
        final RecommendRowDataModel.DataBean.ListBean item = data.getData().getList().get(position);
        holder.titleView.setText(item.getTitle());

        FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), holder.posterView, 4, itemWidth, itemHeight);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FrescoImageFetcherModule.getInstance().attachImage(item.getOnfoucusPicUrl(), holder.posterView, 4, itemWidth, itemHeight);
                } else {
                    FrescoImageFetcherModule.getInstance().attachImage(item.getLostfocusPicUrl(), holder.posterView, 4, itemWidth, itemHeight);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                holder.titleView.setSelected(hasFocus);
                focusIdx = position;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(item, position);
                IntentMap.startIntent(context, null, item.getLayout(), item.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Left resets the right timer, so a later right press shakes first. On
                        // page 1 a first-column item always shakes and consumes the key, without a
                        // toast. On other pages in ActivityMain, a press more than 2 seconds after
                        // the last shake shakes, toasts and consumes it. A quicker press resets
                        // the toast flag and falls through to normal focus search; for example,
                        // presses at 0s and 1.5s give a shake, then a move.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightPressTime = 0;
                            if (1 == pageIndex) {
                                if (position % Grid_Colume == 0) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    return true;
                                }
                                break;
                            }
                            if (null != context && context instanceof ActivityMain) {
                                /** 当前是一行的第一个节目时候，按左键在2秒内首次按下时抖动并提示 */
                                if (position % Grid_Colume == 0) {
                                    long now = System.currentTimeMillis();
                                    long interval = now - lastLeftPressTime;
                                    if (interval > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                        lastLeftPressTime = now;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        // Right acts on the last item or the last column, such as positions 5 and
                        // 11. A press within 2 seconds of the previous shake switches the
                        // ViewPager to pageIndex; otherwise the item shakes and the timer is set.
                        // The key is consumed in both cases.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftPressTime = 0;
                            if (null != context && context instanceof ActivityMain) {
                                final ActivityMain activityMain = (ActivityMain) context;
                                /** 当前是一行的最后一个节目时候，按右键,ViewPager需要跳页 */
                                if (position == getItemCount() - 1 || position % Grid_Colume == Grid_Colume - 1) {

                                    long now = System.currentTimeMillis();
                                    long interval = now - lastRightPressTime;
                                    if (interval < 2000) {
                                        PrintUtil.resetFlag();
                                        activityMain.setViewPagerCurrentItem(pageIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                        lastRightPressTime = now;
                                    }
                                    return true;
                                }
                            }
                            break;
                        // Any other key resets both timers, so the two edge presses must come one
                        // right after the other.
                        default:
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            break;
                    }
                }
                // Key-up events and key-down events that are not consumed reach normal focus
                // handling.
                return false;

            }
        });
    }

    @Override
    public int getItemCount() {
        if(data == null){
            return 0 ;
        }
        // Fewer than six items are shown as they are. Longer lists drop the partial last row; for
        // example, 14 items show 12 and 6 items show 6.
        if (data.getData().getList().size() < Grid_Colume) {
            return data.getData().getList().size();
        } else
            return data.getData().getList().size() - data.getData().getList().size() % Grid_Colume;
    }

    static class SevenItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final SimpleDraweeView posterView;

        SevenItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.assets_Name);
            posterView = (SimpleDraweeView) view.findViewById(R.id.assets_postr);
        }
    }

    private long lastLeftPressTime = 0;
    private long lastRightPressTime = 0;

    private String categoryKey;

    private int rowIndex;

    /**
     * playEnter puts no separator between the row index and the 1-based position: key "news_12",
     * row 2 and position 4 give "news_12_25". Statistics use 1-based rows and columns, so position
     * 7 gives "12#2-2".
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean item, int position) {
        AppUtil.playEnter = categoryKey + "_" + rowIndex + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(item.getId()));
        int sequenceRow = position / Grid_Colume + 1;
        int sequenceColumn = position % Grid_Colume + 1;
        WasuStatistics.getInstance().homeItemClick(pageIndex,
                categoryName1,
                categoryCode + "#" + sequenceRow + "-" + sequenceColumn,
                String.valueOf(item.getId()), item.getTitle());
    }
}
