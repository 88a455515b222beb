/*
 * Shows a dialog on the right edge of a player screen that fetches pages of posts as JSON from a
 * URL, lists them under a topic header, and can switch to a QR code panel. loadData builds the
 * paged request, parseData turns the response into WeiboItem rows and header images, and
 * appendItems adds the rows and shows the dialog; an error or an empty result goes to showOrTag
 * instead. The loading flag, page counter, officialMode and headUrl are shared by these steps and
 * by the show, dismiss and key handlers. officialMode decides which panel onShow opens, and on
 * dismiss headUrl is passed to the player's mask as a tag. Auto-hide starts only once autoHide has
 * created its handler; after that, every key event restarts the hide delay.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.utils.RelativeDateFormat;
import com.nornezo.cs.widget.CenterRecyclerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.extendSystemWidgets.WeiboTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Dialog whose panels, list and timers are set up in initView; the full constructor is the one
 * that can load data.
 */
public class DialogWeibo extends Dialog {
    private Context context;
    private String tag = "DialogWeibo";
    private Dialog dialog;
    private LinearLayout bottomLayout;
    private CenterRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Rows that back ItemAdapter; a reset load clears them and appendItems adds one page at a
     * time.
     */
    private ArrayList<WeiboItem> items = new ArrayList<>();
    private ItemAdapter adapter;
    private SimpleDraweeView headView;
    private TextView topicView;
    private SimpleDraweeView qrCodeView;
    private Handler handler;
    private LinearLayout weiboPart;
    private LinearLayout qrPart;
    /**
     * Image URL passed to the player's mask on dismiss, or by showOrTag when it does not show the
     * dialog; it is set from the topic header and then replaced by the first post's large profile
     * URL when that is non-null.
     */
    private String headUrl = "";
    private TextView qrGuideView;
    private WeiboInteractModel interactModel;
    /**
     * Last requested page; loadData sets it to 0 on reset and increments it before building the
     * request, so the first request asks for page 1.
     */
    private int page = 0;
    private int pageSize = 50;
    private int showDelay = 10;
    /**
     * Delays are in seconds and multiplied by 1000 for postDelayed: hideDelay (10 s) is the normal
     * hide time and the value restored after each key event, while autoHideDelay (3 s) is used
     * when autoHide is called with next set.
     */
    private int hideDelay = 10;
    private int autoHideDelay = 3;
    /**
     * Blocks overlapping fetches; loadData sets it, and it is cleared on every outcome of a
     * request: each failure path and the end of appendItems.
     */
    private boolean loading = false;
    /**
     * Map passed to WeiboTextView when content is bound; entries from later responses overwrite
     * earlier ones with the same key.
     */
    private HashMap<String, String> tagEmotions;
    private int totalCount;
    /**
     * When true the dialog opens on the QR panel with the official account view; showOrTag sets it
     * on the autoStart path and appendItems resets it to false before it shows rows.
     */
    private boolean officialMode = false;
    private TextView officialAccountsView;
    private SimpleDraweeView qr1View;
    private SimpleDraweeView qr2View;
    private TextView updateInfoView;
    final String type = "dialog";
    final String title = "播放器微博";
    private Handler hideHandler;
    private Runnable hideRunnable;
    WasuPlayerView player;
    /**
     * Posted 2000 ms after a page is appended, to hide the update notice again.
     */
    Runnable hideUpdateInfo = new Runnable() {
        @Override
        public void run() {
            updateInfoView.setVisibility(View.GONE);
        }
    };
    private boolean autoStart;
    private String url;
    /**
     * Time in milliseconds when the dialog was last shown; the show listener writes it and the
     * dismiss listener compares against it.
     */
    long lastShowTime;

