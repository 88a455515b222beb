/*
 * Binds carousel entries from a RecommendRowDataModel as title-only cells in rows of six. It shows
 * every item when there are fewer than six, and otherwise only whole rows. Focus swaps the title's
 * background, text colour and shadow and scales the cell. A click hands the entry to the
 * OnCarouselCallBack when its layout is "Live_Grid_Six", or otherwise opens it through IntentMap,
 * and both paths report statistics. Key handling goes to handleDpadKey, which blocks left at the
 * first column on page 1. It also uses lastRightPressTime so that a right press at a row end first
 * shakes and shows a hint, and a second press within two seconds switches the pager page.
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

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.tools.AnimTools;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {
    private Context context;
    private RecommendRowDataModel dataModel;
    private RecyclerView recyclerView;
    private String sourceKey;
    private String pageType = "", pageId = "";
    /**
     * Position of the cell whose focus last changed, written on both gain and loss.
     */
    private int focusedPosition = 0;
    //右边界再次按键小于2秒的话,直接切换页面
    private long lastRightPressTime;
    private int rowIndex;
    private int pagePosition;
    private OnCarouselCallBack callBack;
    private int tabIndex;

    public CarouselAdapter(Context context, RecommendRowDataModel dataModel, RecyclerView recyclerView, int pagePosition, String sourceKey, int rowIndex, int tabIndex, OnCarouselCallBack callBack) {
        this.context = context;
        this.dataModel = dataModel;
        this.pagePosition = pagePosition;
        this.sourceKey = sourceKey;
        this.rowIndex = rowIndex;
        this.tabIndex = tabIndex;
        this.callBack = callBack;
        // For example, "home_12" gives pageType "home" and pageId "12"; any other number of parts
        // leaves both empty.
        String[] split = sourceKey.split("_");
        if (split.length == 2) {
            this.pageType = split[0];
            this.pageId = split[1];
        }

        this.recyclerView = recyclerView;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.base_item_carousel, parent, false);
        return new CarouselViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CarouselViewHolder holder, final int position) {
        // Requires dataModel and its list to be present and position within getItemCount.
        final RecommendRowDataModel.DataBean.ListBean bean = dataModel.getData().getList().get(position);
        // A non-empty title is written; an empty one clears the text.
        if (!StringUtils.isEmpty(bean.getTitle())) {
            holder.titleView.setText(bean.getTitle());
        } else {
            holder.titleView.setText("");
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focused, the title gets a yellow background with no shadow. When unfocused,
                // it gets the group_special background and a dark drop shadow. Both states are set
                // explicitly so a recycled cell never keeps the other look.
                if (hasFocus) {
                    holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                    holder.titleView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.group_special));
                    holder.titleView.setShadowLayer(0f, 0, 0, 0);
                } else {
                    holder.titleView.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.group_special));
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.group_special_text_focus));
                    holder.titleView.setShadowLayer(5f, 2, 5, context.getResources().getColor(R.color.black_shadow));
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.12F);
                holder.titleView.setSelected(hasFocus);
                focusedPosition = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch reports rowIndex unchanged, while the other branch adds one. With
                // pageId "12", rowIndex 2 and position 0, the callback key is "loop_12_2_1".
                if ("Live_Grid_Six".equals(bean.getLayout())) {
                    AppUtil.playEnter = sourceKey + "_" + rowIndex + (position + 1);
                    WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
                    WasuStatistics.getInstance().homeItemClick(pagePosition, pageType, pageId + "_" + rowIndex + "_" + (position + 1), String.valueOf(bean.getId()), bean.getTitle());
                    // callBack must be non-null whenever an entry has this layout.
                    callBack.onClick(bean, "loop_" + pageId + "_" + rowIndex + "_" + (position + 1));
                } else {
                    AppUtil.playEnter = sourceKey + "_" + rowIndex + (position + 1);
                    WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
                    WasuStatistics.getInstance().homeItemClick(pagePosition, pageType, pageId + "_" + (rowIndex + 1) + "_" + (position + 1), String.valueOf(bean.getId()), bean.getTitle());
                    IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), null);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The position captured at bind time is passed so edge checks use the cell's own
                // index.
                return handleDpadKey(v, keyCode, event, position, holder);
            }
        });

    }


    /**
     * Returns true when the key is consumed, which keeps focus on the cell; false lets the
     * RecyclerView move focus normally.
     */
    private boolean handleDpadKey(View v, int keyCode, KeyEvent event, int position, RecyclerView.ViewHolder holder) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // The literal 6 is the same row width that getItemCount trims to.
                    if (1 == pagePosition && position % 6 == 0) {
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    // Left presses elsewhere reset the print flag and let focus move. They do not
                    // clear lastRightPressTime.
                    PrintUtil.resetFlag();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (null == context || !(context instanceof ActivityMain))
                        break;

                    // 只在最后一项或每行最后一列处理
                    if (position != (getItemCount() - 1) && !(position % 6 == (6 - 1))) {
                        break;
                    }

                    long thisTime = System.currentTimeMillis();
                    // A repeat within two seconds calls setViewPagerCurrentItem(pagePosition).
                    // Otherwise the cell shakes, shows the next-page hint and starts the timer.
                    if (thisTime - lastRightPressTime < 2000) {
                        PrintUtil.resetFlag();
                        ((ActivityMain) context).setViewPagerCurrentItem(pagePosition);
                    } else {
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                        lastRightPressTime = thisTime;
                    }
                    return true;
                }
                default: {
                    // Up, down and any other key clear the right-press timer, so the next right
                    // press at an edge starts over.
                    lastRightPressTime = 0;
                    break;
                }

            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (null == dataModel) {
            return 0;
        }
        // Fewer than six items are all shown. From six onward the remainder is dropped, so 8 items
        // give 6.
        if (dataModel.getData().getList().size() < 6) {
            return dataModel.getData().getList().size();
        }
        return dataModel.getData().getList().size() - dataModel.getData().getList().size() % 6;
    }

    @Override
    public int getItemViewType(int position) {
        // All cells share one view type, so holders are reused freely across positions.
        return 1;
    }

    public interface OnCarouselAdapterClick {
        void onClick(RecommendRowDataModel.DataBean.ListBean bean);
    }

    /*轮播条目*/
    class CarouselViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title view that shows the entry text and carries the focus colours and shadow.
         */
        private TextView titleView;

        CarouselViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.brand_title_up);
        }
    }


}
