/*
 * Shows up to the first four items of a row as poster-only cards in a RecyclerView, loading each
 * image at a cover size read once from the d_275dp and d_105dp dimensions. A focused card scales
 * up and records its position in focusIdx. Left and right D-pad presses on the first and fourth
 * cards share two adapter-wide timestamps: the first edge press shakes the card and shows a page
 * hint, and a second press within two seconds is either passed on (left) or switches the view
 * pager (right). On page 1 a left press on the first card only shakes.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.tools.AnimTools;

public class GroupFourAdapter extends RecyclerView.Adapter<GroupFourAdapter.ShopGroupViewHolder> {

    /**
     * Time of the last right-edge press that showed the hint, or 0 when none is pending; cleared
     * by left and other keys.
     */
    private long lastRightKeyTime;
    /**
     * Time of the last left-edge press that showed the hint, or 0 when none is pending; cleared by
     * right and other keys.
     */
    private long lastLeftKeyTime;
    /**
     * Written with the card's position on both focus gain and loss.
     */
    public int focusIdx = 0;
    private Context context;
    private RecommendRowDataModel rowData;
    private RecyclerView recyclerView;
    private int footmarkTextColor;
    private int coverWidth, coverHeight;
    /**
     * position % 4 gives the column, with 0 as the left edge and 3 as the right edge.
     */
    public static final int Colume_Count = 4;
    /*页索引*/
    private int pageIndex;
    /*区键*/
    private String rowKey;
    /*行标*/
    private int rowIndex;
    /*吧标*/
    private String sectionId = "";
    private String sectionName = "";
    private int tabIndex;

    public GroupFourAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int tabIndex) {
        this.context = context;
        footmarkTextColor = this.context.getResources().getColor(R.color.footmark_text);
        this.rowData = rowData;
        this.recyclerView = recyclerView;
        coverWidth = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        // The cover height here uses the d_105dp dimension, and the width and height are both
        // passed to the poster load in onBindViewHolder.
        coverHeight = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_105dp);
        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.tabIndex = tabIndex;
        // Section id and name are set only when rowKey has exactly one underscore; otherwise both
        // stay empty.
        String[] splits = rowKey.split("_");
        if (splits.length == 2) {
            sectionId = splits[0];
            sectionName = splits[1];
        }
    }

    @Override
    public ShopGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_shop_group, parent, false);
        return new ShopGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopGroupViewHolder holder, final int position) {
        // position is always below 4 because getItemCount caps the count. Only the poster is
        // bound, loaded at the cover size read in the constructor.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        /*assets_poster*/
        FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), holder.assetsPoster, 4, coverWidth, coverHeight);

        /*OnFocusChangeListener*/
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Scales the card to 1.1 on focus and back on focus loss.
                FocusAnimUtils.animItem(view, b, 1.1f);
                focusIdx = position;
            }
        });

        /*OnClickListener*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /*setOnKeyListener*/
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events are handled; everything else returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightKeyTime = 0;
                            // On page 1 a left press on the first card only shakes and consumes
                            // the key.
                            if (1 == pageIndex && position % Colume_Count == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            if (context != null && context instanceof ActivityMain) {
                                if (position % Colume_Count == 0) {
                                    long updateTime = System.currentTimeMillis();
                                    // lastLeftKeyTime starts at 0, so the first press always
                                    // shakes, shows the hint and consumes the key. A second press
                                    // within 2000 ms resets the toast flag and returns false for
                                    // default handling.
                                    if (updateTime - lastLeftKeyTime > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                        lastLeftKeyTime = updateTime;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftKeyTime = 0;
                            if (context != null && context instanceof ActivityMain) {
                                // Index 3 is the fourth card, and it exists only when the list has
                                // at least four items.
                                if (position % Colume_Count == 3) {
                                    long updateTime = System.currentTimeMillis();
                                    // Example: presses at t=5000 and t=6200 give 1200, below 2000,
                                    // so the second press calls
                                    // setViewPagerCurrentItem(pageIndex). A first press only
                                    // shakes and stores its time, and both presses consume the
                                    // key.
                                    if (updateTime - lastRightKeyTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                        lastRightKeyTime = updateTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            // Other keys clear both timestamps.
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
     * Caps the count at four: 7 items give 4 and 2 give 2. With fewer than four items no card
     * reaches column 3, so the right-edge hint never fires. A null rowData gives 0.
     */
    @Override
    public int getItemCount() {
        // 最多显示4个Item
        return rowData != null ? rowData.getData().getList().size() > 4 ? 4 : rowData.getData().getList().size() : 0;
    }

    static class ShopGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView headMark;
        private TextView updateInfoMark;
        private TextView footmark;
        private SimpleDraweeView assetsPoster;

        ShopGroupViewHolder(View itemView) {
            super(itemView);
            updateInfoMark = (TextView) itemView.findViewById(R.id.update_info_mark);
            footmark = (TextView) itemView.findViewById(R.id.footmark);
            headMark = (TextView) itemView.findViewById(R.id.head_mark);
            assetsPoster = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }
}
