/*
 * Shows the first chosen match of a schedule banner inside a single container. Matches come from
 * MemoryDateUtil's cached list when it is non-empty, otherwise from a SchedulePresenter that
 * fetches the banner item's JSON URL and calls back loadDataSuccess. showMatches picks up to two
 * matches and builds a ScheduleGameView or ScheduleTeamView for the first, based on its type,
 * inside the container. A click on the container either opens a live player or stores an
 * appointment row. A right key on a focused container shakes once, and a second press within two
 * seconds asks ActivityMain to switch its pager to position.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import basic.db.model.DBEsportsAppoint;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.mvp.IView.IScheduleView;
import com.nornezo.cs.mvp.presenter.SchedulePresenter;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.module.db.DBManage;
import com.nornezo.widgets.tools.AnimTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleView extends RelativeLayout implements View.OnClickListener, IScheduleView {
    private static String TAG = "ScheduleView";
    private Context context;
    /**
     * Created only when the cache is empty; every such loadData call makes and attaches a new
     * presenter.
     */
    private SchedulePresenter presenter;
    /**
     * Page index handed to ActivityMain when the user confirms leaving with the right key.
     */
    private int position;
    private FrameLayout container;
    private TemplateBannerBean.ItemBean bannerItem;

    /**
     * Holds at most two models chosen by showMatches; the first one drives both the container's
     * content and its click.
     */
    private List<ESportsScheduleModel> matches = new ArrayList<>();

    public ScheduleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.schedule_view, this);
        container = (FrameLayout) rootView.findViewById(R.id.schedule_view_fl_block1);
        // The container's own listener always acts on the first entry of matches.
        container.setOnClickListener(this);
    }

    /**
     * bannerItem must be set here before loadData, because its JSON URL is fetched when the cache
     * is empty.
     */
    public void initData(TemplateBannerBean.ItemBean bannerItem, int position) {
        this.position = position;
        this.bannerItem = bannerItem;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_view_fl_block1:// 第1个赛程
                // A click before any data has arrived does nothing.
                if (matches != null && !matches.isEmpty()) {
                    onModelClick(matches.get(0));
                }
                break;
        }
    }

    /**
     * 观看直播/预约比赛
     *
     * @param model
     */
    private void onModelClick(ESportsScheduleModel model) {
        // 1.赛程点击，已开始则播放
        if (new Date().after(DateTimeUtil.parseDate(model.getStartTime()))) {
            // Any match whose start time has passed takes this branch, finished or not, and it
            // needs a channel JSON URL; an empty one shows a toast and opens nothing.
            if (TextUtils.isEmpty(model.getLinkChannelJsonUrl())){
                PrintUtil.toastShort("暂无资源，请稍候。");
                return;
            }

            IntentMap.startIntent(context, null, "Player_live"
                    , model.getLinkChannelJsonUrl(), null);
            return;
        }

        // 2.赛程点击，预约，直播提醒
        appointMatch(model);
    }

    /**
     * 预约提醒，存DB
     */
    private void appointMatch(ESportsScheduleModel model) {
        DBEsportsAppoint dbAppoint = null;
        try {
            // Query exceptions are printed and leave dbAppoint null, so the match is then treated
            // as not yet appointed.
            dbAppoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", model.getMatchId());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // An existing row with an equal matchId only shows a toast; nothing is written.
        if (dbAppoint != null && dbAppoint.matchId == model.getMatchId()) {
            PrintUtil.toastShort("已预约");
            return;
        }
        // The new row copies the match's name, times, channel URL and title, with isOrder starting
        // at 0.
        dbAppoint = new DBEsportsAppoint();
        dbAppoint.gameName = model.getGameName();
        dbAppoint.finishTime = model.getFinishTime();
        dbAppoint.linkChannelJsonUrl = model.getLinkChannelJsonUrl();
        dbAppoint.isOrder = 0;
        dbAppoint.matchId = model.getMatchId();
        dbAppoint.raceName = model.getRaceTitle();
        dbAppoint.startTime = model.getStartTime();

        try {
            // The success toast appears only if insertOrUpdate does not throw; a SQLException is
            // just printed.
            dbAppoint.insertOrUpdate();
            PrintUtil.toastShort("预约成功！将在直播前10分钟提醒您~");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // The cached list takes priority over a network fetch.
        if(!MemoryDateUtil.getmMatchList().isEmpty()){
            showMatches(MemoryDateUtil.getmMatchList());
        }else {
            presenter = new SchedulePresenter();
            presenter.attachView(this);
            presenter.dataFetch(bannerItem.getJsonUrl());
        }
    }

    private void showMatches(List<ESportsScheduleModel> matchList) {
        Date now = new Date();
        matches.clear();
        // 筛选未结束的赛程，提取前两条给UI显示。
        // 若未结束赛程不到两条，则取最后面的两条比赛，作为第1和第2个赛程
        int index = 0;
        // Example: with four matches where only the third is unfinished, the loop keeps just the
        // third; the check below then replaces it with the last two, the third and the fourth.
        for (ESportsScheduleModel model : matchList) {
            if (now.before(DateTimeUtil.parseDate(model.getFinishTime()))) {
                matches.add(model);
                index += 1;
                if (index >= 2) {// 只取前两条
                    break;
                }
            }
        }
        // The fallback needs at least two matches in total; a single finished match leaves matches
        // empty.
        if (matches.size() < 2 && matchList.size() >= 2) {
            matches.clear();
            matches.addAll(matchList.subList(matchList.size() - 2, matchList.size()));
        }
        // 界面显示上，最大只有两条赛程，不做翻页
        if (matches.isEmpty()) {
            // With nothing to show, the container keeps whatever views it already had.
            return;
        }

        // The previous card is removed before the new first card is added.
        container.removeAllViews();
        // Type 1 gets a ScheduleGameView; any other type gets a ScheduleTeamView.
        if (matches.get(0).getType() == 1) {
            ScheduleGameView gameView = new ScheduleGameView(context);
            gameView.setBlockBg(true);
            gameView.initData(matches.get(0));
            // Pressing up from the card moves focus to the tab bar.
            gameView.setBlockNxtFocusID(R.id.label_area_tabbar);
            container.addView(gameView);
        } else {
            ScheduleTeamView raceView = new ScheduleTeamView(context);
            raceView.initData(matches.get(0));
            raceView.setBlockBg(true);
            raceView.setBlockNxtFocusID(R.id.label_area_tabbar);
            container.addView(raceView);
        }
        if (matches.size() > 1) {
            if (matches.get(1).getType() == 1) {
                ScheduleGameView gameView = new ScheduleGameView(context);
                gameView.setBlockBg(false);
                gameView.initData(matches.get(1));
            } else {
                ScheduleTeamView raceView = new ScheduleTeamView(context);
                raceView.initData(matches.get(1));
                raceView.setBlockBg(false);
            }
        }
    }

    @Override
    public void loadDataSuccess(List<ESportsScheduleModel> list) {
        // A null or empty result is ignored and the current display stays.
        if (list == null || list.isEmpty()) {
            return;
        }
        showMatches(list);
    }

    @Override
    public void loadDataFailed(int code, String message) {

    }

    @Override
    public boolean uiIsFinishing() {
        // Tells the presenter that this view is never finishing.
        return false;
    }


    //========================按键处理 start===========================================

    /**
     * 右按钮点击响应
     */
    public boolean rightKeyClickDeal() {
        // Only acts while the container holds focus; otherwise it returns false so the caller can
        // handle the key.
        if (container.hasFocus()) {
            return handleExitAttempt(container);
        }
        return false;
    }

    /**
     * Time in milliseconds of the last shake hint; 0 means the next right key only shakes.
     */
    long lastShakeTime;

    private boolean handleExitAttempt(View v) {
        long now = System.currentTimeMillis();
        // Example: with lastShakeTime 0, a press at 10000 shakes and stores 10000; a press at
        // 11500 is 1500 later and switches the page, while one at 12500 is 2500 later and shakes
        // again.
        if (now - lastShakeTime > 2000) {// 两次按键间隔超过2秒时只做提示
            v.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastShakeTime = now;
            return true;
        } else {
            // The page switch works only inside ActivityMain; in any other context the key is
            // reported as not handled.
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                ((ActivityMain) context).setViewPagerCurrentItem(position);
                return true;
            }
            return false;
        }
    }

    public void resetKey() {
        // Makes the next right key press show the shake hint again.
        lastShakeTime = 0;
    }

    public View getTopView() {
        // The container is the view that takes focus for this block.
        return container;
    }

    //========================按键处理 end===========================================


}
