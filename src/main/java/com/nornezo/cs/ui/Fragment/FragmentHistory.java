/*
 * Shows viewing history as rows grouped by save time, each row a horizontal list, and lets the
 * user delete all of it. Each onResume starts a background HisFavLoader that reads and splits the
 * history and posts the rows to handler. handler then calls iniData to show either the empty state
 * or a new HistoryRowAdapter. That adapter builds every row view and appends its title and list to
 * titlesHis and recyclerViewsHis, which requestFocus, the focus callbacks and the base class
 * share. onPause clears these again, and focus leaving the rows to the left, or an empty history,
 * is reported to itemFocusListener with target 2.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramHistory;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.cs.widget.adapter.HisRecyclerAdapter;
import com.nornezo.cs.widget.adapter.OnItemFocusChangeListener;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;

import java.util.List;

public class FragmentHistory extends FragmentFavAndHisBase implements View.OnClickListener, View.OnFocusChangeListener, FragmentFavAndHisBase.NotifyRecycleViewListener {
    private TextView titleText;
    private ImageView noContentIcon;
    private FrameLayout noContentLayout;
    private LinearLayout contentLayout;
    private ImageView delAllIcon;
    private TextView delAllText;
    private RowRecyclerView rowRecyclerView;

    private HistoryRowAdapter historyAdapter;
    public HisFavListScrollView mContentView;
    OnItemFocusChangeUIListener itemFocusListener;
    private int currentIndex = 0;


    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    @Override
    protected View doCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragemnt_history, null);
        mContentView = (HisFavListScrollView) mView.findViewById(R.id.content_view);
        titleText = (TextView) mView.findViewById(R.id.tx_no_content);
        noContentIcon = (ImageView) mView.findViewById(R.id.iv_no_content);
        noContentLayout = (FrameLayout) mView.findViewById(R.id.fl_no_content);
        delAllIcon = (ImageView) mView.findViewById(R.id.del_all_iv);
        delAllText = (TextView) mView.findViewById(R.id.del_all_tv);
        contentLayout = (LinearLayout) mView.findViewById(R.id.ll_content);

        delAllText.setOnClickListener(this);
        delAllText.setOnFocusChangeListener(this);
        // Right, left and down from the delete-all button go to the first history row through this
        // fragment's requestFocus. Up and all other keys keep default handling. These three keys
        // are consumed even when no row could take focus.
        delAllText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocus();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        // Starts with no column line or title highlighted, the same reset the delete button
        // applies when it gains focus.
        super.setLineByIndex(-1);

        super.setTitleByIndex(-1, -1);

        // Registers this fragment so the base class can call notifyAllRecycleView.
        super.setOnHisNotifyRecycleView(this);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, then clears the item highlight left from before the pause.
        // viewGroup is nulled so the next focused item does not try to reset a view from the old
        // rows.
        db();
        super.viewGroupReset(viewGroup);
        viewGroup = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Row data and view lists are dropped while paused. onResume rebuilds them through db and
        // iniData.
        mRowData.clear();
        recyclerViewsHis.clear();
        titlesHis.clear();
    }

    public void removeAllViews() {
        if (mContentView != null)
            mContentView.removeAllViews();
    }

    protected void iniData(List<HisFavRow> historys2) {
        // A load that ends after the page was left has nothing to show.
        if (null == getActivity())
            return;
        getResources().getDimension(com.nornezo.library.R.dimen.d_303dp);
        this.mRowData = historys2;

        // Null and empty lists both take the empty-state branch. The listener is asked to take
        // focus with target 2 because no row exists here to hold it.
        if (mRowData == null || mRowData.size() <= 0) {
            if (null != itemFocusListener)
                itemFocusListener.onItemRequestFocus(2);

            recyclerViewsHis.clear();

            titleText.setText("您还没有历史记录，快去观看吧！");
            noContentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_history));
            noContentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            // A new adapter is created on every load, and each row view is rebuilt through
            // getContainerView, which appends to the lists emptied here, so a reload while resumed
            // does not leave stale rows at their front.
            recyclerViewsHis.clear();
            titlesHis.clear();
            historyAdapter = new HistoryRowAdapter();
            mContentView.setAdapter(historyAdapter);

        }

    }

    public void db() {
        // reads the history off the UI thread and groups it into today / this week / earlier
        new Thread(new HisFavLoader<DBProgramHistory>() {

            @Override
            List<DBProgramHistory> query() {
                return FavAndHisModule.getInstance().readHistory();
            }

            @Override
            void split(List<DBProgramHistory> his, List<DBProgramHistory> today, List<DBProgramHistory> week, List<DBProgramHistory> other) {
                for (DBProgramHistory h : his) {
                    // savehistorytime decides the bucket. isToday is tested first, so an entry
                    // from today never also lands in week.
                    long time = h.savehistorytime;
                    if (isToday(time)) {
                        today.add(h);
                    } else if (isThisWeek(time)) {
                        week.add(h);
                    } else {
                        other.add(h);
                    }
                }
            }

            @Override
            void onLoaded(List<HisFavRow> mRowData3) {
                // The rows go to the thread that created handler, because iniData touches views
                // and must not run on this loader thread.
                Message msg = Message.obtain(handler);
                msg.obj = mRowData3;
                msg.sendToTarget();
            }

        }).start();
    }


    /**
     * Builds one row view per entry of mRowData for HisFavListScrollView. getCount reads mRowData
     * directly, so the adapter reflects whatever list iniData last assigned.
     */
    private class HistoryRowAdapter extends HisFavListScrollView.Adapter {


        @Override
        public View getContainerView(int parentIndex) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);
            final HisRecyclerAdapter hisRecyclerAdapter = new HisRecyclerAdapter(mRowData.get(parentIndex).getItems(), getActivity(), parentIndex, mRowData.size());

            hisRecyclerAdapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
                @Override
                public void onItemFocusChange(ViewGroup item, int row, boolean hasFocus, int clomn) {
                    // On focus, the previously highlighted item is reset only if a different item
                    // now has focus. The column line and title then move to this item's column and
                    // row.
                    if (hasFocus) {
                        if (viewGroup != item) {
                            viewGroupReset(viewGroup);
                        }
                        viewGroup = item;
                        setLineByIndex(clomn);
                        setTitleByIndex(clomn, row);
                    }

                }

                @Override
                public void onFirstItemFocusLeft() {
                    // Leaving the first item to the left clears the highlight and hands focus to
                    // itemFocusListener with target 2.
                    viewGroupReset(viewGroup);

                    itemFocusListener.onItemRequestFocus(2);
                }

                @Override
                public void onItemFocusDown() {
                }
            });

            hisRecyclerAdapter.setOnItemClickListener(new OnItemDeleteListener() {
                @Override
                public void onItemDelete(int row, int tag) {
                    setRecyclerViewHisItemFocus(tag, row);
                }

                // onAllItemDelete reloads the history from storage through refresh, rebuilding
                // every row.
                @Override
                public void onAllItemDelete() {
                    refresh();
                }
            });


            rowRecyclerView = (RowRecyclerView) mView.findViewById(R.id.recyclerview);
            rowRecyclerView.setDelta_dx((int) getResources().getDimension(com.nornezo.library.R.dimen.d_205dp));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rowRecyclerView.setLayoutManager(layoutManager);
            rowRecyclerView.setAdapter(hisRecyclerAdapter);

            rowRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));
            TextView title = (TextView) mView.findViewById(R.id.tv_title);
            title.setText(mRowData.get(parentIndex).getTitle());
            // Title and list are appended in the order rows are built, and requestFocus treats
            // index 0 as the first row. These lists must therefore be emptied before a rebuild, as
            // iniData and notifyAllRecycleView do.
            titlesHis.add(title);
            recyclerViewsHis.add(rowRecyclerView);

            return mView;
        }

        @Override
        public View getTimelineView(int parentIndex) {
            TimeLineView timeLineView1 = new TimeLineView(getActivity());
            // Only the timeline of the row at index 0 is marked as first.
            if (parentIndex == 0) {
                timeLineView1.setIsFirst(true);

            }
            timeLineView.add(timeLineView1);
            return timeLineView1;
        }

        @Override
        public int getCount() {
            return mRowData.size();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_all_tv) {
            confirmDeleteAll();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.del_all_tv) {
            // Gaining focus on the delete button clears every item highlight, changes its label to
            // the press-OK-to-clear prompt and selects the icon. Losing focus restores the
            // delete-all label and deselects the icon.
            if (hasFocus) {
                viewGroupReset(viewGroup);

                super.setLineByIndex(-1);
                super.setTitleByIndex(-1, -1);
                delAllText.setText("按OK键清空");
                delAllIcon.setSelected(true);
            } else {

                delAllText.setText("全部删除");
                delAllIcon.setSelected(false);
            }
        }
    }

    /**
     * Focuses the first row. With at most one child, the row list itself takes focus. When the
     * first visible position is above 0, e.g. 3 after scrolling, the second attached child (index
     * 1) gets focus; otherwise the child at index 0 does. Returns true only when a request was
     * made, and false when there are no rows.
     */
    public boolean requestFocus() {

        if (recyclerViewsHis != null && recyclerViewsHis.size() > 0) {
            if (recyclerViewsHis.get(0).getChildCount() <= 1) {
                recyclerViewsHis.get(0).requestFocus();
                return true;
            }
            if (((LinearLayoutManager) recyclerViewsHis.get(0).getLayoutManager()).findFirstVisibleItemPosition() > 0) {
                if (recyclerViewsHis.get(0).getChildAt(1) != null) {
                    recyclerViewsHis.get(0).getChildAt(1).requestFocus();
                    return true;
                }
            } else if (recyclerViewsHis.get(0).getChildAt(0) != null) {
                recyclerViewsHis.get(0).getChildAt(0).requestFocus();
                return true;
            }
        }

        return false;
    }


    private void confirmDeleteAll() {
        DialogHisFav.Builder builder = new DialogHisFav.Builder(getActivity());
        builder.setMessage("确定删除所有历史记录？");

        // Confirming clears the in-memory rows and lists and deletes all stored history through
        // FavAndHisModule. It then hands focus to itemFocusListener with target 2 and shows the
        // empty state without reloading.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mRowData.clear();
                recyclerViewsHis.clear();
                FavAndHisModule.getInstance().deleteAllHistory();
                itemFocusListener.onItemRequestFocus(2);

                titleText.setText("您还没有历史记录，快去观看吧！");
                noContentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_history));
                noContentLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // Cancelling returns focus to the delete button that opened the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delAllText.requestFocus();
                    }
                });
        builder.create().show();
    }

    public void refresh() {
        db();
    }

    @Override
    public void notifyAllRecycleView() {
        // Emptied first because notifyDataSetChanged rebuilds each row through getContainerView,
        // which appends to these lists again.
        recyclerViewsHis.clear();
        titlesHis.clear();
        mContentView.notifyDataSetChanged();
        // Delayed 200 ms so requestFocus inspects the first row's children after the rebuilt rows
        // are attached.
        new Handler().postDelayed(this::requestFocus, 200);
    }

    // receives the loaded rows on the UI thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<HisFavRow> history2 = (List<HisFavRow>) msg.obj;
            iniData(history2);
        }
    };
}
