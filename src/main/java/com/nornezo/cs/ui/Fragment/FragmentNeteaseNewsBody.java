/*
 * Shows a tabbed list of news videos beside an embedded player, loading each tab's data on demand
 * through NeteaseNewsPresenter and reacting to its callbacks. The startup chain is
 * onActivityCreated requesting the category index, then onGetJsonUrls creating catDataMap and
 * requesting the default tab. After that, onGetCatData caches the tab and builds the adapter, and
 * onGetRecVideoUrl posts to the Handler, which starts either the recommended video or the default
 * tab's first video. playTab and playIndex record what the player is on, and the adapter's playPos
 * marks that row in the list; the player reports changes back through onCurrentIndex. onStop stops
 * playback and nulls most fields, so later callbacks only survive where they check for null.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.mvp.IView.INeteaseNewsView;
import com.nornezo.cs.mvp.presenter.NeteaseNewsPresenter;
import com.nornezo.cs.ui.ActivityNeteaseNews;
import com.nornezo.cs.utils.RelativeDateUtils;
import com.nornezo.cs.widget.DividerItemDecorations;
import com.nornezo.cs.widget.NeteaseNewsVideoLayout;
import com.nornezo.cs.widget.TabFocusRecycleView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.WasuStatistics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragmentNeteaseNewsBody extends Fragment implements INeteaseNewsView,NeteaseNewsVideoLayout.PlayIndexChangedListener {
    /**
     * Tab and row of the video in the player; cleanPlayIndex sets both to -1, and playRecommended
     * sets playIndex to -1 because the recommended video has no row.
     */
    private int playTab = 0;
    private int playIndex = 0;
    private TabFocusRecycleView tabs;
    private RecyclerView newsList;
    private NeteaseNewsVideoLayout videoLayout;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private NeteaseNewsPresenter presenter;
    private TranslateAnimation   arrowAnimation;
    private Date startTime;
    /**
     * Tab data keyed by tab index; it stays null until onGetJsonUrls runs, and onGetCatData drops
     * any data that arrives before then.
     */
    private SparseArray<CatData> catDataMap;
    /**
     * dataLoaded turns true when handler message 0 is handled; autoPlayed turns true once the
     * recommended video starts, which stops the default-tab fallback in message 1.
     */
    private boolean dataLoaded = false;
    private boolean autoPlayed = false;
    private DemandProgram recProgram;
    private String recUrl;
    private ActivityNeteaseNews activity;
    private Handler handler;
    /**
     * defaultTab stays -1 until the activity supplies an index; hasDefaultTab is true only when
     * the activity gave one, and then message 0 schedules the default tab instead of the
     * recommended video.
     */
    private int defaultTab = -1;
    private boolean hasDefaultTab = false;
    private RelativeLayout headerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because the other init steps use its fields; initTabs passes
        // headerLayout as it is at that moment, so setHeaderlayout has to be called before this
        // view is created.
        View view = inflater.inflate(R.layout.fragment_neteasenews_newsbody, container, false);
        bindViews(view);
        initRecyclerView();
        initTabs();
        initVideoLayout();

        initAnimation();
        return view;
    }

    private void initVideoLayout() {
        videoLayout.setFocusable(true);
        videoLayout.setOnPlayIndexChangedListener(this);
        videoLayout.setNextFocusRightId(R.id.netease_news_list);
        // The statistics label is tab name, tab number and row number, both 1-based; for example,
        // playTab 0 and playIndex 2 give "name_1_3".
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.toggleFullScreen();
                WasuStatistics.getInstance().hot_Click("网易新闻",
                        tabs.getSpname().get(playTab)+"_"+(playTab+1)+"_"+(playIndex+1) ,"播放窗"
                        ,"0");
            }
        });
        videoLayout.setOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean isFullscreen) {
                // Leaving fullscreen gives focus back to the player so D-pad navigation continues
                // from it.
                if (!isFullscreen && videoLayout!= null){
                    videoLayout.requestFocus();
                }
            }

        });
        videoLayout.requestFocus();
    }

    private void initAnimation() {
        startTime = new Date();
        // Moves the row from 4 px below to 4 px above its place for 150 ms, reversing on each of 3
        // repeats; the four runs give a 600 ms bounce used when DOWN is pressed on the last row.
        arrowAnimation = new TranslateAnimation(0, 0, 4, -4);

        arrowAnimation.setInterpolator(new OvershootInterpolator());
        arrowAnimation.setDuration(150);
        arrowAnimation.setRepeatCount(3);
        arrowAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void initTabs() {
        tabs.setItemLayout(R.layout.item_netease_right_tab);
        tabs.setOnItemFocusChangeListener(new TabFocusRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int i) {
                // The playing marker is kept only when the focused tab is the one playing;
                // otherwise playPos -1 hides it in the rebound rows.
                if(adapter!=null){
                    if (i != playTab)
                        adapter.playPos = -1;
                    else
                        adapter.playPos = playIndex;
                }
                showTab(i);
            }
        });
        tabs.setLeftFocusView(newsList);
        tabs.setUpFocusView(headerLayout);

    }

    public void setHeaderlayout(RelativeLayout headerlayout){
        headerLayout = headerlayout;
    }
    // 这是显示tab的方法
    private void showTab(int i) {
        if (adapter == null)
            return;
        // A cached tab is shown at once; otherwise the list is emptied and the presenter is asked,
        // and onGetCatData calls showTab again if that tab is still the shown one.
        if (catDataMap.get(i) != null) {
            adapter.setItems(catDataMap.get(i).getAssets());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "正在为您请求数据...", Toast.LENGTH_SHORT).show();
            adapter.clearItems();
            presenter.getCatData(i,0);
        }
    }

    private void initRecyclerView() {
        newsList.setHasFixedSize(true);
        newsList.addItemDecoration(new DividerItemDecorations(getContext(), 1));
        newsList.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        newsList.setLayoutManager(layoutManager);
        newsList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getFocusPos never returns below 0, so with an adapter present this scrolls to
                // the playing row whenever the shown tab is the playing tab.
                int focusPos = adapter!= null? adapter.getFocusPos() : -1;
                if (hasFocus && focusPos >= 0 && playTab == tabs.getViewPos()) {
                    layoutManager.scrollToPosition(playIndex);
                }
                // Focus is then passed to the first fully visible row, because the RecyclerView
                // itself should not keep focus; a row that is not laid out returns a null holder
                // and is skipped.
                if (layoutManager == null || newsList == null)
                    return;
                if(newsList.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition())!= null){
                    newsList.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                }
            }
        });
    }

    private void bindViews(View view) {
        videoLayout = (NeteaseNewsVideoLayout) view.findViewById(R.id.neteasenewsvideolay);
        tabs = (TabFocusRecycleView) view.findViewById(R.id.netease_tabs);
        newsList = (RecyclerView) view.findViewById(R.id.netease_news_list);
        // A static layout name of "Pear_Video" swaps in a different player background;
        // View.setBackground exists only from API 16.
        if(ActivityNeteaseNews.layout.equals("Pear_Video")){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            videoLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.netease_video_lishipin_focused));
        }

    }

    @Override
    public void onCurrentIndex(int index) {
        if (newsList == null)
            return;
        // Scrolls only when the new row is at or beyond the visible edges; offset 0 puts it at the
        // top of the list.
        if (index >= layoutManager.findLastVisibleItemPosition() || index <= layoutManager.findFirstVisibleItemPosition())
            layoutManager.scrollToPositionWithOffset(index, 0);
        // The holder is null when the row is not laid out, and updatePlaying then only records the
        // position.
        adapter.updatePlaying((NewsAdapter.NewsViewHolder) newsList.findViewHolderForAdapterPosition(index),index);
        playIndex = index;
        adapter.playPos  = index;
    }

    @Override
    public void cleanPlayIndex(int index) {
        // The index argument is not used; both values reset only while an adapter exists.
        if(adapter!= null){
            playIndex = -1;
            playTab = -1;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ActivityNeteaseNews) getActivity();
        String url = activity.getCatUrl();
        defaultTab = activity.getDefaultTabIndex();
        activity.showLoading();
        presenter = new NeteaseNewsPresenter();
        presenter.attachView(this);
        presenter.getNeteaseNewsData(url,0);

        // Message 0 means the recommendation arrived; message 1 tries the default tab's first
        // video. Message 1 is posted by playRecommended when recommendation data is missing, by
        // setupAdapter, and 800 ms later when a default tab was given.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        dataLoaded = true;
                        if(!hasDefaultTab)
                            playRecommended();
                        else{
                            handler.sendEmptyMessageDelayed(1,800);
                        }
                        break;
                    case 1:
                        // Message 1 is ignored until message 0 has run, so setupAdapter's message
                        // 1 does nothing if the tab loads before the recommendation.
                        if(!dataLoaded)
                            return;
                        // Plays the default tab's first row only if nothing has auto-played, the
                        // player is idle and that tab's data is cached.
                        if(!autoPlayed && videoLayout != null && !videoLayout.isPlaying() && catDataMap!= null &&catDataMap.get(defaultTab)!= null){
                            playVideo(defaultTab,0);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, so each branch returns while videoLayout is
        // null.
        if (isVisibleToUser) { // fragment显示给用户时
            if (videoLayout == null)
                return;
            videoLayout.showVideoView();
            if (!videoLayout.isPlaying())
                videoLayout.resumePlaying();
        } else {
            if (videoLayout == null)
                return;
            videoLayout.pausePlaying();   // fragment没显示给用户时，停止播放视频
            videoLayout.hideVideoView();
        }
    }

    /**
     * 调用播放一个视频
     *
     * @param catIndex 分类Index
     * @param index    视频Index
     */
    private void playVideo(int catIndex, int index) {
        videoLayout.playVideo(catIndex, index);
        // The state is saved before updatePlaying because updatePlaying compares playTab with the
        // shown tab; when they differ, only playPos changes.
        savePlayingState(catIndex, index);
        adapter.updatePlaying((NewsAdapter.NewsViewHolder) newsList.findViewHolderForAdapterPosition(index), index);
    }

    /**
     * 正在播放的catIndex 和videoIndex
     *
     * @param catIndex
     * @param index
     */
    public void savePlayingState(int catIndex, int index) {
        playTab = catIndex;
        playIndex = index;
    }

    @Override
    public void ongetDataFailed(Throwable e) {
        Toast.makeText(getActivity(), "服务器开小差去了，请稍后重试", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }

    @Override
    public void onGetRecVideoUrl(String url, DemandProgram program, int id) {
        // Stores the recommendation and hands the decision to the handler through message 0.
        recProgram = program;
        recUrl = url;
        handler.sendEmptyMessage(0);
    }

    private void playRecommended() {
        // When any part is missing, this falls back to message 1 so the default tab can play
        // instead.
        if(recProgram == null || recUrl == null || videoLayout == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        videoLayout.playRecVideo(recUrl,recProgram);
        autoPlayed =true;
        playIndex = -1;
    }

    /**
     * Runs only for the first tab that arrives. It builds the list, attaches this fragment to the
     * player, hides the loading indicator and posts message 1.
     */
    private void setupAdapter(CatData catData) {
        adapter = new NewsAdapter(catData.getAssets());
        newsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        videoLayout.setParent(this);
        videoLayout.addCatData(catData, 0);
        activity.hideLoading();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onGetCatData(CatData catData, int catIndex, int id) {
        // A null catDataMap means the category index has not arrived yet or onStop has released
        // the fragment.
        if (catData == null || catDataMap == null)
            return;
        // Every tab's data goes to the player, but the list is rebuilt only for the first tab or
        // for the tab currently shown.
        catDataMap.put(catIndex, catData);
        videoLayout.addCatData(catData, catIndex);
        if (adapter == null) {
            setupAdapter(catData);
            tabs.setViewPos(catIndex);
        } else if (catIndex == tabs.getViewPos()) {
            showTab(catIndex);
        }
    }

    @Override
    public void onGetTabTitle(SparseArray<String> titles, int msg) {
        if (tabs == null)
            return;
        tabs.setData(titles);
    }

    @Override
    public void onGetJsonUrls(SparseArray<String> jsonUrls) {
        if (jsonUrls == null || videoLayout == null)
            return;
        // The URL count is used as the initial capacity of the tab cache.
        int i = jsonUrls.size();
        videoLayout.setJsonUrls(jsonUrls);
        catDataMap = new SparseArray<>(i);
        // An activity index of -1 means no default; tab 0 is then loaded, but hasDefaultTab stays
        // false, so the recommended video is preferred.
        if(activity.getDefaultTabIndex()!= -1){
            defaultTab = activity.getDefaultTabIndex();
            hasDefaultTab = true;
        }else{
            defaultTab  = 0;
        }
        presenter.getCatData(defaultTab,0);
    }

    /**
     * Binds a tab's assets to rows and tracks the focused row (focusPos) and the row with the
     * playing marker (playPos).
     */
    class NewsAdapter extends RecyclerView.Adapter {
        private int focusPos = -1;
        private  int playPos = -1;
        List<CatData.AssetElement> items;
        private  SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * parsedDate is kept between calls, so a time that fails to parse shows the previous row's
         * date, or the adapter's creation time for the first row.
         */
        private  Date parsedDate= new Date();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public NewsAdapter(List<CatData.AssetElement> items) {
            if (items == null)
                throw new IllegalArgumentException("netease news adapter data must not be null");
            this.items = items;
        }

        public int getFocusPos() {
            // Both -1 (nothing focused yet) and 0 return 0.
            return focusPos <= 0 ? 0 : focusPos;
        }

        public void setFocusPos(int focusPos) {
            this.focusPos = focusPos;
        }

        public void setItems(List<CatData.AssetElement> items) {
            this.items = items;
        }

        public void clearItems(){
            // A null list makes getItemCount return 0, so the refresh shows an empty list.
            items = null;
            notifyDataSetChanged();
        }
        public NewsViewHolder createItemHolder(ViewGroup parent, int viewType) { // called ,when need a new item
            // Inflating with a null parent means the layout_* attributes of the item's root are
            // not applied.
            View view = LayoutInflater.from(FragmentNeteaseNewsBody.this.getActivity()).inflate(R.layout.item_netease_news, null);
            return new NewsViewHolder(view);
        }

        public void bindItem(final NewsViewHolder holder, final int position) { // bind data to view
            final CatData.AssetElement item = items.get(position);
            holder.title.setText(item.getTitle());
            holder.time.setText(formatTime(item.getTime()));
            holder.picture.setImageURI(item.getPicUrl());
            // Rows are recycled, so the marker must be set to hidden as well as visible on every
            // bind.
            if (playPos == holder.getLayoutPosition()) {
                holder.playingTag.setVisibility(View.VISIBLE);
            } else {
                holder.playingTag.setVisibility(View.INVISIBLE);
            }
            if(ActivityNeteaseNews.layout.equals("Pear_Video")){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    holder.itemView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.netease_video_lishipin_focused));
                holder.playingTag.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.netease_yellow));
                holder.playingTag.setTextColor(ContextCompat.getColor(getContext(),R.color.netease_head_text_q));
                holder.time.setVisibility(View.GONE);
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (tabs != null)
                            tabs.setLeaveTag();
                        // position is captured at bind time, so focus and click handlers use the
                        // row index from the last bind.
                        setFocusPos(position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabs == null)
                        return;
                    // The clicked row plays in the shown tab; savePlayingState has already set
                    // playTab to it, so the statistics label uses that tab.
                    playVideo(tabs.getViewPos(), position);
                    WasuStatistics.getInstance().hot_Click("网易新闻",tabs.getSpname().get(playTab)+"_"+(playTab+1)+"_"+(position+1),
                            item.getTitle(),item.getId());
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // DOWN on the last row bounces and consumes the key so focus stays
                                // in the list; LEFT moves to the player, and UP on the first row
                                // moves to the header.
                                if (position == getItemCount() - 1) { // 到达最底部
                                    holder.itemView.startAnimation(arrowAnimation);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (videoLayout != null) {
                                    videoLayout.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if(position == 0 && headerLayout!= null){
                                    headerLayout.requestFocus();
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }
        /**
         * If the playing tab is not shown, only playPos is recorded. Otherwise the marker on the
         * old playPos row is hidden if that row is laid out, and the marker is shown on the new
         * holder.
         */
        private void updatePlaying(NewsViewHolder holder, int pos) {
            if (playTab != tabs.getViewPos()) {
                playPos = pos;
                return;
            }
            if (layoutManager.findViewByPosition(playPos) != null)
                layoutManager.findViewByPosition(playPos).findViewById(R.id.isplaying).setVisibility(View.INVISIBLE);
            if (holder != null)
                holder.playingTag.setVisibility(View.VISIBLE);
            playPos = pos;
        }

        private String formatTime(String time){
            try {
                parsedDate = timeFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The date is rendered relative to startTime, the moment initAnimation ran in
            // onCreateView.
            return RelativeDateUtils.format(parsedDate,startTime);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            public NewsViewHolder(View v) {
                super(v);
                // Rows must be focusable for D-pad navigation and for their focus and key
                // listeners to fire.
                v.setFocusable(true);
                picture = (SimpleDraweeView) v.findViewById(R.id.netease_news_list_pic);
                title = (TextView) v.findViewById(R.id.netease_news_title);
                time = (TextView) v.findViewById(R.id.netease_news_time);
                playingTag = (TextView) v.findViewById(R.id.isplaying);
            }

            SimpleDraweeView picture;
            TextView title;
            TextView time;
            TextView playingTag;
        }
    }

    /**
     * Only drops references; nothing here recreates them, so the views come back only through
     * onCreateView and the tab cache only through onGetJsonUrls.
     */
    private void releaseResources(){
        if (arrowAnimation!= null)
            arrowAnimation = null;
        if (presenter != null)
            presenter = null;
        if(videoLayout!= null)
            videoLayout =null;
        if (newsList != null)
            newsList = null;
        if (tabs != null)
            tabs = null;
        if (layoutManager != null)
            layoutManager = null;
        if (adapter != null)
            adapter = null;
        if (activity != null)
            activity = null;
        if (startTime != null)
            startTime = null;
        if (catDataMap != null)
            catDataMap = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped and the listener detached before the references are nulled, so the
        // player no longer calls onCurrentIndex on a released fragment.
        if(videoLayout!= null){
            videoLayout.stopPlaying();
            videoLayout.removePlayIndexChangedListener();
        }
        releaseResources();
    }
}
