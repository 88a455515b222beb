/*
 * A focusable panel that shows a row of recommended titles under a media controller and starts
 * playback of the one the user clicks. attachMediaController stores the controller and loads the
 * entries. They come from the controller's asset list, or its player params' list, or else from a
 * Recommend object fetched from the asset info's recommend URL. Either path builds a
 * RecommendAdapter whose view callback delegates to createItemView, installs it in the
 * RecommendContainer and focuses a starting child. The assetList field set while loading later
 * decides, at click time, whether playback goes by URL or by list index.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class RecommendMoviePanel extends FrameLayout {
    /**
     * Created in init, 300dp high and pinned to the bottom of the 400dp panel; it receives every
     * key event the panel gets.
     */
    private RecommendContainer recommendContainer;

    /**
     * Null until attachMediaController; the click handlers dereference it without checks.
     */
    private MediaController mediaController;
    /**
     * Null selects the fetched-recommendation path, both when loading and when an item is clicked.
     */
    private IAssetList assetList;

    public RecommendMoviePanel(Context context) {
        super(context);
        init();
    }

    /**
     * Clipping is turned off so a focused item, scaled to 1.15, can draw past the container and
     * panel bounds.
     */
    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
        setBackgroundResource(R.drawable.media_controller_recommend_movie_bg);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        RelativeLayout.LayoutParams masterParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.d_400dp));
        setLayoutParams(masterParams);

        recommendContainer = new RecommendContainer(getContext());
        // This count also decides which child gets initial focus once an adapter is installed.
        recommendContainer.setShowItemCount(5);
        recommendContainer.setPadding(getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp), 0,
                getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp), 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.d_300dp));
        params.gravity = Gravity.BOTTOM;
        recommendContainer.setLayoutParams(params);
        addView(recommendContainer);
    }

    /**
     * The panel's own FrameLayout dispatch is bypassed: the container's return value is the
     * panel's, so keys reach only the row.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return recommendContainer.dispatchKeyEvent(event);
    }

    /**
     * Loading starts at once, so the controller should already hold its asset info; without it
     * loadRecommend returns and the panel stays empty.
     */
    public void attachMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
        loadRecommend();
    }

    private void loadRecommend() {
        // Without asset info neither source is tried, and no adapter is ever set.
        if (mediaController == null || mediaController.getAssetInfo() == null) return;

        // Priority is the controller's own list, then the list inside its player params; only when
        // both are null is the network used.
        assetList = mediaController.getAssetList();
        if (assetList == null && mediaController.getPlayerParams() != null)
            assetList = mediaController.getPlayerParams().getAssetList();
        if (assetList == null) {
            // The added parameter begins with '&', so the recommend URL needs a query already; for
            // example "…?id=7" with asset source "x" becomes "…?id=7&onPlay=x".
            String url = mediaController.getAssetInfo().getRecommendUrl() + "&onPlay="
                    + mediaController.getAssetInfo().getAssetFrom();
            DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int what, String requestUrl, ObjectBase objectBase) {

                    // A non-zero code counts as failure and leaves the container without an
                    // adapter.
                    if (what != 0) {
                        return;
                    }

                    Recommend recommend = (Recommend) objectBase;
                    if (recommend == null) {
                        return;
                    }

                    RecommendAdapter adapter = new RecommendAdapter(recommend.getData());
                    adapter.setViewInterface(new RecommendAdapter.ViewInterface() {
                        @Override
                        public View getView(int index, Object data, View convertView, ViewGroup parent) {
                            Recommend.RecommendData recommendData = (Recommend.RecommendData) data;
                            return createItemView(convertView, index, recommendData.getTitle(),
                                    recommendData.getPicUrl(), recommendData.getPoints(), recommendData.getJsonUrl());
                        }
                    });
                    recommendContainer.setAdapter(adapter);
                    // An empty result still installs the adapter, but no focus is requested.
                    if (adapter.getCount() == 0) {
                        return;
                    }
                    // With up to 5 entries the first child is focused; with more, for example 8,
                    // child 1 (the second) is focused instead.
                    if (adapter.getCount() <= recommendContainer.getShowItemCount()) {
                        recommendContainer.getChildAt(0).requestFocus();
                    } else {
                        recommendContainer.getChildAt(1).requestFocus();
                    }
                }
            });
        } else {
            // The list is copied into a final local so the posted Runnable can read it; posting
            // runs the adapter setup on the view's message queue after this call returns.
            final IAssetList postedList = assetList;
            RecommendMoviePanel.this.post(new Runnable() {
                @Override
                public void run() {
                    RecommendAdapter adapter = new RecommendAdapter(RecommendEntry.generateList(postedList));
                    adapter.setViewInterface(new RecommendAdapter.ViewInterface() {
                        @Override
                        public View getView(int index, Object data, View convertView, ViewGroup parent) {
                            RecommendEntry entry = (RecommendEntry) data;
                            // List entries carry no points, so an empty string is passed and the
                            // points label is hidden.
                            return createItemView(convertView, index, entry.getTitle(), entry.getPicUrl(), "", entry.getJsonUrl());
                        }
                    });
                    recommendContainer.setAdapter(adapter);
                    // The focus choice here uses the list's getSize() rather than the adapter's
                    // count.
                    if (postedList.getSize() == 0) {
                        return;
                    }
                    if (postedList.getSize() <= recommendContainer.getShowItemCount()) {
                        recommendContainer.getChildAt(0).requestFocus();
                    } else {
                        recommendContainer.getChildAt(1).requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Reuses convertView when given, or otherwise inflates a new item with no parent. Both
     * listeners are set again on every call, so a reused view always acts on the index and jsonUrl
     * it was last bound to.
     */
    private View createItemView(View convertView, final int index, String title, String picUrl, String points, final String jsonUrl) {
        View itemView;
        if (convertView == null) {
            itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.media_controller_prompt_footer_movie_recommend, null);
        } else {
            itemView = convertView;
        }
        itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus enlarges the item and selects its title, and the container records it;
                // losing focus restores the scale and clears the record with null.
                if (hasFocus) {
                    v.findViewById(com.ixnoria.sdk.R.id.title).setSelected(true);
                    v.setScaleX(1.15f);
                    v.setScaleY(1.15f);
                    recommendContainer.setFocusedItemIndex(v);
                } else {
                    v.findViewById(com.ixnoria.sdk.R.id.title).setSelected(false);
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    recommendContainer.setFocusedItemIndex(null);
                }
            }
        });
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current stream stops first; hiding the controller view is posted so it runs
                // on a later message, after this click returns.
                mediaController.getPlayer().stopPlayback();
                mediaController.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.hideCurrentView();
                    }
                });
                // Fetched recommendations play by their JSON URL. Inside ActivityPlayer a new play
                // intent is started; elsewhere the controller's player is cast to WasuPlayerView
                // and plays in place.
                if (assetList == null) {
                    if (getContext() instanceof ActivityPlayer) {
                        Intent intent = new Intent("com.nornezo.esports.action.play");
                        intent.putExtra(ActivityPlayer.ASSET_URL, jsonUrl);
                        mediaController.getContext().startActivity(intent);
                    } else {
                        PlayerParams params = new PlayerParams();
                        params.setAssetUrl(jsonUrl);
                        ((WasuPlayerView) mediaController.getPlayer()).play(params);
                    }
                } else {
                    // List entries play by index into the shared assetList with play type 1; the
                    // cast to Serializable needs the list's runtime class to implement it.
                    if (getContext() instanceof ActivityPlayer) {
                        Intent intent = new Intent("com.nornezo.esports.action.play");
                        intent.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                        intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
                        intent.putExtra("asset_list", (Serializable) assetList);
                        mediaController.getContext().startActivity(intent);
                    } else {
                        PlayerParams params = new PlayerParams();
                        params.setPlayType(1);
                        params.setPlayIndex(index);
                        params.setAssetList(assetList);
                        ((WasuPlayerView) mediaController.getPlayer()).play(params);
                    }
                }
            }
        });

        ImageView image = (ImageView) itemView.findViewById(R.id.pic);
        TextView titleView = (TextView) itemView.findViewById(com.ixnoria.sdk.R.id.title);
        TextView pointsView = (TextView) itemView.findViewById(R.id.point);
        // The picture is loaded through the Fresco module with a 10dp size converted to pixels.
        FrescoImageFetcherModule.getInstance().attachImage(picUrl, image,
                getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp));
        titleView.setText(title);
        // Null or empty points hide the label. A non-empty value sets the text and shows the label.
        if (TextUtils.isEmpty(points)) {
            pointsView.setVisibility(GONE);
        } else {
            pointsView.setText(points);
            pointsView.setVisibility(VISIBLE);
        }
        return itemView;
    }
}
