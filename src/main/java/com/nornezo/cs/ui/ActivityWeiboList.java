/*
 * Shows a topic's Weibo posts in a two-column, vertical staggered grid. doCreate reads the data
 * URI, builds the list and adapter, then has WeiboListPresenter load the data. The presenter calls
 * onDataLoaded with the first result and onDataAdded with later pages, which are appended.
 * onDataLoaded compares the post total with the count kept in shared preferences to show how many
 * posts are new, then stores the new total. Page-view statistics start in onResume and end in
 * onPause.
 */
package com.nornezo.cs.ui;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.mvp.IView.IWeiboListView;
import com.nornezo.cs.mvp.presenter.WeiboListPresenter;
import com.nornezo.cs.widget.WStaggeredGridLayoutManager;
import com.nornezo.cs.widget.adapter.WeiboListAdapter;
import com.nornezo.statistics.WasuStatistics;

/**
 * 微博列表页
 * <p>
 * {@link IWeiboListView}
 * {@link WeiboListPresenter}
 */
public class ActivityWeiboList extends ActivityBase implements IWeiboListView,
        WeiboListAdapter.OnItemFocusChangeListener {
    private final String tag = "ActivityWeiboList";
    private String dataUri;

    private RecyclerView weiboList;
    private WeiboListAdapter adapter;
    private TextView titleView;

    private WeiboListPresenter presenter;
    private WeiboInteractModel.DataBean weiboData;
    private final String pageName = "微博列表页";
    private final String pageTitle = "微博列表页";
    public static final int PAGE_SIZE = 50;
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weibo_list);
        readDataUri();
        initList();
        loadWeiboData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(tag, pageName, pageTitle);
    }

    @Override
    public void reTry(int role) {

    }

    private void readDataUri() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    }

    private void initList() {
        titleView = (TextView) findViewById(R.id.tv_title);
        weiboList = (RecyclerView) findViewById(R.id.rc_weibo_list);
        weiboList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Items get only an 8dp gap on the right and a 16dp gap at the bottom, which space
                // the two columns and the rows.
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp);
                outRect.bottom = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_16dp);

            }
        });
        WStaggeredGridLayoutManager mLayoutManager = new WStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL, weiboList);

        weiboList.setLayoutManager(mLayoutManager);
        adapter = new WeiboListAdapter(this);
        adapter.setOnItemFocusChangeListener(this);
        weiboList.setAdapter(adapter);
    }

    private void loadWeiboData() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        presenter = new WeiboListPresenter();
        // The view is attached before loadData so the presenter has a target for its callbacks.
        presenter.attachView(this);
        presenter.loadData(dataUri);
    }


    @Override
    public void onDataLoaded(WeiboInteractModel.DataBean weiboData) {
        this.weiboData = weiboData;

        // The title comes from the topic text and falls back to the intent's "name" extra when
        // that text is empty. With no topic at all, the layout's title stays.
        if (weiboData.getTopic() != null) {
            if (!TextUtils.isEmpty(weiboData.getTopic().getTopic())) {
                titleView.setText(weiboData.getTopic().getTopic());
            } else {
                titleView.setText(getIntent().getStringExtra("name"));
            }
        }
        // The update count is the difference from the total saved on the previous load: saved 40
        // and total 45 reports 5 new posts. On first run the saved value defaults to 0, so any
        // positive total is reported; a lower total shows nothing.
        if (weiboData.getWeibos() != null) {
            //有更新
            showUpdateToast(this.weiboData.getWeibos().getTotal() - getSavedWeiboCount());
            //保存微博条数
            saveWeiboCount(this.weiboData.getWeibos().getTotal());
            if (this.weiboData.getWeibos().getList() != null) {
                adapter.setData(this.weiboData.getWeibos().getList(), weiboData.getEmotions());
                adapter.notifyDataSetChanged();
                // focusItemAt waits for the first item to be laid out before focusing it.
                focusItemAt(weiboList, 0);
            }

        }
    }

    /**
     * Checks every 100 ms and reposts itself until the view at that position exists, then gives it
     * focus.
     */
    private void focusItemAt(final RecyclerView recyclerView, final int position) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View itemView = weiboList.getLayoutManager().findViewByPosition(position);
                if (itemView != null) {
                    itemView.requestFocus();
                } else {
                    focusItemAt(recyclerView, position);
                }
            }

        }, 100);

    }

    @Override
    public boolean uiIsFinishing() {
        return isFinishing();
    }

    @Override
    public void onItemFocusChange(int position, boolean focused) {

    }

    @Override
    public void onDataAdded(WeiboInteractModel.DataBean weiboData) {
        // Requires onDataLoaded to have stored weiboData first. oldSize is read before appending,
        // so it marks where the new items start.
        int oldSize = this.weiboData.getWeibos().getList().size();
       if (weiboData.getWeibos()!=null && weiboData.getWeibos().getList()!=null) {
           this.weiboData.getWeibos().getList().addAll(weiboData.getWeibos().getList());
           this.weiboData.getEmotions().putAll(weiboData.getEmotions());
           // The appended posts and merged emotions are passed to the adapter again, and only the
           // new range is announced; for example, 50 existing plus 50 new inserts positions 50 to
           // 99.
           adapter.setData(this.weiboData.getWeibos().getList(), this.weiboData.getEmotions());
           //这里使用notifyItemRangeInserted只有新增的才会渲染，部分渲染效果更好
           adapter.notifyItemRangeInserted(oldSize, weiboData.getWeibos().getList().size());
       }
    }

    //保存微博数量
    private void saveWeiboCount(int count) {
        // Kept in the private "weibo_count" file under the single key "count", so one value is
        // shared by every list opened, whatever its data URI. apply writes asynchronously.
        SharedPreferences sp = getSharedPreferences("weibo_count", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count", count);
        editor.apply();
    }

    private int getSavedWeiboCount() {
        SharedPreferences sp = getSharedPreferences("weibo_count", MODE_PRIVATE);
        return sp.getInt("count", 0);
    }

    //显示更新提示
    private void showUpdateToast(int updateCount) {
        if (updateCount > 0) {
            Toast.makeText(this, "更新了" + updateCount + "条微博", Toast.LENGTH_SHORT).show();
        }

    }

}
