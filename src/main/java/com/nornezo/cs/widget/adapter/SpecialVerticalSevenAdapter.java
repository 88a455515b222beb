/*
 * Shows up to six poster items per row in a vertical grid and handles remote-control left/right
 * keys at the row edges. rowData supplies each item's title, default, focused and unfocused poster
 * URLs, target layout and JSON URL. A click reports statistics and then opens that target. A left
 * or right press at an edge shakes the item and shows a toast; a second right press at the right
 * edge within two seconds switches the ViewPager through ActivityMain. Every bound item shares
 * focusIdx and the two shake timestamps, so edge timing is kept per adapter and not per item.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class SpecialVerticalSevenAdapter extends RecyclerView.Adapter<SpecialVerticalSevenAdapter.SpecialVerticalViewHolder> {
    private Context context;
    private RecommendRowDataModel rowData;
    /**
     * Set to the bound position whenever an item gains or loses focus, so it holds the last item
     * whose focus changed.
     */
    public int focusIdx = 0;
    /**
     * Columns per grid row: drives the edge-of-row checks, the trimming in getItemCount and the
     * row/column numbers sent to statistics.
     */
    public final static int Grid_Colume = 6;
    private int picWidth;//图片宽度
    private int picHeight; //图片高度
    private int pagerIndex;//ViewPager位置索引
    private String category = "";// 主分类
    private String subCategory = ""; // 子分类

    private int sectionIndex;
    private int playOrder;
    private String playKey;
    private RecyclerView recyclerView;
    /**
     * Time of the last edge shake in each direction, shared by all items; zero means the next edge
     * press shakes again, and each direction and any other key clear them.
     */
    private long leftShakeTime, rightShakeTime;

    @Override
    @NonNull
    public SpecialVerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.special_vertical_seven_item, parent, false);
        return new SpecialVerticalViewHolder(view);
    }

    /**
     * playKey must not be null because it is split here; it yields category and subCategory only
     * when it has exactly two "_" parts, so "game_hot" gives "game" and "hot" while "a_b_c" leaves
     * both empty.
     */
    public SpecialVerticalSevenAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pagerIndex, String playKey, int index, int sectionIndex) {
        this.context = context;
        this.rowData = rowData;
        // Pixel size passed with every image request for this adapter, for the default, focused
        // and unfocused posters alike.
        picWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_132dp);
        picHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_152dp);

        this.pagerIndex = pagerIndex;
        this.playKey = playKey;
        this.playOrder = index;
        this.sectionIndex = sectionIndex;

        String[] tempStr = playKey.split("_");
        if (tempStr.length == 2) {
            category = tempStr[0];
            subCategory = tempStr[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull final SpecialVerticalViewHolder holder, final int position) {
        // position indexes the raw list directly; getItemCount never exceeds the list size, so the
        // lookup stays in range.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        holder.nameView.setText(bean.getTitle());
        // The default poster is bound first; the focus listener later replaces it with the focused
        // or unfocused variant.
        FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), holder.posterView, 4, picWidth, picHeight);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    FrescoImageFetcherModule.getInstance().attachImage(bean.getOnfoucusPicUrl(), holder.posterView, 4, picWidth, picHeight);
                } else {
                    FrescoImageFetcherModule.getInstance().attachImage(bean.getLostfocusPicUrl(), holder.posterView, 4, picWidth, picHeight);
                }
                FocusAnimUtils.animItem(view, b, 1.1f);
                holder.nameView.setSelected(b);
                focusIdx = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statistics, including AppUtil.playEnter, are written before navigation starts.
                reportItemClick(bean, position);
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled; key-up and other actions return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            rightShakeTime = 0;
                            // On pager index 1 the first column shakes on every press and consumes
                            // the key, with no toast and no timer.
                            if (1 == pagerIndex && position % Grid_Colume == 0) {              //跳转部分(第一个页面)第一个控件屏幕抖动
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            } else {
                                if (context != null && context instanceof ActivityMain) {
                                    //每行第一列
                                    if (position % Grid_Colume == 0) {
                                        long curTime = System.currentTimeMillis();
                                        if (curTime - leftShakeTime > 2000) {
                                            holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                            PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                            leftShakeTime = curTime;
                                            return true;
                                        }
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            leftShakeTime = 0;
                            if (context != null && context instanceof ActivityMain) {   //当前到了该页面的最后一项的右边
                                // True for the last item or the last column of a row, e.g.
                                // position 11: 11 % 6 == 5.
                                if (position == getItemCount() - 1 || position % Grid_Colume == Grid_Colume - 1) {
                                    long curTime = System.currentTimeMillis();
                                    // A second press within 2000 ms asks ActivityMain to change
                                    // page with pagerIndex; otherwise it shakes, toasts and
                                    // records the time. In both cases the key is consumed.
                                    if (curTime - rightShakeTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pagerIndex);  //相邻页面跳转
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                        rightShakeTime = curTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        }
                        // Any other key clears both timers, so the next edge press starts again
                        // with a shake.
                        default: {
                            leftShakeTime = 0;
                            rightShakeTime = 0;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 上报item点击统计
     *
     * @param bean     item数据实体
     * @param position 点击的位置
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // playOrder and position+1 are joined with no separator, e.g. playKey "game_hot",
        // playOrder 2, position 0 gives "game_hot_21".
        AppUtil.playEnter = playKey + "_" + (playOrder) + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        // Row and column are 1-based, e.g. position 7 gives row 2, column 2 and the label
        // subCategory + "#2-2".
        int row = (position / Grid_Colume) + 1;
        int column = (position % Grid_Colume) + 1;
        WasuStatistics.getInstance().homeItemClick(pagerIndex, category, subCategory + "#" + row + "-" + column, String.valueOf(bean.getId()), bean.getTitle());
    }

    @Override
    public int getItemCount() {
        if (rowData == null) {
            return 0;
        }
        // Fewer than six items are all shown; otherwise an incomplete last row is dropped, e.g. 14
        // items show 12 and 5 items show 5.
        if (rowData.getData().getList().size() < Grid_Colume) {
            return rowData.getData().getList().size();
        } else {
            return rowData.getData().getList().size() - (rowData.getData().getList().size() % Grid_Colume);
        }
    }

    /**
     * Caches the title and poster views of one inflated item.
     */
    static class SpecialVerticalViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final SimpleDraweeView posterView;

        SpecialVerticalViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            posterView = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }
}
