/*
 * Renders one match card by inflating a layout and filling its title, team names, logos and a
 * short start time from an ESportsScheduleModel. It then picks a state label and a click action by
 * comparing the current time with the model's finish and start times. Finished matches open a
 * review page named by the model's review layout and JSON URL. Running and upcoming matches both
 * open the live detail page with the model in the intent and the shared matchUrl. Every click
 * first reports a statistics event that reads blockIndex and the stored model, so initData must
 * run before any click can happen.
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleTeamView extends RelativeLayout {

    /**
     * Feeds the statistics slot name "Banner#1-" plus this value; it starts at 6 and becomes 5
     * once setBlockNxtFocusID is called.
     */
    private int blockIndex = 6;

    private Context context;
    private View blockView;
    private TextView titleView;
    private SimpleDraweeView homeLogo;
    private SimpleDraweeView guessLogo;
    private TextView timeView;
    private TextView stateView;
    private TextView homeNameView;
    private TextView guessNameView;

    private ESportsScheduleModel model;

    /**
     * The incoming start time is parsed with the full pattern and shown with the short one, which
     * drops the year and the seconds.
     */
    private DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private DateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * Built once per view in initViews and used as the data URL of the live detail page for both
     * running and upcoming matches.
     */
    private String matchUrl;

    public ScheduleTeamView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ScheduleTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ScheduleTeamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so every lookup
        // below searches inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.schedule_race_view, this);
        titleView = (TextView) rootView.findViewById(R.id.schedule_view_race_tv_race_title);
        homeLogo = (SimpleDraweeView) rootView.findViewById(R.id.schedule_view_race_iv_home_logo);
        guessLogo = (SimpleDraweeView) rootView.findViewById(R.id.schedule_view_race_iv_guess_logo);
        homeNameView = (TextView) rootView.findViewById(R.id.schedule_view_race_tv_home_name);
        guessNameView = (TextView) rootView.findViewById(R.id.schedule_view_race_tv_guess_name);
        timeView = (TextView) rootView.findViewById(R.id.schedule_view_race_tv_time);
        stateView = (TextView) rootView.findViewById(R.id.schedule_view_race_tv_state);
        blockView = rootView.findViewById(R.id.schedule_view_race_rl_block);
        matchUrl = BuilderTypeManager.getInstance().getCommonUrl("&p=eSports", "&k=1&v=1");

        // Children may draw past this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * A null model is ignored and the card keeps whatever it showed before; otherwise the model is
     * stored for reportClick.
     */
    public void initData(final ESportsScheduleModel scheduleModel) {
        if (scheduleModel == null) {
            return;
        }
        model = scheduleModel;

        titleView.setText(scheduleModel.getRaceTitle());
        // 赛程时间
        String startTime = scheduleModel.getStartTime();
        // formatStartTime returns an empty string when the time cannot be parsed, which leaves the
        // time label blank.
        String date = formatStartTime(startTime);
        timeView.setText(date);

        homeNameView.setText(scheduleModel.getHomeTeam());
        guessNameView.setText(scheduleModel.getGuessTeam());

        blockView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                titleView.setSelected(hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05F);
            }
        });

        // The finish time is checked first, so a match past its finish counts as ended; only an
        // unfinished match is then split by its start time into running or upcoming.
        if (new Date().after(DateTimeUtil.parseDate(scheduleModel.getFinishTime()))) {
            // 已结束
            stateView.setText("回看");
            blockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick();

                    // The review page needs both a JSON URL and a layout; if either is empty, a
                    // short toast is shown and nothing opens.
                    if (TextUtils.isEmpty(scheduleModel.getReviewJsonUrl())// 回看链接不能为空
                            || TextUtils.isEmpty(scheduleModel.getReviewLayout())) {// 回看模板不能为空
                        PrintUtil.toastShort("暂无资源，请稍候。");
                        return;
                    }

                    IntentMap.startIntent(context, null, scheduleModel.getReviewLayout()
                            , scheduleModel.getReviewJsonUrl(), null);
                }
            });
        } else if (new Date().after(DateTimeUtil.parseDate(scheduleModel.getStartTime()))) {
            // 进行中
            stateView.setText("进行中");
            blockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick();

                    // 直播
                    Intent intent = new Intent();
                    // The whole model travels in the intent under the SCHEDULE_MODEL key, so the
                    // live detail page receives the match itself.
                    intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), scheduleModel);
                    IntentMap.startIntent(context, intent, "Esports_live_detail", matchUrl, null);
                }
            });
        } else {
            // 未开始，已预约？
            if (isAppointed(scheduleModel)) {
                // Upcoming matches differ from running ones only in this label, which depends on
                // whether an appointment row exists.
                stateView.setText("已预约");
            } else {
                stateView.setText("预约");
            }
            blockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick();

                    // 直播
                    Intent intent = new Intent();
                    intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), scheduleModel);
                    IntentMap.startIntent(context, intent, "Esports_live_detail", matchUrl, null);
                }
            });
        }

        // Logos are loaded last and do not depend on which state was chosen.
        FrescoImageFetcherModule.getInstance().attachImage(scheduleModel.getHomeImgUrl(), homeLogo);
        FrescoImageFetcherModule.getInstance().attachImage(scheduleModel.getGuessImgUrl(), guessLogo);
    }

    /**
     * Parses with the full pattern and reformats with the short one; a ParseException is printed
     * and the empty string is returned.
     */
    private String formatStartTime(String startTime) {
        String result = "";
        try {
            Date startDate = fullDateFormat.parse(startTime);
            result = shortDateFormat.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 预约状态，从DB读取，若存在则已预约
     */
    private boolean isAppointed(ESportsScheduleModel model) {
        // Any of the three query exceptions is printed and leaves dbAppoint null, so the match
        // reads as not appointed.
        DBEsportsAppoint dbAppoint = null;
        try {
            dbAppoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", model.getMatchId());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A match counts as appointed only when a row was found and its matchId compares equal
        // with == to the model's.
        if (dbAppoint != null && dbAppoint.matchId == model.getMatchId()) {
            return true;
        }
        return false;
    }

    public void setBlockBg(boolean isFirstTime) {
        // The same drawable is applied whichever flag is passed.
        blockView.setBackgroundResource(R.drawable.schedule_view_bg);
    }

    public void setBlockNxtFocusID(int resourceId){
        blockView.setNextFocusUpId(resourceId);
        // Besides routing up-focus to the given view, this switches the reported slot from 6 to 5.
        blockIndex = 5;
    }

    private  void  reportClick(){
        // Reads the title from the model stored by initData.
        WasuStatistics.getInstance().homeItemClick(1,"推荐","Banner#1-"+blockIndex,"",model.getRaceTitle());
    }

}
