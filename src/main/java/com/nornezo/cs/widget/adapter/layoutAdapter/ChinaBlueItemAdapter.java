/*
 * Binds one home-page row of recommended items to a RecyclerView on a remote-controlled TV screen,
 * in columns of four, and trims the list so only complete groups of four are shown. Each card gets
 * a poster, a title that may carry an issue mark, an optional footmark, and a corner mark drawn
 * either as an image or as text. Focus changes scale the card and toggle its focus frame, and a
 * click reports statistics and then opens the player. D-pad presses on the left or right edge
 * column share two adapter-wide timestamps: a first press shakes the card and shows a page hint,
 * and a quick second press either goes on to default handling or switches the page. The section id
 * and name parsed from the row key in the constructor feed the click report.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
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
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class ChinaBlueItemAdapter extends RecyclerView.Adapter<ChinaBlueItemAdapter.ChinaBlueItemViewHolder> {

    /**
     * Time of the last right-edge press that showed the next-page hint, or 0 when none is pending;
     * left and other keys clear it, so only back-to-back right presses within 2000 ms count as a
     * double press. It lives on the adapter, so every card in the row shares it.
     */
    private long lastRightKeyTime;
    /**
     * Time of the last left-edge press that showed the previous-page hint, or 0 when none is
     * pending; right and other keys clear it.
     */
    private long lastLeftKeyTime;
    /**
     * Position of the card whose focus last changed; it is written on both focus gain and loss, so
     * it keeps a value after focus leaves the row.
     */
    public int focusIdx = 0;
    private Context context;
    private RecommendRowDataModel rowData;
    private RecyclerView recyclerView;
    private int footmarkTextColor;
    private int coverWidth, coverHeight;
    /**
     * Cards per group: position % 4 gives the column (0 is the left edge, 3 the right edge), and
     * getItemCount trims the list to a multiple of this value.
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

    /**
     * rowKey must be non-null because it is split here; the footmark colour and cover size are
     * read from resources once per adapter.
     */
    public ChinaBlueItemAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int tabIndex) {
        this.context = context;
        footmarkTextColor = this.context.getResources().getColor(R.color.footmark_text);
        this.rowData = rowData;
        this.recyclerView = recyclerView;
        coverWidth = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        coverHeight = context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_154dp);
        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.tabIndex = tabIndex;
        // Section id and name are set only when rowKey has exactly one underscore: "12_Sports"
        // gives "12" and "Sports", while "a_b_c" or "abc" leaves both empty.
        String[] splits = rowKey.split("_");
        if (splits.length == 2) {
            sectionId = splits[0];
            sectionName = splits[1];
        }
    }

    @Override
    public ChinaBlueItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_base_horizontal_item_type, parent, false);
        return new ChinaBlueItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChinaBlueItemViewHolder holder, final int position) {
        // position indexes the raw list directly; getItemCount keeps it below the trimmed count,
        // so items after the last full group of four are never bound.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        String name = bean.getTitle();
        String[] splits = name.split("_");
        // Each optional mark is hidden first and shown again only when its data is present,
        // because a recycled holder keeps the visibility set for its previous item.
        holder.updateInfoMark.setVisibility(View.GONE);
        // A title with exactly two underscores is read as three parts: "Show_20_Finale" shows
        // "ShowFinale" with the mark "20 期". Any other title is shown whole with no mark.
        if (splits.length == 3) {
            holder.assetsName.setText(splits[0] + splits[2]);
            holder.updateInfoMark.setVisibility(View.VISIBLE);
            String mark = splits[1] + " 期";
            holder.updateInfoMark.setText(mark);
        } else {
            holder.assetsName.setText(bean.getTitle());
        }
        /*assets_poster*/
        FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), holder.assetsPoster, 4, context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp), context.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_154dp));
        /*footmark*/
        holder.footmark.setVisibility(View.GONE);
        // The footmark is shown only for non-empty points text.
        if (!TextUtils.isEmpty(bean.getPoints())) {
            holder.footmark.setVisibility(View.VISIBLE);
            holder.footmark.setText(bean.getPoints());
        }
        /*cmark*/
        holder.updateInfoMarkImg.setVisibility(View.GONE);
        holder.headMark.setVisibility(View.GONE);
        // The corner-mark code is looked up through MemoryDateUtil; if it maps to a non-empty
        // image URL the image mark is shown, otherwise the raw code is shown as text in headMark.
        if (!TextUtils.isEmpty(bean.getCmark())) {
            String cmarkUrl = MemoryDateUtil.getCornerMarks(bean.getCmark());
            if (!TextUtils.isEmpty(cmarkUrl)) {
                holder.updateInfoMarkImg.setVisibility(View.VISIBLE);
                FrescoImageFetcherModule.getInstance().attachImage(cmarkUrl, holder.updateInfoMarkImg);
            } else {
                holder.headMark.setVisibility(View.VISIBLE);
                holder.headMark.setText(bean.getCmark());
            }
        }

        /*OnFocusChangeListener*/
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Scales the card to 1.05 on focus and back on focus loss.
                FocusAnimUtils.animItem(view, b, 1.05f);
                holder.assetsName.setSelected(b);
                focusIdx = position;
                if (b) {
                    holder.frameLayout.forceShowFocus();
                } else {
                    holder.frameLayout.hideFocus();
                }
            }
        });

        /*OnClickListener*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //js数据统计中打开播放页，记录播放来源信息
                reportItemClick(bean, position);
                // Opens ActivityPlayer with the item's layout code and JSON URL.
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), ActivityPlayer.class);
            }
        });

        /*setOnKeyListener*/
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events are handled; key-up and other actions fall through to
                // return false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightKeyTime = 0;
                            // On page 1 the left column has no earlier page, so a left press there
                            // only shakes the card and consumes the key.
                            if (1 == pageIndex && position % Colume_Count == 0) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            // The instanceof test is also false for null, so page hints run only
                            // when the row is hosted in ActivityMain.
                            if (context != null && context instanceof ActivityMain) {
                                if (position % Colume_Count == 0) {
                                    long updateTime = System.currentTimeMillis();
                                    // lastLeftKeyTime starts at 0, so the first press always
                                    // passes this test, shakes the card, shows the hint and
                                    // consumes the key. A second press within 2000 ms resets the
                                    // toast flag and breaks out, so the listener returns false and
                                    // the key goes on to the view's default handling.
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
                                // Column 3 is the right edge of each group of four, e.g. positions
                                // 3, 7 and 11.
                                if (position % Colume_Count == 3) {
                                    long updateTime = System.currentTimeMillis();
                                    // Example: a press at t=10000 with lastRightKeyTime 0 gives
                                    // 10000, not below 2000, so the card shakes and 10000 is
                                    // stored; a press at t=11500 gives 1500, so
                                    // setViewPagerCurrentItem(pageIndex) is called. Both presses
                                    // consume the key.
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
                            // Any other key clears both timestamps, so an edge double press must
                            // be two presses in a row.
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
     * Drops the tail that does not fill a group of four: 10 items give 8 and 3 give 0. A null
     * rowData gives 0, but getData() and its list are expected to be non-null.
     */
    @Override
    public int getItemCount() {
        // Item数目为4的整数倍
        return rowData != null ? rowData.getData().getList().size() - rowData.getData().getList().size() % Colume_Count : 0;
    }

    /**
     * Looks up the card's child views once per inflated view, so binding does no findViewById
     * calls.
     */
    static class ChinaBlueItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView headMark;
        private final TextView updateInfoMark;
        private final TextView assetsName;
        private final TextView footmark;
        private final SimpleDraweeView assetsPoster;
        private final SimpleDraweeView updateInfoMarkImg;
        private TvFrameLayout frameLayout;

        ChinaBlueItemViewHolder(View itemView) {
            super(itemView);
            frameLayout = (TvFrameLayout) itemView.findViewById(R.id.tv_FrameLayout);
            updateInfoMark = (TextView) itemView.findViewById(R.id.update_info_mark);
            assetsName = (TextView) itemView.findViewById(R.id.assets_Name);
            footmark = (TextView) itemView.findViewById(R.id.footmark);
            headMark = (TextView) itemView.findViewById(R.id.head_mark);
            assetsPoster = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
            updateInfoMarkImg = (SimpleDraweeView) itemView.findViewById(R.id.update_info_mark_img);
        }
    }

    /**
     * 上报item点击统计
     *
     * @param position
     * @param bean
     */
    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {

        //设置播放来源信息
        AppUtil.playEnter = rowKey + "_" + rowIndex + (position + 1);
        //JS
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        // Row and column are 1-based within groups of four: position 5 gives row 2, column 2, and
        // the label becomes "Sports#2-2". The play source joins rowIndex and position + 1 with no
        // separator, so "12_Sports", row 2, position 4 gives "12_Sports_25".
        int rowNo = position / Colume_Count + 1;
        int colNo = position % Colume_Count + 1;
        WasuStatistics.getInstance().homeItemClick(pageIndex, sectionId, sectionName
                + "#" + rowNo + "-" + colNo, String.valueOf(bean.getId()), bean.getTitle());
    }
}
