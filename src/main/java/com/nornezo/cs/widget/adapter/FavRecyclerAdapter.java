/*
 * Shows a list of favourite program records as focusable TV-style cells, each with a picture, a
 * name, an episode line, a new-episode marker and a delete button that appears while the cell has
 * focus. Binding a cell fills its views and may start a network fetch of the latest episode count,
 * which updates and saves the record through FavAndHisModule. Clicks open a player or a detail
 * screen, D-pad keys are filtered and handed to the focus listener at the list edges, and the
 * delete button removes the record from both storage and the shared items list. The items list,
 * lastKeyTime, mode and index are shared by every listener the adapter creates.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramFavorite;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FocusNewSeries;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.List;

public class FavRecyclerAdapter extends RecyclerView.Adapter<FavRecyclerAdapter.ViewHolder> {

    /**
     * Both values are passed as the columnCount argument of the key listeners. The delete button
     * gets 2, which matches this field, so only the delete button can trigger the down handoff;
     * the content layout gets rowType 1 and never does.
     */
    private int columnCount = 2;
    private int rowType = 1;

    private Context context;
    private OnItemDeleteListener itemDeleteListener;
    private OnItemFocusChangeListener focusChangeListener;
    private List<DBProgramFavorite> items;
    /**
     * index is reported to both listeners to identify this adapter. The down handoff fires only
     * when mode equals index + 1, and mode 1 makes an emptied list call onAllItemDelete instead of
     * onItemDelete.
     */
    private int mode = 0;
    private int index = 0;
    /**
     * A single timestamp is shared by every cell, so the 150 ms key throttle applies across the
     * whole list rather than per cell.
     */
    private long lastKeyTime = 0;

    public FavRecyclerAdapter(Context context, List<DBProgramFavorite> items, int index, int mode) {
        this.context = context;
        // The list reference is kept as given, so deletions made here also change the caller's
        // list.
        this.items = items;
        this.index = index;
        this.mode = mode;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener){
        focusChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemDeleteListener listener){
        itemDeleteListener = listener;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemContentlayout;
        public ImageView picImageView;
        public View newsetView;
        public TextView nameTextView, infoTextView, delTextView;
        public View view;

        public ViewHolder(View v) {
            super(v);

            view = v;
            itemContentlayout = (RelativeLayout) v.findViewById(R.id.content_layout);
            picImageView = (ImageView) v.findViewById(R.id.pic);
            newsetView = v.findViewById(R.id.newset);
            nameTextView = (TextView) v.findViewById(R.id.name);
            infoTextView = (TextView) v.findViewById(com.ixnoria.sdk.R.id.info);
            delTextView = (TextView) v.findViewById(R.id.del);
        }

        public View getView() {
            return view;
        }
    }

    public FavRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = View.inflate(container.getContext(), R.layout.item_fav, null);
        FavRecyclerAdapter.ViewHolder holder = new FavRecyclerAdapter.ViewHolder(view);

        return holder;
    }

    /**
     * Listeners are rebuilt on every bind so they capture the holder's current position, and the
     * range rebind after a delete relies on this to refresh the positions.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DBProgramFavorite item = items.get(position);

        bindItem(holder, position, item);
        updateNewSeriesState(holder, item);
        holder.itemContentlayout.setOnClickListener(createItemClickListener(position));
        holder.itemContentlayout.setOnKeyListener(createItemKeyListener(position, rowType));
        holder.itemContentlayout.setOnFocusChangeListener(createItemFocusListener(holder, position));
        holder.delTextView.setOnFocusChangeListener(createDelFocusListener(holder));
        holder.delTextView.setOnKeyListener(createItemKeyListener(position, columnCount));
        holder.delTextView.setOnClickListener(createDelClickListener(holder, position));
    }

    private void bindItem(ViewHolder holder, final int position, DBProgramFavorite item) {
        // The root view's tag holds the position the holder last showed. A new holder, or one
        // recycled from another position, shows the loading drawable until the new image arrives.
        if (holder.getView().getTag() == null) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        } else if ((int) holder.getView().getTag() != position) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        }

        // An empty picture URL leaves the placeholder in place instead of calling the image
        // fetcher.
        if (TextUtils.isEmpty(item.programPic)) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(item.programPic, holder.picImageView);
        }
        holder.nameTextView.setText(item.programName);
        holder.nameTextView.setVisibility(View.VISIBLE);
        // Episode text is only shown for showType 3, e.g. updateSeries 12 gives 已更新至12集; a
        // reused holder drops the text of the item it showed before.
        if (item.showType == 3) {
            holder.infoTextView.setText("已更新至" + item.updateSeries + "集");
            holder.infoTextView.setVisibility(View.VISIBLE);
        } else {
            holder.infoTextView.setText("");
        }

        // The tag is set last so the check above compares against the previous binding.
        holder.getView().setTag(position);
    }

    /**
     * Failed fetches (nonzero code) and empty results change nothing. If the first entry's count
     * is higher, it is stored and saved even when the holder has since been rebound. For example,
     * updateSeries 10 with a fetched count of 12 becomes 12 and shows the marker. Otherwise the
     * marker follows preUpdateSeries < updateSeries.
     */
    private DataFetchListener.ObjectListener createNewSeriesListener(final ViewHolder holder, final DBProgramFavorite item) {
        return new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String msg, ObjectBase info) {
                if (code != 0) {
                    return;
                }

                FocusNewSeries focusNewSeries = (FocusNewSeries) info;
                // The reply can arrive after the holder has been recycled, so the marker is only
                // touched while the holder's tag is still this same record object.
                boolean bound = holder.newsetView.getTag() == item;
                if (focusNewSeries.getFocusNew().size() > 0) {
                    int serval = focusNewSeries.getFocusNew().get(0).getCurrentServal();
                    if (item.updateSeries < serval) {
                        item.updateSeries = serval;
                        FavAndHisModule.getInstance().saveFavorite(item);
                        if (bound) {
                            holder.newsetView.setVisibility(View.VISIBLE);
                        }
                    } else if (bound) {
                        if (item.preUpdateSeries < item.updateSeries) {
                            holder.newsetView.setVisibility(View.VISIBLE);
                        } else {
                            holder.newsetView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
    }

    private void updateNewSeriesState(final ViewHolder holder, final DBProgramFavorite item) {
        // The tag is set before the fetch starts, so the fetch callback can tell whether the
        // holder still shows this record.
        holder.newsetView.setTag(item);
        if (item.preUpdateSeries < item.updateSeries) {
            holder.newsetView.setVisibility(View.VISIBLE);
        } else {
            holder.newsetView.setVisibility(View.GONE);
        }

        // A fetch runs only for showType 3 records that are not yet complete. For example, 12 of
        // 20 episodes starts a fetch, while 20 of 20 hides the marker even if preUpdateSeries is
        // lower.
        if (item.showType == 3 && item.updateSeries < item.totalSeries) {
            //更新集数
            String url = BuilderTypeManager.getInstance().getFOCUS_URL() + item.programId;
            DataFetchModule.getInstance().fetchObjectGet(url, FocusNewSeries.class, createNewSeriesListener(holder, item));
        } else {
            holder.newsetView.setVisibility(View.GONE);
        }
    }

    /**
     * Losing focus stops the name marquee and, unless the delete button took the focus, resets the
     * scale and hides the delete button; the delete button's focus listener does the same.
     */
    private View.OnFocusChangeListener createItemFocusListener(final ViewHolder holder, final int position) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focused cell is enlarged to 1.1, and selecting the name lets it scroll
                    // as a marquee.
                    setItemScale(holder.itemView, 1.1f);
                    holder.nameTextView.setSelected(true);
                    holder.delTextView.setVisibility(View.VISIBLE);
                    if (focusChangeListener != null) {
                        focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView, position, true, index);
                    }
                } else {
                    holder.nameTextView.setSelected(false);
                    if (!holder.delTextView.isFocused()) {
                        setItemScale(holder.itemView, 1.0f);
                        holder.delTextView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void setItemScale(final View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    /**
     * The record is read at click time, so a stale captured position reads whatever record now
     * sits there. showType 0 opens the player, or shows the "无效收藏记录" toast when detailUrl is
     * empty. Any other type first marks new episodes as seen by copying updateSeries into
     * preUpdateSeries and saving, which clears the marker at the next bind, and then opens the
     * detail screen.
     */
    private View.OnClickListener createItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBProgramFavorite item = items.get(position);

                if (item.showType == 0) {
                    if (TextUtils.isEmpty(item.detailUrl)) {
                        Toast.makeText(context, "无效收藏记录", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        IntentMap.startIntent(context, intent, null, item.detailUrl, ActivityPlayer.class);
                    }
                } else {
                    if (item.preUpdateSeries < item.updateSeries) {
                        item.preUpdateSeries = item.updateSeries;
                        FavAndHisModule.getInstance().saveFavorite(item);
                    }
                    Intent intent = new Intent();
                    IntentMap.startIntent(context, intent, null, item.detailUrl, ActivityNewDetail.class);
                }
            }
        };
    }

    private View.OnKeyListener createItemKeyListener(final int position, final int columnCount) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                //throttle left/right key presses
                if (i == KeyEvent.KEYCODE_DPAD_RIGHT || i == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Presses less than 150 ms apart are consumed. For example, presses at 1000
                    // and 1100 ms leave only the first one to move focus.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = currentTime;
                }

                //right
                if (position == getItemCount() - 1 && i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }

                //left
                if (position == 0 && i == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (focusChangeListener != null) {
                        focusChangeListener.onFirstItemFocusLeft();
                    }
                    return true;
                }

                //down
                if ((mode == index + 1) && columnCount == FavRecyclerAdapter.this.columnCount && i == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (focusChangeListener != null) {
                        focusChangeListener.onItemFocusDown();
                    }
                    return true;
                }

                // Returning false lets the default focus search handle every other key.
                return false;
            }
        };
    }

    /**
     * Losing focus here always resets the cell scale and hides the button, which completes the
     * reset the cell's own listener skipped.
     */
    private View.OnFocusChangeListener createDelFocusListener(final ViewHolder holder) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.delTextView.setVisibility(View.VISIBLE);
                } else {
                    setItemScale(holder.itemView, 1.0f);
                    holder.delTextView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Deleting the last remaining record calls onAllItemDelete when mode is 1, or onItemDelete(-1,
     * index) otherwise. Deleting any other record removes it with an animation and rebinds the
     * cells after it so their captured positions shift down. The listener then gets the position
     * to focus next. For example, with 5 records, deleting position 2 gives 2 and deleting
     * position 4 gives 3.
     */
    private View.OnClickListener createDelClickListener(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // programId is turned into a string before the call. The record must be read
                // before items.remove below.
                FavAndHisModule.getInstance().deleteFavorite(items.get(position).programId + "");
                items.remove(position);
                if (getItemCount() == 0) {
                    if (mode == 1) {
                        if (itemDeleteListener != null) {
                            itemDeleteListener.onAllItemDelete();
                        }
                    } else {
                        if (itemDeleteListener != null) {
                            itemDeleteListener.onItemDelete(-1, index);
                        }
                    }
                } else {
                    notifyItemRemoved(position);
                    setItemScale(holder.itemView, 1.0f);
                    if (position < getItemCount()) {
                        notifyItemRangeChanged(position, getItemCount());
                    }

                    int newPoi = position;
                    if (position == getItemCount()) {
                        newPoi = position - 1;
                    }
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(newPoi, index);
                    }
                }

            }
        };
    }

    public int getItemCount() {
        return items.size();
    }

}
