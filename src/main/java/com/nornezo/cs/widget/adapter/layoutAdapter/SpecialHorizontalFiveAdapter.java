/*
 * Lays out a row of at most five recommendation items: a wide first poster that takes two grid
 * spans, and single-span items after it. getItemViewType marks position 0 as the wide type, which
 * picks the inflated layout and, once the adapter is attached to a FocusGridLayoutManager, the
 * span size. onBindViewHolder loads posters and scales focused items through FocusAnimUtils. It
 * also reports clicks to statistics before navigating and forwards keys to handleKey. handleKey's
 * two shared timestamps make a second right press at position 3 or 4 within two seconds switch
 * ActivityMain's pager.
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
import com.nornezo.cs.widget.ItemDecorationUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class SpecialHorizontalFiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Time of the last right press at position 3 or 4 that only shook the item. A value of 0 means
     * none is pending; left and other key-downs reset it.
     */
    private long lastRightKeyTime;
    /**
     * Written by each item's focus listener on both focus gain and loss.
     */
    private int focusedPosition = 0;
    private Context context;
    private RecommendRowDataModel dataModel;
    private int pageIndex;
    /**
     * Pixel sizes read from dimension resources. They are passed along with the poster URL when
     * loading images for the items after the first.
     */
    private int itemWidth;
    private int itemHeight;
    private RecyclerView recyclerView;
    private String rowKey;
    private int rowIndex;
    private int rowStyle;
    /**
     * Both stay empty unless rowKey splits on "_" into exactly two parts.
     */
    private String rowKeyPrefix = "";
    private String rowKeySuffix = "";
    /**
     * Time of the last left press at position 0 that showed the toast. Right and other key-downs
     * reset it to 0.
     */
    private long lastLeftKeyTime;

    public SpecialHorizontalFiveAdapter(Context context, RecommendRowDataModel dataModel, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int rowStyle) {
        this.context = context;
        this.dataModel = dataModel;
        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.rowStyle = rowStyle;
        this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);

        String[] keys = rowKey.split("_");
        if (keys.length == 2) {
            rowKeyPrefix = keys[0];
            rowKeySuffix = keys[1];
        }

        this.recyclerView = recyclerView;
        ItemDecorationUtil itemDecorationUtil = new ItemDecorationUtil(this.recyclerView, 12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == 0) {
            View fourView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_horizontal_five_one, parent, false);
            return new OneItemHolder(fourView);
        } else {
            View fourView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_horizontal_five_four, parent, false);
            return new FourItemHolder(fourView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FocusGridLayoutManager) {
            FocusGridLayoutManager focusGridLayoutManager = (FocusGridLayoutManager) layoutManager;
            final FocusGridLayoutManager gridLayoutManager = focusGridLayoutManager;
            // Position 0 takes two spans and every other item takes one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == 0 ? 2 : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        final RecommendRowDataModel.DataBean.ListBean listBean = dataModel.getData().getList().get(position);
        if (holder instanceof OneItemHolder) {
            // The wide poster is loaded without explicit size, and it grows to 1.05 on focus.
            FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(), ((OneItemHolder) holder).poster, 4);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    float scale = 1.05f;
                    FocusAnimUtils.animItem(view, hasFocus, scale);
                    focusedPosition = position;

                }
            });
        } else {
            // Smaller items request the image at itemWidth × itemHeight and grow to 1.1 on focus.
            FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(), ((FourItemHolder) holder).poster, 4, itemWidth, itemHeight);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    float scale = 1.1f;
                    FocusAnimUtils.animItem(view, hasFocus, scale);
                    focusedPosition = position;

                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parts are concatenated as text. With rowIndex 2 and position 0, the result
                // is rowKey + "_21".
                String playEnter = rowKey + "_" + rowIndex + (position + 1);
                AppUtil.playEnter = playEnter;
                WasuStatistics.getInstance().click(String.valueOf(listBean.getId()));

                // idx is 1-based, and (rowIndex + 1) is added numerically because of the
                // parentheses. Example: rowIndex 2 and position 0 report rowKeySuffix + "#3-1".
                int idx = position + 1;
                WasuStatistics.getInstance().homeItemClick(pageIndex, rowKeyPrefix, rowKeySuffix + "#" + (rowIndex + 1) + "-" + idx, String.valueOf(listBean.getId()), listBean.getTitle());
                Intent _intent = new Intent();
                IntentMap.startIntent(context, _intent, listBean.getLayout(), listBean.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return handleKey(view, keyCode, keyEvent, position, holder);
            }
        });
    }

    private boolean handleKey(View view, int keyCode, KeyEvent keyEvent, int position, RecyclerView.ViewHolder holder) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    lastLeftKeyTime = 0L;
                    if (context != null && context instanceof ActivityMain) {
                        // Positions 3 and 4 are treated as the right edge. The first press shakes,
                        // toasts and records the time; a second press within 2000 ms switches the
                        // pager to pageIndex. Both cases consume the key.
                        if (position == 3 || position == 4) {
                            long curTime = System.currentTimeMillis();

                            if (curTime - lastRightKeyTime < 2 * 1000) {
                                //切换tab
                                PrintUtil.resetFlag();
                                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                            } else {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                lastRightKeyTime = curTime;
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    lastRightKeyTime = 0;
                    // On page 1, positions 0 and 3 swallow left with a shake but no toast or
                    // timer. This check runs before the ActivityMain check, so on page 1 the
                    // position-0 branch below is never reached.
                    if (pageIndex == 1 && position % 3 == 0) {
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }

                    if (context != null && context instanceof ActivityMain) {
                        // On other pages, a left press at position 0 more than 2000 ms after the
                        // recorded one shakes, toasts and is consumed. A quicker second press
                        // calls resetFlag and returns false.
                        if (position == 0) {
                            long curTime = System.currentTimeMillis();

                            if (curTime - lastLeftKeyTime > 2 * 1000) {
                                //左动画
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                lastLeftKeyTime = curTime;
                                return true;
                            }
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                default:
                    // Any other key clears both pending double presses.
                    lastRightKeyTime = 0;
                    lastLeftKeyTime = 0;
                    break;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if(dataModel != null){
            // Caps the row at five items: a list of 7 shows 5, and a list of 3 shows 3.
            return dataModel.getData().getList().size()<=5?dataModel.getData().getList().size():5;
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; the layout choice, the span lookup and the focus scale all
        // key off this.
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds the wide item's views. Only poster is bound in onBindViewHolder.
     */
    class OneItemHolder extends RecyclerView.ViewHolder {

        private TextView footmark;
        private SimpleDraweeView poster;

        OneItemHolder(View itemView) {
            super(itemView);
            footmark = itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            poster = itemView.findViewById(cn.com.nornezo.esports.R.id.iv_base_item_group);
        }
    }

    /**
     * Holds the views of each smaller item. Only poster is bound in onBindViewHolder.
     */
    class FourItemHolder extends RecyclerView.ViewHolder {

        private TextView footmark;
        private TextView headMark;
        private SimpleDraweeView poster;
        private TextView updateInfoMark;

        FourItemHolder(View itemView) {
            super(itemView);
            updateInfoMark = itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            footmark = itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            headMark = itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            poster = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }
}
