/*
 * Exit-confirmation dialog that lets the user quit the app or stay. It shows an image ad and a
 * horizontal row of recommended items, and can show how long the user has watched. initViews
 * builds the whole view tree in the constructor and onCreate only installs it, so setStartTime can
 * be called before show. Each time the dialog is shown it fetches the recommendation list,
 * retrying on certain error codes. The result is copied into entries and then into the inner
 * RecommendAdapter, whose item clicks come back here to log the click, dismiss the dialog and open
 * the chosen item.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.RecommendListEntry;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityManager;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DialogAssetExitApp extends Dialog {
    private Context context;
    private LinearLayout exitButton;
    private LinearLayout againButton;
    private FrameLayout adContainer;
    private TextView promptView;
    /**
     * Page and source labels sent with every click statistic from this dialog.
     */
    private final String statisticsPage = "退出页";
    private final String statisticsSource = "APK";
    protected View view;
    /**
     * Set in onCreate. The button and item handlers dismiss through it, so they depend on onCreate
     * having run, which happens the first time the dialog is shown.
     */
    private DialogAssetExitApp dialogInstance;
    private String tag = "DialogAssetExitApp";
    /**
     * The last list fetched. Item clicks index into it by adapter position, while the adapter
     * keeps its own copy.
     */
    private List<RecommendListEntry> entries;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Retries left for codes 3 and 5. It is reset to 3 only after a successful response, so
     * retries used up by earlier failed shows are not given back.
     */
    private int retryCount = 3;

    public DialogAssetExitApp(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    public DialogAssetExitApp(Context context) {
        // Uses the error_dialog style as the theme.
        super(context, R.style.error_dialog);
        initViews(context);
    }

    protected DialogAssetExitApp(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogInstance = DialogAssetExitApp.this;
        // Installs the view built in initViews instead of inflating again, and sets the enter and
        // exit animation style.
        setContentView(view);
        Window window = getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.dialogInOutAnim);
    }

    /**
     * Runs in every constructor, before onCreate, so all views and listeners exist as soon as the
     * object is made. The view is inflated without a parent and attached later by setContentView.
     */
    private void initViews(Context context) {
        this.context = context;
        view = getLayoutInflater().inflate(R.layout.app_dialog_aeest_exit, null);

        entries = new ArrayList<>();

        promptView = (TextView) view.findViewById(R.id.prompt);
        adContainer = ( FrameLayout) view.findViewById(R.id.container_ad);
        promptView.setVisibility(View.VISIBLE);
        exitButton = (LinearLayout) view.findViewById(R.id.ll_exit);
        againButton = (LinearLayout) view.findViewById(R.id.ll_again);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // 注册按钮监听器

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cache and screen-saver cleanup and the click statistic come first. Then the
                // analytics agent is told the process is ending, and only after that does
                // ActivityManager.exitApp run.
                WasuCacheModule.getInstance().clear();
                WasuStatistics.getInstance().spec_Click(statisticsPage, statisticsSource, "退出了_2_1",null);
                ScreenSaverModule.getInstance().clearTask();

                MobclickAgent.onKillProcess(TvApp.getContext());
                ActivityManager.getInstance().exitApp();
            }
        });

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click and closes only this dialog.
                WasuStatistics.getInstance().spec_Click(statisticsPage, statisticsSource, "再看看_2_2",null);
                dialogInstance.dismiss();
            }
        });

        HashMap<String, String> params = new HashMap<>();

        // The ad is requested with an empty parameter map and a drawable resource. Every listener
        // callback is empty, so no ad event changes the dialog.
        AdView imageAd=WasuAdEngine.getInstance().getImageAd(2522, R.drawable.ad_wasu_logo, false, params, new AdViewListener() {
            @Override
            public void AdLoaded(AdView.Property property) {

            }

            @Override
            public void AdError() {

            }

            @Override
            public void AdStarted(AdExtension extension) {

            }

            @Override
            public void AdStopped() {

            }

            @Override
            public void AdPause() {

            }

            @Override
            public void AdResume() {

            }

            @Override
            public void AdSkipped() {

            }

            @Override
            public void AdUserClose() {

            }

            @Override
            public void AdClickThru(AdExtension extension){

            }

            @Override
            public void AdBufferStart(){

            }

            @Override
            public void AdBufferEnd(){

            }
        });
        adContainer.addView(imageAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        // Pressing down in the list moves focus to the exit button.
        recyclerView.setNextFocusDownId(exitButton.getId());
        recyclerView.setClipChildren(true);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Gives every item a d_10dp margin on all four sides, so two neighbouring items sit two
        // margins apart.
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
        adapter.setItemListener(new OnItemListener() {
            @Override
            public void onItemClick(int position) {
                // The label is the title, then _1_, then the 1-based position; for example, the
                // third item titled A logs A_1_3. The entry source is then stored in the shared
                // AppUtil.playEnter field. After that the dialog is dismissed and the item's
                // layout and JSON URL are opened.
                WasuStatistics.getInstance().spec_Click(statisticsPage, statisticsSource, "" + entries.get(position).getTitle() + "_1" + "_" + (position + 1),null);
                AppUtil.playEnter = "退出页推荐位";

                dialogInstance.dismiss();
                Intent intent = new Intent();
                IntentMap.startIntent(getContext(), intent, entries.get(position).getLayout(),  entries.get(position).getJsonUrl(), null);
            }
        });
        // Fetches again on every show, not just the first, so the row is refreshed each time the
        // dialog opens.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                fetchRecommendData();
            }
        });
        // The exit button starts with focus. Each button's up target is itself, so D-pad up never
        // leaves the button row.
        exitButton.requestFocus();
        exitButton.setNextFocusUpId(exitButton.getId());
        againButton.setNextFocusUpId(againButton.getId());

    }

    /**
     * millis is a start time in epoch milliseconds, and the elapsed whole seconds go to
     * formatDuration; a start 3725000 ms ago gives 3725 s. The wording depends on isVip.
     * Html.fromHtml turns the font tags into colored numbers.
     */
    public void setStartTime(long millis) {
        long currentTimeMillis = System.currentTimeMillis();
        String isVip = isVip() ? "可" : "登录VIP帐号";
        new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(currentTimeMillis));

        String enddiff = formatDuration((int) ((currentTimeMillis - millis) / 1000));
        String promptValue = "HI~您已观看" + enddiff + "，" + isVip + "获取金币兑换奖励哦！";
        promptView.setText(Html.fromHtml(promptValue));

    }

    /**
     * Splits seconds into hours, minutes and seconds and emits only the parts that are not zero,
     * each number in a colored font tag; 3725 gives 1 hour, 2 minutes, 5 seconds. Minutes and
     * seconds use %2d, which pads single digits with a space, while hours use %d. Zero has its own
     * branch because every part would otherwise be skipped. A negative input yields an empty
     * string.
     */
    private String formatDuration(int second) {
        String format = "";
        if (second == 0) {
            format = "<font color='#ffff00'>0</font>秒";
        } else {
            int hour = second / 3600;
            int minute = (second % 3600) / 60;
            int ms = second % 60;

            if (hour > 0) {
                format = format + "<font color='#ffff00'>" + String.format("%d", hour) + "</font>" + "小时";
            }
            if (minute > 0) {
                format += "<font color='#ffff00'>" + String.format("%2d", minute) + "</font>" + "分";
            }
            if (ms > 0) {
                format += "<font color='#ffff00'>" + String.format("%2d", ms) + "</font>" + "秒";
            }
        }

        return format;
    }

    /**
     * Starts an async request and handles the response in the listener. Codes 3 and 5 send the
     * same request again with this same listener and count retryCount down; once it reaches 0,
     * they are logged like any other nonzero code, and the previous list stays. Code 0 replaces
     * entries and refreshes the adapter even when the list is empty, which clears the row.
     */
    private synchronized void fetchRecommendData() {
        DataFetchListener.ObjectListener objectListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String msg, ObjectBase objectBase) {
                // codes 3 and 5 are retried while attempts remain
                if ((code == 3 || code == 5) && retryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(BuilderTypeManager.getInstance().getExit_Recommend_Data(), RecommendListEntry.class, this);
                    retryCount--;
                } else if (code != 0) {
                    WLog.e(tag, msg);
                } else {
                    retryCount = 3;
                    RecommendListEntry entry = (RecommendListEntry) objectBase;
                    entries.clear();
                    if (entry.getmList() != null && entry.getmList().size() > 0) {
                        entries.addAll(entry.getmList());
                        refreshAdapter();
                    } else {
                        WLog.d(tag, "退出页没有获取到资产信息！");
                        refreshAdapter();
                    }

                }
            }
        };
        WLog.d(tag, "开始获取数据");
        DataFetchModule.getInstance().fetchObjectGet(BuilderTypeManager.getInstance().getExit_Recommend_Data(), RecommendListEntry.class, objectListener);
    }

    /**
     * The adapter keeps its own list, so changes to entries do not show until this copies them
     * across and redraws every item.
     */
    private void refreshAdapter() {
        WLog.e(tag, "数据获取成功！mList =  " + entries.toString());
        adapter.setEntries(entries);
        adapter.notifyDataSetChanged();

    }

    /**
     * True whenever AuthSDK holds a non-empty vipState value, whatever that value is.
     */
    private boolean isVip() {
        final AuthSDK authSDK = AuthSDK.getInstance();
        String vlidVip = authSDK.getValue("vipState");
        if (vlidVip.isEmpty()) {
            return false;
        }
        return true;
    }

    public void DestoryDialog() {
    }

    public interface OnItemListener {
        void onItemClick(int position);
    }

    /**
     * Keeps its own copy of the recommendations, and creates and binds items through inflateHolder
     * and bindItem.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {

        private List<RecommendListEntry> entries = new ArrayList<>();
        OnItemListener itemListener;

        public void setItemListener(OnItemListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExitItemHolder) holder, position);
        }

        /**
         * Copies the list rather than keeping a reference, so the dialog clearing entries on the
         * next fetch does not empty the adapter while it is shown.
         */
        private void setEntries(List<RecommendListEntry> entries) {
            this.entries.clear();
            this.entries.addAll(entries);

        }

        public ExitItemHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout params from the XML are not applied,
            // and RecyclerView gives default ones instead.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.activity_exit_item, null);
            return new ExitItemHolder(item);
        }

        /**
         * Listeners are set again on every bind, replacing those from the holder's earlier
         * position, so a click reports the position it was last bound to. Focus scales the item to
         * 1.1 times and marks the title selected. A position past the list shows the default
         * background and an empty title.
         */
        public void bindItem(ExitItemHolder holder, int position) {
            View rootView = holder.rootView;
            SimpleDraweeView img = holder.coverImage;
            TextView title = holder.titleView;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(position);
                }
            });
            rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    title.setSelected(hasFocus);
                }
            });

            RecommendListEntry entry = position < entries.size() ? entries.get(position) : null;
            if (entry == null) {
                img.setBackgroundResource(R.drawable.default_wasu_bg);
                title.setText("");
            } else {
                FrescoImageFetcherModule.getInstance().attachImage(entries.get(position).getPicUrl(), img);
                title.setText(entries.get(position).getTitle());

            }

        }

        /**
         * Finds the cover, bottom bar and title views. The title id comes from another library's R
         * class.
         */
        private class ExitItemHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView coverImage;
            View rootView;
            TextView titleView;
            RelativeLayout bottomView;

            public ExitItemHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.img);
                bottomView = (RelativeLayout) itemView.findViewById(R.id.BottomView);
                titleView = (TextView) itemView.findViewById(com.ixnoria.sdk.R.id.title);
            }
        }

    }


}
