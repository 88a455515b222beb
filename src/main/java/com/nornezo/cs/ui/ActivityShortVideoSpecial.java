/*
 * Shows a scrollable list of short videos for one topic, fetched from a data URI passed in the
 * launching intent, beside a preview window that plays video or shows a picture. doCreate starts
 * the fetch, and the fetch callback fills specialModels and the page fields (background, winType,
 * catUrl, cover picture) before initFloatAdView builds every view, so the view code depends on
 * that data being set first. With winType 1 the player runs through the whole list from index 0,
 * using an IAssetList read live from specialModels; with winType 0 and a non-empty catUrl it plays
 * that one URL. Otherwise the window shows the cover picture, then the picture of whichever item
 * is selected. The activity is passed to the player and its statistics observer, and of the player
 * callbacks only onStatusChanged changes the screen.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.protocol.FilmSpecialProtocol;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.widget.ShortVideoSpecialItem;
import com.nornezo.cs.widget.SpecialListView;
import com.nornezo.cs.widget.adapter.ContAdapter;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class ActivityShortVideoSpecial extends ActivityBase implements StatisticsOberserverInterface,Runnable {


    private String logTag = "ActivityShortVideoSpecial";

    /**
     * The activity itself, kept so the fetch callback and the adapter and listener closures can
     * build views and read resources.
     */
    private Context context;

    private ScrollView scrollView;

    private View scrollContent;

    /**
     * Single list shared by the adapter, the selection listener, the content-height sum and the
     * player's asset list; it is appended to once on a successful fetch and never cleared.
     */
    private List<FilmSpecialModel> specialModels = new ArrayList<>();

    private SimpleDraweeView bgImageView;
    private SpecialListView listView;
    private SimpleDraweeView winImageView;
    private RelativeLayout focusBox;

    private ContAdapter adapter;

    /**
     * Intent extra, trimmed and given paging parameters before the fetch; the final string is also
     * written into each item's tag.
     */
    private String dataUri = null;

    private String bgImage;

    /**
     * Chooses the preview mode: 1 plays the list, 0 with a catUrl plays catUrl, and when winType
     * is not 1 and catUrl is empty a picture is shown instead; it stays 0 until the fetch
     * succeeds.
     */
    private int winType;

    private String catUrl = null;

    private RelativeLayout videoBox;

    private WasuPlayerView playerView;

    /**
     * Set only in picture mode; when the protocol gives a blank cover it falls back to the first
     * item's picture.
     */
    private String coverPicUrl;

    /**
     * Looked up only in the two video branches of initFloatAdView; onStatusChanged hides it.
     */
    private SimpleDraweeView statusIcon;

    /**
     * Refers to the view most recently built for position 0 by the adapter.
     */
    ShortVideoSpecialItem firstItem ;



    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Views are not built here; they are built only after the fetch callback succeeds.
        WLog.i(logTag, "doCreate()");
        setContentView(R.layout.activity_short_video_special);
        context = this;
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // Despite its name, this call checks the URI and starts the network fetch.
        releaseImageResources();
    }

    /**
     * Finishes the activity when there is no URI; otherwise it requests the first page of up to
     * 200 entries, e.g. a URI ending "?id=5" becomes "?id=5&page=1&psize=200", so the URI is
     * expected to already carry a query.
     */
    private void releaseImageResources() {
        if (dataUri == null || StringUtils.isBlank(dataUri)) {
            finish();
            return;
        }else{
            dataUri = dataUri.trim();
            dataUri+="&page=1&psize=200";
        }
        // The loading view stays up until the callback, which hides it whether or not the fetch
        // succeeded.
        showLoading();
        FilmSpecialProtocol.fetch(dataUri, new FilmSpecialProtocol.FilmSpecialFetchCallback() {
            @Override
            public void onResult(boolean complete, FilmSpecialProtocol protocol) {
                hideLoading();
                if (complete) {
                    List<FilmSpecialModel> filmSpecialModels = protocol.getFilmSpecialList();
                    // A null list leaves specialModels empty, but the page is still built from the
                    // other fields.
                    if (filmSpecialModels != null) {
                        specialModels.addAll(filmSpecialModels);
                    }
                    bgImage = protocol.getBgImage();
                    winType = protocol.getWinType();
                    catUrl = protocol.getCatUrl();

                    // The cover is resolved only in picture mode, the same test used later in
                    // initFloatAdView and the selection listener.
                    if(winType!=1 && TextUtils.isEmpty(catUrl)) {
                        coverPicUrl = protocol.getCoverPicUrl();
                        // Example: a blank cover with three items falls back to item 0's picture;
                        // a blank cover and an empty list leave coverPicUrl blank, and no initial
                        // picture is shown.
                        if(StringUtils.isBlank(coverPicUrl) && filmSpecialModels != null && filmSpecialModels.size()>0){
                            coverPicUrl = filmSpecialModels.get(0).getPicUrl();
                        }
                    }

                    initFloatAdView();

                } else {
                    // On failure the protocol may be null, so the dialog uses either its mapped
                    // code and message or a generic unknown-error string.
                    if (protocol != null) {
                        showErrorExitDlg(ErrorMap.mapError(context, protocol.getCode(), protocol.getMessage()));
                    } else {
                        showErrorExitDlg(getResources().getString(R.string.error_unknown));
                    }
                }
            }
        });
    }

    /**
     * Builds the whole page from the fetched fields, so it must run only after the fetch callback
     * has set them.
     */
    private void initFloatAdView() {
        scrollView = (ScrollView) findViewById(R.id.list_sv);
        scrollContent = findViewById(R.id.list_sv_cont);

        // The background view is looked up and loaded only when an image URL was supplied.
        if (!StringUtils.isBlank(bgImage)) {
            bgImageView = (SimpleDraweeView) findViewById(R.id.svs_bg);
            FrescoImageFetcherModule.getInstance().attachImage(bgImage, bgImageView);
        }

        listView = (SpecialListView) findViewById(R.id.h_list_view);
        winImageView =  (SimpleDraweeView) findViewById(R.id.win_img);
        focusBox = (RelativeLayout) findViewById(R.id.focus_box);

        // Single-URL preview mode: catUrl is played directly instead of the item list.
        if(winType == 0 && !TextUtils.isEmpty(catUrl)) {
            statusIcon = (SimpleDraweeView) findViewById(R.id.cont_status_icon);

            videoBox = (RelativeLayout) findViewById(R.id.videoBox);
            videoBox.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            playerView = new WasuPlayerView(context, "");
            // This branch excludes five player options, while the list branch below excludes only
            // 16.
            playerView.setExcludeOption(16);
            playerView.setExcludeOption(32);
            playerView.setExcludeOption(4);
            playerView.setExcludeOption(64);
            playerView.setExcludeOption(2);
            // 初始化统计模块
            playerView.addObserver(new StatisitcsOberserver(this, playerView));
            playerView.setAnchorView(videoBox,this);
            playerView.skipVIPAd(true);
            playerView.startPlay(catUrl);

            videoBox.setClickable(true);
            videoBox.setFocusable(true);
            // The video box takes the first focus, so the key listener below is how the user
            // reaches the list.
            videoBox.requestFocus();
            // Right on key-down hands focus to the list and returns the list's answer, so the key
            // is consumed only if the list reports success; all other keys are passed on.
            videoBox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return listView.requestFocusView();
                    }
                    return false;
                }
            });
            videoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the mode test, which holds in both video branches, and guards a null
                    // player before switching to full screen.
                    if ((winType == 1 || (winType == 0 && !TextUtils.isEmpty(catUrl))) && playerView != null) {
                        playerView.toggleFullScreen();
                    }
                }
            });
        }

        // List-play mode: listeners are attached first, and setDataAndPlay starts playback at the
        // end of the branch.
        if(winType == 1) {

            statusIcon = (SimpleDraweeView) findViewById(R.id.cont_status_icon);

            videoBox = (RelativeLayout) findViewById(R.id.videoBox);
            videoBox.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            playerView = new WasuPlayerView(context, "");
            playerView.setExcludeOption(16);
            // 初始化统计模块
            playerView.addObserver(new StatisitcsOberserver(this, playerView));
            playerView.setAnchorView(videoBox,this);
            videoBox.setClickable(true);
            videoBox.setFocusable(true);
            videoBox.requestFocus();

            // The index callback only logs the current playback position.
            playerView.addOnPlayIndexChangedListener(new WasuPlayerView.OnPlayIndexChangedListener() {
                @Override
                public void onPlayIndexChanged(int realIndex, int categoryIndex, int itemIndex) {
                    WLog.d("echo", "当前播到第几个" + realIndex);
                }
            });


            videoBox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return listView.requestFocusView();
                    }
                    return false;
                }
            });
            videoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((winType == 1 || (winType == 0 && !TextUtils.isEmpty(catUrl))) && playerView != null) {
                        playerView.toggleFullScreen();
                    }
                }
            });
            // Needs playerView created above and specialModels already filled, since the asset
            // list reads that list.
            setDataAndPlay();
        }
        adapter = new ContAdapter(specialModels);
        adapter.setViewInterface(new ContAdapter.ViewInterface() {
            @Override
            public View getView(int position, Object data, View convertView, ViewGroup parent) {
                FilmSpecialModel filmSpecialModel = (FilmSpecialModel) data;

                ShortVideoSpecialItem shortVideoSpecialItem;
                // Recycled rows are reused by casting convertView, so the adapter must only hand
                // back ShortVideoSpecialItem views.
                if (convertView == null) {
                    shortVideoSpecialItem = new ShortVideoSpecialItem(context);
                } else {
                    shortVideoSpecialItem = (ShortVideoSpecialItem) convertView;
                }
                shortVideoSpecialItem.setPosition(position);
                shortVideoSpecialItem.setSpecialListView(listView);
                shortVideoSpecialItem.initData(filmSpecialModel);

                // Each row is tagged with JSON such as {"playIndex":3,"jsonUrl":dataUri} for
                // position 3; if the JSON cannot be built, the tag is left unset.
                try {
                    JSONStringer jsonTag = new JSONStringer();
                    jsonTag.object();
                    jsonTag.key("playIndex").value(position);
                    jsonTag.key("jsonUrl").value(dataUri);
                    jsonTag.endObject();
                    shortVideoSpecialItem.setTag(jsonTag.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(position == 0) {
                    firstItem = shortVideoSpecialItem;
                }

                return shortVideoSpecialItem;
            }
        });

        listView.setAdapter(adapter);
        // On selection, picture mode shows the item's picture in the window, and the scroll view
        // moves so the selected row stays in view.
        listView.setOnItemSelectedListener(new SpecialListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                FilmSpecialModel filmSpecialModel = specialModels.get(position);
                String url = filmSpecialModel.getPicUrl();

                if(winType != 1 && TextUtils.isEmpty(catUrl)) {

                    // A blank item picture leaves the window showing whatever it showed before.
                    if (!StringUtils.isBlank(url) && winType != 1 && TextUtils.isEmpty(catUrl)) {
                        winImageView.setVisibility(View.VISIBLE);
                        int width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_201dp);
                        int height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_113dp);
                        FrescoImageFetcherModule.getInstance().attachImage(url, winImageView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp), width, height);
                    }
                }
                // Offset is the row index times the scaled row height, e.g. position 3 scrolls to
                // three times AppUtil.getProRataH(context, 122); position 0 scrolls to the top.
                if(position>0) {
                    scrollView.smoothScrollTo(0, position * AppUtil.getProRataH(context, itemHeight));
                }
                else
                    scrollView.smoothScrollTo(0,0);

            }
        });

        // Shows the cover picture before any item is selected.
        if(winType != 1 && TextUtils.isEmpty(catUrl) && !StringUtils.isBlank(coverPicUrl)) {
            winImageView.setVisibility(View.VISIBLE);
            FrescoImageFetcherModule.getInstance().attachImage(coverPicUrl,  winImageView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp));
        }

        // The content height is the sum of one scaled row height per item and a scaled 650; e.g.
        // ten items give ten scaled 122s plus the scaled 650. An empty list keeps the layout
        // height.
        int size = specialModels.size();
        if(size>0) {
            LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) scrollContent.getLayoutParams();
            scrollViewLayoutParams.height = AppUtil.getProRataH(context, itemHeight) * (size) + AppUtil.getProRataH(context, (325 + 325));
            scrollContent.setLayoutParams(scrollViewLayoutParams);
        }

        // Making the scroll containers unfocusable keeps D-pad focus on the list and the video
        // box.
        scrollView.setFocusable(false);
        scrollContent.setFocusable(false);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Design-unit height of one row, shared by the scroll offset and the content-height sum, so
     * changing it changes both.
     */
    public static int itemHeight = 122;//一菜单的长度



    /**
     * While the list has focus, keys go to it first and then to the base class, so both handle
     * each key; the list's result is ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(listView!=null && listView.hasFocus()) {
            listView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops playback before closing; the null check covers a finish that happens before any player
     * was created, such as when the data URI is blank.
     */
    public void finish() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
        super.finish();
    }

    /**
     * Plays the fetched list from its first entry; the asset list reads specialModels on every
     * call, so size and entries reflect the list at the time of each call, and append does
     * nothing.
     */
    public void setDataAndPlay() {
        PlayerParams playerParams = new PlayerParams();
        //数据列表格式为IAssetList
        playerParams.setAssetList(new IAssetList() {
            @Override
            public int getSize() {
                return specialModels.size();
            }

            @Override
            public int getRealSize() {
                return specialModels.size();
            }

            @Override
            public String getJsonUrl(int index) {
                return specialModels.get(index).getJsonUrl();
            }

            @Override
            public String getPoint(int index) {
                return specialModels.get(index).getPoints();
            }

            @Override
            public String getTitle(int index) {
                return specialModels.get(index).getTitle();
            }

            @Override
            public String getPicUrl(int index) {
                return specialModels.get(index).getPicUrl();
            }

            @Override
            public void append(IAssetList list) {
            }
        });
        playerParams.setPlayType(1);
        //设置开始播放的下标
        playerParams.setPlayIndex(0);
        //开始播放
        playerView.play(playerParams);
    }

    @Override
    public void reTry(int what) {

    }

    @Override
    public void onWasuError(int errorType, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int limitType, String errorDes) {

    }

    @Override
    public void onAdStatusChanged(int status, int index) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
        // Status 4 hides the status icon; other statuses leave it as it is.
        if (4 == status) {
            statusIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int index, int position, int duration) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void run() {
    }
}
