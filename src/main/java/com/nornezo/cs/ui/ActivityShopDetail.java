/*
 * Drives a remote-control detail screen with a column of channels, the assets of the selected
 * channel, an embedded player and two banners. doCreate asks the presenter for the channel list,
 * and requestChannelListSuccess hands it to showCat, which filters the channels, focuses the one
 * matching catId and loads its assets through fetchCatPage. selectInitialAsset then finds assetId
 * among the loaded assets, paging if needed, and requests its detail; loadAssetDetailSuccess
 * starts playback. The selected fields follow focus while the playing fields follow what plays,
 * and onCompletion advances the playing asset with wrap-around. Banner clicks and
 * RefreshShopDetailEvent re-target catId and assetId and rerun showCat on the stored list.
 */
package com.nornezo.cs.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaListener;
import com.nornezo.cs.evenbus.RefreshShopDetailEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.IView.IShopDetailView;
import com.nornezo.cs.mvp.presenter.ShopDetailPresenter;
import com.nornezo.cs.protocol.BaseListProtocol;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityShopDetail extends ActivityBase implements View.OnClickListener,
        IMediaListener, IShopDetailView,StatisticsOberserverInterface {

    /**
     * Used both as the intent extra name and as the WasuCacheModule key that doCreate falls back
     * to.
     */
    public static final String OKJSONURL = "okJsonUrl";
    private RecyclerView channelList;
    private RecyclerView assetList;

    private ChannelAdapter channelAdapter;
    private AssetAdapter assetAdapter;

    private TextView titleView;
    private SimpleDraweeView simpleDraweeView1;
    private SimpleDraweeView simpleDraweeView2;
    private WasuPlayerView mPlayerView;
    private ViewGroup mPlayerContainer;

    /**
     * True until selectInitialAsset has placed the current catId/assetId target; while true every
     * page result is searched again and is applied with notifyDataSetChanged.
     */
    private boolean needsReload = true;

    /**
     * Last detail delivered by the presenter; startPlayback plays it and the player click listener
     * reports it to statistics.
     */
    private DemandProgram mAssetElement;

    /**
     * Target channel id parsed from a URI; showCat compares it with each remaining child cat id,
     * and when no URI is given it stays 0, which normally leaves the first channel selected.
     */
    private int catId;
    /**
     * Target asset id, compared as a string with asset ids in selectedInitialAsset; when nothing
     * matches after all pages load, the first asset is used.
     */
    private int assetId;

    /**
     * Only the protocol from the most recent fetchCatPage call; callbacks from an older one are
     * ignored by an identity check.
     */
    private CatProtocol catProtocol;
    /**
     * True for a fresh channel load, cleared by loadMoreAssets so later pages don't reset the list
     * to the top.
     */
    private boolean firstPage;

    private ShopDetailPresenter presenter;

    /**
     * Selected indices follow focus: channel rows set selectedChannel on focus and asset rows set
     * selectedAsset.
     */
    private int selectedChannel;
    private int selectedAsset;
    /**
     * Playing indices name the asset being played; they decide which rows are drawn hovered and
     * where onCompletion continues.
     */
    private int playingChannel;

    private int playingAsset;
    /**
     * Asset list of the channel that owns the playing asset, so auto-advance keeps working after
     * focus has moved to another channel.
     */
    private CatData playingCatData;
    private StatisitcsOberserver statisticsObserver;

    /**
     * Set by onCompletion and cleared by onStart, so several completion callbacks before the next
     * start advance only one asset.
     */
    private boolean isCompleting;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // okJsonUrl comes with the intent (shop channel) or is already in WasuCacheModule (home shop
        // tab); without it an error dialog is shown and no views, presenter or player are set up.
        setContentView(R.layout.activity_shop_detail);

        // Paired with pageViewEnd on the same path in onDestroy, which also runs when this method
        // returns early.
        WasuStatistics.getInstance().pageViewStart("front/column/detail");
        String oJsonUrl = getIntent().getStringExtra(OKJSONURL);
        if (oJsonUrl == null) {
            oJsonUrl = WasuCacheModule.getInstance().getAsString(OKJSONURL);
        }
        if (oJsonUrl == null) {
            showErrorExitDlg("启动方式错误");
            return;
        }

        String dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        // Worked example: for "...?catId=12&assetId=345" the text between "catId=" and the last
        // "&" gives 12, and everything after "assetId=" gives 345, so assetId must be the last
        // parameter.
        if (dataUri != null) {
            catId = Integer.parseInt(dataUri.substring(dataUri.indexOf("catId=") +
                    "catId=".length(), dataUri.lastIndexOf("&")));
            assetId = Integer.parseInt(dataUri.substring(dataUri.indexOf("assetId=") +
                    "assetId=".length()));
        }

        titleView = (TextView) findViewById(R.id.tv_shop_detail_title);
        initLists();
        showLoading();
        // Attached before the request because the result comes back through this view's
        // requestChannelListSuccess or requestChannelListFailed.
        presenter = new ShopDetailPresenter();
        presenter.attachView(this);
        presenter.requestChannelList(oJsonUrl);
        initPlayer();

        initBanners();
    }
    /**
     * Same parsing as doCreate; if the channel list has already arrived, showCat reruns with
     * needsReload set so channel, asset and playback jump to the new target, otherwise the pending
     * list will pick up the new ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshShopDetailEvent event) {
        String url = event.getUrl();
        if(url!=null) {
            catId = Integer.parseInt(url.substring(url.indexOf("catId=") +
                    "catId=".length(), url.lastIndexOf("&")));
            assetId = Integer.parseInt(url.substring(url.indexOf("assetId=") +
                    "assetId=".length()));

            needsReload = true;
            if (catData != null) {
                showCat(catData);
            }


        }
    }

    /**
     * Banner items restored from stored JSON; each stays null when its preference key is absent,
     * and then a click on that banner does nothing.
     */
    TemplateBannerBean.ItemBean item1;
    TemplateBannerBean.ItemBean item2;
    /**
     * Loads the two banner images from JSON saved under ShopImageView0 and ShopImageView1, sized
     * from the two dimension resources, and makes both banners clickable through onClick.
     */
    private void initBanners() {
        simpleDraweeView1 = (SimpleDraweeView) findViewById(R.id.sdv_shop_detail_01);
        simpleDraweeView1.setOnClickListener(this);
        simpleDraweeView2 = (SimpleDraweeView) findViewById(R.id.sdv_shop_detail_02);
        simpleDraweeView2.setOnClickListener(this);

        int w = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int h = getResources().getDimensionPixelOffset(R.dimen.d_154dp);


        if(SharedPreferencesUtils.newInstance().contains("ShopImageView0")) {
            String itemJson1 = SharedPreferencesUtils.newInstance().getString("ShopImageView0");
            item1 = JsonUtil.fromJson(itemJson1, TemplateBannerBean.ItemBean.class);
            FrescoImageFetcherModule.getInstance().attachImage(item1.getPicUrl(),
                    simpleDraweeView1, 4, w, h);
        }
        if(SharedPreferencesUtils.newInstance().contains("ShopImageView1")) {
            String itemJson2 = SharedPreferencesUtils.newInstance().getString("ShopImageView1");
            item2 = JsonUtil.fromJson(itemJson2, TemplateBannerBean.ItemBean.class);
            FrescoImageFetcherModule.getInstance().attachImage(item2.getPicUrl(),
                    simpleDraweeView2, 4, w, h);
        }

        // Only the first banner gets this listener. Left moves focus back to the selectedAsset
        // row; getChildAt counts attached rows, so with selectedAsset 7 and first visible position
        // 5 it takes child 2, and the whole list gets focus when that row is not attached.
        simpleDraweeView1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
                    if (event.getKeyCode() == keyLeft) {
                        LinearLayoutManager manager = (LinearLayoutManager) assetList.getLayoutManager();
                        int start = manager.findFirstVisibleItemPosition();
                        start = start < 0 ? 0 : start;
                        if (assetList.getChildAt(selectedAsset - start) != null) {
                            assetList.getChildAt(selectedAsset - start).requestFocus();
                            return true;
                        } else {
                            assetList.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Both lists run vertically on MiddleLayoutManager; channelAdapter and assetAdapter start
     * empty and report zero items until setCatData is called.
     */
    private void initLists() {
        channelList = (RecyclerView) findViewById(R.id.rv_shop_detail_channel);
        MiddleLayoutManager channelLayout = new MiddleLayoutManager(this);
        channelLayout.setOrientation(LinearLayoutManager.VERTICAL);
        channelList.setLayoutManager(channelLayout);
        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);

        assetList = (RecyclerView) findViewById(R.id.rv_shop_detail_assets);
        MiddleLayoutManager assetsLayout = new MiddleLayoutManager(this);
        assetsLayout.setOrientation(LinearLayoutManager.VERTICAL);
        assetList.setLayoutManager(assetsLayout);
        assetAdapter = new AssetAdapter();
        assetList.setAdapter(assetAdapter);
        // With no view cache, a row that scrolls back into view goes through bindAssetHolder
        // again, so its hovered state and captured position are recomputed.
        assetList.setItemViewCacheSize(0);
    }

    /**
     * Last channel list passed to showCat, kept so banner clicks and refresh events can rerun
     * showCat without a new request.
     */
    CatData catData;

    /**
     * Removes child cats whose layout is Wasu_Search, Wasu_Filter, Recommend_Movie or
     * Recommend_News from the given object in place and remembers the index of the cat matching
     * catId among those kept. The i-- revisits the slot a removed entry vacated. Example: [Search,
     * A(5), B(12)] with catId 12 removes Search and leaves temp 1; with no match temp stays 0. A
     * rerun on the already filtered list removes nothing.
     */
    private void showCat(final CatData catData) {
        this.catData = catData;
        int temp = 0;
        for (int i = 0; i < catData.getChildCats().size(); i++) {
            CatData.Cat cat = catData.getChildCats().get(i);
            if (cat.getLayout().equalsIgnoreCase("Wasu_Search")) {
                catData.getChildCats().remove(cat);
                i--;
            } else if (cat.getLayout().equalsIgnoreCase("Wasu_Filter")) {
                catData.getChildCats().remove(cat);
                i--;
            } else if (cat.getLayout().equalsIgnoreCase("Recommend_Movie") ||
                    "Recommend_News".equalsIgnoreCase(cat.getLayout())) {
                catData.getChildCats().remove(cat);
                i--;
            } else {
                if (catId == cat.getCatId()) {
                    temp = i;
                }
            }
        }
        channelAdapter.setCatData(catData);
        channelAdapter.notifyDataSetChanged();

        selectedChannel = temp;

        final String jsonUrl = catData.getChildCats().get(selectedChannel).getJsonUrl();
        final int index = temp;
        // The 200 ms delay gives the channel list time to lay out its new rows so channelRow can
        // find the target row; the assets of the chosen channel are fetched only after focus is
        // set.
        channelList.postDelayed(new Runnable() {
            @Override
            public void run() {
                View row = channelRow(index);
                if (row != null) {
                    row.requestFocus();
                } else {
                    channelList.requestFocus();
                }
                fetchCatPage(jsonUrl);
            }
        }, 200);

    }

    /**
     * The channel row at an adapter position, or null when it is not attached. getChildAt counts
     * attached rows, so the position is taken from the first visible one.
     */
    private View channelRow(int position) {
        int start = ((LinearLayoutManager) channelList.getLayoutManager()).findFirstVisibleItemPosition();
        return channelList.getChildAt(position - (start < 0 ? 0 : start));
    }

    /**
     * Each call makes a new CatProtocol with 100 assets per page and makes it the current one;
     * firstPage is reset so the result replaces the asset list. hideLoading runs before the
     * staleness check, so even a superseded result dismisses the loading view.
     */
    private void fetchCatPage(String url) {
        final CatProtocol protocol = new CatProtocol();
        catProtocol = protocol;
        firstPage = true;
        catProtocol.withPageSize(100).withUrl(url);
        catProtocol.fetchData(null, url, new BaseListProtocol.DataFetchCallback() {
            @Override
            public void onResult(boolean success, Model model) {
                hideLoading();
                if (protocol != catProtocol) {
                    return;
                }
                if (success) {
                    CatData cd = (CatData) model;
                    assetAdapter.setCatData((CatData) model);
                    // The first page replaces the list and jumps to the top. Later pages come
                    // through the same callback after nextPage and leave the scroll position
                    // alone; one asked while focus moves down the list joins it as inserted rows,
                    // so the focused row stays.
                    if (firstPage) {
                        assetAdapter.notifyDataSetChanged();
                        assetList.scrollToPosition(0);
                    } else if (needsReload) {
                        assetAdapter.notifyDataSetChanged();
                    } else {
                        // Worked example: on page 2 with page size 100, loaded is 100; if the
                        // model now holds 180 assets, 80 rows are inserted at position 100. This
                        // takes the model's asset list to hold every page loaded so far.
                        int loaded = (catProtocol.getPageNo() - 1) * catProtocol.getPageSize();
                        assetAdapter.notifyItemRangeInserted(loaded, cd.getAssets().size() - loaded);
                    }
                    // Runs for every page; once needsReload is false it returns at once.
                    selectInitialAsset(cd);
                }
            }
        });
    }
    /**
     * Requests the next page only while the server total exceeds the loaded count and the focused
     * position is past half of it. With 100 loaded and 250 in total, focusing row 51 asks for a
     * page and row 50 does not. The page arrives through fetchCatPage's callback.
     */
    private void loadMoreAssets(int position) {
        int count = assetAdapter.getItemCount();
        if (catProtocol.getTotalSize() > count && position > count / 2) {
            catProtocol.nextPage();
            firstPage = false;
        }
    }

    /**
     * Searches the loaded assets for assetId, keeping the last match. A match is scrolled to,
     * focused after a delay and its detail requested. With no match and more pages remaining, the
     * next page is requested and needsReload stays true, so an asset on page 3 causes pages 2 and
     * 3 to load in turn before it is found. Once everything is loaded, the first asset is used.
     */
    private void selectInitialAsset(final CatData catData) {
        if (!needsReload) {
            return;
        }

        selectedAsset = -1;
        for (int i = 0; i < catData.getAssets().size(); i++) {
            if (catData.getAssets().get(i).getId().equals(String.valueOf(assetId))) {
                selectedAsset = i;
            }
        }

        if (selectedAsset >= 0) {
            playingChannel = selectedChannel;
            playingAsset = selectedAsset;

            assetList.scrollToPosition(selectedAsset);

            // The 100 ms delay lets the scroll lay out the target row before it is looked up; the
            // detail is requested whether the row or only the list gets focus.
            assetList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager manager = (LinearLayoutManager) assetList.getLayoutManager();
                    int start = manager.findFirstVisibleItemPosition();
                    start = start < 0 ? 0 : start;
                    if (assetList.getChildAt(selectedAsset- start) != null) {
                        assetList.getChildAt(selectedAsset- start).requestFocus();
                        presenter.requestAssetDetail(catData.getAssets().get(selectedAsset).getJsonUrl());
                    } else {
                        assetList.requestFocus();
                        presenter.requestAssetDetail(catData.getAssets().get(selectedAsset).getJsonUrl());
                    }
                }
            }, 100);
        } else {

            if (catProtocol.getTotalSize() > catData.getAssets().size()){
                // Passing the loaded count passes loadMoreAssets' half-way test whenever at least
                // one asset is loaded; returning here skips clearing needsReload so the next page
                // is searched too.
                loadMoreAssets(catData.getAssets().size());
                return;
            } else {
                // The target asset is in none of the channel's pages, so playback falls back to
                // the first asset.
                selectedAsset = 0;
                playingChannel = selectedChannel;
                playingAsset = selectedAsset;
                assetList.requestFocus();
                presenter.requestAssetDetail(catData.getAssets().get(selectedAsset).getJsonUrl());
            }

        }
        // Marks the playing channel's row; ChannelAdapter clears this mark on bind and on focus.
        View playingRow = channelRow(playingChannel);
        if (playingRow != null){
            playingRow.setHovered(true);
        }

        // Completion from here on advances through this channel's list until a click or new target
        // replaces it.
        playingCatData = catData;
        needsReload = false;
    }

    /**
     * Reports a detail click when a detail is loaded. If nothing has started, is playing or is
     * showing an ad, playback starts before switching to full screen; otherwise only full screen
     * is toggled.
     */
    View.OnClickListener mPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlayerView != null) {
                if(mAssetElement!=null) {
                    WasuStatistics.getInstance().detailClick(mAssetElement.getTitle(), mAssetElement.getId(), mAssetElement.getPpv(),
                            "0_1");
                }
                if (!mPlayerView.isHasStart() && !mPlayerView.isPlaying() && !mPlayerView.isAdPlaying()) {
                    startPlayback();
                    mPlayerView.toggleFullScreen();
                } else {
                    mPlayerView.toggleFullScreen();
                }
            }
        }
    };


    /**
     * The player is anchored in the container, and both this activity and a statistics observer
     * are registered; onDestroy ends and removes the statistics observer. Left on the container
     * returns focus to the selected asset row as the first banner does.
     */
    private void initPlayer() {
        mPlayerContainer = (ViewGroup) findViewById(R.id.detail_player);
        mPlayerContainer.setOnClickListener(mPlayerClickListener);
        mPlayerView = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(),16);
        mPlayerView.setAnchorView(mPlayerContainer, this);
        mPlayerView.addObserver(this);

        statisticsObserver = new StatisitcsOberserver(this,mPlayerView);
        mPlayerView.addObserver(statisticsObserver);
        mPlayerContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
                    if (event.getKeyCode() == keyLeft) {
                        LinearLayoutManager manager = (LinearLayoutManager) assetList.getLayoutManager();
                        int start = manager.findFirstVisibleItemPosition();
                        start = start < 0 ? 0 : start;
                        if (assetList.getChildAt(selectedAsset - start) != null) {
                            assetList.getChildAt(selectedAsset - start).requestFocus();
                            return true;
                        } else {
                            assetList.requestFocus();
                            return true;
                        }

                    }
                }

                return false;
            }
        });
    }

    /**
     * Any current playback is stopped before new params built from mAssetElement and the HTTP
     * domain are played.
     */
    private void startPlayback() {
        if (mPlayerView != null) {
            if (mPlayerView.isPlaying())
                mPlayerView.stopPlayback();

            PlayerParams params = new PlayerParams();
            params.setAssetInfo(mAssetElement);
            params.setDomain(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
            mPlayerView.play(params);
        }
    }

    /**
     * Both banners parse their jsonUrl like doCreate does. When the url is null the old ids are
     * kept, but needsReload is still set and showCat reruns, so the previous target is selected
     * and played again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_shop_detail_01:
                if (item1 != null) {
                    String url = item1.getJsonUrl();
                    if(url!=null) {
                        catId = Integer.parseInt(url.substring(url.indexOf("catId=") +
                                "catId=".length(), url.lastIndexOf("&")));
                        assetId = Integer.parseInt(url.substring(url.indexOf("assetId=") +
                                "assetId=".length()));
                    }

                    needsReload = true;
                    if (catData != null) {
                        showCat(catData);
                    }
                }
                break;
            case R.id.sdv_shop_detail_02:
                if(item2!=null) {
                    String url = item2.getJsonUrl();
                    if(url!=null) {
                        catId = Integer.parseInt(url.substring(url.indexOf("catId=") +
                                "catId=".length(), url.lastIndexOf("&")));
                        assetId = Integer.parseInt(url.substring(url.indexOf("assetId=") +
                                "assetId=".length()));
                    }
                    needsReload = true;
                    if (catData != null) {
                        showCat(catData);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {
        // Clears the completion guard so the next completion advances again.
        isCompleting = false;
    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    /**
     * Advances with wrap-around: with 5 assets, playing index 4 goes to 0. The detail request
     * leads to loadAssetDetailSuccess, which plays it. Only already loaded assets are stepped
     * through. Rows are moved only when the displayed channel is the playing one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isCompleting) return;

        isCompleting = true;

        if (playingAsset + 1 < playingCatData.getAssets().size()) {
            playingAsset++;
        } else {
            playingAsset = 0;
        }
        presenter.requestAssetDetail(playingCatData.getAssets().get(playingAsset).getJsonUrl());
        if (playingChannel == selectedChannel) {
            assetList.scrollToPosition(playingAsset);

            // findViewHolderForAdapterPosition is null for rows not laid out, so only attached
            // rows lose their hovered mark here; others get it from bindAssetHolder.
            for (int i = 0; i < assetAdapter.getItemCount(); i++) {
                if (assetList.findViewHolderForAdapterPosition(i) != null)
                    assetList.findViewHolderForAdapterPosition(i).itemView.setHovered(false);
            }

            // The 200 ms delay lets scrollToPosition lay out the new playing row before it is
            // looked up by child index.
            assetList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedChannel = playingChannel;
                    View selectedRow = channelRow(selectedChannel);
                    if (selectedRow != null)
                        selectedRow.setHovered(true);

                    LinearLayoutManager manager = (LinearLayoutManager)assetList.getLayoutManager();
                    int start = manager.findFirstVisibleItemPosition();
                    start = start < 0 ? 0 : start;
                    assetList.getChildAt(playingAsset - start).requestFocus();
                    assetList.getChildAt(playingAsset - start).setHovered(true);
                }
            }, 200);
        }
    }

    @Override
    public void onProgress(int curPosition, int duration, int bufferPercent) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int info, int extra) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int errorCode, int arg2) {

    }

    @Override
    public void onAdStatusChanged(int type, int status) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void reTry(int errorCode) {

    }

    @Override
    public void onWasuError(int errorcode, String error) {

    }

    @Override
    public void onWasuPlayLimit(int limitcode, String message) {

    }

    /**
     * Every detail response, whether from the first selection, a click or auto-advance, updates
     * the title and starts playback at once.
     */
    @Override
    public void loadAssetDetailSuccess(DemandProgram assetElement) {
        mAssetElement = assetElement;
        titleView.setText(mAssetElement.getTitle());
        startPlayback();
    }

    @Override
    public void requestChannelListSuccess(CatData catData) {
        hideLoading();
        showCat(catData);
    }

    /**
     * On failure only the loading view is dismissed; both lists stay empty and nothing plays.
     */
    @Override
    public void requestChannelListFailed() {
        hideLoading();
    }

    /**
     * Holds the same CatData object the protocol returns, so it sees assets added by later pages;
     * the count is zero until the first page arrives.
     */
    private class AssetAdapter extends RecyclerView.Adapter {

        CatData catData;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAssetHolder(parent, viewType);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAssetHolder((AssetHolder) holder, position);
        }

        public CatData getCatData() {
            return catData;
        }

        private void setCatData(CatData catData) {
            this.catData = catData;
        }

        public AssetHolder createAssetHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ActivityShopDetail.this);
            View itemView = inflater.inflate(R.layout.item_shop_detail_assets, parent, false);
            return new AssetHolder(itemView);
        }

        /**
         * Listeners capture the bound position, which stays current because rows are rebound when
         * they return to view. Focus may request another page, updates selectedAsset and scrolls
         * long titles as a marquee. Clicking plays the row. Up on the first row and down on the
         * last shake and consume the key, and left returns focus to the selected channel.
         */
        public void bindAssetHolder(final AssetHolder holder, final int position) {
            if (catData.getAssets().get(position) != null)
                holder.titleView.setText(catData.getAssets().get(position).getTitle());

            // Hovered only when the shown channel is the playing channel and this row is the
            // playing asset.
            holder.itemView.setHovered(playingChannel == selectedChannel && playingAsset == position);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loadMoreAssets(position);

                        selectedAsset = position;
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    holder.itemView.setSelected(hasFocus);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt counts attached rows, so indices past the attached range return
                    // null and are skipped.
                    for (int i = 0; i < assetAdapter.getItemCount(); i++) {
                        if (assetList.getChildAt(i) != null)
                            assetList.getChildAt(i).setHovered(false);
                    }

                    holder.itemView.setHovered(true);
                    // Clicking rebinds the playing state to the shown channel and its list, so
                    // auto-advance continues here.
                    playingChannel = selectedChannel;
                    playingAsset = position;
                    playingCatData = catData;
                    presenter.requestAssetDetail(catData.getAssets().get(position).getJsonUrl());
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int keyUp = KeyEvent.KEYCODE_DPAD_UP;
                        int keyDown = KeyEvent.KEYCODE_DPAD_DOWN;
                        int keyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
                        if (event.getKeyCode() == keyUp && position == 0) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        } else if (event.getKeyCode() == keyDown && position + 1 == assetAdapter.getItemCount()) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        } else if (event.getKeyCode() == keyLeft) {
                            View row = channelRow(selectedChannel);
                            if (row != null) {
                                row.requestFocus();
                            } else {
                                channelList.requestFocus();
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return catData == null ? 0 : catData.getAssets().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class AssetHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public AssetHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_carousel_assets_name);
            }
        }
    }

    /**
     * Stores the result of BeanCloneUtil.cloneTo instead of the object showCat keeps in the
     * activity.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {

        CatData catData;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannelHolder((ChannelHolder) holder, position);
        }

        private void setCatData(CatData catData) {
            this.catData = BeanCloneUtil.cloneTo(catData);

        }

        public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ActivityShopDetail.this);
            View itemView = inflater.inflate(R.layout.item_shop_detail_channel, parent, false);
            return new ChannelHolder(itemView);
        }

        /**
         * Binding clears the hovered mark and focus sets selectedChannel. Up or down starts
         * loading the neighbouring channel's assets before focus moves and returns false so the
         * normal focus search still moves there; at the first or last row the key is consumed.
         * These loads leave needsReload unchanged, so playback is not changed. Right marks this
         * row hovered and moves focus to the selected asset row.
         */
        public void bindChannelHolder(final ChannelHolder holder, final int position) {
            if (catData.getChildCats().get(position) != null)
                holder.nameView.setText(catData.getChildCats().get(position).getName());
            holder.itemView.setHovered(false);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemView.setHovered(false);
                        selectedChannel = position;
                    }
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int keyUp = KeyEvent.KEYCODE_DPAD_UP;
                        int keyDown = KeyEvent.KEYCODE_DPAD_DOWN;
                        int keyRight = KeyEvent.KEYCODE_DPAD_RIGHT;
                        if (event.getKeyCode() == keyUp) {
                            if (position == 0) {
                                return true;
                            } else {
                                // Reset so a later right key lands on the first asset of the newly
                                // loaded channel.
                                selectedAsset = 0;
                                fetchCatPage(catData.getChildCats().get(position - 1).getJsonUrl());
                            }
                        }
                        if (event.getKeyCode() == keyDown) {
                            if (position + 1 == channelAdapter.getItemCount()) {
                                return true;
                            } else {
                                selectedAsset = 0;
                                fetchCatPage(catData.getChildCats().get(position + 1).getJsonUrl());
                            }
                        }
                        if (event.getKeyCode() == keyRight) {
                            holder.itemView.setHovered(true);
                            LinearLayoutManager manager = (LinearLayoutManager)assetList.getLayoutManager();
                           int start = manager.findFirstVisibleItemPosition();
                            start = start < 0 ? 0 : start;

                            if (assetList.getChildAt(selectedAsset - start) != null) {
                                assetList.getChildAt(selectedAsset - start).requestFocus();
                            } else {
                                assetList.requestFocus();
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return catData == null ? 0 : catData.getChildCats().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ChannelHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ChannelHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_carousel_channel_name);
            }
        }
    }


    /**
     * mPlayerView is null when doCreate exited early, so the player steps are skipped then. The
     * statistics observer ends its play record before it is removed and the player is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerView != null) {
            if(statisticsObserver!=null){
                statisticsObserver.playEnd();
            }
            mPlayerView.removeObserver(statisticsObserver);
            mPlayerView.destory();
            mPlayerView = null;
        }
        WasuStatistics.getInstance().pageViewEnd("front/column/detail",
                "ppvpath", null);
    }



}
