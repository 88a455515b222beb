/*
 * Base for history and favourites screens that show rows of records grouped by age, each row with
 * a side title and a timeline circle. onCreateView creates fresh, empty lists for titles,
 * timelines, recycler views and row data, then calls the subclass's doCreate to fill them.
 * HisFavLoader turns a query result into rows titled today, within 7 days and earlier, and hands
 * them to onLoaded. setLineByIndex reads selectedIndex but never updates it; only setTitleByIndex
 * does. So setLineByIndex must run before setTitleByIndex for the previous circle to be dimmed.
 */
package com.nornezo.cs.ui.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.module.db.DBBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class FragmentFavAndHisBase extends Fragment {

    /**
     * Colour strings passed to Color.parseColor and TimeLineView: LIGHT marks the selected row,
     * DARK the others.
     */
    public static final String LIGHT = "#ffffff";
    public static final String DARK = "#6ecfff";
    /**
     * -1 means no row is highlighted yet.
     */
    int selectedIndex  = -1;

    public List<RecyclerView> recyclerViewsHis;
    public List<RecyclerView> recyclerViewsFav;
    public List<RecyclerView> recyclerViewsSpe;

    public List<TextView> titlesHis; // 历史列表左侧描述
    public List<TimeLineView> timeLineView;
    /**
     * Entries line up by index with titlesHis; the item-focus methods remove from both lists at
     * the same index.
     */
    public List<HisFavRow> mRowData;

    public NotifyRecycleViewListener onHisNotifyRecycleView;
    public NotifyRecycleViewListener onFavNotifyRecycleView;
    public NotifyRecycleViewListener onSpeNotifyRecycleView;

    public void setOnHisNotifyRecycleView(NotifyRecycleViewListener onHisNotifyRecycleView) {
        this.onHisNotifyRecycleView = onHisNotifyRecycleView;
    }

    public void setOnFavNotifyRecycleView(NotifyRecycleViewListener onFavNotifyRecycleView) {
        this.onFavNotifyRecycleView = onFavNotifyRecycleView;
    }

    public void setOnSpeNotifyRecycleView(NotifyRecycleViewListener onSpeNotifyRecycleView) {
        this.onSpeNotifyRecycleView = onSpeNotifyRecycleView;
    }

    /**
     * Runs after the shared lists are recreated, so a subclass can add to them while building its
     * layout.
     */
    protected abstract View doCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        titlesHis = new ArrayList<>();
        timeLineView = new ArrayList<>();
        recyclerViewsHis = new ArrayList<>();
        recyclerViewsFav = new ArrayList<>();
        recyclerViewsSpe = new ArrayList<>();
        mRowData = new ArrayList<>();

        return doCreate(inflater, container, savedInstanceState);
    }

    public ViewGroup viewGroup = null;

    /**
     * The parameter shadows the viewGroup field, which this method leaves untouched. It hides the
     * child at index 1, if there is one, and restores normal scale.
     */
    public void viewGroupReset(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (viewGroup.getChildAt(1) != null) {
                viewGroup.getChildAt(1).setVisibility(View.GONE);
            }

            viewGroup.setScaleX(1.0f);
            viewGroup.setScaleY(1.0f);
        }
    }

    /**
     * Midnight at the start of today in the default time zone, in milliseconds.
     */
    public long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);//时
        calendar.set(Calendar.SECOND, 0);//秒
        calendar.set(Calendar.MINUTE, 0);//分
        calendar.set(Calendar.MILLISECOND, 0);//毫秒

        return calendar.getTimeInMillis();
    }

    public boolean isToday(long time) {
        long zero = getZeroTime();

        // Today is the half-open range from midnight up to 86,400,000 ms later; a time exactly one
        // day after midnight is not today.
        return time >= zero && time < zero + 60 * 60 * 24 * 1000;
    }

    public boolean isThisWeek(long time) {
        long zero = getZeroTime();
        // Strictly between midnight seven days back and today's midnight, so records from today
        // are excluded. The product 604,800,000 fits in an int before it is widened to long.
        return time < zero && time > zero - 60 * 60 * 24 * 1000 * 7;
    }

    /**
     * Brightens the new circle and dims the one at selectedIndex; indexes outside timeLineView are
     * skipped.
     */
    public void setLineByIndex(int index) {
        if (index != selectedIndex) {
            if (index >= 0 && index < timeLineView.size()) {
                timeLineView.get(index).setPaintCircleColor(LIGHT);
            }

            if (selectedIndex >= 0 && selectedIndex < timeLineView.size()) {
                timeLineView.get(selectedIndex).setPaintCircleColor(DARK);
            }
        }
    }

    /**
     * p is the zero-based focused item in the row; e.g. a row titled T with 5 items and p = 2
     * shows "T 3|5". Nothing changes while mRowData is empty.
     */
    public void setTitleByIndex(int index, int p) {
        if (mRowData != null && mRowData.size() > 0) {
            // set current text
            if (index >= 0 && index < titlesHis.size()) {
                TextView textView = titlesHis.get(index);
                textView.setTextColor(Color.parseColor(LIGHT));
                textView.setText(mRowData.get(index).getTitle() + " " + (p + 1) + "|" + mRowData.get(index).getItems().size());
            }

            // set previous text
            if (index != selectedIndex) {
                if (selectedIndex >= 0 && selectedIndex < titlesHis.size()) {
                    TextView textView = titlesHis.get(selectedIndex);
                    textView.setTextColor(Color.parseColor(DARK));
                    // The previous title is reset to its bare row title only if that row still
                    // exists in mRowData.
                    if (selectedIndex < mRowData.size()) {
                        textView.setText(mRowData.get(selectedIndex).getTitle());
                    }
                }

                selectedIndex = index;
            }
        }
    }

    public void setRecyclerViewHisItemFocus(final int index, final int position) {
        // A negative position means the row has no items left. Its title and row data are removed
        // and the listener rebuilds the recycler views; without a listener nothing is removed.
        if (position < 0 && onHisNotifyRecycleView != null) {
            titlesHis.remove(index);
            mRowData.remove(index);
            onHisNotifyRecycleView.notifyAllRecycleView();
        }

        if (index < recyclerViewsHis.size()) {
            final RecyclerView recyclerView = recyclerViewsHis.get(index);
            // After 200 ms the item view at position is looked up. If the layout manager has no
            // view there, focus stays where it is.
            recyclerView.postDelayed(() -> {
                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.requestFocus();
                }
            }, 200);
        }
    }

    public void setRecyclerViewFavItemFocus(final int index, final int position) {
        // Works like the history variant but notifies the favourites listener; the removal still
        // acts on titlesHis and mRowData.
        if (position < 0 && onFavNotifyRecycleView != null) {
            titlesHis.remove(index);
            mRowData.remove(index);
            onFavNotifyRecycleView.notifyAllRecycleView();
        }

        if (index < recyclerViewsFav.size()) {
            final RecyclerView recyclerView = recyclerViewsFav.get(index);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }, 200);
        }
    }

    public void setRecyclerViewSpeItemFocus(final int index, final int position) {
        // Same again for the third list, notifying its own listener while removing from the shared
        // titlesHis and mRowData.
        if (position < 0 && onSpeNotifyRecycleView != null) {
            titlesHis.remove(index);
            mRowData.remove(index);
            onSpeNotifyRecycleView.notifyAllRecycleView();
        }

        if (index < recyclerViewsSpe.size()) {
            final RecyclerView recyclerView = recyclerViewsSpe.get(index);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }, 200);
        }
    }

    interface NotifyRecycleViewListener {
        void notifyAllRecycleView();
    }

    /**
     * run() queries records and lets split sort them into three buckets. It then adds a row for
     * each non-empty bucket in the order today, within 7 days, earlier. onLoaded is called even
     * when the query returns null or nothing, with an empty list, and runs on whatever thread
     * invokes run.
     */
    abstract class HisFavLoader<E extends DBBase> implements Runnable {
        @Override
        public void run() {
            List<E> lHis = query();

            List<HisFavRow> row = new ArrayList<>();
            if (lHis != null && lHis.size() > 0) {
                List<E> lToday = new ArrayList<>();
                List<E> lWeek = new ArrayList<>();
                List<E> lOutWeek = new ArrayList<>();
                split(lHis, lToday, lWeek, lOutWeek);

                if (lToday.size() > 0) {
                    row.add(new HisFavRow<>(lToday, "今天"));
                }

                if (lWeek.size() > 0) {
                    row.add(new HisFavRow<>(lWeek,"7天内"));
                }

                if (lOutWeek.size() > 0) {
                    row.add(new HisFavRow<>(lOutWeek,"更早"));
                }
            }

            onLoaded(row);
        }

        abstract List<E> query();
        abstract void onLoaded(List<HisFavRow> rowData);
        abstract void split(List<E> src, List<E> today, List<E> week, List<E> outWeek);
    }

    /**
     * Keeps the item list it is given rather than a copy, so later changes to that list show in
     * the row.
     */
    class HisFavRow<T extends DBBase> {
        List<T> items;
        String title;

        HisFavRow(List<T> items, String title) {
            this.items = items;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
