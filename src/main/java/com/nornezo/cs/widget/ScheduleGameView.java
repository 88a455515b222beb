/*
 * Shows one match in a schedule list: the inflated schedule_game_view layout is filled by initData
 * from an ESportsScheduleModel. initData picks one of three states by comparing the current time
 * with the model's finish and start times, sets the state label, and installs a click handler on
 * the block view. Each handler reports a statistics event through reportClick before navigating.
 * Focus on the block marks the text views selected and runs FocusAnimUtils.animItem with 1.05.
 * initData must run before any click, since reportClick reads the stored model.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBEsportsAppoint;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.statistics.WasuStatistics;

import java.sql.SQLException;
import java.util.Date;

/**
 * 赛程列表中每场赛事的显示布局
 */

public class ScheduleGameView extends RelativeLayout {

    private Context context;

    private SimpleDraweeView logoView;//比赛图标
    private TextView nameView, dateView;//比赛名称、时间
    private TextView raceTitleView, stateView;//赛事名称、赛事状态
    private View blockView;//背景布局

    /**
     * Built once per view in initViews and reused by both live-detail click handlers.
     */
    private String liveUrl; //跳转直播界面的link

    /**
     * Used only as the banner number in the statistics label: reportClick sends "Banner#1-6" by
     * default and "Banner#1-5" after setBlockNxtFocusID.
     */
    private int nextFocusUpId = 6; //点击统计中的Banner序号

    private ESportsScheduleModel scheduleModel;

    public ScheduleGameView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_game_view, this);

        raceTitleView = (TextView) view.findViewById(R.id.schedule_view_game_tv_race_title);
        logoView = (SimpleDraweeView) view.findViewById(R.id.schedule_view_game__iv_logo);
        nameView = (TextView) view.findViewById(R.id.schedule_view_game_tv_name);
        dateView = (TextView) view.findViewById(R.id.schedule_view_game_tv_race_date);
        stateView = (TextView) view.findViewById(R.id.schedule_view_game_tv_state);
        blockView = view.findViewById(R.id.schedule_view_game_rl_block);

        liveUrl = BuilderTypeManager.getInstance().getCommonUrl("&p=eSports", "&k=1&v=1");

        // Clipping is turned off for children and padding, so children may draw beyond this
        // layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public ScheduleGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ScheduleGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initData(final ESportsScheduleModel model) {

        // A null model leaves the previous texts and listeners in place.
        if (model == null) {
            return;
        }

        this.scheduleModel = model;
        String raceTitle = model.getRaceTitle();
        // Split on single spaces, e.g. "A B C" shows "A" as the title and "C" as the date; middle
        // parts are dropped. With one part, dateView is cleared.
        String[] splitTitle = raceTitle.split(" ");
        if (splitTitle.length >= 2) {
            raceTitleView.setText(splitTitle[0]);
            dateView.setText(splitTitle[splitTitle.length - 1]);
        } else {
            raceTitleView.setText(model.getRaceTitle());
            dateView.setText("");
        }

        nameView.setText(model.getGameName());

        Date now = new Date();
        Date finishTime = DateTimeUtil.parseDate(model.getFinishTime());
        // The finish time is tested first, so a match past its finish time counts as ended
        // whatever its start time; only otherwise is the start time parsed.
        if (now.after(finishTime)) { //比赛结束
            stateView.setText("回看");
            // setOnClickListener replaces the previous handler, so a view rebound with a new model
            // keeps only the new state's behaviour.
            blockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick();
                    // Replay needs both the review JSON URL and the review layout; if either is
                    // empty a toast is shown instead, and the click is still reported.
                    if (TextUtils.isEmpty(model.getReviewJsonUrl()) || TextUtils.isEmpty(model.getReviewLayout())) {
                        PrintUtil.toastShort("暂无资源，请稍候。");
                    } else {
                        IntentMap.startIntent(context, null, model.getReviewLayout(), model.getReviewJsonUrl(), null);
                    }
                }
            });
        } else {
            Date startTime = DateTimeUtil.parseDate(model.getStartTime());
            if (now.after(startTime)) { //比赛进行中
                stateView.setText("进行中");
                blockView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportClick();
                        Intent intent = new Intent();
                        intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), model);
                        IntentMap.startIntent(context, intent, "Esports_live_detail", liveUrl, null);
                    }
                });
            } else { //比赛未开始
                // The label reflects the database at bind time only and does not change until
                // initData runs again.
                if (isAppointed(model)) {
                    stateView.setText("已预约");
                } else {
                    stateView.setText("预约");
                }
                // Upcoming and live matches open the same live-detail screen with the model as an
                // intent extra; only the label differs.
                blockView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportClick();
                        Intent intent = new Intent();
                        intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), model);
                        IntentMap.startIntent(context, intent, "Esports_live_detail", liveUrl, null);
                    }
                });
            }
        }
        blockView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nameView.setSelected(hasFocus);
                raceTitleView.setSelected(hasFocus);
                dateView.setSelected(hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
            }
        });

        FrescoImageFetcherModule.getInstance().attachImage(model.getGameImgUrl(), logoView);
    }

    /**
     * 查询这场比赛是否被预约
     */
    private boolean isAppointed(ESportsScheduleModel model) {
        DBEsportsAppoint dbEsportsAppoint = null;
        // Any of the three exceptions is printed and treated like no stored record, so the match
        // shows as not appointed.
        try {
            dbEsportsAppoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", model.getMatchId());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (dbEsportsAppoint != null) {
            // A record found by matchId is compared by matchId again before true is returned.
            return dbEsportsAppoint.matchId == model.getMatchId();
        }
        return false;
    }

    /**
     * 设置背景
     */
    public void setBlockBg(boolean isFocus) {
        blockView.setBackgroundResource(R.drawable.schedule_view_bg);
    }

    /**
     * Besides setting the block's next focus up, this switches the statistics banner number from 6
     * to 5.
     */
    public void setBlockNxtFocusID(int nxtFocus) {
        blockView.setNextFocusUpId(nxtFocus);
        nextFocusUpId = 5;
    }

    /**
     * Reads scheduleModel, which initData sets before installing any click handler that calls
     * this.
     */
    private void reportClick() {
        WasuStatistics.getInstance().homeItemClick(1, "推荐", "Banner#1-" + nextFocusUpId, "",
                scheduleModel.getRaceTitle());
    }
}
