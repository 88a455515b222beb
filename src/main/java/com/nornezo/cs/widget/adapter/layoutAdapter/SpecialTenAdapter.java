/*
 * Displays one recommendation row as a RecyclerView grid. The constructor trims the row's list in
 * place so that, when it holds at least four items, only whole groups of six remain past the first
 * four. Position 0 is bound as a large item and every other position as a poster with its title
 * outside. When the layout manager is a FocusGridLayoutManager, onAttachedToRecyclerView gives
 * position 0 three spans and the others one. Each bind attaches focus, click and key listeners: a
 * click records an entry tag and statistics and opens the item's layout, and left or right presses
 * at edge positions shake the item, with a second right press within two seconds switching pages
 * in ActivityMain. The two press-time fields are shared by every bound item.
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

public class SpecialTenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each focus listener sets this to its bound position on both focus gain and loss, so it holds
     * the last item whose focus changed.
     */
    private int focusedPosition = 0;

    /**
     * Sent to statistics and to setViewPagerCurrentItem; when it is 1, left-edge presses only
     * shake and never toast.
     */
    private int pageIndex;
    /**
     * These stay empty unless rowKey splits on '_' into exactly two parts; only the click
     * statistics use them.
     */
    private String sectionName = "";
    private String sectionSuffix = "";
    /**
     * Forms the start of the AppUtil.playEnter tag built on click.
     */
    private String rowKey;
    private int rowOrder;
    /**
     * Concatenated into the entry tag as it is, but added to the statistics label as rowIndex + 1.
     */
    private int rowIndex;

    /**
     * The constructor trims the list inside this model in place, so the caller's model loses the
     * removed items too.
     */
    private RecommendRowDataModel rowData;
    private Context context;
    private RecyclerView recyclerView;

    public SpecialTenAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String rowKey, int rowIndex, int rowOrder) {
        this.context = context;
        this.rowData = rowData;

        int listSize = this.rowData.getData().getList().size();
        // With at least four items, (size - 4) % 6 counts the trailing items that don't fill a
        // group of six. For example, 12 items give 8 % 6 = 2, so indexes 11 and 10 are removed and
        // 10 remain. Below four items the remainder is negative, the loop doesn't run and nothing
        // is removed.
        int modeValue = (listSize - 4) % Grid_Colume;
        if (modeValue != 0) {
            //有不够的 remove掉所有剩下的
            for (int i = 1; i < modeValue + 1; i++) {
                // Indexes come from the original size and go from the last one down, so each
                // removal leaves the next index still valid.
                this.rowData.getData().getList().remove(listSize - i);
            }
        }

        this.pageIndex = pageIndex;
        this.rowKey = rowKey;
        this.rowIndex = rowIndex;
        this.rowOrder = rowOrder;
        // rowKey must not be null. For example, "home_2" gives section "home" and suffix "2",
        // while "home" or "a_b_c" leave both empty.
        String[] temp = rowKey.split("_");
        if (temp.length == 2) {
            this.sectionName = temp[0];
            this.sectionSuffix = temp[1];
        }
        this.recyclerView = recyclerView;

        // Pixel size requested when loading the TitleOutsideHolder posters in onBindViewHolder.
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    /**
     * Group size the constructor trims the list to.
     */
    public static final int Grid_Colume = 6;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0 (see getItemViewType).
        if (viewType == 0) {
            View view = LayoutInflater.from(context)
                    .inflate(cn.com.nornezo.esports.R.layout.base_item_special_ten, parent, false);
            return new TenItemHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(cn.com.nornezo.esports.R.layout.poster_with_title_outside, parent, false);
            return new TitleOutsideHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must already be set when the adapter is attached; with any other
        // manager, no span lookup is installed.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FocusGridLayoutManager) {
            ((FocusGridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 头行部分 返回3
                    if (getItemViewType(position) == 0)
                        return 3;
                    else
                        return 1;
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this position and bean, so they act on the values from bind
        // time.
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        if (holder instanceof TenItemHolder) {
            // A title that is empty or only whitespace hides the title view.
            if(TextUtils.isEmpty(bean.getTitle())||TextUtils.isEmpty(bean.getTitle().trim())){
                ((TenItemHolder)holder).titleView.setVisibility(View.GONE);
            }else{
                ((TenItemHolder)holder).titleView.setVisibility(View.VISIBLE);
                ((TenItemHolder)holder).titleView.setText(bean.getTitle());
            }
            ((TenItemHolder) holder).titleView.setText(bean.getTitle());
            // The large image loads without an explicit size, unlike the outside-title posters.
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((TenItemHolder) holder).posterView, 4);
            if (!TextUtils.isEmpty(bean.getPoints())) {
                ((TenItemHolder) holder).footMarkView.setVisibility(View.VISIBLE);
                ((TenItemHolder) holder).footMarkView.setText(bean.getPoints());
            }
            if (!TextUtils.isEmpty(bean.getCmark())) {
                // When getCornerMarks returns a non-empty string for the cmark, that string is
                // loaded as an image into headMarkImageView; otherwise the raw cmark text goes
                // into headMarkView.
                String cornerMake = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(cornerMake)) {
                    ((TenItemHolder) holder).headMarkImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMake, ((TenItemHolder) holder).headMarkImageView);
                } else {
                    ((TenItemHolder) holder).headMarkView.setVisibility(View.VISIBLE);
                    ((TenItemHolder) holder).headMarkView.setText(bean.getCmark());
                }
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Scales the item to 1.05 on focus and back on loss, and the title's selected
                    // state follows focus.
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    ((TenItemHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                }
            });

        } else {
            if(TextUtils.isEmpty(bean.getTitle())||TextUtils.isEmpty(bean.getTitle().trim())){
                ((TitleOutsideHolder)holder).titleView.setVisibility(View.GONE);
            }else{
                ((TitleOutsideHolder)holder).titleView.setVisibility(View.VISIBLE);
                ((TitleOutsideHolder)holder).titleView.setText(bean.getTitle());
            }
            // Requests the posterWidth by posterHeight size read in the constructor.
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((TitleOutsideHolder) holder).posterView,4,posterWidth,posterHeight);
            // Every mark view is set to either VISIBLE or GONE on each bind, so a recycled holder
            // doesn't keep marks from the item it showed before.
            if (!TextUtils.isEmpty(bean.getPoints())) {
                ((TitleOutsideHolder) holder).footMarkView.setVisibility(View.VISIBLE);
                ((TitleOutsideHolder) holder).footMarkView.setText(bean.getPoints());
            } else {
                ((TitleOutsideHolder) holder).footMarkView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String cornerMake = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(cornerMake)) {
                    ((TitleOutsideHolder) holder).headMarkView.setVisibility(View.GONE);
                    ((TitleOutsideHolder) holder).headMarkImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMake, ((TitleOutsideHolder) holder).headMarkImageView);
                } else {
                    ((TitleOutsideHolder) holder).headMarkImageView.setVisibility(View.GONE);
                    ((TitleOutsideHolder) holder).headMarkView.setVisibility(View.VISIBLE);
                    ((TitleOutsideHolder) holder).headMarkView.setText(bean.getCmark());
                }
            } else {
                ((TitleOutsideHolder) holder).headMarkImageView.setVisibility(View.GONE);
                ((TitleOutsideHolder) holder).headMarkView.setVisibility(View.GONE);
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Scales to 1.1 and shows or hides the TvFrameLayout focus frame with focus.
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    ((TitleOutsideHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                    if (hasFocus) {
                        ((TitleOutsideHolder) holder).frameLayout.forceShowFocus();
                    } else {
                        ((TitleOutsideHolder) holder).frameLayout.hideFocus();
                    }
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parts are joined as strings, with no separator after rowIndex. For example,
                // rowKey "home_2", rowIndex 1 and position 0 give "home_2_11".
                AppUtil.playEnter = (rowKey + "_" + rowIndex + (position + 1));
                WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
                // The label is suffix#row-column, both numbers 1-based. For example, suffix "2",
                // rowIndex 1 and position 3 give "2#2-4".
                WasuStatistics.getInstance().homeItemClick(pageIndex, sectionName, sectionSuffix + "#" + (rowIndex + 1) + "-" + (position + 1), String.valueOf(bean.getId()), bean.getTitle());
                // Opens the target chosen by the item's layout and jsonUrl, with no Intent passed.
                IntentMap.startIntent(context, null, bean.getLayout(), bean.getJsonUrl(), null);
            }
        });


        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; every path that doesn't return true returns
                // false, so default key handling still runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // A left press cancels any pending right double-press; the right case
                            // does the same for left.
                            lastRightPressTime = 0;
                            // On page 1, the left-edge items 0 and 4 only shake and consume the
                            // key.
                            if (1 == pageIndex) {
                                if (position == 0 || position == 4) {
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    return true;
                                }
                            } else if (context != null && context instanceof ActivityMain) {
                                if (position == 0 || position == 4) {
                                    long curTime = System.currentTimeMillis();
                                    // Because lastLeftPressTime starts at 0, the first press
                                    // always shakes, toasts and stores the time. A second press
                                    // within 2000 ms resets PrintUtil's flag and breaks out
                                    // without consuming the key.
                                    if ((curTime - lastLeftPressTime) > 2000) {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                                        lastLeftPressTime = curTime;
                                        return true;
                                    } else {
                                        PrintUtil.resetFlag();
                                    }

                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftPressTime = 0;
                            if (context != null && context instanceof ActivityMain) {
                                // At positions 3 and 9, the first press shakes, toasts and stores
                                // the time, and a second press within 2000 ms calls
                                // setViewPagerCurrentItem(pageIndex). Both cases consume the key.
                                if (position == 3 || position == 9) {
                                    long curTime = System.currentTimeMillis();
                                    if ((curTime - lastRightPressTime) < 2000) {
                                        PrintUtil.resetFlag();
                                        ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                                    } else {
                                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                        PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_nextpage));
                                        lastRightPressTime = curTime;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            // Any other key clears both timestamps, so the two presses must follow
                            // each other directly.
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            break;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        // This is the size after the constructor's trimming.
        return rowData != null ? rowData.getData().getList().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the large layout and the 3-span size.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    /**
     * Holder for the position-0 layout; the same view ids are looked up in both holder layouts.
     */
    class TenItemHolder extends RecyclerView.ViewHolder {

        private final TextView updateInfoView;
        private final TextView titleView;
        private final TextView footMarkView;
        private final TextView headMarkView;
        private final SimpleDraweeView posterView;
        private final SimpleDraweeView headMarkImageView;

        TenItemHolder(View itemView) {
            super(itemView);
            updateInfoView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            footMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            headMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            headMarkImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }

    /**
     * Holder for every other position; it adds the TvFrameLayout whose focus frame the focus
     * listener shows and hides.
     */
    class TitleOutsideHolder extends RecyclerView.ViewHolder {

        private TvFrameLayout frameLayout;
        private final TextView updateInfoView;
        private final TextView titleView;
        private final TextView footMarkView;
        private final TextView headMarkView;
        private final SimpleDraweeView posterView;
        private final SimpleDraweeView headMarkImageView;

        TitleOutsideHolder(View itemView) {
            super(itemView);
            frameLayout = (TvFrameLayout) itemView.findViewById(cn.com.nornezo.esports.R.id.tv_FrameLayout);
            updateInfoView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.update_info_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            footMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.footmark);
            headMarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            posterView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            headMarkImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }

    /**
     * Zero means no left press is pending; right presses and other keys clear it.
     */
    private long lastLeftPressTime;//最后一次按左键的时间
    private long lastRightPressTime;//最后一次按右键的时间

    /**
     * Read once in the constructor from dimension resources.
     */
    private int posterWidth;
    private int posterHeight;

}
