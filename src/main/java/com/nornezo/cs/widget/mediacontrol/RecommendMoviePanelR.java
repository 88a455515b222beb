/*
 * A recommendation strip for the player, built on a horizontal TvRecyclerView that scrolls as if
 * endless. The constructor runs init, which starts loading data, inflates the layout and wires the
 * adapter and click handling. The viewReady and dataReady flags make showRecommendList run at most
 * once, after both the view and the data exist, whichever comes last. Data comes from the
 * controller's asset list, converted into RecommendData entries, or from a fetched Recommend
 * object. The adapter reports Integer.MAX_VALUE items and wraps every position by the real count,
 * so click handling also reduces positions before comparing or playing.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.cs.widget.videoview.WeiBoMask;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendMoviePanelR extends FrameLayout {
    private String logTag = "RecommendMoviePanelR";
    private MediaController controller;
    /**
     * Filled by whichever source loads data and handed to the adapter; entries are only appended,
     * never cleared here.
     */
    private List<Recommend.RecommendData> recommendList = new ArrayList<Recommend.RecommendData>();
    private RecommendItemAdapter adapter;
    private TvRecyclerView recyclerView;
    /**
     * Each is set once, and whichever side sets its flag last triggers showRecommendList.
     */
    private boolean viewReady, dataReady;
    private Context context;

    //条目布局类型：1 长片，0 短视频
    private int playerType;
    /**
     * Captured from the controller and sent with play requests only when playerType is 0.
     */
    private String assetUrl;
    private IAssetList assetList;

    /**
     * Loading uses controller and skips it when controller is null, but the click handler
     * dereferences it, so clicks need a non-null controller.
     */
    public RecommendMoviePanelR(Context context, MediaController controller, int playerType) {
        super(context);
        this.playerType = playerType;
        this.context = context;
        this.controller = controller;
        init();
    }

    /**
     * Loading begins before inflation; results are shown only after viewReady is set at the end of
     * this method, or later by the data callback.
     */
    private void init() {
        getRecommendData();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly to the panel.
        View root = inflater.inflate(R.layout.item_recommend_movie_panel, this);
        recyclerView = (TvRecyclerView) root.findViewById(R.id.tvrecycleview);
        adapter = new RecommendItemAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager l = new LinearLayoutManager(context);
        l.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(l);
        // 10dp on every side, so neighbouring items sit 20dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.top = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.right = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.bottom = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));
        adapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
            }

            @Override
            public void onItemClick(IRecyclerView parent, View view, final int position) {
                WLog.i(logTag, "item position = " + position + "   playindex = " + controller.getPlayIndex());
                // Position is the raw adapter position, so it is wrapped before the comparison.
                // Clicking the item matching the play index only shows a toast.
                if (position % adapter.itemCount == controller.getPlayIndex()) {
                    Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current stream stops first, and the controller view is hidden on a later
                // message.
                controller.getPlayer().stopPlayback();
                controller.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.hideCurrentView();
                    }
                });
                // With no asset list the clicked item plays by its JSON URL; getRecommendAt wraps
                // the raw position into the real data.
                if (assetList == null) {
                    if (getContext() instanceof ActivityPlayer) {
                        Intent intent = new Intent("com.nornezo.esports.action.play");
                        intent.putExtra(ActivityPlayer.ASSET_URL, adapter.getRecommendAt(position).getJsonUrl());
                        controller.getContext().startActivity(intent);
                    } else {
                        // In-place playback first tells the player's mask, when present, that
                        // another asset is starting.
                        WeiBoMask mMask = ((WasuPlayerView) controller.getPlayer()).getmWeiboMask();
                        if (mMask != null) {
                            mMask.playAnother();
                        }
                        PlayerParams params = new PlayerParams();
                        params.setAssetUrl(adapter.getRecommendAt(position).getJsonUrl());
                        ((WasuPlayerView) controller.getPlayer()).play(params);
                    }
                } else {
                    if (getContext() instanceof ActivityPlayer) {
                        // A position past the list end wraps by assetList.getSize(). For example,
                        // size 4 and position 9 give 9 + 1 > 4, so index 9 % 4 = 1, while position
                        // 2 stays 2. The in-place branch below wraps by the adapter's count, which
                        // comes from getRealSize().
                        int index = position;
                        if (position + 1 > assetList.getSize()) {
                            index = position % assetList.getSize();
                        }

                        Intent intent = new Intent("com.nornezo.esports.action.play");
                        intent.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                        intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
                        intent.putExtra("asset_list", (Serializable) assetList);
                        // Short-video mode also passes the current asset URL along with the list.
                        if (playerType == 0) {
                            intent.putExtra(ActivityPlayer.ASSET_URL, assetUrl);
                        }
                        controller.getContext().startActivity(intent);
                    } else {
                        PlayerParams params = new PlayerParams();
                        params.setPlayType(1);
                        params.setPlayIndex(position % adapter.itemCount);
                        params.setAssetList(assetList);
                        if (playerType == 0) {
                            params.setAssetUrl(assetUrl);
                        }
                        ((WasuPlayerView) controller.getPlayer()).play(params);
                    }
                }
            }
        });
        viewReady = true;
        if (viewReady && dataReady)
            showRecommendList();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A DPAD_CENTER or ENTER press, while a recycler child holds focus, clicks that child; the
        // event is still passed on to the normal dispatch afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && recyclerView.getFocusedChild() != null
                && recyclerView.getFocusedChild().hasFocus()) {
            recyclerView.getFocusedChild().performClick();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Uses the controller's asset list, then the player params' list, and fetches recommendations
     * only if both are null. Completion is signalled through dataReady.
     */
    private void getRecommendData() {
        if (controller == null || controller.getAssetInfo() == null)
            return;
        assetList = controller.getAssetList();
        assetUrl = controller.getAssetUrl();
        if (assetList == null && controller.getPlayerParams() != null)
            assetList = controller.getPlayerParams().getAssetList();
        if (assetList == null) {
            // Example: a recommend URL "…?id=7" with asset source "x" becomes "…?id=7&onPlay=x".
            String url = controller.getAssetInfo().getRecommendUrl() + "&onPlay="
                    + controller.getAssetInfo().getAssetFrom();
            DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int what, String requestUrl, ObjectBase objectBase) {

                    // On failure dataReady stays false, so the strip never shows data.
                    if (what != 0) {
                        WLog.e(logTag, "获取短视频推荐资产出错！");
                        return;
                    }

                    Recommend recommend = (Recommend) objectBase;
                    if (recommend == null) {
                        return;
                    }
                    recommendList.addAll(recommend.getData());
                    dataReady = true;
                    if (viewReady && dataReady)
                        showRecommendList();
                }
            });
        } else {
            RecommendMoviePanelR.this.post(new Runnable() {
                @Override
                public void run() {
                    // The loop runs to getRealSize(). Each entry's JSON URL, picture URL, title
                    // and points are copied into a RecommendData, and its other fields are left as
                    // empty strings.
                    for (int i = 0; i < assetList.getRealSize(); i++) {
                        recommendList.add(new Recommend.RecommendData("", "", "", assetList.getJsonUrl(i), "", assetList.getPicUrl(i), "", assetList.getTitle(i), "", assetList.getPoint(i)));
                    }
                    dataReady = true;
                    if (viewReady && dataReady)
                        showRecommendList();
                }
            });
        }
    }

    /**
     * setData records the real count before notifying, so every bind and click can wrap positions
     * from then on.
     */
    private void showRecommendList() {
        WLog.e(logTag, "数据获取成功！mList =  " + recommendList.toString());
        adapter.setData(recommendList);
        adapter.notifyDataSetChanged();
        //默认获得焦点
        Handler handler = new Handler();
        // The focus request waits 200 ms so the recycler has time to lay out children; if none
        // exist yet, nothing is focused.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0) != null)
                    recyclerView.getChildAt(0).requestFocus();
            }
        }, 200);
    }

    /**
     * itemCount holds the real number of entries and stays 0 until setData runs.
     */
    private class RecommendItemAdapter extends BaseFocusRecyclerViewAdapterTv {
        int itemCount = 0;

        public RecommendItemAdapter(TvRecyclerView mRecyclerView) {
            super(mRecyclerView);
        }

        @Override
        protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
            // playerType 1 uses the movie layout with points, and 0 the short-video layout; any
            // other value is logged and gives a null holder.
            if (playerType == 1) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View itemView = inflater.inflate(R.layout.media_controller_prompt_footer_movie_recommendr, null);
                return new MovieItemHolder(itemView);
            } else if (playerType == 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View itemView = inflater.inflate(R.layout.media_controller_prompt_footer_video_recommendr, null);
                return new VideoItemHolder(itemView);
            } else {
                WLog.e(logTag, "播放器资产推荐传入的类型有误！");
            }
            return null;
        }

        @Override
        protected void setEmptyView(int position) {
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolderTv holderTv, int position) {
            // Positions are wrapped through getRecommendAt. A null entry shows the default
            // background and blank text, and a playerType other than 0 or 1 binds nothing.
            if (playerType == 1) {
                MovieItemHolder movieHolder = (MovieItemHolder) holderTv;
                SimpleDraweeView poster = movieHolder.poster;
                TextView title = movieHolder.title;
                TextView points = movieHolder.points;
                Recommend.RecommendData item = getRecommendAt(position);
                if (item != null) {
                    FrescoImageFetcherModule.getInstance().attachImage(getRecommendAt(position).getPicUrl() == null ? "" : getRecommendAt(position).getPicUrl(),
                            poster);
                    title.setText(getRecommendAt(position).getTitle() == null ? "" : getRecommendAt(position).getTitle());
                    points.setText(getRecommendAt(position).getPoints() == null ? "" : getRecommendAt(position).getPoints());
                } else {
                    poster.setBackgroundResource(R.drawable.default_wasu_bg);
                    title.setText("");
                    points.setText("");
                }
            } else if (playerType == 0) {
                VideoItemHolder videoHolder = (VideoItemHolder) holderTv;
                SimpleDraweeView poster = videoHolder.poster;
                TextView title = videoHolder.title;
                Recommend.RecommendData item = getRecommendAt(position);
                if (item != null) {
                    FrescoImageFetcherModule.getInstance().attachImage(getRecommendAt(position).getPicUrl() == null ? "" : getRecommendAt(position).getPicUrl(),
                            poster);
                    title.setText(getRecommendAt(position).getTitle() == null ? "" : getRecommendAt(position).getTitle());
                } else {
                    poster.setBackgroundResource(R.drawable.default_wasu_bg);
                    title.setText("");
                }
            }
        }

        @Override
        public Object getItemData(int index) {
            return getRecommendAt(index);
        }

        /**
         * Wraps any position into the data: with 6 entries, index 14 maps to 2. itemCount must be
         * non-zero for the modulo, and getItemCount reports no items while it is 0.
         */
        public Recommend.RecommendData getRecommendAt(int index) {
            return (Recommend.RecommendData) (super.getItemData(index % itemCount));
        }

        @Override
        public void setData(List datas) {
            // The count is stored before the base class takes the list, so wrapped lookups use the
            // new size.
            itemCount = datas.size();
            super.setData(datas);
        }

        /**
         * Reporting Integer.MAX_VALUE once data exists lets the row scroll as if endless; every
         * position maps back into the real entries.
         */
        @Override
        public int getItemCount() {
            if (itemCount == 0) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }

        }

        /**
         * Short-video holder with poster and title only; it hands the adapter's parent and item
         * listener to the base holder.
         */
        class VideoItemHolder extends BaseFocusRecyclerViewHolderTv {
            View itemView;
            SimpleDraweeView poster;
            TextView title;


            public VideoItemHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                this.itemView = itemView;
                poster = (SimpleDraweeView) this.itemView.findViewById(R.id.pic);
                title = (TextView) this.itemView.findViewById(com.ixnoria.sdk.R.id.title);
            }

            @Override
            protected View getView() {
                return itemView;
            }
        }

        /**
         * Movie holder that also keeps the points label, filled in bindData when playerType is 1.
         */
        class MovieItemHolder extends BaseFocusRecyclerViewHolderTv {
            View itemView;
            SimpleDraweeView poster;
            TextView title, points;


            public MovieItemHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                this.itemView = itemView;
                poster = (SimpleDraweeView) this.itemView.findViewById(R.id.pic);
                title = (TextView) this.itemView.findViewById(com.ixnoria.sdk.R.id.title);
                points = (TextView) this.itemView.findViewById(R.id.point);
            }

            @Override
            protected View getView() {
                return itemView;
            }
        }


    }


}
