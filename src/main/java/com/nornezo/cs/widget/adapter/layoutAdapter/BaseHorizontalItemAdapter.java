/*
 * Shows a horizontal row of assets from demandList and scrolls it by hand in response to
 * remote-control keys. Binding splits the title, sets optional head and foot marks and loads the
 * poster. Focus writes "n/total" into the shared indexView. A click passes the whole list and the
 * clicked position to ActivityPlayer and then reports statistics. Left and right presses at the
 * edges of the visible window scroll the list one step and move focus after a 100 ms delay; at
 * either end of the list they shake the item, and a second right press within two seconds changes
 * the ViewPager page. The key handling needs recyclerView to use a LinearLayoutManager.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.io.Serializable;

/**
 * 一种横向样式
 */

public class BaseHorizontalItemAdapter extends RecyclerView.Adapter<BaseHorizontalItemAdapter.BaseHorizontalViewHolder> {
    private Context context;
    private DemandListNew demandList;
    public int focusIdx = 0;
    public final static int Colume_Count = 4;
    /**
     * Time of the last end-of-list shake in each direction, shared by every item; pressing the
     * other direction or any other key resets them to zero.
     */
    private long leftShakeTime, rightShakeTime;

    private int picWidth;//图片宽度
    private int picHeight; //图片高度
    private int pagerIndex;//ViewPager位置索引
    private int sectionIndex;//分类子项位置索引
    private int playOrder;//分类内容序号
    private String category = "";// 主分类
    private String subCategory = ""; // 子分类
    private String playKey;
    private RecyclerView recyclerView;
    /**
     * One position label shared by all items, shown only while an item in this list has focus.
     */
    private TextView indexView;
    /**
     * Holds "/" plus the item count, computed once in the constructor; later changes to the list
     * do not update it.
     */
    private String countSuffix;
    private int footmarkTextColor;

