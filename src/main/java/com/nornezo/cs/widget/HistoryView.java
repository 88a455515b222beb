/*
 * Shows the most recent watch-history entry as a single card, and opens the matching player or
 * detail screen when clickDeal is called. Each load, from initView or refresh, runs HistoryLoader
 * on a new thread. That thread reads the last record from FavAndHisModule and posts it through
 * handler, so bindHistory fills the views on the handler's thread. bindHistory keeps history and
 * hasHistory in step with what is shown, and clickDeal reads that history field, so a click before
 * the first load arrives does nothing.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.db.model.DBProgramHistory;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class HistoryView extends RelativeLayout {
    private FrameLayout frameView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView infoView;
    private TextView descripView;
    private LinearLayout infoLayout;
    private SimpleDraweeView posterView;
    /**
     * Set only by bindHistory, and null when there is no entry, which makes clickDeal return at
     * once.
     */
    private DBProgramHistory history;
    private String tag = "HistoryView";
    private String emptyText = "您还没有历史记录\n快去观看吧~";
    private boolean hasHistory = false;
    /**
     * One Runnable shared by every load. Each load wraps it in a fresh Thread, so overlapping
     * loads can both post, and the last message to arrive decides what is shown.
     */
    private HistoryLoader loader = new HistoryLoader();
    private Context context;

    public HistoryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * Inflates with this as root, so the layout's views become children of this RelativeLayout,
     * then starts the first load. handler and loader are field initializers, so they already exist
     * when the thread starts.
     */
    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.base_item_recommend_head_history_block,
                this);
        infoLayout=(LinearLayout) v.findViewById(R.id.base_recommend_his_ll_info);
        frameView = (FrameLayout) v.findViewById(R.id.base_recommend_his_fl_frame);
        titleView = (TextView) v.findViewById(R.id.base_recommend_his_tv_title);
        descripView = (TextView) v.findViewById(R.id.base_recommend_his_tv_descrip);
        subtitleView = (TextView) v.findViewById(R.id.base_recommend_his_tv_title1);
        infoView=(TextView) v.findViewById(R.id.base_recommend_his_tv_info);
        posterView = (SimpleDraweeView) v.findViewById(R.id.base_recommend_his_sdv);
        infoLayout = (LinearLayout) v.findViewById(R.id.base_recommend_his_ll_info);
        //加载历史记录数据
        new Thread(loader).start();
    }


    /**
     * Chooses the target screen by showType: 0 opens ActivityPlayer, 5 ActivityShortVideo with an
     * Education_Detail tag, 6 ActivityNewDetail with a Detail_Variety tag, and any other value
     * ActivityNewDetail with no tag. Every branch passes history.detailUrl.
     */
    public void clickDeal() {
        if (history == null) {
            return;
        }

        if (history.showType == 0) {
            Intent intent = new Intent();
            IntentMap.startIntent(context, intent, null, history.detailUrl, ActivityPlayer.class);
        } else if (history.showType == 5) {
            IntentMap.startIntent(context, null, "Education_Detail", history.detailUrl, ActivityShortVideo.class);
        } else if (history.showType == 6) {
            IntentMap.startIntent(context, null, "Detail_Variety", history.detailUrl, ActivityNewDetail.class);
        } else {
            // Marks newer episodes as seen before opening the detail page. For example,
            // preUpdateSeries 10 and updateSeries 12 becomes 12 and the record is saved, so later
            // loads report episode 12.
            if (history.preUpdateSeries < history.updateSeries) {
                history.preUpdateSeries = history.updateSeries;
                FavAndHisModule.getInstance().saveHistory(history);
            }


            Intent intent = new Intent();
            IntentMap.startIntent(context, intent, null, history.detailUrl, ActivityNewDetail.class);
        }
    }

    /**
     * A null record, or one with an empty programName, counts as no history: the poster frame and
     * title are hidden, the placeholder text is shown and the plain background is used.
     */
    private void bindHistory(DBProgramHistory h) {
        if (h == null || TextUtils.isEmpty(h.programName)) {
            hasHistory = false;
            history = null;
            frameView.setVisibility(View.GONE);
            descripView.setText(emptyText);
            titleView.setVisibility(View.GONE);
            infoLayout.setBackgroundResource(R.drawable.recommend_history_bg_1);
        } else {
            hasHistory = true;
            history = h;
            titleView.setText(h.programName);
            subtitleView.setText(h.programName);
            titleView.setVisibility(VISIBLE);
            //历史百分比
            int his = h.duration > 0 ? (int) (((double)h.lastPlayTime / (double) h.duration) * 100) : 0;
            // The percentage above truncates lastPlayTime/duration to a whole number, so 300 of
            // 1200 gives 25. A zero duration, or anything under 1% such as 5 of 1000, ends as 0
            // and is shown as 1.
            if (his == 0) {
                his = 1;
            }

            // showType 3 adds the episode watched and a series status: the "<total>集全" text when
            // preUpdateSeries equals totalSeries, otherwise the latest update count. Other types
            // hide infoView with INVISIBLE, so it keeps its space.
            if(h.showType==3){
                descripView.setText("观看至第" + h.lastSeries + "集 " + his + "%");
                if(h.preUpdateSeries==h.totalSeries){
                    infoView.setText(h.totalSeries+"集全");
                }else{
                    infoView.setText("更新至" + h.preUpdateSeries + "集");
                }
                infoView.setVisibility(VISIBLE);
            }else{
                infoView.setVisibility(INVISIBLE);
                descripView.setText("观看至 " + his + "%");
            }

            // A cross image switches to the poster layout with the second background; without one
            // the card falls back to the text-only background.
            if (!TextUtils.isEmpty(h.crossImg)) {
                FrescoImageFetcherModule.getInstance().attachImage(h.crossImg,posterView);
                frameView.setVisibility(VISIBLE);
                infoLayout.setBackgroundResource(R.drawable.recommend_history_bg_2);
            } else {
                frameView.setVisibility(GONE);
                infoLayout.setBackgroundResource(R.drawable.recommend_history_bg_1);
            }
        }
    }

    /**
     * Reloads through the same background path as initView, without clearing the current card
     * first.
     */
    public void refresh() {
        new Thread(loader).start();
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this view. A message with no obj is shown as empty history.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg != null && msg.obj != null) {
                bindHistory((DBProgramHistory) msg.obj);
            } else {
                hasHistory = false;
                bindHistory(null);
            }
        }
    };

    class HistoryLoader implements Runnable {
        @Override
        public void run() {
            // 读取最后一条历史记录并交给handler展示
            DBProgramHistory obj =
                    FavAndHisModule.getInstance().readLastHistory();
            // obtain(handler) sets the target, so sendToTarget queues the record, which may be
            // null, onto the handler's thread.
            Message msg = Message.obtain(handler);
            msg.obj = obj;
            msg.sendToTarget();
        }
    }
}
