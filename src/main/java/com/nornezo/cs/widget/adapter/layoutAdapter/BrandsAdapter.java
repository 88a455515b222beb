/*
 * Shows the brand entries of a RecommendRowDataModel in a RecyclerView grid of three columns, with
 * the count cut down to whole rows of three. Binding sets the title and poster and attaches three
 * listeners. The focus listener scales the item. The click listener reports statistics through
 * reportItemClick and then opens the entry with its title passed as an Intent extra. The key
 * listener keeps lastLeftPressTime and lastRightPressTime for the whole adapter: at a left or
 * right edge the first press shakes and shows a hint, and a second press within two seconds is let
 * through or switches the pager page.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.ItemDecorationUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandViewHolder> {
    /**
     * Brand columns per row, used for the item count, the edge checks and the row and column in
     * reported statistics.
     */
    public static final int Brand_Colume = 3;
    private Context context;
    private RecommendRowDataModel dataModel;
    private int posterWidth, posterHeight;
    private RecyclerView recyclerView;
    private String sourceKey;
    private String pageType = "", pageId = "";
    private int rowIndex;
    private int lastRow;
    private int pagePosition;
    /**
     * Edge-press timestamps, where 0 means no pending press. DOWN and keys other than left and
     * right clear both.
     */
    private long lastLeftPressTime;
    private long lastRightPressTime;

    /**
     * Position of the item whose focus last changed, written on both gain and loss.
     */
    public int focusIdx = 0;

    public BrandsAdapter(Context context, RecommendRowDataModel dataModel, RecyclerView recyclerView, int pagePosition, String sourceKey, int rowIndex, int lastRow) {
        this.context = context;
        // Brand poster target size in pixels, passed to the image fetcher on every bind.
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_105dp);
        this.dataModel = dataModel;
        this.pagePosition = pagePosition;
        this.sourceKey = sourceKey;
        this.rowIndex = rowIndex;
        this.lastRow = lastRow;
        // For example, "home_12" gives pageType "home" and pageId "12"; any other number of parts
        // leaves both empty.
        String[] split = sourceKey.split("_");
        if (split.length == 2) {
            this.pageType = split[0];
            this.pageId = split[1];
        }

        this.recyclerView = recyclerView;

        // The ItemDecorationUtil instance is not kept, so any effect it has comes from its
        // constructor acting on the RecyclerView.
        new ItemDecorationUtil(this.recyclerView, 6);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_brand, parent, false);
        return new BrandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position) {
        // Requires dataModel and its data and list to be present, and position within the trimmed
        // count.
        final RecommendRowDataModel.DataBean.ListBean bean = dataModel.getData().getList().get(position);

        holder.titleView.setText(bean.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), holder.posterView, 4, posterWidth, posterHeight);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                focusIdx = position;
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(bean, position);
                // Passes the brand title under the PROGRAM_INFO key so the opened screen receives
                // it alongside the layout and JSON URL.
                Intent intent = new Intent();
                intent.putExtra(IntentConstant.PROGRAM_INFO.value(), bean.getTitle());
                IntentMap.startIntent(context, intent, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            if (rowIndex == lastRow) {
                                // With 9 items, position 6 gives 3 ≤ 3, so it is in the bottom row
                                // and shakes, while position 5 gives 4 and moves down.
                                if (getItemCount() - position <= Brand_Colume) {
                                    holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                                    return true;
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            lastRightPressTime = 0;
                            // On page 1 the first column always shakes and consumes the key.
                            if (1 == pagePosition && position % Brand_Colume == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            /*左边界: 首次按键抖动并提示, 2秒内再次按键则放行*/
                            else if (null != context && context instanceof ActivityMain && position % Brand_Colume == 0) {
                                long thisTime = System.currentTimeMillis();
                                // The first press, or one after more than two seconds, shakes,
                                // shows the previous-page hint and records the time.
                                if (thisTime - lastLeftPressTime > 2000) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                    lastLeftPressTime = thisTime;
                                    return true;
                                } else {
                                    // A repeat press within two seconds returns false, so normal
                                    // focus search moves left.
                                    PrintUtil.resetFlag();
                                }
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            lastLeftPressTime = 0;
                            /*右边界: 2秒内再次按键则切换页面, 否则抖动并提示*/
                            if (null != context && context instanceof ActivityMain && position % Brand_Colume == (Brand_Colume - 1)) {
                                long thisTime = System.currentTimeMillis();
                                // A second right press within two seconds at the last column calls
                                // setViewPagerCurrentItem(pagePosition); otherwise the item shakes
                                // and the time is recorded.
                                if (thisTime - lastRightPressTime < 2000) {
                                    ((ActivityMain) context).setViewPagerCurrentItem(pagePosition);
                                } else {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                    lastRightPressTime = thisTime;
                                }
                                // Both branches consume the key, so focus does not move right from
                                // the last column.
                                return true;
                            }
                            break;
                        }
                        default: {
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
        // Drops items that do not fill a row: 8 items give 6, and 2 items give 0, so a list
        // shorter than three shows nothing.
        return dataModel != null ? dataModel.getData().getList().size() - (dataModel.getData().getList().size() % Brand_Colume) : 0;
    }

    /**
     * Sets the play-entry tag and sends click statistics with the brand's grid cell. For example,
     * position 4 is row 4 / 3 + 1 = 2 and column 4 % 3 + 1 = 2, so with pageId "12" the third
     * argument is "12#2-2".
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // The row and one-based position are joined as text. With sourceKey "home_12", rowIndex 2
        // and position 0 this gives "home_12_21".
        AppUtil.playEnter = sourceKey + "_" + rowIndex + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));

        int brand_row = position / Brand_Colume + 1;
        int brand_colume = position % Brand_Colume + 1;
        WasuStatistics.getInstance().homeItemClick(pagePosition, pageType, pageId + "#" + brand_row + "-" + brand_colume, String.valueOf(bean.getId()), bean.getTitle());
    }

    /**
     * Holds the title and poster views of one brand cell, looked up once when the holder is
     * created.
     */
    static class BrandViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final SimpleDraweeView posterView;

        BrandViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.brand_title_topic);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }
}
