/*
 * Binds watch-history records to cards in a remote-control driven list, each card showing a
 * poster, title, playback progress and a new-episode badge. Binding a series record may start an
 * asynchronous fetch. Its callback updates and saves the record's newest episode number, and shows
 * the badge only if the holder still displays that record. The key listeners of all items share
 * one throttle timestamp and report moves past the list's edges to an OnItemFocusChangeListener,
 * tagged with this adapter's index. Deleting removes the record from storage and from the list
 * passed in, then tells an OnItemDeleteListener which position should take focus or that the list
 * is empty.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FocusNewSeries;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBBase;

import java.util.List;

public class HisRecyclerAdapter <T extends DBBase> extends RecyclerView.Adapter<HisRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list object itself is kept, so removals made here also change the caller's
     * list. Every element must be a DBProgramHistory, since binding, clicking and deleting all
     * cast to it.
     */
    private List<DBBase> items;
    /**
     * Column number given to the delete button's key listener; the card content uses 1, so only a
     * DOWN press on the delete button can reach onItemFocusDown.
     */
    private int columnCount = 2;
    private OnItemFocusChangeListener focusChangeListener;
    /**
     * Shared by the key listeners of every item, so the 160 ms throttle applies across the whole
     * list rather than per card.
     */
    private long lastKeyTime = 0;
    /**
     * Compared with index + 1 to detect the last adapter, and with 1 to tell whether an emptied
     * list means all history is gone.
     */
    private int totalCount = 0;
    private OnItemDeleteListener deleteListener;
    /**
     * Passed back with every focus and delete event so the listener can tell which adapter raised
     * it.
     */
    private int index = 0;

    public HisRecyclerAdapter(List<DBBase> mDatas, Context context, int index, int totalCount) {
        this.items = mDatas;
        this.context = context;
        this.index = index;
        this.totalCount = totalCount;
    }

    /**
     * Leaves index and totalCount at 0, so index + 1 never equals totalCount and DOWN presses are
     * never consumed, and emptying the list reports onItemDelete(-1, 0) rather than
     * onAllItemDelete.
     */
    public HisRecyclerAdapter(List<DBBase> mDatas, Context context) {
        this.items = mDatas;
        this.context = context;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnItemClickListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    @Override
    public HisRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied here.
        View itemView = View.inflate(parent.getContext(), R.layout.item_his, null);
        final HisRecyclerAdapter.ViewHolder viewHolder = new HisRecyclerAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Listeners are rebuilt on every bind and capture this position, which is why a deletion
        // rebinds the items that shift.
        final DBProgramHistory programHistory = (DBProgramHistory) items.get(position);
        bindHistory(holder, position, programHistory);
        bindUpdateBadge(holder, programHistory);
        holder.contentLayout.setOnClickListener(createClickListener(holder, position));
        // The content area registers as column 1 and the delete button as columnCount, so only the
        // delete button can pass focus down out of the last adapter.
        holder.contentLayout.setOnKeyListener(createKeyListener(position, 1));
        holder.contentLayout.setOnFocusChangeListener(createFocusListener(holder, position, programHistory));
        holder.deleteButton.setOnFocusChangeListener(createPosterFocusListener(holder));
        holder.deleteButton.setOnKeyListener(createKeyListener(position, columnCount));
        holder.deleteButton.setOnClickListener(createDeleteListener(holder, position));
    }

    private void bindHistory(ViewHolder holder, int position, DBProgramHistory programHistory) {
        // Null or empty picture URLs fall back to a placeholder background instead of a load.
        if (!TextUtils.isEmpty(programHistory.programPic))
            FrescoImageFetcherModule.getInstance().attachImage(programHistory.programPic, holder.pic);
        else
            holder.pic.setBackgroundResource(R.drawable.default_pic_loading);

        holder.title.setVisibility(View.VISIBLE);
        // showType 3 marks a series, whose title gets the last watched episode number appended.
        if (programHistory.showType == 3)
            holder.title.setText(programHistory.programName + " 第" + programHistory.lastSeries + "集");
        else
            holder.title.setText(programHistory.programName);

        holder.progress.setVisibility(View.VISIBLE);
        // Percent watched, for example 90000 ms played of 360000 ms gives 25.
        holder.progress.setProgress((int) (((double) programHistory.lastPlayTime / (double) programHistory.duration) * 100));

        holder.getView().setTag(position);
    }

    private DataFetchListener.ObjectListener createSeriesListener(final ViewHolder holder, final DBProgramHistory history) {
        return new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int statues, String url, ObjectBase object) {
                // A non-zero status is treated as a failed fetch, leaving the record and badge as
                // they were.
                if (statues != 0)
                    return;
                // The holder may have been rebound to another record before this runs. Comparing
                // the tag set in bindUpdateBadge by identity limits badge changes to a holder
                // still showing this record.
                boolean bound = holder.findNew.getTag() == history;
                FocusNewSeries focusNewSeries = (FocusNewSeries) object;
                if (focusNewSeries.getFocusNew().size() > 0) {
                    FocusNewSeries.FocusNewItem newItem = focusNewSeries.getFocusNew().get(0);
                    int currentServal = newItem.getCurrentServal();
                    // Example: stored updateSeries 5 and a server count of 7 sets 7, saves the
                    // record and shows the badge. The save happens even when the holder was
                    // rebound.
                    if (history.updateSeries < currentServal) {
                        history.updateSeries = currentServal;
                        FavAndHisModule.getInstance().saveHistory(history);
                        if (bound)
                            holder.findNew.setVisibility(View.VISIBLE);
                    } else if (bound && history.preUpdateSeries < history.updateSeries){
                        holder.findNew.setVisibility(View.VISIBLE);
                    } else if (bound) {
                        holder.findNew.setVisibility(View.GONE);
                    }
                } else if (bound)
                    holder.findNew.setVisibility(View.GONE);
            }
        };
    }

    private void bindUpdateBadge(final ViewHolder holder, final DBProgramHistory history) {
        // Set before any fetch so the async callback can tell whether this holder still shows this
        // record.
        holder.findNew.setTag(history);
        // The badge means preUpdateSeries lags updateSeries, that is, a newer episode was found
        // and the record has not been opened from this list since.
        if (history.preUpdateSeries < history.updateSeries)
            holder.findNew.setVisibility(View.VISIBLE);
        else
            holder.findNew.setVisibility(View.GONE);

        // Only series (showType 3) that have not reached totalSeries query the server. All other
        // records end with the badge hidden.
        if (history.showType != 3 || history.updateSeries >= history.totalSeries){
            holder.findNew.setVisibility(View.GONE);
            return;
        }

        // The query URL is the configured focus base plus the program id.
        String focusUrl = BuilderTypeManager.getInstance().getFOCUS_URL() + history.programId;
        DataFetchModule.getInstance().fetchObjectGet(focusUrl, FocusNewSeries.class, createSeriesListener(holder, history));
    }

    private void setViewScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    /**
     * On focus gain the progress bar is swapped for the watched-time text, the delete button is
     * shown, and the card is scaled to 1.1. On loss to anything but the delete button the card
     * scale is reset and the delete button hidden. The delete button's focus-loss listener resets
     * the card scale.
     */
    private View.OnFocusChangeListener createFocusListener(final ViewHolder holder, final int position, final DBProgramHistory programHistory) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting the title lets a TextView set up for marquee scroll long names
                    // while focused.
                    holder.title.setSelected(true);
                    holder.progress.setVisibility(View.GONE);
                    holder.playTime.setVisibility(View.VISIBLE);
                    holder.playTime.setText("已观看" + formatDuration(programHistory.lastPlayTime));
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    if (focusChangeListener != null) {
                        focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView, position, true, index);
                    }
                    setViewScale(holder.itemView, 1.1f);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.playTime.setVisibility(View.GONE);
                    holder.title.setSelected(false);
                    if (!holder.deleteButton.isFocused()) {
                        setViewScale(holder.itemView, 1.0f);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private View.OnKeyListener createKeyListener(final int position, final int columnIndex) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // RIGHT events of any action and LEFT presses are dropped within 160 ms of the
                // last accepted one. With presses at 1000 and 1100 ms the second is consumed; one
                // at 1200 ms passes and resets the time.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastKeyTime < 160) {
                        return true;
                    } else {
                        lastKeyTime = curTime;
                    }
                }

                // RIGHT on the last item is consumed so focus cannot move past the end of the
                // list.
                if (position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }

                // LEFT on the first item is consumed and reported, so the host decides where focus
                // goes.
                if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (focusChangeListener != null) {
                        focusChangeListener.onFirstItemFocusLeft();
                    }
                    return true;
                }

                // DOWN from a delete button in the last adapter is consumed and reported. For
                // example index 2 of totalCount 3 qualifies, index 1 does not.
                if ((index + 1 == totalCount) && (columnIndex == columnCount && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (focusChangeListener != null) {
                        focusChangeListener.onItemFocusDown();
                    }
                    return true;
                }
                // Returning false leaves the key to the RecyclerView's normal focus search.
                return false;
            }
        };
    }

    private View.OnClickListener createClickListener(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DBProgramHistory programHistory = (DBProgramHistory) items.get(position);
                Intent intent;
                // showType 0 opens the player and 5 the short-video screen. Any other type opens
                // the detail screen only for catClass 0 or 1, and other catClass values start
                // nothing.
                if (programHistory.showType == 0) {
                    intent = new Intent();
                    IntentMap.startIntent(context, intent, null, programHistory.detailUrl, ActivityPlayer.class);
                } else if (programHistory.showType == 5) {//短视频
                    IntentMap.startIntent(context, null, "Education_Detail", programHistory.detailUrl, ActivityShortVideo.class);
                } else {
                    // Opening a series marks its new episode as seen by copying updateSeries into
                    // preUpdateSeries, saving, and hiding the badge, so later binds keep it
                    // hidden.
                    if (programHistory.preUpdateSeries < programHistory.updateSeries) {
                        programHistory.preUpdateSeries = programHistory.updateSeries;
                        FavAndHisModule.getInstance().saveHistory(programHistory);
                        holder.findNew.setVisibility(View.GONE);
                    }
                    intent = new Intent();
                    switch (programHistory.catClass) {
                        case 0:
                        case 1:
                            IntentMap.startIntent(context, intent, null, programHistory.detailUrl, ActivityNewDetail.class);
                            break;
                    }
                }
            }
        };
    }

    private View.OnFocusChangeListener createPosterFocusListener(final ViewHolder holder) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    // Losing focus from the delete button restores the card scale and hides the
                    // button, whichever view takes focus next.
                    setViewScale(holder.itemView, 1.0f);
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
        };
    }

    private View.OnClickListener createDeleteListener(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Storage is cleared by program id, as a string, before the list entry is dropped,
                // because the id is read from that entry.
                FavAndHisModule.getInstance().deleteHistory(((DBProgramHistory) items.get(position)).programId + "");
                items.remove(position);
                // When the list becomes empty, no removal is notified. The listener hears
                // onAllItemDelete if this is the only adapter, otherwise onItemDelete(-1, index).
                if (getItemCount() == 0) {
                    if (totalCount == 1 ) {
                        if (deleteListener != null)
                            deleteListener.onAllItemDelete();
                    } else {
                        if (deleteListener != null)
                            deleteListener.onItemDelete(-1, index);
                    }
                    return;
                }
                notifyItemRemoved(position);
                // The holder may be reused for another item, so its enlarged scale is cleared.
                setViewScale(holder.itemView, 1.0f);
                if (position < getItemCount()) {
                    // Later items shift down one place, and rebinding them refreshes the positions
                    // their listeners captured. For example, deleting position 1 of 4 rebinds from
                    // position 1 on.
                    notifyItemRangeChanged(position, getItemCount());
                }
                // Focus goes to the same position, or the one before if the last item was removed.
                // Deleting position 2 of 3 leaves 2 items and gives 1.
                int newPosition = position == getItemCount() ? position - 1 : position;
                if (deleteListener != null)
                    deleteListener.onItemDelete(newPosition, index);
            }

        };
    }

    // Formats a duration in milliseconds as hours/minutes/seconds text
    private String formatDuration(long duration) {
        // Rounds to whole seconds first, so 59600 ms becomes 60 s and prints as 1分0秒. With an hour
        // or more, minutes and seconds come from the remainder: 3725400 ms gives 3725 s, 1 hour
        // and 125 s left, so 1小时2分5秒.
        long second = Math.round((double) duration / 1000);
        long minute = second / 60;
        long hour = minute / 60;
        if (minute > 0) {
            if (hour > 0) {
                long dSecond = second - hour * 60 * 60;
                return hour + "小时" + dSecond / 60 + "分" + dSecond % 60 + "秒";
            } else {
                return minute + "分" + second % 60 + "秒";
            }
        } else {
            return second + "秒";
        }
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so it drops as soon as a delete removes an entry.
        return items.size();
    }

    /**
     * The title id is taken from com.ixnoria.sdk.R, so item_his must contain that id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView pic;
        private TextView title;
        private ProgressBar progress;
        private TextView playTime;
        /**
         * Its tag holds the DBProgramHistory last bound here, which the series fetch callback
         * checks.
         */
        private TextView findNew;
        private TextView deleteButton;

        public View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            pic = (ImageView) view.findViewById(R.id.pic);
            title = (TextView) view.findViewById(com.ixnoria.sdk.R.id.title);
            playTime = (TextView) view.findViewById(R.id.playtime);
            findNew = (TextView) view.findViewById(R.id.find_new);
            progress = (ProgressBar) view.findViewById(R.id.timeprogress);
            deleteButton = (TextView) view.findViewById(R.id.tv_history_recycler_item_del);
        }

        public View getView() {
            return view;
        }

    }

}