    @Override
    public BaseHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_base_horizontal_item_type, parent, false);
        return new BaseHorizontalViewHolder(view);
    }

    public BaseHorizontalItemAdapter(Context context, DemandListNew demandList, RecyclerView recyclerView, TextView indexView, int pagerIndex, String playKey, int index, int sectionIndex) {
        this.context = context;
        footmarkTextColor = this.context.getResources().getColor(R.color.footmark_text);
        this.demandList = demandList;
        this.recyclerView = recyclerView;
        picWidth = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        picHeight = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_154dp);
        this.pagerIndex = pagerIndex;
        this.playKey = playKey;
        this.playOrder = index;
        this.sectionIndex = sectionIndex;
        // Same rule as elsewhere: exactly two "_" parts give category and subCategory, otherwise
        // both stay empty; playKey must not be null.
        String[] tempStr = playKey.split("_");
        if (tempStr.length == 2) {
            category = tempStr[0];
            subCategory = tempStr[1];
        }
        this.indexView = indexView;
        // Must come after demandList is set, because getItemCount reads it; computed earlier it
        // would always be "/0".
        this.countSuffix = "/" + String.valueOf(getItemCount());
    }


    @Override
    public void onBindViewHolder(final BaseHorizontalViewHolder holder, final int position) {
        final DemandListNew.Asset asset = demandList.getDatum().getAssets().get(position);
        // A three-part title such as "Match_12_Final" shows "MatchFinal" as the name and "12 期" in
        // the update label; any other part count shows the whole title and hides that label.
        String[] temp = asset.getTitle().split("_");
        if (temp.length == 3) {
            holder.nameView.setText(temp[0] + temp[2]);
            holder.updateInfoView.setVisibility(View.VISIBLE);
            String versionText = temp[1] + " 期";
            holder.updateInfoView.setText(versionText);
        } else {
            holder.nameView.setText(asset.getTitle());
            holder.updateInfoView.setVisibility(View.GONE);
        }
        // Both branches set visibility because holders are recycled; without the GONE branch a
        // reused view would keep a mark from an earlier asset. TextUtils.isEmpty also treats null
        // as empty.
        if (!TextUtils.isEmpty(asset.getPoints())) {
            holder.footmarkView.setVisibility(View.VISIBLE);
            holder.footmarkView.setText(asset.getPoints());
        } else {
            holder.footmarkView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(asset.getCmark())) {
            holder.headMarkView.setVisibility(View.VISIBLE);
            holder.headMarkView.setText(asset.getCmark());
        } else {
            holder.headMarkView.setVisibility(View.GONE);
        }

        FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), holder.posterView, 4, picWidth, picHeight);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gain the label shows a 1-based position, e.g. position 2 of 10 gives "3/10";
                // on loss INVISIBLE hides it but keeps its layout space.
                if (hasFocus) {
                    indexView.setVisibility(View.VISIBLE);
                    indexView.setText((position + 1) + countSuffix);
                } else {
                    indexView.setVisibility(View.INVISIBLE);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                holder.nameView.setSelected(hasFocus);
                focusIdx = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is set to getRealSize before the list is put into the intent; the cast
                // requires demandList to be Serializable.
                demandList.getDatum().setTotal(demandList.getRealSize());
                Intent intent = new Intent();
                intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
                intent.putExtra(IntentConstant.PLAY_INDEX.value(), position);
                intent.putExtra("asset_list", (Serializable) demandList);
                IntentMap.startIntent(context, intent, null, null, ActivityPlayer.class);
                // The statistics label is subCategory, playOrder+1 and position+1 joined by "_",
                // e.g. "hot_3_1" for playOrder 2 at position 0.
                AppUtil.playEnter = playKey + "_" + (playOrder) + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(asset.getId()));
                WasuStatistics.getInstance().homeItemClick(pagerIndex, category, subCategory + "_" + (playOrder + 1) + "_" + (position + 1), String.valueOf(asset.getId()), asset.getTitle());
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            rightShakeTime = 0;
                            // Only the first item uses the shake rule: the first press shakes,
                            // toasts and consumes the key, and a second within 2000 ms returns
                            // false so normal focus handling runs.
                            if (position == 0) {
                                if (context != null && context instanceof ActivityMain) {
                                    long curTime = System.currentTimeMillis();
                                    if (curTime - leftShakeTime > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                        leftShakeTime = curTime;
                                        return true;
                                    }
                                    PrintUtil.resetFlag();
                                }
                            } else {
                                // Casts without checking, so a layout manager other than
                                // LinearLayoutManager throws ClassCastException.
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int visibleIdx = manager.findFirstVisibleItemPosition();
                                // Covers the list already showing its first item and also -1 when
                                // nothing is laid out; returning false leaves the move to default
                                // handling.
                                if (visibleIdx <= 0) { //首项
                                    return false;
                                }
                                // When the focused item is the leftmost visible one, the list
                                // scrolls one item back and focus is moved by hand after the
                                // delay.
                                if (position == visibleIdx) {
                                    recyclerView.scrollToPosition(visibleIdx - 1);
                                    // The 100 ms delay lets the scroll be laid out before children
                                    // are looked up; child indexes are relative to the first
                                    // attached child, e.g. position 5 with first visible 4 focuses
                                    // child 0. If there is no child there, the RecyclerView itself
                                    // takes focus.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            int visibleItem = manager.findFirstVisibleItemPosition();
                                            if (visibleItem < 0) {
                                                visibleItem = 0;
                                            }
                                            View childAt = recyclerView.getChildAt(position - visibleItem - 1);
                                            if (childAt != null) {
                                                recyclerView.getChildAt(position - visibleItem - 1).requestFocus();
                                            } else {
                                                recyclerView.requestFocus();
                                            }
                                        }
                                    }, 100);
                                    return true;
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            leftShakeTime = 0;
                            // Last item in the list: a second press within 2000 ms changes the
                            // page, otherwise it shakes and toasts; the key is consumed either
                            // way.
                            if (position == getItemCount() - 1) {   //当前到了该页面的最后一项的右边
                                if (context != null && context instanceof ActivityMain) {
                                    long curTime = System.currentTimeMillis();
                                    if (curTime - rightShakeTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pagerIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                        rightShakeTime = curTime;
                                    }
                                    return true;
                                }
                            } else {
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int visibleIdx = manager.findFirstVisibleItemPosition();
                                // -1 (nothing laid out) is clamped to 0 so the offset below stays
                                // meaningful.
                                if (visibleIdx < 0) {
                                    visibleIdx = 0;
                                }
                                // Treats the fourth visible slot as the right edge, e.g. first
                                // visible 2 and position 5 scroll to 6; then, with first visible
                                // 3, child 5 - 3 + 1 = 3 takes focus.
                                visibleIdx += 3;
                                if (visibleIdx == position) { //需要向右移动
                                    recyclerView.scrollToPosition(position + 1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            int visibleIdx = manager.findFirstVisibleItemPosition();
                                            if (visibleIdx < 0) {
                                                visibleIdx = 0;
                                            }
                                            View childAt = recyclerView.getChildAt(position - visibleIdx + 1);
                                            if (childAt != null) {
                                                childAt.requestFocus();
                                            } else {
                                                recyclerView.requestFocus();
                                            }
                                        }
                                    }, 100);
                                    return true;
                                }
                            }
                            break;
                        }
                        // Any other key clears both timers, so an end press after other movement
                        // shakes first again.
                        default: {
                            leftShakeTime = 0;
                            rightShakeTime = 0;
                        }
                    }
                }
                // Unconsumed keys, including all key-up events, go on to the view's normal focus
                // search.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A non-null demandList must also have a non-null datum with an asset list, or this
        // throws.
        return demandList != null ? demandList.getDatum().getAssets().size() : 0;
    }

    /**
     * Caches the name, update, foot-mark, head-mark and poster views of one inflated item.
     */
    static class BaseHorizontalViewHolder extends RecyclerView.ViewHolder {
        private final TextView updateInfoView;
        private final TextView nameView;
        private final TextView footmarkView;
        private final TextView headMarkView;
        private final SimpleDraweeView posterView;

        BaseHorizontalViewHolder(View itemView) {
            super(itemView);
            updateInfoView = itemView.findViewById(R.id.update_info_mark);
            nameView = itemView.findViewById(R.id.assets_Name);
            footmarkView = itemView.findViewById(R.id.footmark);
            headMarkView = itemView.findViewById(R.id.head_mark);
            posterView = itemView.findViewById(R.id.assets_postr);
        }
    }
}
