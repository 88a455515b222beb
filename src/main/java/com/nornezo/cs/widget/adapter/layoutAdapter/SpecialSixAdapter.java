/*
 * Shows a row model's item list as a grid in which the first two items are big tiles spanning two
 * columns and the rest are horizontal tiles spanning one, laid out in rows of BRAND_COLUME. The
 * constructor trims the list in place so that the tiles after the first two fill whole rows.
 * Binding sets titles, images and corner marks. Each tile's key listener finds left and right edge
 * tiles by position modulo BRAND_COLUME. It shakes them, or turns a second right press within two
 * seconds into a page change, using press timestamps shared by all tiles. Click statistics derive
 * a row and column from the same four-wide layout.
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
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

/**
 * 六宫格的适配
 */


public class SpecialSixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tiles per row after the first two big tiles. It drives list trimming, edge detection and the
     * row/column reported on click.
     */
    public static final int BRAND_COLUME = 4;
    private int focusedPosition = 0;//获取焦点的位置
    private Context context;
    private String channelId = "";
    private String channelName = "";
    /**
     * Last left or right edge-shake times in milliseconds, shared by every tile. A press in the
     * other direction or any other key resets them to 0.
     */
    private long leftPressTime, rightPressTime;
    private RecommendRowDataModel data;
    private int pageIndex;
    private String blockId;
    private int rowIndex;
    private int sectionIndex;
    private RecyclerView recyclerView;
    private int itemWidth, itemHeight;

    public SpecialSixAdapter(Context context, RecommendRowDataModel data, RecyclerView recyclerView, int pageIndex, String blockId, int rowIndex, int sectionIndex) {
        this.context = context;
        this.data = data;
        //六宫格除前两个外要显示的item数量是4的倍数
        int count = data.getData().getList().size();
        // With 11 items, left = 9 % 4 = 1, so index 10 is removed. With 13 items, left = 3, so
        // indices 12, 11 and 10 are removed, leaving 2 + 8. With fewer than 2 items, Java's %
        // gives a negative value, the loop does not run, and nothing is removed.
        int left = (count - 2) % BRAND_COLUME;
        if (left != 0) {
            for (int index = 1; index < left + 1; index++) {
                // Indices are removed from the end downward, so each remaining index stays valid.
                this.data.getData().getList().remove(count - index);
            }
        }
        this.pageIndex = pageIndex;
        this.blockId = blockId;
        this.rowIndex = rowIndex;
        this.sectionIndex = sectionIndex;
        // channelId and channelName are filled only when blockId has exactly two parts around "_";
        // otherwise both stay empty.
        String[] ids = blockId.split("_");
        if (ids.length == 2) {
            this.channelId = ids[0];
            this.channelName = ids[1];
        }
        this.recyclerView = recyclerView;
        // These sizes are the resize target for horizontal tile images; big tile images load
        // without a size.
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 covers positions 0 and 1 (see getItemViewType), so two big tiles are inflated.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_big, parent, false);
            return new BigItemHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.base_item_special_horizontal, parent, false);
            return new HorizontalItemHolder(itemView);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is a FocusGridLayoutManager when the
        // adapter is attached.
        if (lm instanceof FocusGridLayoutManager) {
            ((FocusGridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Big tiles take 2 spans and horizontal tiles take 1.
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
        final RecommendRowDataModel.DataBean.ListBean bean = data.getData().getList().get(position);
        if (holder instanceof BigItemHolder) {
            // A title that is null, empty or only whitespace hides the title view. The trim check
            // runs only after the null check has passed.
            if (TextUtils.isEmpty(bean.getTitle()) || TextUtils.isEmpty(bean.getTitle().trim())) {
                ((BigItemHolder) holder).titleView.setVisibility(View.GONE);
            } else {
                ((BigItemHolder) holder).titleView.setVisibility(View.VISIBLE);
                ((BigItemHolder) holder).titleView.setText(bean.getTitle());
            }
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((BigItemHolder) holder).imageView, 4);
            //修改标签左上角图标
            ((BigItemHolder) holder).cmarkImageView.setVisibility(View.GONE);
            ((BigItemHolder) holder).cmarkView.setVisibility(View.GONE);
            // Both mark views were hidden first because holders are reused. A non-empty resolved
            // mark is loaded as an image; otherwise the raw cmark text is shown.
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String cornerMark = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(cornerMark)) {
                    ((BigItemHolder) holder).cmarkImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMark, ((BigItemHolder) holder).cmarkImageView);
                } else {
                    ((BigItemHolder) holder).cmarkView.setVisibility(View.VISIBLE);
                    ((BigItemHolder) holder).cmarkView.setText(bean.getCmark());
                }
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The listener captures the bind-time position. Big tiles scale to 1.05 on
                    // focus.
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    ((BigItemHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                }
            });

        } else {
            if (TextUtils.isEmpty(bean.getTitle()) || TextUtils.isEmpty(bean.getTitle().trim())) {
                ((HorizontalItemHolder) holder).titleView.setVisibility(View.GONE);
            } else {
                ((HorizontalItemHolder) holder).titleView.setVisibility(View.VISIBLE);
                ((HorizontalItemHolder) holder).titleView.setText(bean.getTitle());
            }
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), ((HorizontalItemHolder) holder).imageView, 4, itemWidth, itemHeight);
            //修改标签左上角图标
            ((HorizontalItemHolder) holder).cmarkImageView.setVisibility(View.GONE);
            ((HorizontalItemHolder) holder).cmarkView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getCmark())) {
                String cornerMark = MemoryDateUtil.getCornerMarks(bean.getCmark());
                if (!TextUtils.isEmpty(cornerMark)) {
                    ((HorizontalItemHolder) holder).cmarkImageView.setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMark, ((HorizontalItemHolder) holder).cmarkImageView);
                } else {
                    ((HorizontalItemHolder) holder).cmarkView.setVisibility(View.VISIBLE);
                    ((HorizontalItemHolder) holder).cmarkView.setText(bean.getCmark());
                }
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Horizontal tiles scale to 1.1 and, unlike big tiles, have no frame to
                    // toggle.
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    ((HorizontalItemHolder) holder).titleView.setSelected(hasFocus);
                    focusedPosition = position;
                }
            });
        }
        // Statistics are recorded before the item is opened.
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
                // Only key-down events are handled; returning true consumes the key and returning
                // false lets focus move normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    long currentTime;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT://左键
                            //向左小栏位颤抖
                            rightPressTime = 0;
                            //第一个背景块是上小栏位或者第一个item,直接颤抖
                            if (1 == pageIndex && (0 == position || position % BRAND_COLUME == 2)) {
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            } else if (null != context && context instanceof ActivityMain) {
                                if (0 == position || position % BRAND_COLUME == 2) {
                                    currentTime = System.currentTimeMillis();
                                    // On other pages inside ActivityMain, the tile shakes with a
                                    // toast only if more than 2000 ms have passed since the last
                                    // left shake; a quicker repeat resets the toast flag and
                                    // returns false.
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
                                // Right-edge tiles are position % 4 == 1: the second big tile at
                                // position 1 and the last tile of each row at positions 5, 9, 13.
                                if (position % BRAND_COLUME == 1) {
                                    currentTime = System.currentTimeMillis();
                                    // A second right press within 2000 ms calls
                                    // setViewPagerCurrentItem with pageIndex; otherwise the tile
                                    // shakes, shows a toast and stores the time. Both cases
                                    // consume the key.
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
                            // Any other key clears both timestamps.
                            leftPressTime = 0;
                            rightPressTime = 0;
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null model gives an empty grid; otherwise the count is the list size as it stands
        // after trimming.
        return data != null ? data.getData().getList().size() : 0;
    }

    private void trackClick(RecommendRowDataModel.DataBean.ListBean bean, int position) {
        // rowIndex and position+1 are joined with no separator: rowIndex 1 and position 10 give
        // "..._111".
        AppUtil.playEnter = blockId + "_" + rowIndex + (position + 1);
        WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
        int row = 0;
        int colume = 0;
        // The two big tiles form row 1, columns 1 and 2. After them, position 7 gives column (5 %
        // 4) + 1 = 2 and row 2 + 5 / 4 = 3. The label is built row first, as "#3-2".
        if (position < 2) {
            colume = position + 1;
            row = 1;
        } else {
            colume = (position - 2) % BRAND_COLUME + 1;
            row = 2 + (position - 2) / BRAND_COLUME;
        }
        WasuStatistics.getInstance().homeItemClick(pageIndex, channelId, channelName + "#" + row + "-" + colume, String.valueOf(bean.getId()), bean.getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first two positions are big tiles.
        return (position == 0 || position == 1) ? 0 : 1;
    }

    /**
     * Holds a big tile's title, image and corner mark views, looked up once per inflated view.
     */
    class BigItemHolder extends RecyclerView.ViewHolder {

        private TextView cmarkView;
        private TextView titleView;
        private SimpleDraweeView imageView;
        private SimpleDraweeView cmarkImageView;

        BigItemHolder(View itemView) {
            super(itemView);
            cmarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            imageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            cmarkImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }


    /**
     * Holds a horizontal tile's title, image and corner mark views, with the same ids as the big
     * tile but from a different layout.
     */
    class HorizontalItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView cmarkView;
        private SimpleDraweeView imageView;
        private SimpleDraweeView cmarkImageView;

        HorizontalItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            cmarkView = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark);
            imageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            cmarkImageView = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.head_mark_img);
        }
    }
}
