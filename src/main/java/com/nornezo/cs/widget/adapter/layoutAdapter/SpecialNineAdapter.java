/*
 * Shows a row model's item list as a RecyclerView grid in which position 0 is a big tile spanning
 * two columns and every later item is a poster tile spanning one. Binding fills each tile's title,
 * image and points badge; poster tiles also get a corner mark and a focus frame. Each bound view
 * gets three listeners: focus scales the tile, click reports statistics through trackClick and
 * then opens the item through IntentMap, and key presses go to handleKey. handleKey shakes edge
 * tiles and, inside ActivityMain, uses two press timestamps shared by all tiles to turn a second
 * right press within two seconds into a page change.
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

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.ItemDecorationUtil;
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

/**
 * 九宫格的适配
 *
 */

public class SpecialNineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to the bound position whenever a tile gains or loses focus.
     */
    private int focusedPosition = 0;//获取焦点的位置
    private Context context;
    private String channelId = "";
    private String channelName = "";
    /**
     * Times in milliseconds of the last left or right edge shake, shared by every tile of this
     * adapter. A press in the other direction or any other key resets them to 0, so the two-second
     * window counts only repeated presses in the same direction.
     */
    private long leftPressTime, rightPressTime;
    private RecommendRowDataModel data;
    private int pageIndex;
    private String blockId;
    private int rowIndex;
    private int sectionIndex;
    private RecyclerView recyclerView;
    private int itemWidth, itemHeight;

    public SpecialNineAdapter(Context context, RecommendRowDataModel data, RecyclerView recyclerView, int pageIndex, String blockId, int rowIndex, int sectionIndex) {
        this.context = context;
        this.data = data;
        this.pageIndex = pageIndex;
        this.blockId = blockId;
        this.rowIndex = rowIndex;
        this.sectionIndex = sectionIndex;
        // Used as the resize target for poster images only; the big tile's image is attached
        // without a size.
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        // Only a blockId with exactly two parts fills channelId and channelName: "12_Sports" gives
        // "12" and "Sports", while "a_b_c" leaves both empty.
        String[] ids = blockId.split("_");
        if (ids.length == 2) {
            this.channelId = ids[0];
            this.channelName = ids[1];
        }
        this.recyclerView = recyclerView;
        new ItemDecorationUtil(this.recyclerView, 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is returned only for position 0 (see getItemViewType), so exactly one big tile is
        // inflated per list.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_nine, parent, false);
            return new BigItemHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.poster_with_title_outside, parent, false);
            return new PosterHolder(itemView);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span lookup is installed only when the layout manager is already a
        // FocusGridLayoutManager at attach time; otherwise every tile keeps the manager's default
        // span.
        if (lm instanceof FocusGridLayoutManager) {
            ((FocusGridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The big tile takes 2 spans and posters take 1.
                    if (getItemViewType(position) == 0) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getItemCount guards against a null model, but this line expects data.getData() and its
        // list to be non-null.
        final RecommendRowDataModel.DataBean.ListBean bean = data.getData().getList().get(position);
        if (holder instanceof BigItemHolder) {
            ((BigItemHolder) holder).titleView.setText(bean.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((BigItemHolder) holder).imageView, 4);
            // A poster-style points badge is shown only when points text is non-empty; otherwise
            // it is hidden, so a recycled holder drops the previous item's badge.
            if (!TextUtils.isEmpty(bean.getPoints())) {
                ((BigItemHolder) holder).pointsView.setVisibility(View.VISIBLE);
                ((BigItemHolder) holder).pointsView.setText(bean.getPoints());
            } else {
                ((BigItemHolder) holder).pointsView.setVisibility(View.GONE);
            }
            // The listener captures the position at bind time, so focusedPosition gets that value
            // even when the view is later shown for another item without a fresh bind.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The big tile scales to 1.05 on focus, which is less than the posters' 1.1.
                    // The title's selected state follows focus.
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    ((BigItemHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                }
            });

        } else {
            ((PosterHolder) holder).titleView.setText(bean.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((PosterHolder) holder).imageView, 4, itemWidth, itemHeight);
            if (!TextUtils.isEmpty(bean.getPoints())) {
                ((PosterHolder) holder).pointsView.setVisibility(View.VISIBLE);
                ((PosterHolder) holder).pointsView.setText(bean.getPoints());
            } else {
                ((PosterHolder) holder).pointsView.setVisibility(View.GONE);
            }
            //修改标签左上角图标
            ((PosterHolder) holder).cmarkImageView.setVisibility(View.GONE);
            ((PosterHolder) holder).cmarkView.setVisibility(View.GONE);
            // Both mark views were hidden first because holders are reused. A non-empty cmark that
            // MemoryDateUtil resolves to a non-empty string loads that string as an image;
            // otherwise the raw cmark text is shown.
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String cornerMark = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(cornerMark)) {
                    ((PosterHolder) holder).cmarkImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMark, ((PosterHolder) holder).cmarkImageView);
                } else {
                    ((PosterHolder) holder).cmarkView.setVisibility(View.VISIBLE);
                    ((PosterHolder) holder).cmarkView.setText(bean.getCmark());
                }
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    ((PosterHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                    // The poster's TvFrameLayout shows its focus frame while focused and hides it
                    // on focus loss.
                    if (hasFocus) {
                        ((PosterHolder) holder).frameLayout.forceShowFocus();
                    } else {
                        ((PosterHolder) holder).frameLayout.hideFocus();
                    }
                }
            });
        }
        // Statistics are recorded before the item is opened, with its layout and jsonUrl.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(bean, position);
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleKey(v, keyCode, event, position, holder);
            }
        });
    }

    /**
     * Handles only ACTION_DOWN events. It returns true to consume the key when it shakes or pages,
     * and false to let normal focus movement go on.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event, int position, RecyclerView.ViewHolder holder) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT://左键
                    //向左小栏位颤抖
                    rightPressTime = 0;
                    //第一个背景块是上小栏位或者第一个item,直接颤抖
                    if (1 == pageIndex && 0 == position) {
                        // On page 1, position 0 always shakes without a toast or a time check.
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    } else if (null != context && context instanceof ActivityMain) {
                        if (0 == position) {
                            currentTime = System.currentTimeMillis();
                            if (currentTime - leftPressTime > 2000) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                leftPressTime = currentTime;
                                return true;
                            } else {
                                PrintUtil.resetFlag();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT://右键
                    //向右小栏位颤抖
                    leftPressTime = 0;
                    if (null != context && context instanceof ActivityMain) {
                        // The last two positions are the right edge: with 9 items, positions 7 and
                        // 8.
                        if (position == getItemCount() - 1 || position == getItemCount() - 2) {
                            currentTime = System.currentTimeMillis();
                            // A second press within 2000 ms of the previous right shake calls
                            // setViewPagerCurrentItem with this adapter's pageIndex. Otherwise the
                            // tile shakes, shows a toast and stores the time. Both cases consume
                            // the key.
                            if (currentTime - rightPressTime < 2000) {
                                //第二次点击
                                PrintUtil.resetFlag();
                                //下一页
                                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                            } else {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                rightPressTime = currentTime;
                            }
                            return true;
                        }
                    }
                    break;
                default:
                    // Any other key clears both timestamps, so the next edge press starts a new
                    // two-second window.
                    leftPressTime = 0;
                    rightPressTime = 0;
                    break;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // A null model gives an empty grid.
        return data != null ? data.getData().getList().size() : 0;
    }

    private void trackClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // The pieces are joined with no separator between rowIndex and position+1: blockId
        // "12_Sports", rowIndex 3 and position 4 give "12_Sports_35".
        AppUtil.playEnter = blockId + "_" + rowIndex + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        int row = 0;
        int colume = 0;
        // Tracing the formulas: position 0 gives column 1, row 1; position 1 gives column 1, row
        // 2; position 2 gives column 2, row 3; position 3 gives column 1, row 3. The label is
        // built column first, as "#column-row".
        colume = position < 1 ? 1 : 2 - (position) % 2;
        row = position < 1 ? 1 : position / 2 + 2;
        WasuStatistics.getInstance().homeItemClick(pageIndex, channelId, channelName + "#" + colume + "-" + row, String.valueOf(bean.getId()), bean.getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds the big tile's points badge, title and image, each looked up once per inflated view.
     */
    class BigItemHolder extends RecyclerView.ViewHolder {

        private TextView pointsView;
        private TextView titleView;

        private SimpleDraweeView imageView;

        BigItemHolder(View itemView) {
            super(itemView);
            pointsView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            imageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.iv_base_item_group);
        }
    }


    /**
     * Holds the poster tile's views, including the TvFrameLayout whose focus frame is toggled by
     * the focus listener.
     */
    class PosterHolder extends RecyclerView.ViewHolder {
        private final TextView updateInfoView;
        private final TextView titleView;
        private final TextView pointsView;
        private final TextView cmarkView;

        private final SimpleDraweeView imageView;
        private final SimpleDraweeView cmarkImageView;
        private TvFrameLayout frameLayout;

        PosterHolder(View itemView) {
            super(itemView);
            frameLayout = (TvFrameLayout) itemView.findViewById(cn.com.nornezo.esports.R.id.tv_FrameLayout);
            updateInfoView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            pointsView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            cmarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            imageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            cmarkImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }
}
