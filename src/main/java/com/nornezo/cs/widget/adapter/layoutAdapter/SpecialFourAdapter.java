/*
 * Lays out one recommendation row as a grid whose first item is a large poster and whose remaining
 * items follow three per row. The constructor trims the model list so the rows after the large
 * item come out full. getItemViewType marks position 0 as the large type, and that type picks both
 * the inflated layout and, once the adapter is attached to a FocusGridLayoutManager, a span size
 * of three. onBindViewHolder loads the poster and corner mark and wires the listeners: clicks go
 * through reportItemClick for statistics before navigating, and keys go to handleKey. handleKey
 * shares two timestamps across all items, so a second right press at the right edge within two
 * seconds switches the pager in ActivityMain.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class SpecialFourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Time of the last right press at the right edge that only shook the item. A value of 0 means
     * no press is pending, and every key-down other than right resets it to 0.
     */
    private long lastRightKeyTime;
    /**
     * Time of the last left press at the left edge that showed the toast. Every key-down other
     * than left resets it to 0.
     */
    private long lastLeftKeyTime;
    /**
     * Written by each item's focus listener with that item's bound position, on losing focus as
     * well as gaining it.
     */
    private int focusedPosition = 0;
    private Context context;
    private RecommendRowDataModel dataModel;
    private RecyclerView recyclerView;
    /**
     * Filled from the constructor's type argument. It is used as the pager item to switch to and
     * as the page in click statistics.
     */
    private int pageIndex;
    private String rowKey;
    private int rowIndex;
    private int rowStyle;
    /**
     * Both stay empty unless rowKey splits on "_" into exactly two parts.
     */
    private String rowKeyPrefix = "";
    private String rowKeySuffix = "";
    /**
     * Number of columns after the large first item. The constructor's trimming and the row/column
     * math in reportItemClick both depend on it.
     */
    public static final int BRAND_COLUME = 3;


    public SpecialFourAdapter(Context context, RecommendRowDataModel dataModel, RecyclerView recyclerView, int type, String rowKey, int rowIndex, int rowStyle) {
        this.context = context;
        this.dataModel = dataModel;
        int dataSize = this.dataModel.getData().getList().size();
        // drop trailing items so that the rows after the big item are complete
        int delIndex = (dataSize - 1) % BRAND_COLUME;
        // Removes delIndex items from the end of the list returned by getList(). Example: 6 items
        // give (6-1)%3 = 2, so indices 5 and 4 go, leaving 1 + 3; 8 items give 1, so index 7 goes,
        // leaving 1 + 6. For an empty list, (0-1)%3 is -1 in Java, so the loop never runs.
        if (delIndex != 0)
            for (int i = 1; i < delIndex + 1; i++) {
                this.dataModel.getData().getList().remove(dataSize - i);
            }
        this.pageIndex = type;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.rowStyle = rowStyle;

        String[] keys = rowKey.split("_");
        if (keys.length == 2) {
            rowKeyPrefix = keys[0];
            rowKeySuffix = keys[1];
        }
        this.recyclerView = recyclerView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is returned only for position 0, so only that item gets the big layout.
        if (viewType == 0) {//大图
            View view = LayoutInflater.from(context).inflate(R.layout.base_item_special_four_big, parent, false);
            return new BigItemHolder(view);
        } else {//横图
            View view = LayoutInflater.from(context).inflate(R.layout.base_item_special_three_horizontal, parent, false);
            return new HorizontalItemHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FocusGridLayoutManager) {
            FocusGridLayoutManager focusGridLayoutManager = (FocusGridLayoutManager) layoutManager;
            final FocusGridLayoutManager gridLayoutManager = focusGridLayoutManager;
            // Position 0 takes three spans and every other item takes one, so in a three-span grid
            // the large poster fills the first row alone.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == 0 ? 3 : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecommendRowDataModel.DataBean.ListBean dataBean = dataModel.getData().getList().get(position);
        if (holder instanceof BigItemHolder) {
            // Both corner-mark views are hidden first because holders are recycled; at most one of
            // them is then shown again.
            FrescoImageFetcherModule.getInstance().attachImage(dataBean.getPicUrl(), ((BigItemHolder) holder).poster, 4);
            ((BigItemHolder) holder).headMarkImage.setVisibility(View.GONE);
            ((BigItemHolder) holder).headMark.setVisibility(View.GONE);

            // A non-empty mark is looked up through MemoryDateUtil.getCornerMarks. A non-empty
            // result is loaded as an image; otherwise the raw mark text is shown.
            if (!TextUtils.isEmpty(dataBean.getCmark())) {
                String designatedFileds = MemoryDateUtil.getCornerMarks(dataBean.getCmark());
                if (!TextUtils.isEmpty(designatedFileds)) {
                    ((BigItemHolder) holder).headMarkImage.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(designatedFileds, ((BigItemHolder) holder).headMarkImage);
                } else {
                    ((BigItemHolder) holder).headMark.setVisibility(View.VISIBLE);
                    ((BigItemHolder) holder).headMark.setText(dataBean.getCmark()); // 角标 / 更新状态
                }
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    focusedPosition = position;
                }
            });


        } else {
            FrescoImageFetcherModule.getInstance().attachImage(dataBean.getPicUrl(), ((HorizontalItemHolder) holder).poster, 4);
            ((HorizontalItemHolder) holder).headMarkImage.setVisibility(View.GONE);
            ((HorizontalItemHolder) holder).headMark.setVisibility(View.GONE);

            // Same corner-mark rule as the big item: an image if a lookup result exists, else the
            // mark text.
            if (!TextUtils.isEmpty(dataBean.getCmark())) {
                String designatedFileds = MemoryDateUtil.getCornerMarks(dataBean.getCmark());
                if (!TextUtils.isEmpty(designatedFileds)) {
                    ((HorizontalItemHolder) holder).headMarkImage.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(designatedFileds, ((HorizontalItemHolder) holder).headMarkImage);
                } else {
                    ((HorizontalItemHolder) holder).headMark.setVisibility(View.VISIBLE);
                    ((HorizontalItemHolder) holder).headMark.setText(dataBean.getCmark()); // 角标 / 更新状态
                }
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    focusedPosition = position;
                }
            });
        }


        // The statistics report runs before navigation. The item's layout and jsonUrl choose the
        // destination passed to IntentMap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportItemClick(dataBean, position);
                IntentMap.startIntent(context, null, dataBean.getLayout(), dataBean.getJsonUrl(), null);
            }
        });

        // Passes the position captured at bind time, which is what handleKey uses to find the grid
        // edges.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return handleKey(view, keyCode, keyEvent, position, holder);
            }
        });
    }

    /**
     * Only ACTION_DOWN events are examined. Returning true consumes the key; returning false
     * leaves focus movement to the default handling.
     */
    private boolean handleKey(View view, int keyCode, KeyEvent keyEvent, int position, RecyclerView.ViewHolder holder) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    lastLeftKeyTime = 0L;
                    if (context != null && context instanceof ActivityMain) {
                        // Position 0 spans the whole row, and positions 3, 6, … end a row of
                        // three, so these form the right edge. The first press shakes the item,
                        // shows a toast and records the time. A second press within 2000 ms
                        // switches ActivityMain's pager to pageIndex instead. Either way the key
                        // is consumed.
                        if (position == 0 || position % 3 == 0) {
                            long curTime = System.currentTimeMillis();

                            if (curTime - lastRightKeyTime < 2 * 1000) {
                                //切换tab
                                PrintUtil.resetFlag();
                                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                            } else {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                lastRightKeyTime = curTime;
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    lastRightKeyTime = 0;
                    if (context != null && context instanceof ActivityMain) {
                        // 大图 / 每排第一个
                        if (position == 0 || position % 3 == 1) {
                            long curTime = System.currentTimeMillis();

                            if (curTime - lastLeftKeyTime > 2 * 1000) {
                                //左动画
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                lastLeftKeyTime = curTime;
                                return true;
                            }
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                default:
                    // Any other key breaks a pending double press in either direction.
                    lastRightKeyTime = 0;
                    lastLeftKeyTime = 0;
                    break;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts the list as it stands after the constructor's trimming.
        return dataModel != null ? dataModel.getData().getList().size() : 0;
    }


    /**
     * Holds the views of the large-poster layout, looked up once per inflated view.
     */
    class BigItemHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView poster;
        private TextView headMark;
        private SimpleDraweeView headMarkImage;


        BigItemHolder(View itemView) {
            super(itemView);
            headMark = itemView.findViewById(R.id.head_mark);
            title = itemView.findViewById(R.id.tv_special_eight_title);
            poster = itemView.findViewById(R.id.assets_postr);
            headMarkImage = (SimpleDraweeView) itemView.findViewById(R.id.head_mark_img);
        }
    }

    class HorizontalItemHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView poster;
        private TextView headMark;
        private SimpleDraweeView headMarkImage;

        HorizontalItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_special_eight_title);
            headMark = itemView.findViewById(R.id.head_mark);
            poster = itemView.findViewById(R.id.assets_postr);
            headMarkImage = (SimpleDraweeView) itemView.findViewById(R.id.head_mark_img);
        }
    }

    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean dataBean, int position) {
        // The parts are joined as text, not added. With rowIndex 2 and position 4, the result is
        // rowKey + "_25".
        String playEnter = rowKey + "_" + rowIndex + (position + 1);
        AppUtil.playEnter = playEnter;
        WasuStatistics.getInstance().click(String.valueOf(dataBean.getId()));

        // From here on, the local rowIndex shadows the field. Position 0 reports row 1, column 0;
        // later positions map to rows from 2 with columns 1 to 3. Example: position 4 gives row
        // (3/3)+2 = 3 and column 3%3+1 = 1, sent as rowKeySuffix + "#3-1".
        int rowIndex = 1;
        int colIndex = position;
        if (position >= 1) {
            rowIndex = (position - 1) / BRAND_COLUME + 2;
            colIndex = (position - 1) % BRAND_COLUME + 1;
        }

        WasuStatistics.getInstance().homeItemClick(pageIndex, rowKeyPrefix, rowKeySuffix + "#" + rowIndex + "-" +
                colIndex, String.valueOf(dataBean.getId()), dataBean
                .getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder, the span lookup and the constructor's trimming all rely on only
        // position 0 being type 0.
        return position == 0 ? 0 : 1;
    }
}
