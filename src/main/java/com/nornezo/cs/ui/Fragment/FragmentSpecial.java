/*
 * Shows the saved special entries as a vertical list of rows, each a titled horizontal
 * RecyclerView, with a delete-all button and an empty-state panel. db starts a SpecialLoader on a
 * new thread, and its rows come back through handler to iniData. iniData either shows the empty
 * panel or installs a RowAdapter, whose getContainerView builds one row view per entry and records
 * its RecyclerView and title in recyclerViewsSpe and titlesHis. Those lists, mRowData and
 * viewGroup (the focused item) are shared with the base class. Every rebuild empties the lists
 * first, and requestFocus always targets the first row.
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

import cn.com.nornezo.esports.R;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.cs.widget.adapter.OnItemFocusChangeListener;
import com.nornezo.cs.widget.adapter.SpeRecyclerAdapter;

import java.util.List;

public class FragmentSpecial extends FragmentFavAndHisBase implements View.OnClickListener,View.OnFocusChangeListener,FragmentFavAndHisBase.NotifyRecycleViewListener {

    private HisFavListScrollView contentView;
    private TextView noContentText;
    private ImageView noContentImage;
    private FrameLayout noContentLayout;
    private ImageView delAllImage;
    private TextView delAllText;
    private LinearLayout contentLayout;
    private RowRecyclerView rowRecyclerView;


    /**
     * Receives onItemRequestFocus(3) when focus should leave this list: on empty data, after
     * delete-all, and when focus moves left off a row's first item. The delete-all and first-item
     * paths call it directly, so it must be set before they can run.
     */
    OnItemFocusChangeUIListener focusChangeListener;
    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener){
        this.focusChangeListener = listener;
    }
    @Override
    protected View doCreate(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_history,null);
        contentView = (HisFavListScrollView) view.findViewById(R.id.content_view);
        noContentText = (TextView) view.findViewById(R.id.tx_no_content);
        noContentImage = (ImageView) view.findViewById(R.id.iv_no_content);
        noContentLayout = (FrameLayout) view.findViewById(R.id.fl_no_content);
        delAllImage = (ImageView)view.findViewById(R.id.del_all_iv);
        delAllText = (TextView)view.findViewById(R.id.del_all_tv);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        delAllText.setOnClickListener(this);
        delAllText.setOnFocusChangeListener(this);
        // Left, right and down presses on the delete-all button are consumed and send focus into
        // the first row; every other key, and every key release, falls through to default
        // handling.
        delAllText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  //按下
                    switch (event.getKeyCode()) {

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            requestFocus();
                            return true;
                        default:
                            return false;
                    }
                } else {   //松开
                    return false;
                }

            }
        });

        // Passes row index -1 to the base class line and title markers, the same values used when
        // the delete-all button takes focus.
        setLineByIndex(-1);
        setTitleByIndex(-1,-1);
        // Hands this fragment to the base class as its NotifyRecycleViewListener.
        setOnSpeNotifyRecycleView(this);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from storage. viewGroup is set to null after the reset, so the next
        // focused item is not compared against a view from the old layout.
        db();
        viewGroupReset(viewGroup);
        viewGroup = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the loaded rows and the views recorded for them; onResume rebuilds both through
        // db.
        mRowData.clear();
        recyclerViewsSpe.clear();
        titlesHis.clear();
    }

    /**
     * Focuses an item of the first row and returns whether a target was found. If that row has at
     * most one attached child, the RecyclerView itself takes focus. Otherwise, when the first
     * visible position is above 0 (the row is scrolled), the second attached child is chosen, else
     * the first; for example, first visible position 2 focuses getChildAt(1). Returns false when
     * there are no rows or the chosen child is missing.
     */
    public boolean requestFocus() {
        if (recyclerViewsSpe == null || recyclerViewsSpe.size() <= 0) return false;
        View view = null;
        if (recyclerViewsSpe.get(0).getChildCount() <= 1) {
            recyclerViewsSpe.get(0).requestFocus();
            return true;
        }
        int position = ((LinearLayoutManager) recyclerViewsSpe.get(0).getLayoutManager()).findFirstVisibleItemPosition();
        if (position > 0) {
            if (recyclerViewsSpe.get(0).getChildAt(1) != null) {
                view = recyclerViewsSpe.get(0).getChildAt(1);
            } else {
                return false;
            }
        } else {
            if (recyclerViewsSpe.get(0).getChildAt(0) != null) {
                view = recyclerViewsSpe.get(0).getChildAt(0);
            } else {
                return false;
            }
        }
        view.requestFocus();
        return true;
    }

    protected void iniData(List<HisFavRow> gdataFavours) {
        // A load that ends after the page was left has nothing to show.
        if (null == getActivity()) {
            return;
        }
        getResources().getDimension(com.nornezo.library.R.dimen.d_303dp);
        // Replaces mRowData with the loaded list; null and empty both lead to the empty panel.
        mRowData = gdataFavours;
        if (null == mRowData || mRowData.size() <= 0) {
            if (focusChangeListener != null){
                focusChangeListener.onItemRequestFocus(3);
            }
            // With the view list empty, requestFocus returns false until rows are built again.
            recyclerViewsSpe.clear();
            noContentText.setText("您还没有收藏记录，快去添加吧！");
            noContentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_special));
            noContentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            // getContainerView appends every rebuilt row, so a reload while resumed starts empty.
            recyclerViewsSpe.clear();
            titlesHis.clear();
            // A fresh RowAdapter is created on each non-empty load; it reads mRowData when called,
            // so it reflects this load.
            RowAdapter rowAdapter = new RowAdapter();
            contentView.setAdapter(rowAdapter);
        }
    }

    /**
     * Clears the row container views; does nothing before doCreate has set contentView.
     */
    public void removeAllViews(){
        if(contentView != null){
            contentView.removeAllViews();
        }
    }

    /**
     * The query runs off the calling thread. The result comes back through handler, so iniData
     * runs on the thread that created this fragment.
     */
    public void db() {
        new Thread(new SpecialLoader(this)).start();
    }

    /**
     * Messages come from SpecialLoader.onLoaded, with the row list as obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<HisFavRow> gdata = (List<HisFavRow>) msg.obj;
            iniData(gdata);
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.del_all_tv) {
            showDeleteAllDialog();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.del_all_tv) {
            // Taking focus clears the focused item and the row and title markers, sets the focused
            // label text and selects the icon. Losing focus restores the label and pulls focus
            // back into the first row.
            if (hasFocus) {
                viewGroupReset(viewGroup);
                setLineByIndex(-1);
                setTitleByIndex(-1,-1);
                delAllText.setText("按OK键清空");
                delAllImage.setSelected(true);

            } else {
                delAllText.setText("全部删除");
                delAllImage.setSelected(false);
                requestFocus();
            }
        }
    }

    /**
     * Confirming empties the in-memory rows and the view list, deletes all special records through
     * FavAndHisModule, hands focus out via code 3 and shows the empty panel without reloading.
     * Cancelling returns focus to the delete-all button.
     */
    private void showDeleteAllDialog() {

        DialogHisFav.Builder builder = new DialogHisFav.Builder(getActivity());
        builder.setMessage("确定删除所有收藏记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                recyclerViewsSpe.clear();
                mRowData.clear();
                FavAndHisModule.getInstance().deleteAllSpecial();
                focusChangeListener.onItemRequestFocus(3);
                noContentText.setText("您还没有收藏记录，快去添加吧！");
                noContentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_special));
                noContentLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delAllText.requestFocus();
            }
        });

        builder.create().show();
    }

    @Override
    public void notifyAllRecycleView() {
        // notifyDataSetChanged rebuilds containers through getContainerView, which re-adds every
        // row, so the lists are emptied first. The 200 ms delay lets rebuilt rows gain children
        // before requestFocus looks for them.
        recyclerViewsSpe.clear();
        titlesHis.clear();
        contentView.notifyDataSetChanged();
        new Handler().postDelayed(this::requestFocus, 200);
    }

    private class RowAdapter extends HisFavListScrollView.Adapter {

        @Override
        public View getContainerView(int index) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);

            // Each row gets its own SpeRecyclerAdapter over that row's items, with its row index
            // and the total row count.
            SpeRecyclerAdapter adapter = new SpeRecyclerAdapter(getActivity(), mRowData.get(index).getItems(), index, mRowData.size());
            adapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
                @Override
                public void onItemFocusChange(ViewGroup focusView, int index, boolean hasFocus, int rowIndex) {
                    // Only focus gains are handled. Moving to a different item resets the
                    // previously focused one; the new item then becomes viewGroup, and the line
                    // and title markers follow its row and item index.
                    if (hasFocus) {
                        if (viewGroup != focusView) {
                            viewGroupReset(viewGroup);
                        }
                        viewGroup = focusView;
                        setLineByIndex(rowIndex);
                        setTitleByIndex(rowIndex,index);
                    }
                }

                @Override
                public void onFirstItemFocusLeft() {
                    viewGroupReset(viewGroup);
                    focusChangeListener.onItemRequestFocus(3);
                }

                @Override
                public void onItemFocusDown() {

                }
            });
            adapter.setOnItemClickListener(new OnItemDeleteListener() {
                @Override
                public void onItemDelete(int index, int row) {
                    // After a single delete, the base class chooses the next focus from the row
                    // and item index.
                    setRecyclerViewSpeItemFocus(row,index);
                }

                @Override
                public void onAllItemDelete() {
                    // Deleting a row's last item reloads all data rather than removing the row in
                    // place.
                    refresh();
                }
            });

            // rowRecyclerView only holds the most recently built row; the per-row references live
            // in recyclerViewsSpe.
            rowRecyclerView = (RowRecyclerView) view.findViewById(R.id.recyclerview);
            rowRecyclerView.setDelta_dx((int) getResources().getDimension(com.nornezo.library.R.dimen.d_204dp));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rowRecyclerView.setLayoutManager(linearLayoutManager);
            rowRecyclerView.setAdapter(adapter);

            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText(mRowData.get(index).getTitle());

            // requestFocus reads entry 0 of this list as the first row.
            recyclerViewsSpe.add(rowRecyclerView);
            titlesHis.add(titleView);
            return view;
        }

        @Override
        public View getTimelineView(final int index) {
            TimeLineView timeLine_view = new TimeLineView(getActivity());
            // Only the timeline for row 0 is marked as first.
            if (index == 0) {
                timeLine_view.setIsFirst(true);
            }

            // Each built timeline is also recorded in the base class list timeLineView.
            timeLineView.add(timeLine_view);
            return timeLine_view;
        }

        @Override
        public int getCount() {
            // The count comes straight from mRowData; iniData only installs this adapter when that
            // list is non-empty.
            return mRowData.size();
        }
    }

    /**
     * Reloads everything through db; used after a row's last item is deleted.
     */
    public void refresh(){
        db();
    }
}