    public DialogWeibo(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DialogWeibo(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Only this constructor supplies player, url and autoStart, and it assigns them before
     * initView so that an autoStart load inside initView can build its request. The other
     * constructors leave player null, so their loadData calls log an error and return.
     */
    public DialogWeibo(@NonNull Context context, @StyleRes int themeResId, WasuPlayerView player, String url, boolean autoStart) {
        super(context, themeResId);
        this.player = player;
        this.url = url;
        this.autoStart = autoStart;
        initView(context);
    }


    protected DialogWeibo(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        // The handler is bound to the thread that constructs the dialog; appendItems posts its
        // scroll-to-top step on it.
        if (handler == null) handler = new Handler();
        this.context = context;
        dialog = this;
        // The content view must be set first, because setupWindow reads this window and bindViews
        // looks up views in this layout.
        setContentView(R.layout.activity_dialog_weibo);
        setupWindow();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                long disMissTime = new Date().getTime();
                if (lastShowTime != 0 && disMissTime != 0 && disMissTime > lastShowTime) {
                    // The display duration is measured but not reported anywhere.
                }

                // Dismissing passes the current headUrl to the player's mask, the same tag
                // showOrTag adds when it does not show the dialog.
                if (player != null)
                    player.getmWeiboMask().addWeiBoTag(headUrl);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                lastShowTime = new Date().getTime();
                // officialMode picks the panel: list mode returns to the top of the list, while
                // the mode set by showOrTag opens the QR panel with the official account view.
                if (!officialMode) {
                    switchPart(1);
                    if (recyclerView != null && recyclerView.getChildCount() > 0)
                        recyclerView.smoothScrollToPosition(0);
                } else {
                    switchPart(2);
                }
            }
        });
        bindViews();

