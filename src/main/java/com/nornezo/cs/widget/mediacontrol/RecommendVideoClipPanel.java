/*
 * Shows a strip of recommended clips inside the player and plays the one the user clicks. Loading
 * starts once a MediaController is attached. If the controller, or its player params, holds an
 * asset list, the strip shows that list, and a click replays the list from the clicked index.
 * Otherwise recommendations are fetched from the asset's recommend URL, and each item plays its
 * own JSON URL. In both modes a click stops playback and hides the controller's current view. Then
 * either a play intent starts when the context is ActivityPlayer, or the WasuPlayerView plays new
 * PlayerParams.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.DemandList;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.mediacontrol.adapter.RecommendAdapter;
import com.nornezo.cs.widget.mediacontrol.adapter.RecommendEntry;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendVideoClipPanel extends FrameLayout {
    private RecommendContainer container;
    private MediaController mediaController;
    /**
     * A null assetList selects the fetched-recommendation mode, both when loading and when
     * handling clicks; it is set only by loadRecommendList.
     */
    private IAssetList assetList;
    /**
     * Taken from the controller at load time and passed along with the list when a list item is
     * clicked.
     */
    private String assetUrl;
    /**
     * Receives one Asset per fetched recommendation through copyRecommendToAssets.
     */
    private DemandList demandList = new DemandList();

    /**
     * Creates the Datum and its asset list on first use, then appends one Asset per RecommendData,
     * copying picture, title, summary, JSON URL and layout. Nothing is cleared, so a second fetch
     * appends after the first batch.
     */
    private void copyRecommendToAssets(Recommend recommend) {
        DemandList.Datum data = demandList.getDatum();
        if (data == null) {
            data = new DemandList.Datum();
            demandList.setDatum(data);
        }
        List<DemandList.Asset> assets = data.getAssets();
        if (assets == null) {
            assets = new ArrayList<>();
            data.setAssets(assets);
        }

        List<Recommend.RecommendData> rds = recommend.getData();
        // Missing or empty data returns here, after the empty containers above have already been
        // created.
        if (rds == null || rds.size() == 0)
            return;
        for (Recommend.RecommendData rd : rds) {
            DemandList.Asset asset = new DemandList.Asset();
            asset.setPicUrl(rd.getPicUrl());
            asset.setTitle(rd.getTitle());
            asset.setSummary(rd.getSummary());
            asset.setJsonUrl(rd.getJsonUrl());
            asset.setLayout(rd.getLayout());
            assets.add(asset);
        }
    }

    public RecommendVideoClipPanel(Context context) {
        super(context);
        initView();
    }

    /**
     * The panel is 300dp tall and the 225dp container sits at its bottom. Clipping is turned off
     * so that items scaled to 1.15 on focus can draw past their bounds.
     */
    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        setBackgroundResource(R.drawable.media_controller_recommend_video_clip_bg);
        // The panel itself takes focus only when no descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.d_300dp));
        setLayoutParams(layoutParams);

        container = new RecommendContainer(getContext());
        // Four items are visible at once; this count also decides which child gets the first focus
        // after loading.
        container.setShowItemCount(4);
        container.setPadding(getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp),
                0, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp), 0);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.d_225dp), Gravity.BOTTOM));
        addView(container);
    }

    /**
     * Every key event skips FrameLayout's own dispatch and goes to the container, so the
     * container's return value is the panel's result.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return container.dispatchKeyEvent(event);
    }

    /**
     * Loading starts at once; attaching again repeats the lookup and replaces the adapter.
     */
    public void attachMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
        loadRecommendList();
    }

    /**
     * Nothing loads without a controller and its asset info. The asset list comes from the
     * controller first, then from its player params.
     */
    private void loadRecommendList() {
        if (mediaController == null || mediaController.getAssetInfo() == null)
            return;
        assetList = mediaController.getAssetList();
        assetUrl = mediaController.getAssetUrl();
        if (assetList == null && mediaController.getPlayerParams() != null) {
            assetList = mediaController.getPlayerParams().getAssetList();
        }

        if (assetList == null) {
            // The asset's origin is joined to the recommend URL as an onPlay parameter with '&'.
            String url = mediaController.getAssetInfo().getRecommendUrl() +
                    "&onPlay=" + mediaController.getAssetInfo().getAssetFrom();
            DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errcode, String errmsg, ObjectBase objectBase) {
                    // A non-zero error code or a null result leaves the container as it was.
                    if (errcode != 0)
                        return;
                    Recommend recommend = (Recommend) objectBase;
                    if (recommend == null)
                        return;
                    copyRecommendToAssets(recommend);
                    RecommendAdapter adapter = new RecommendAdapter(recommend.getData());
                    adapter.setViewInterface(new RecommendAdapter.ViewInterface() {
                        @Override
                        public View getView(int position, Object list, View convertView, ViewGroup parent) {
                            Recommend.RecommendData data = (Recommend.RecommendData) list;
                            return bindItemView(convertView, position, data.getTitle(), data.getPicUrl(), data.getJsonUrl());
                        }
                    });

                    container.setAdapter(adapter);
                    if (adapter.getCount() == 0)
                        return;
                    // With a show count of 4, three results focus child 0, while seven results
                    // focus child 1.
                    if (adapter.getCount() <= container.getShowItemCount())
                        container.getChildAt(0).requestFocus();
                    else
                        container.getChildAt(1).requestFocus();
                }
            });
        } else {
            // Posted to the view's message queue, so the adapter is set after the current call
            // returns instead of inside attachMediaController.
            post(new Runnable() {
                @Override
                public void run() {

                    RecommendAdapter adapter = new RecommendAdapter(RecommendEntry.generateList(assetList));
                    adapter.setViewInterface(new RecommendAdapter.ViewInterface() {
                        @Override
                        public View getView(int position, Object list, View convertView, ViewGroup parent) {
                            RecommendEntry re = (RecommendEntry) list;
                            return bindItemView(convertView, position, re.getTitle(), re.getPicUrl(), re.getJsonUrl());
                        }
                    });

                    container.setAdapter(adapter);
                    // Here the list size decides focus, not the adapter count; for example, a size
                    // of 4 focuses child 0 and a size of 5 focuses child 1.
                    if (assetList.getSize() == 0)
                        return;
                    if (assetList.getSize() <= container.getShowItemCount())
                        container.getChildAt(0).requestFocus();
                    else
                        container.getChildAt(1).requestFocus();
                }
            });
        }
    }

    /**
     * Reuses convertView or inflates the item layout without a parent. Listeners are set again on
     * every bind, so a reused view captures the current position, title and URL.
     */
    private View bindItemView(View convertView, final int position, final String title, String picUrl, final String jsonUrl) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.media_controller_prompt_footer_video_recommend, null);
        }
        // On focus the title is selected, the item is scaled to 1.15 and reported to the
        // container; on loss everything is reset and the container's focused item is cleared.
        view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.findViewById(com.ixnoria.sdk.R.id.title).setSelected(true);
                    view.setScaleX(1.15f);
                    view.setScaleY(1.15f);
                    container.setFocusedItemIndex(view);
                } else {
                    view.findViewById(com.ixnoria.sdk.R.id.title).setSelected(false);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    container.setFocusedItemIndex(null);
                }
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops right away, while hiding is posted to the controller's queue and
                // runs after this click handler finishes.
                mediaController.getPlayer().stopPlayback();
                mediaController.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.hideCurrentView();
                    }
                });

                // Fetched mode plays only the clicked item's JSON URL, either by intent in
                // ActivityPlayer or directly in the player view.
                if (assetList == null) {
                    if (getContext() instanceof ActivityPlayer) {
                        Intent in = new Intent("com.nornezo.esports.action.play");
                        in.putExtra(ActivityPlayer.ASSET_URL, jsonUrl);
                        mediaController.getContext().startActivity(in);
                    } else {
                        PlayerParams params = new PlayerParams();
                        params.setAssetUrl(jsonUrl);
                        ((WasuPlayerView) mediaController.getPlayer()).play(params);
                    }
                } else {
                    // List mode sends play type 1, the clicked position as the index, the whole
                    // list and the original asset URL. The cast requires the list object to be
                    // Serializable.
                    if (getContext() instanceof ActivityPlayer) {
                        Intent in = new Intent("com.nornezo.esports.action.play");
                        in.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                        in.putExtra(IntentConstant.PLAY_INDEX.value(), position);
                        in.putExtra("asset_list", (Serializable) assetList);
                        in.putExtra(ActivityPlayer.ASSET_URL, assetUrl);
                        mediaController.getContext().startActivity(in);
                    } else {
                        PlayerParams params = new PlayerParams();
                        params.setPlayType(1);
                        params.setPlayIndex(position);
                        params.setAssetList(assetList);
                        params.setAssetUrl(assetUrl);
                        ((WasuPlayerView) mediaController.getPlayer()).play(params);
                    }
                }
            }
        });

        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        TextView titleText = (TextView) view.findViewById(com.ixnoria.sdk.R.id.title);

        FrescoImageFetcherModule.getInstance().attachImage(picUrl, pic,
                getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp));
        titleText.setText(title);
        return view;
    }
}
