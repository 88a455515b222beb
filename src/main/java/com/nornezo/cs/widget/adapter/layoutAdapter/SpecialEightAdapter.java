/*
 * Shows a themed block as two large items at positions 0 and 1 followed by poster tiles; the
 * constructor trims the list so the posters fill whole rows of six. getItemViewType separates the
 * two kinds, onCreateViewHolder inflates their layouts, and onAttachedToRecyclerView gives large
 * items three grid spans, so on a six-span grid both share the first row. Binding fills the title,
 * poster and corner marks and attaches focus, click and key listeners. A click goes through
 * reportItemClick, which turns the position into a block-and-slot statistics label, then opens the
 * target via IntentMap. The key listener warns at row edges and, on a quick repeat of the right
 * key, asks ActivityMain to switch page.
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
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

/**
 * 创建描述：8大专题
 */
public class SpecialEightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Posters per row. Because posters start at position 2, position % 6 == 2 is a row's first
     * poster, and == 1 is a row's last poster or the second large item.
     */
    public static final int BRAND_COLUME = 6;
    private Context context;
    private  RecyclerView recyclerView;
    private RecommendRowDataModel rowData;
    /**
     * Set on both gain and loss of focus, so it holds the position of whichever tile changed focus
     * last.
     */
    private int focusPosition = 0;

    private int pagerIndex;
    private String pageKey;
    private int rowNumber;
    private int columnCount;
    private String channelName = "";
    private String sectionName = "";

    private int posterWidth;
    private int posterHeight;
    public SpecialEightAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView,
                               int pagerIndex,String pageKey,int rowNumber,int columnCount) {
        this.context = context;
        this.rowData = rowData;
        // The list is trimmed in place, so the caller's rowData loses these items too. The poster
        // count (total - 2) is cut to a multiple of 6: total 15 gives yu = 13 % 6 = 1 and removes
        // index 14; total 11 gives yu = 3 and removes 10, 9 and 8. Below 2 items the Java
        // remainder is negative (total 1 gives -1), the loop does not run and the list is kept.
        int total = this.rowData.getData().getList().size();
        int yu = (total - 2) % 6;
        if (yu != 0) {
            // Removal runs from the end downward, so each index is still valid after the previous
            // removal.
            for (int i = 1; i < yu + 1; i++) {
                this.rowData.getData().getList().remove(total - i);
            }
        }
        this.pagerIndex = pagerIndex;
        this.pageKey = pageKey;
        this.rowNumber = rowNumber;
        this.columnCount = columnCount;

        // pageKey must be non-null. Exactly two underscore-separated parts fill channelName and
        // sectionName; any other shape leaves both empty.
        String[] keys = pageKey.split("_");
        if(keys.length == 2){
            this.channelName = keys[0];
            this.sectionName = keys[1];
        }

        this.recyclerView = recyclerView;
        // This size is passed to the image fetcher for small posters only. Dimens here come from
        // com.nornezo.library.R, while layouts, ids and strings use the fully qualified esports R.
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Type 0 comes only from positions 0 and 1 in getItemViewType.
        if (viewType == 0) {
            View rootView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_big,parent, false);
            return new BigItemHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.poster_with_title_outside, parent, false);
            return new PosterHolder(rootView);
        }
    }

    //绑定RecyclerView之后，才会走
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if a FocusGridLayoutManager is already set when the adapter
        // is attached. Set the layout manager before the adapter, or every item keeps the default
        // single span.
        if (layoutManager instanceof FocusGridLayoutManager) {
            ((FocusGridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 0) {
                        // Large items take 3 spans and posters take 1.
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        // Every bind replaces the listeners, so the position they capture always matches this
        // bind.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        if (holder instanceof BigItemHolder) {
            BigItemHolder mHolder = (BigItemHolder) holder;
            mHolder.titleView.setText(bean.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), mHolder.posterView,4);

            // Both corner views are hidden first, so a recycled holder never keeps the previous
            // item's mark.
            mHolder.cornerImageView.setVisibility(View.GONE);
            mHolder.cornerMarkView.setVisibility(View.GONE);
            // A non-empty cmark is looked up through MemoryDateUtil.getCornerMarks. A non-empty
            // result is loaded as the corner image; otherwise the raw cmark text is shown. At most
            // one of the two becomes visible.
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String tag = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(tag)) {
                    mHolder.cornerImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(tag, mHolder.cornerImageView);
                } else {
                    mHolder.cornerMarkView.setVisibility(View.VISIBLE);
                    mHolder.cornerMarkView.setText(bean.getCmark());
                }
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    ((BigItemHolder) holder).titleView.setSelected(hasFocus);
                    focusPosition = position;
                }

            });
        } else {
            PosterHolder mHolder = (PosterHolder) holder;
            mHolder.titleView.setText(bean.getTitle());
            // Small posters are requested at the d_175dp by d_233dp pixel size read in the
            // constructor.
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), mHolder.posterView,4,posterWidth,posterHeight);

            mHolder.footmarkView.setVisibility(View.GONE);
            mHolder.cornerImageView.setVisibility(View.GONE);
            mHolder.cornerMarkView.setVisibility(View.GONE);
            // A non-empty points value is shown in the footmark view, which is otherwise left
            // hidden.
            if (!TextUtils.isEmpty(bean.getPoints())){
                mHolder.footmarkView.setVisibility(View.VISIBLE);
                mHolder.footmarkView.setText(bean.getPoints());
            }
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String tag = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(tag)) {
                    mHolder.cornerImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(tag, mHolder.cornerImageView);
                } else {
                    mHolder.cornerMarkView.setVisibility(View.VISIBLE);
                    mHolder.cornerMarkView.setText(bean.getCmark());
                }
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.10f);
                    ((PosterHolder) holder).titleView.setSelected(hasFocus);
                    focusPosition = position;
                    // The TvFrameLayout focus frame follows the focus state: it is forced on when
                    // focus is gained and hidden when it is lost.
                    if (hasFocus){
                        ((PosterHolder) holder).frameLayout.forceShowFocus();
                    }else {
                        ((PosterHolder) holder).frameLayout.hideFocus();
                    }
                }

            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportItemClick(bean,position);
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(),null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightKeyTime = 0;
                            // Left edges are position 0 and each row's first poster (2, 8, 14,
                            // ...). On the page at index 1 the key only shakes and is consumed.
                            if (1 == pagerIndex && (0 == position || (position % BRAND_COLUME == 2))) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;//处理掉该事件
                            }
                            if (null != context && context instanceof ActivityMain) {
                                if (0 == position || (position % BRAND_COLUME == 2)) {
                                    long nowTime = System.currentTimeMillis();
                                    // A first left press at an edge, or one more than 2000 ms
                                    // after the last, shakes, toasts and consumes the key. A quick
                                    // repeat returns false, so normal focus search runs.
                                    if (nowTime - lastLeftKeyTime > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                        lastLeftKeyTime = nowTime;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftKeyTime = 0;
                            if (null != context && context instanceof ActivityMain) {
                                // Right edges are the last item and positions with remainder 1:
                                // the second large item (1) and each row's last poster (7, 13,
                                // ...).
                                if (position == (getItemCount() - 1) || (position % BRAND_COLUME == 1)) {
                                    long nowTime = System.currentTimeMillis();
                                    // A repeat within 2000 ms asks ActivityMain to switch to
                                    // pagerIndex; otherwise the tile shakes, a toast shows and the
                                    // time is recorded. The key is consumed in both cases.
                                    if (nowTime - lastRightKeyTime < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pagerIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                        lastRightKeyTime = nowTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            // Other keys reset both timers, so only two adjacent presses of the
                            // same arrow count as a repeat.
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
     * Shared by every tile, so a quick repeat on a different edge tile also counts.
     */
    private long lastRightKeyTime;
    private long lastLeftKeyTime;

    @Override
    public int getItemCount() {
        return null != rowData ? rowData.getData().getList().size() : 0;
    }

    /**
     * Holder for the two large items. Binding hides both corner views, then shows at most one of
     * them.
     */
    class BigItemHolder extends RecyclerView.ViewHolder {
        private TextView cornerMarkView;
        private TextView titleView;
        private SimpleDraweeView posterView;
        private SimpleDraweeView cornerImageView;

        BigItemHolder(View itemView) {
            super(itemView);

            cornerMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            cornerImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }

    class PosterHolder extends RecyclerView.ViewHolder {
        private TvFrameLayout frameLayout;
        private TextView updateInfoView;
        private TextView titleView;
        private TextView footmarkView;
        private TextView cornerMarkView;
        private SimpleDraweeView posterView;
        private SimpleDraweeView cornerImageView;

        PosterHolder(View itemView) {
            super(itemView);
            frameLayout = (TvFrameLayout) itemView.findViewById(cn.com.nornezo.esports.R.id.tv_FrameLayout);
            updateInfoView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            footmarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            cornerMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            cornerImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }

    private void reportItemClick(RecommendRowDataModel.DataBean.ListBean bean, int position){
        // Uses the original position, before it is reassigned below: pageKey "chan_sec", rowNumber
        // 2 and position 4 give "chan_sec_25".
        AppUtil.playEnter = pageKey+"_"+rowNumber+""+(position+1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        int blockNum = 0;
        int indexInBlock = 0;
        // The two large items form block 1, with a slot equal to the position (0 or 1). Posters
        // are counted from 0 after them, six per block starting at block 2, with slots 1 to 6. For
        // example, position 9 becomes 7, giving block 3, slot 2 and the label "sec#3-2".
        if(position < 2){
            blockNum = 1;
            indexInBlock = position;
        }else{
            // Reassigning the parameter is local; it does not change the position held by the
            // click listener.
            position = position - 2;
            blockNum = 2 + position/6;
            indexInBlock = position%6 + 1;//每行六个
        }
        WasuStatistics.getInstance().homeItemClick(pagerIndex,channelName,sectionName+"#"+blockNum+"-"+indexInBlock,String.valueOf(bean.getId()),bean.getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are type 0 (large); all others are type 1 (poster).
        return position == 0 || position == 1 ? 0 : 1;
    }
}
