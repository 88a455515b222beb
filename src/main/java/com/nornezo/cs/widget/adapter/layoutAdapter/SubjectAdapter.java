/*
 * Binds a recommendation row's items to image-only cards laid out three per row. The flow matches
 * the six-column poster adapter. onBindViewHolder attaches focus, click and D-pad listeners, and a
 * click reports statistics before opening the item's target through IntentMap. An edge press
 * shakes the card, and a quick second right press asks ActivityMain to switch the pager page. The
 * left and right shake timestamps are adapter fields, so a press on any card in the row affects
 * them.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    /**
     * Column count used to trim the item count and to find edge columns and the row and column
     * numbers of a position.
     */
    public static final int Brand_Colume = 3;
    /**
     * Written on both focus gain and loss, so it holds the last card whose focus changed.
     */
    public int focusIdx = 0;
    private Context context;
    private int itemWidth, itemHeight;
    private RecommendRowDataModel rowData;
    private int pagePosition, rowId;
    private String pageTag, category = "", subjectName = "";
    private RecyclerView recyclerView;
    /**
     * Times of the last left and right edge shakes, compared against a 2000 ms window. Zero means
     * no shake is pending.
     */
    private long lastShakeLeftTime, lastShakeRightTime;

    public SubjectAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pagePosition, String pageTag, int rowId) {
        this.context = context;
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        this.rowData = rowData;
        this.pagePosition = pagePosition;
        this.pageTag = pageTag;
        this.rowId = rowId;
        this.recyclerView = recyclerView;
        // Only a tag with exactly one underscore sets category and subjectName; any other tag
        // leaves both empty.
        String[] s = pageTag.split("_");
        if (s.length == 2) {
            category = s[0];
            subjectName = s[1];
        }
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_subject, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubjectViewHolder holder, final int position) {
        final RecommendRowDataModel.DataBean.ListBean dataBean = rowData.getData().getList().get(position);
        FrescoImageFetcherModule.getInstance().attachImage(dataBean.getPicUrl(),
                holder.posterView, 4, itemWidth, itemHeight);

        //交点变化时变化
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The whole card view is scaled here, not only its image, because the layout has
                // no title.
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                focusIdx = position;
            }
        });

        //点击响应
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(dataBean, position);
                IntentMap.startIntent(context, null, dataBean.getLayout(), dataBean.getJsonUrl(), null);
            }
        });

        //抖动效果 前后翻页
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            lastShakeRightTime = 0;
                            // On page 1 the first column only shakes and consumes the press, with
                            // no toast or timer.
                            if (1 == pagePosition && position % Brand_Colume == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            } else if (context != null && context instanceof ActivityMain) {
                                if (position % Brand_Colume == 0) {
                                    long time = System.currentTimeMillis();
                                    // A first press, or one more than 2000 ms after the last
                                    // shake, shakes, shows a toast and is consumed. A repeat
                                    // within the window resets the flag and returns false, so
                                    // default focus handling takes the press.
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
                                // The right edge is the last shown card or the third column, for
                                // example position 2, 5 or 8.
                                if (position == getItemCount() - 1 || position % Brand_Colume == (Brand_Colume - 1)) {
                                    long time = System.currentTimeMillis();
                                    // A second right press within 2000 ms switches to this row's
                                    // pagePosition; a later one shakes again and restarts the
                                    // timer. Example: presses at 0 and 900 ms switch the page.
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
                        // Any other key clears both timers, so the confirming press must follow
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
        // Always cuts to whole rows of three, with no exception for short lists. Examples: 8 items
        // give 6, and 2 items give 0, so a row with fewer than three items shows nothing.
        return rowData != null ? rowData.getData().getList().size() - (rowData.getData().getList().size() % Brand_Colume) : 0;
    }


    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView posterView;

        SubjectViewHolder(View itemView) {
            super(itemView);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
        }
    }

    /**
     * 上报埋点
     *
     * @param item item
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean item, int position) {
        // rowId and the 1-based position are concatenated with no separator. Example: rowId 2 and
        // position 0 give "…_21".
        AppUtil.playEnter = pageTag + "_" + rowId + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(item.getId()));
        // 1-based row and column for three columns. Example: position 4 gives row 2, column 2,
        // reported as subjectName#2-2.
        int x = position / Brand_Colume + 1;
        int y = position % Brand_Colume + 1;
        WasuStatistics.getInstance().homeItemClick(pagePosition, category, subjectName + "#" + x + "-" + y, String.valueOf(item.getId()), item.getTitle());
    }


}
