/*
 * Shows a special collection of film items over a background picture, as a horizontal list that
 * loops without end. doCreate finds the views, then loadData fetches the first page of up to 200
 * items, and on success showContent loads the background and fills the list. The adapter reports
 * Integer.MAX_VALUE items and maps each position back to the data by modulo. The list starts near
 * the middle so it can be scrolled both ways. setFocusPosition retries through the handler until
 * the starting item is laid out, then focuses it.
 */
package com.nornezo.cs.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.google.gson.Gson;
import com.nornezo.cs.model.NewFilmSpecialData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.util.List;

import org.json.JSONObject;

public class ActivityNewFilmSpecial extends ActivityBase {
    private String tag = "ActivityNewFilmSpecial";
    private String dataUri = null;
    private TvRecyclerView contentList;
    private ImageView bgImage;
    private NewFilmSpecialData filmData;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_new_film_special);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        initView();
        loadData();
    }

    private void initView() {
        bgImage = (ImageView) findViewById(R.id.bg_iv);
        contentList = (TvRecyclerView) findViewById(R.id.content_rc);
        contentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a fixed 30dp gap on the left; top, right and bottom keep the
                // default offsets.
                outRect.left = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp);
            }
        });
        contentList.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));

    }

    @Override
    public void reTry(int role) {
        switch (role) {
            case 1:
                loadData();
                break;
        }
    }

    private void loadData() {
        String url = "";
        // A null or blank URI finishes the activity without a fetch. Otherwise the first page of
        // up to 200 items is requested by appending parameters with "&", so the URI must already
        // carry a query string.
        if (dataUri != null && !StringUtils.isBlank(dataUri)) {
            url = dataUri.trim();
            url += "&page=1&psize=200";
        } else {
            finish();
            return;
        }
        showLoading();
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String errorCode, final JSONObject jsonObject) {
                hideLoading();
                // Code 0 is the only success case. The JSON is parsed with Gson, and the list is
                // shown only if data and body are both present. Other codes show an error tagged
                // with role 1, which reTry maps back to loadData.
                if (code == 0) {
                    Gson gson = new Gson();
                    filmData = gson.fromJson(jsonObject.toString(), NewFilmSpecialData.class);
                    if (filmData != null && filmData.getData() != null && filmData.getData().getBody() != null) {
                        showContent();
                    }
                } else {
                    showDataFetchError("数据获取失败", 1);
                }
            }
        });
    }

    private void showContent() {
        // The background is optional; without a detail block the image keeps its layout default.
        if (filmData.getData().getDetail() != null) {
            String bgPicUrl = filmData.getData().getDetail().getBgPicUrl();
            FrescoImageFetcherModule.getInstance().attachImage(bgPicUrl, bgImage);
        }

        final List<NewFilmSpecialData.DataBean.BodyBean.ListBean> list = filmData.getData().getBody().getList();
        if (list != null && list.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            contentList.setLayoutManager(layoutManager);
            FilmListAdapter adapter = new FilmListAdapter(contentList);
            adapter.setData(list);
            adapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
                @Override
                public void onItemClick(IRecyclerView parent, View v, int pos) {
                    // Adapter positions run far past the data, so the clicked position is wrapped
                    // back into range; for example, position 12 with 5 items opens item 2.
                    int dataPosition = pos % list.size();
                    IntentMap.startIntent(ActivityNewFilmSpecial.this, null, list.get(dataPosition).getLayout(), list.get(dataPosition).getJsonUrl(), null);
                }

                @Override
                public void onItemFocusChanged(IRecyclerView parent, View v, int pos, boolean b) {

                }
            });
            contentList.setAdapter(adapter);
            // 1073741823 is half of Integer.MAX_VALUE. Subtracting the remainder lands on a
            // multiple of the list size, so the list starts on item 0 with room to scroll either
            // way. With 5 items, 1073741823 % 5 = 3, which gives 1073741820, and that maps to item
            // 0.
            int defaultPosition = 1073741823 - 1073741823%list.size();
            contentList.getLayoutManager().scrollToPosition(defaultPosition);
            setFocusPosition(defaultPosition);
        }
    }

    /**
     * Message 0 calls setFocusPosition again with the stored focusPosition.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setFocusPosition(focusPosition);
                    break;
            }
        }
    };

    int focusPosition = -1;

    /**
     * Right after scrollToPosition the target view may not be laid out yet. While
     * findViewByPosition returns null, a retry is posted every 100 ms. removeMessages keeps at
     * most one retry pending, so a newer call replaces the old target.
     */
    private void setFocusPosition(int pos) {
        focusPosition = pos;
        View holderView = contentList.getLayoutManager().findViewByPosition(pos);
        handler.removeMessages(0);
        if (holderView == null) {
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            holderView.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending focus retry so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class FilmListAdapter extends BaseFocusRecyclerViewAdapterTv {
        private int dataSize = 0;

        public FilmListAdapter(TvRecyclerView recycleView) {
            super(recycleView);
        }


        /**
         * Wraps any adapter position into the data range; for example, position 1073741821 with 5
         * items gives index 1.
         */
        public NewFilmSpecialData.DataBean.BodyBean.ListBean getBodyItem(int position) {
            return (NewFilmSpecialData.DataBean.BodyBean.ListBean) super.getItemData(position % dataSize);
        }

        /**
         * Sends the base class's item lookups through the same wrapping as bindData.
         */
        @Override
        public Object getItemData(int pos) {
            return getBodyItem(pos);
        }

        @Override
        public void setData(List data) {
            // Recorded before super.setData for the modulo in getBodyItem. showContent passes only
            // non-empty lists, so the divisor there is never zero.
            dataSize = data.size();
            super.setData(data);
        }

        @Override
        protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ActivityNewFilmSpecial.this).inflate(R.layout.item_new_film_special
                    , parent, false);
            FilmItemHolder holder = new FilmItemHolder(view);
            return holder;
        }

        class FilmItemHolder extends BaseFocusRecyclerViewHolderTv {

            public View rootView;
            public ImageView picView;
            public TextView nameView;

            public FilmItemHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                this.rootView = itemView;
                this.picView = (ImageView) itemView.findViewById(R.id.pic);
                this.nameView = (TextView) itemView.findViewById(R.id.name);
            }

            @Override
            protected View getView() {
                return rootView;
            }
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolderTv viewHolder, int position) {
            NewFilmSpecialData.DataBean.BodyBean.ListBean itemData = getBodyItem(position);
            FrescoImageFetcherModule.getInstance().attachImage(itemData.getPicUrl(), ((FilmItemHolder) viewHolder).picView);
            ((FilmItemHolder) viewHolder).nameView.setText(itemData.getTitle());
        }

        @Override
        protected void setEmptyView(int position) {

        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;       // to support infinite scrolling
        }
    }
}
