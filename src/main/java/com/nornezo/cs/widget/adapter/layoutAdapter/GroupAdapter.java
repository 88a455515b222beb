/*
 * Binds a home-page row of group entries to a RecyclerView, trims the list to whole groups of six,
 * and picks one of two card styles by whether the row key contains "4K" in any letter case. 4K
 * cards show one of six bundled animated images, chosen by position, plus the item title. The
 * other style shows only a title whose colours and shadow swap with focus. A click records
 * statistics and the play-source string, then starts ActivityChannel with the clicked item's
 * layout and title and the data URI of the list's last entry. D-pad left and right at a group edge
 * use two adapter-wide timestamps for the same two-press hint and page switch.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityChannel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.tools.AnimTools;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Time of the last right-edge press that showed the next-page hint, or 0 when none is pending;
     * cleared by left and other keys.
     */
    private long lastRightKeyTime;
    /**
     * Time of the last left-edge press that showed the previous-page hint, or 0 when none is
     * pending; cleared by right and other keys.
     */
    private long lastLeftKeyTime;
    /**
     * Written with the card's position on both focus gain and loss.
     */
    private int focusPosition = 0;

    private Context context;
    private RecommendRowDataModel rowData;
    /*页索引*/
    private int pageIndex;
    /*区键*/
    private String rowKey;
    /*行标*/
    private int rowIndex;
    /*吧标*/
    private String sectionId = "";
    private String sectionName = "";
    /*spanCount:未用*/
    private int spanCount;
    private RecyclerView recyclerView;
    /**
     * Six bundled images are reused in a cycle by position: position 7 gives 7 % 6 = 1, the second
     * entry.
     */
    private int[] fourKImageIds = {R.drawable.home_4k_1, R.drawable.home_4k_2, R.drawable.home_4k_3, R.drawable.home_4k_4, R.drawable.home_4k_5, R.drawable.home_4k_6};

    public GroupAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int spanCount) {
        this.context = context;
        this.rowData = rowData;
        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.spanCount = spanCount;
        // Section id and name are set only when rowKey splits into exactly two parts: "7_Brands"
        // gives "7" and "Brands"; otherwise both stay empty.
        String[] splits = rowKey.split("_");
        if (splits.length == 2) {
            sectionId = splits[0];
            sectionName = splits[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card style comes from the row key rather than viewType, since getItemViewType always
        // returns 1. Every holder in one adapter therefore has the same class, which is what makes
        // the cast in onBindViewHolder match.
        if (rowKey.toUpperCase().contains("4K")) {
            View view = LayoutInflater.from(context).inflate(R.layout.base_item_4k_group, parent, false);
            return new FourKViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_group, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // position is below the trimmed count, so items after the last full group of six are never
        // bound.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);

        if (rowKey.toUpperCase().contains("4K")) {
            final FourKViewHolder fourKHolder = (FourKViewHolder) holder;

            Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + fourKImageIds[position % fourKImageIds.length]);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
            fourKHolder.cover.setController(controller);

            // title
            if (!StringUtils.isEmpty(bean.getTitle())) {
                fourKHolder.title.setText(bean.getTitle());
            } else {
                // The text is cleared explicitly because a recycled holder would otherwise keep
                // the previous item's title.
                fourKHolder.title.setText("");
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    fourKHolder.title.setSelected(hasFocus);
                    // The card scales to 1.12 on focus.
                    FocusAnimUtils.animItem(v, hasFocus, 1.12f);
                    focusPosition = position;
                }
            });

        } else {

            // 品牌
            final BrandViewHolder brandHolder = (BrandViewHolder) holder;
            // title
            if (!StringUtils.isEmpty(bean.getTitle())) {
                brandHolder.title.setText(bean.getTitle());
            } else {
                brandHolder.title.setText("");
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focused titles get a yellow background, group_special text and no shadow.
                    // Unfocused titles use group_special as the background with a black shadow of
                    // radius 5 offset by (2, 5), so the colours swap with focus.
                    if (hasFocus) {
                        brandHolder.title.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                        brandHolder.title.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.group_special));
                        brandHolder.title.setShadowLayer(0, 0, 0, 0);
                    } else {
                        brandHolder.title.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.group_special));
                        brandHolder.title.setTextColor(context.getResources().getColor(R.color.group_special_text_focus));
                        brandHolder.title.setShadowLayer(5, 2, 5, context.getResources().getColor(R.color.black_shadow));
                    }
                    FocusAnimUtils.animItem(v, hasFocus, 1.12f);
                    focusPosition = position;
                }
            });

        }


        /*OnClickListener*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置播放来源信息
                AppUtil.playEnter = rowKey + "_" + rowIndex + (position + 1);
                //JS
                WasuStatistics.getInstance().click(String.valueOf(bean.getId()));

                // The label uses rowIndex and position + 1, not a row and column within the group:
                // rowIndex 3, position 4 gives "Brands#3-5". playEnter is built the same way, e.g.
                // "7_Brands_35".
                WasuStatistics.getInstance().homeItemClick(pageIndex, sectionId, sectionName
                        + "#" + rowIndex + "-" + (position + 1), String.valueOf(bean.getId()), bean.getTitle());

                startChannelActivity(bean);
            }
        });

        /*OnKeyListener*/
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleDpadKey(v, keyCode, event, position, holder);
            }
        });
    }

    /**
     * Each extra is added only when its source is non-empty. Layout and title are trimmed and
     * checked again after trimming. The data URI always comes from the last entry of the untrimmed
     * list, whichever card was clicked; the list cannot be empty here because a bound card means
     * at least six entries.
     */
    private void startChannelActivity(RecommendRowDataModel.DataBean.ListBean bean) {
        Intent i = new Intent(context, ActivityChannel.class);
        if (!TextUtils.isEmpty(bean.getLayout())) {
            String value = bean.getLayout().trim();
            if (!TextUtils.isEmpty(value)) {
                i.putExtra(IntentConstant.LAYOUT_CODE.value(), value);
            }
        }
        if (!TextUtils.isEmpty(rowData.getData().getList().get(rowData.getData().getList().size() - 1).getJsonUrl())) {
            String value = rowData.getData().getList().get(rowData.getData().getList().size() - 1).getJsonUrl().trim();
            i.putExtra(IntentConstant.DATAURI.value(), value);
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            String value = bean.getTitle().trim();
            if (!TextUtils.isEmpty(value)) {
                i.putExtra(IntentConstant.CHANNEL_TAB_ITEM.value(), value);
            }
        }
        context.startActivity(i);
    }

    /**
     * Returns true when the key is consumed by a shake or page switch, and false to leave it to
     * default focus handling. Only key-down events are looked at.
     */
    private boolean handleDpadKey(View v, int keyCode, KeyEvent event, int position, RecyclerView.ViewHolder holder) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    lastRightKeyTime = 0;
                    //首页屏蔽左边提示动画
                    if (1 == pageIndex && position % 6 == 0) {
                        // On page 1 the left edge only shakes, with no hint and no timing.
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    // 最左
                    if (context != null && context instanceof ActivityMain) {
                        // Column 0 of each group of six, i.e. positions 0, 6, 12 and so on, is the
                        // left edge.
                        if (position % 6 == 0) {
                            long updateTime = System.currentTimeMillis();
                            // The first press (with the timestamp at 0 or older than 2000 ms)
                            // shakes, hints and consumes the key. A second press within 2000 ms
                            // resets the toast flag and returns false.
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
                        // The right edge is position 5, 11, 17 and so on, or the last shown card.
                        if ((position == getItemCount() - 1) || (position % 6 == 5)) {
                            long updateTime = System.currentTimeMillis();
                            // A second right press within 2000 ms of the hint calls
                            // setViewPagerCurrentItem(pageIndex); otherwise the card shakes and
                            // the time is stored. Both paths consume the key.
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
                    // Other keys clear both timestamps, so the two edge presses must come in a
                    // row.
                    lastRightKeyTime = 0;
                    lastLeftKeyTime = 0;
                    break;
            }
        }
        return false;
    }

    /**
     * Rounds the list down to a multiple of six: 14 items give 12 and 5 give 0. A null rowData
     * gives 0.
     */
    @Override
    public int getItemCount() {
        // 数目为6的整数倍
        return rowData != null ? rowData.getData().getList().size() - rowData.getData().getList().size() % 6 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        //所有条目同一类型，固定返回1
        return 1;
    }

    /**
     * 4K样式条目
     */
    class FourKViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView title;

        public FourKViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item_4k_group);
            title = (TextView) itemView.findViewById(R.id.tv_item_4k);
        }
    }

    // 品牌合作
    class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        BrandViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.brand_title_up);
        }
    }
}