        // Loads only on the autoStart path; when autoStart is false the dialog waits for reStart.
        if (autoStart) loadData(true);
    }

    /**
     * Ignored while the dialog is showing, so a visible list is not cleared by a reset load;
     * otherwise it stores the flag and, when the flag is true, reloads from page 1.
     */
    public void reStart(boolean autoStart) {
        if (isShowing()) return;
        this.autoStart = autoStart;
        if (autoStart) loadData(true);
    }

    /**
     * Fallback when a load produces no rows. With autoStart the dialog is still shown, in official
     * mode on the QR panel; otherwise nothing is shown and headUrl is added as a tag on the
     * player's mask.
     */
    private void showOrTag() {
        if (autoStart) {
            officialMode = true;
            if (!isShowing())
                show();
        } else {
            player.getmWeiboMask().addWeiBoTag(headUrl);
        }
    }

    /**
     * Schedules a dismiss: next=true waits autoHideDelay (3 s), otherwise hideDelay (10 s). The
     * runnable is created once and reused, so dispatchKeyEvent can cancel and repost that same
     * instance.
     */
    public void autoHide(boolean next) {
        if (hideHandler == null) hideHandler = new Handler();

        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            };
        }
        if (next)
            hideHandler.postDelayed(hideRunnable, autoHideDelay * 1000);
        else {
            hideHandler.postDelayed(hideRunnable, hideDelay * 1000);
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Pressing up while the first row has focus reloads from page 1, which gives D-pad users a
        // way to refresh.
        View focusView = layoutManager.getFocusedChild();
        if (focusView != null && recyclerView.getChildAdapterPosition(focusView) == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            //拉取数据
            loadData(true);
        }

        // Every key event, down or up, cancels the pending dismiss and restarts the 10 s
        // countdown; this step is skipped until autoHide has created the handler.
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, hideDelay * 1000);
        }

        // Back on the QR panel returns to the list instead of closing the dialog; in official mode
        // it falls through to the default handling.
        if (!officialMode && qrPart.getVisibility() == View.VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switchPart(1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void loadData(boolean reset) {

        // Requires the player and its asset info; without them it logs and returns before touching
        // loading or page.
        if (player != null && player.getAssetInfo() != null)
            player.getAssetInfo();
        else {
            WLog.e(tag, "从播放器中获得播放信息失败！");
            return;
        }

        // A call made while a request is in flight is dropped, including the reset triggered by
        // the up key.
        if (loading) {
            WLog.e(tag, "正在刷新数据！");
            return;
        }
        loading = true;
        // A reset empties the list and notifies the adapter before the request, so the old rows
        // disappear while the new page loads.
        if (reset) {
            page = 0;
            items.clear();
            adapter.notifyDataSetChanged();
        }
        page++;

        // With an empty URL no request is made, and showOrTag decides whether to show the dialog
        // or add the tag.
        if (url.equals("")) {
            loading = false;
            showOrTag();
            return;
        }
        // Paging parameters are added to the URL's existing query; for the first page the request
        // carries page=1 and psize=50.
        final Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("psize", String.valueOf(pageSize)).build();
        DataFetchModule.getInstance()
                .fetchJsonGet(uri.toString(), new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int errorCode, String desc, JSONObject data) {
                        // A callback error goes to the same fallback as an empty result. An
                        // exception while mapping or parsing on the success path does the same,
                        // after loading is cleared.
                        if (errorCode != 0) {
                            loading = false;
                            WLog.e(tag, "DialogWeibo数据请求出错");
                            showOrTag();
                        } else {
                            try {
                                Gson gson = new Gson();
                                interactModel = gson.fromJson(data.toString(),
                                        WeiboInteractModel.class);
                                parseData(interactModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading = false;
                                showOrTag();
                                WLog.e(tag, "微博数据接口获取失败！");
                            }
                        }
                    }
                });
    }

    /**
     * Fills the header views and headUrl from the topic, merges emotions, turns each post into a
     * WeiboItem and passes the page to appendItems; with no data or no posts it falls back to
     * showOrTag.
     */
    private void parseData(WeiboInteractModel dataBean) {
        if (dataBean == null || dataBean.getData() == null) {
            WLog.e(tag, "analyzeData error!");
            loading = false;
            showOrTag();
            return;
        }
        List<WeiboInteractModel.DataBean.WeibosBean.ListBean> listBeen = new ArrayList<>();
        // total is recorded only when both weibos and its list are present; otherwise listBeen
        // stays an empty list and the no-posts branch below runs.
        if (dataBean.getData().getWeibos() != null && dataBean.getData().getWeibos().getList() != null) {
            totalCount = dataBean.getData().getWeibos().getTotal();
            listBeen = dataBean.getData().getWeibos().getList();
        }
        List<WeiboItem> itms = new ArrayList<>();

        if (dataBean.getData() != null && dataBean.getData().getTopic() != null) {
            if (!TextUtils.isEmpty(dataBean.getData().getTopic().getProfileImgUrl())) {
                FrescoImageFetcherModule.getInstance().setRouteDisplayImager(headView,
                        dataBean.getData().getTopic().getProfileImgUrl());
                headUrl = dataBean.getData().getTopic().getProfileImgUrl();
            } else {
                headUrl = "";
                WLog.e(tag, "获得话题头像失败！");
            }
            if (!TextUtils.isEmpty(dataBean.getData().getTopic().getTopic())) {
                topicView.setText("OK键参与#" + dataBean.getData().getTopic().getTopic() + "#讨论");
            } else {
                // Without topic text the bottom bar is hidden but keeps its space, because it is
                // set INVISIBLE rather than GONE.
                bottomLayout.setVisibility(View.INVISIBLE);
                WLog.e(tag, "获得话题内容失败!");
            }
            if (!TextUtils.isEmpty(dataBean.getData().getTopic().getTopicImgUrl())) {
                // The same topic image fills both qrCodeView and qr1; qr1 is the code shown on the
                // QR panel outside official mode.
                FrescoImageFetcherModule.getInstance().attachImage(
                        dataBean.getData().getTopic().getTopicImgUrl(), qrCodeView);
                FrescoImageFetcherModule.getInstance().attachImage(
                        dataBean.getData().getTopic().getTopicImgUrl(), qr1View);
            } else {
                WLog.e(tag, "获得微博话题二维码失败！");
            }
        } else {
            WLog.e(tag, "获取微博话题内容失败！");
        }
        if (dataBean.getData().getEmotions() != null) {
            if (tagEmotions == null)
                tagEmotions = new HashMap<>();
            tagEmotions.putAll(dataBean.getData().getEmotions());
        }
        if (listBeen != null && listBeen.size() > 0) {
            // The first post's large profile URL replaces the topic image as headUrl whenever it
            // is non-null; an empty string also replaces it, because only null is checked.
            headUrl = dataBean.getData().getWeibos().getList().get(0)
                    .getProfileLargeUrl() != null ? dataBean.getData().getWeibos()
                    .getList().get(0)
                    .getProfileLargeUrl() : headUrl;
            for (int i = 0; i < listBeen.size(); i++) {
                WeiboInteractModel.DataBean.WeibosBean.ListBean weiboBean = listBeen.get(i);
                // Null strings become empty strings, counts are shortened by formatCount, and the
                // vip flag is true only when isVuser equals "1".
                itms.add(new WeiboItem(
                        weiboBean.getNickname() != null ? weiboBean.getNickname() : "",
                        weiboBean.getProfileLargeUrl() != null ? weiboBean
                                .getProfileLargeUrl() : "",
                        weiboBean.getContent() != null ? weiboBean.getContent() : "",
                        weiboBean.getPublishTime() != null ? weiboBean.getPublishTime() : "",
                        formatCount(weiboBean.getRepostsCount()), formatCount(weiboBean.getLikesCount()),
                        formatCount(weiboBean.getCommentsCount()),
                        weiboBean.getIsVuser() != null && weiboBean.getIsVuser().equals("1")));
            }
            appendItems(itms);
        } else {
            loading = false;
            WLog.e(tag, "获取微博数据失败或微博数量为0！");
            showOrTag();
        }

    }

    /**
     * Takes effect on the next loadData call; a request already sent keeps the old URL.
     */
    public void resetUrl(String url) {
        this.url = url;
    }

    /**
     * Must run after setContentView; setupRecycler at the end needs recyclerView to be found
     * already.
     */
    private void bindViews() {
        TextView titleView = findViewById(com.ixnoria.sdk.R.id.title);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first, here
        // to 29 by 33 pixels.
        Drawable drawable = context.getResources().getDrawable(R.drawable.weibo_logo);
        drawable.setBounds(0, 0, 29, 33);
        titleView.setCompoundDrawables(drawable, null, null, null);
        headView = findViewById(R.id.weibo_headView);
        topicView = findViewById(R.id.topic);
        bottomLayout = findViewById(R.id.weibobottomlayout);
        qrCodeView = findViewById(R.id.qrCode);
        recyclerView = findViewById(R.id.recycleview);
        weiboPart = findViewById(R.id.weibo_part);
        qrPart = findViewById(R.id.qr_part);
        qr1View = findViewById(R.id.qr1);
        watchWeiboView = findViewById(R.id.watch_weibo);
        // On the QR panel this view returns to the list.
        watchWeiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPart(1);
            }
        });
        qrGuideView = findViewById(R.id.qrguide);
        officialAccountsView = findViewById(R.id.Official_Accounts);
        qr2View = findViewById(R.id.qr2);
        updateInfoView = findViewById(R.id.update_info);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(true);
        recyclerView.setClipToPadding(false);
        // This added listener pauses image loading during scrolls; the listener set next is stored
        // separately by RecyclerView, and both receive events.
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, focus moves to the first visible row if the focused row is
                // off screen or nothing has focus, so D-pad input keeps acting on a visible row.
                // For example, focus on row 2 after a scroll that shows rows 5 to 9 moves to row
                // 5.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View focused = layoutManager.getFocusedChild();
                    if (focused != null) {
                        int position = DialogWeibo.this.recyclerView.getChildAdapterPosition(focused);
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        if ((position < firstVisible || position > lastVisible)) {
                            View firstVisibleItem = layoutManager.findViewByPosition(firstVisible);
                            if (firstVisibleItem != null) {
                                firstVisibleItem.requestFocus();
                            }
                        }
                    } else {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        View firstVisibleItem = layoutManager.findViewByPosition(firstVisible);
                        if (firstVisibleItem != null) {
                            firstVisibleItem.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The layout manager is assigned after the scroll listener is registered; the listener
        // reads the field only when scroll events arrive.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets the same 7dp inset on all four sides, so neighbouring rows end up
                // 14dp apart.
                outRect.left = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_7dp);
                outRect.top = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_7dp);
                outRect.right = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_7dp);
                outRect.bottom = context.getResources().getDimensionPixelSize(
                        com.nornezo.update.R.dimen.d_7dp);
            }
        });
    }

    /**
     * Adds a page of rows and shows the dialog if it is hidden. The whole list is refreshed,
     * wherever it is scrolled. Loading is cleared last, so no other fetch can start while
     * the list is being updated.
     */
    private void appendItems(List<WeiboItem> itms) {
        items.addAll(itms);
        adapter.notifyDataSetChanged();
        updateInfoView.setVisibility(View.VISIBLE);
        // hideUpdateInfo hides the notice again 2000 ms later.
        updateInfoView.postDelayed(hideUpdateInfo, 2000);

        // When the list holds at most one page (for example 50 rows with pageSize 50), it jumps to
        // the top and focuses the first child. The 200 ms delay gives the list time to lay out the
        // new children before one is focused.
        if (items.size() <= pageSize) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    View first = recyclerView.getChildAt(0);
                    if (first != null)
                        first.requestFocus();
                }
            }, 200);
        }
        // officialMode is cleared before show, so the show listener opens the list panel.
        officialMode = false;
        if (!isShowing())
            show();
        loading = false;

    }

    /**
     * Sizes the window to the width of its content and the full height, and pins it to the right
     * edge as a side panel.
     */
    private void setupWindow() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT;
        window.setAttributes(params);
    }

    private SimpleDraweeView watchWeiboView;

    /**
     * Part 1 shows the list and focuses its first visible row; part 2 shows the QR panel, whose
     * contents depend on officialMode. Any other value changes nothing.
     */
    private void switchPart(int part) {
        if (part == 1) {
            // The topic view is made unfocusable so that D-pad focus lands on a row.
            topicView.setFocusable(false);
            weiboPart.setVisibility(View.VISIBLE);
            qrPart.setVisibility(View.GONE);
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(firstVisible);
            if (firstVisibleItem != null) {
                firstVisibleItem.requestFocus();
            }
        } else if (part == 2) {
            updateInfoView.setVisibility(View.GONE);
            weiboPart.setVisibility(View.GONE);
            qrPart.setVisibility(View.VISIBLE);
            // Outside official mode the guide text and qr1 are shown and focus goes to the
            // return-to-list view; in official mode the official accounts text and qr2 are shown
            // and focus goes to that text.
            if (!officialMode) {
                qrGuideView.setVisibility(View.VISIBLE);
                watchWeiboView.setVisibility(View.VISIBLE);
                qr1View.setVisibility(View.VISIBLE);
                officialAccountsView.setVisibility(View.GONE);
                qr2View.setVisibility(View.GONE);
                watchWeiboView.requestFocus();
            } else {
                officialAccountsView.setVisibility(View.VISIBLE);
                qr2View.setVisibility(View.VISIBLE);
                qr1View.setVisibility(View.GONE);
                qrGuideView.setVisibility(View.GONE);
                watchWeiboView.setVisibility(View.VISIBLE);
                officialAccountsView.setFocusable(true);
                officialAccountsView.requestFocus();
            }
        }
    }

    /**
     * Counts below 10000 are returned as digits. Larger ones are divided by 10000 with truncation
     * and given the 万 suffix, so 25000 and 29999 both become 2万.
     */
    private String formatCount(int count) {
        if (count < 10000)
            return count + "";
        else {
            int counts = count / 10000;
            return counts + "万";
        }

    }

    /**
     * Display values for one row; parseData has already replaced nulls and formatted the counts as
     * strings.
     */
    class WeiboItem {
        String nickname;
        String profileUrl;
        String content;
        String publishTime;
        String repostCount;
        String likeCount;
        String commentCount;
        boolean vip;

        public WeiboItem(String nickname, String profileUrl, String content, String publishTime,
                         String repostCount, String likeCount, String commentCount, boolean vip) {
            super();
            this.nickname = nickname;
            this.profileUrl = profileUrl;
            this.content = content;
            this.publishTime = publishTime;
            this.repostCount = repostCount;
            this.likeCount = likeCount;
            this.commentCount = commentCount;
            this.vip = vip;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getRepostCount() {
            return repostCount;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public boolean isVip() {
            return vip;
        }
    }

    /**
     * Binds rows from the dialog's items list, so it must be notified whenever items changes.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_dialog_weibo, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            holder.commentLayout.setFocusable(true);
            WeiboItem weiboItem = items.get(position);
            holder.nameView.setText(weiboItem.getNickname() != null ? weiboItem.getNickname() : "");
            try {
                // publishTime is shown in the relative form produced by RelativeDateFormat; a time
                // that cannot be parsed leaves the field blank instead of failing the bind.
                holder.timeView.setText(weiboItem.getPublishTime() != null ? RelativeDateFormat
                        .TransformTime(weiboItem.getPublishTime()) : "");
            } catch (ParseException e) {
                e.printStackTrace();
                holder.timeView.setText("");
            }
            holder.forwardView.setText(weiboItem.getRepostCount());
            holder.goodView.setText(weiboItem.getLikeCount());
            holder.commentView.setText(weiboItem.getCommentCount());
            //设置图标
            Drawable drawable = context.getResources().getDrawable(R.drawable.good);
            drawable.setBounds(0, 0, 13, 13);
            holder.goodView.setCompoundDrawables(drawable, null, null, null);
            drawable = context.getResources().getDrawable(R.drawable.comment);
            drawable.setBounds(0, 0, 13, 13);
            holder.commentView.setCompoundDrawables(drawable, null, null, null);
            drawable = context.getResources().getDrawable(R.drawable.forward);
            drawable.setBounds(0, 0, 13, 13);

            holder.forwardView.setCompoundDrawables(drawable, null, null, null);
            if (weiboItem.getProfileUrl() != null && !TextUtils.isEmpty(weiboItem.getProfileUrl())) {
                FrescoImageFetcherModule.getInstance().setRouteDisplayImager(holder.headImageView,
                        weiboItem.getProfileUrl());
            }

            if (weiboItem.isVip()) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so the row layout does not shift between vip
                // and non-vip rows.
                holder.vipView.setVisibility(View.INVISIBLE);
            }
            // An error while rendering the content text is logged, and the rest of the row stays
            // bound.
            try {
                holder.contentView.setWeiboText(context,
                        weiboItem.getContent() != null ? weiboItem.getContent() : "", tagEmotions);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clicking a row opens the QR panel through switchPart(2).
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switchPart(2);
                }
            });
            // position is captured at bind time; when the first row gains focus, the list scrolls
            // smoothly back to the top.
            holder.commentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (position == 0 && hasFocus)
                        recyclerView.smoothScrollToPosition(0);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Each row's views are looked up once, when the holder is created; the time view comes
         * from an SDK resource id and the rest from this app's R.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView nameView;
            TextView timeView;
            TextView forwardView;
            TextView goodView;
            TextView commentView;
            SimpleDraweeView headImageView;
            View vipView;
            WeiboTextView contentView;
            LinearLayout commentLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameView = this.itemView.findViewById(R.id.userName);
                timeView = this.itemView.findViewById(com.ixnoria.sdk.R.id.time);
                forwardView = this.itemView.findViewById(R.id.forward);
                goodView = this.itemView.findViewById(R.id.good);
                commentView = this.itemView.findViewById(R.id.comment);
                headImageView = this.itemView.findViewById(R.id.head);
                vipView = this.itemView.findViewById(R.id.vip);
                commentLayout = this.itemView.findViewById(R.id.comment_layout);
                contentView = this.itemView.findViewById(R.id.content);
            }
        }
    }

}
