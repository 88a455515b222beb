/*
 * Displays one recommendation row of at most five items: positions 0 and 1 use a large layout and
 * the rest a vertical poster layout. The constructor trims the row's list in place so that, past
 * the first two items, only whole groups of three remain, and getItemCount caps the items shown at
 * five. When the layout manager is a FocusGridLayoutManager, the top items take 3 spans and the
 * others 2. Each bind attaches focus, click and key listeners: clicks go through reportItemClick
 * and then open the item's layout, and edge presses shake and toast, with a second right press
 * within two seconds switching pages in ActivityMain.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class SpecialVerticalFiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each focus listener sets this to its bound position on both focus gain and loss.
     */
    private int focusedPosition = 0;

    private int pageIndex;
    private String sectionName = "";
    private String sectionSuffix = "";
    private String rowKey;
    private int rowOrder;
    private int rowIndex;

    /**
     * The constructor trims its list in place, so the caller's model changes too.
     */
    private RecommendRowDataModel rowData;
    private Context context;
    private RecyclerView recyclerView;

    public SpecialVerticalFiveAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int rowOrder) {
        this.context = context;
        this.rowData = rowData;
        int listSize = this.rowData.getData().getList().size();
        // (size - 2) % 3 counts the items past the first two that don't complete a group of three.
        // For example, 7 items give 5 % 3 = 2, so indexes 6 and 5 are removed and 5 remain. With
        // fewer than two items the remainder is negative and nothing is removed.
        int modeValue = (listSize - 2) % 3;
        if (modeValue != 0) {
            //有不够的 remove掉所有剩下的
            for (int i = 1; i < modeValue + 1; i++) {
                // Indexes come from the original size, so items are removed from the last one
                // down.
                this.rowData.getData().getList().remove(listSize - i);
            }
        }
        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.rowOrder = rowOrder;
        // rowKey must not be null; the section name and suffix stay empty unless it splits on '_'
        // into exactly two parts.
        String[] temp = rowKey.split("_");
        if (temp.length == 2) {
            this.sectionName = temp[0];
            this.sectionSuffix = temp[1];
        }
        this.recyclerView = recyclerView;

        // Size requested when loading the vertical posters.
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    public static final int Grid_Colume = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 covers positions 0 and 1 (see getItemViewType).
        if (viewType == 0) {
            View view = LayoutInflater.from(context)
                    .inflate(cn.com.nornezo.esports.R.layout.base_item_special_big, parent, false);
            return new BigItemHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(cn.com.nornezo.esports.R.layout.base_item_special_vertical_five_three, parent, false);
            return new VerticalItemHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only for a FocusGridLayoutManager already set on the
        // RecyclerView. Top items at 3 spans and lower items at 2 match the rows of two and then
        // three that reportItemClick assumes.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FocusGridLayoutManager) {
            ((FocusGridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 头行部分 返回3
                    if (getItemViewType(position) == 0)
                        return 3;
                    else
                        return 2;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        if (holder instanceof BigItemHolder) {
            ((BigItemHolder) holder).titleView.setVisibility(View.GONE);
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((BigItemHolder) holder).posterView, 4);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    ((BigItemHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                }
            });
        } else {
            // Lower posters request the size read in the constructor, while top images load
            // without one.
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((VerticalItemHolder) holder).posterView, 4, posterWidth, posterHeight);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    focusedPosition = position;
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics are sent before navigation starts.
                reportItemClick(bean, position);
                Intent intent = new Intent();
                // A new, empty Intent is passed to IntentMap along with the layout and jsonUrl.
                IntentMap.startIntent(context, intent, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });


        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightPressTime = 0;
                            if (1 == pageIndex) {
                                // Positions 0 and 2 are the left edges; on page 1 they only shake
                                // and consume the key.
                                if (position == 0 || position == 2) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    return true;
                                }
                            } else if (context != null && context instanceof ActivityMain) {
                                if (position == 0 || position == 2) {
                                    long curTime = System.currentTimeMillis();
                                    // The first press, or one more than 2000 ms after the last,
                                    // shakes, toasts and stores the time. A repeat within 2000 ms
                                    // resets PrintUtil's flag and returns false, leaving the key
                                    // to default handling.
                                    if ((curTime - lastLeftPressTime) > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                        lastLeftPressTime = curTime;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftPressTime = 0;
                            if (context != null && context instanceof ActivityMain) {
                                // The right edges are position 1 and the last shown item, which is
                                // 4 when five items are shown. A first press shakes and toasts, a
                                // second within 2000 ms calls setViewPagerCurrentItem(pageIndex),
                                // and both cases consume the key.
                                if (position == (getItemCount() - 1) || position == 1) {
                                    long curTime = System.currentTimeMillis();
                                    if ((curTime - lastRightPressTime) < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                        lastRightPressTime = curTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            // Any other key clears both timestamps, so the double press must be
                            // consecutive.
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            break;
                    }
                }
                return false;
            }
        });
    }

    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // The parts are joined with no separator between rowIndex and position + 1. For example,
        // rowKey "home_3", rowIndex 2 and position 4 give "home_3_25".
        AppUtil.playEnter = (rowKey + "_" + rowIndex + (position + 1));
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        // Top-row labels use column position+1, giving "#1-1" and "#1-2". Lower items use row
        // 2 + (position-2)/3 and column (position-2)%3+1, so position 4 gives "#2-3".
        if (position < 2) {
            WasuStatistics.getInstance().homeItemClick(pageIndex, sectionName, sectionSuffix + "#" + 1 + "-" + (position + 1), String.valueOf(bean.getId()), bean.getTitle());
        } else {
            WasuStatistics.getInstance().homeItemClick(pageIndex, sectionName, sectionSuffix + "#" + (2 + (position - 2) / 3) + "-" + ((position - 2) % 3 + 1), String.valueOf(bean.getId()), bean.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        if (rowData != null) {
            // The cap means kept items past index 4 are never bound. For example, 8 items give 6 %
            // 3 = 0, so none are removed, but only 5 are shown.
            return rowData.getData().getList().size() > 5 ? 5 : rowData.getData().getList().size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 share the large layout and the 3-span size.
        if (position == 0 || position == 1)
            return 0;
        else
            return 1;
    }

    /**
     * Holder for positions 2 and up; only posterView is bound.
     */
    class VerticalItemHolder extends RecyclerView.ViewHolder {

        private TextView updateInfoView;
        private TextView footMarkView;
        private TextView headMarkView;
        private SimpleDraweeView posterView;

        VerticalItemHolder(View itemView) {
            super(itemView);
            updateInfoView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            footMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            headMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }

    /**
     * Holder for positions 0 and 1.
     */
    class BigItemHolder extends RecyclerView.ViewHolder {

        private TextView headMarkView;
        private TextView titleView;
        private SimpleDraweeView posterView;

        BigItemHolder(View itemView) {
            super(itemView);
            headMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }

    /**
     * Zero means no left press is pending; right presses and other keys clear it.
     */
    private long lastLeftPressTime;//最后一次按左键的时间
    private long lastRightPressTime;//最后一次按右键的时间
    /**
     * Read once in the constructor from dimension resources.
     */
    private int posterWidth;
    private int posterHeight;

}
