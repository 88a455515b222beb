/*
 * Shows one schedule entry from an ESportsScheduleModel in one of two blocks of the same inflated
 * layout. A model type of 1 fills the game block with a title, time, game name and logo. Any other
 * type fills the race block with two teams and their logos, a start time, and the score once the
 * start time has passed. Nothing is filled until initData gets a non-null model, and the block it
 * does not use is hidden. Both blocks show a VIP mark unless the channel fee is "1".
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.Date;

/**
 * 直播节目单
 */
public class DetailScheduleView extends RelativeLayout {

    private ESportsScheduleModel scheduleModel;

    private RelativeLayout gameLayout,
                           raceLayout;

    /**
     * Kept from the constructor for the inflation in initViews.
     */
    private Context context;

    public DetailScheduleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DetailScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DetailScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor calls this. Both blocks are found in the one inflated layout, and the show
     * methods switch between them.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.live_detail_match_info_view, this);
        gameLayout = (RelativeLayout) view.findViewById(R.id.live_detail_game_rl_block);
        raceLayout = (RelativeLayout) view.findViewById(R.id.live_detail_race_rl_block);
    }

    /**
     * A null model logs an error and leaves the previous model and views unchanged. Otherwise the
     * model is stored before either show method runs, since both read the field.
     */
    public void initData(ESportsScheduleModel model) {
        if (model == null) {
            WLog.e("DetailScheduleView", "scheduleModel is null");
            return;
        }
        this.scheduleModel = model;

        if (model.getType() == 1) {     //比赛
            showGameInfo();
        } else {
            showRaceInfo();
        }
    }

    /**
     * The child views are looked up again inside gameLayout on each call.
     */
    private void showGameInfo() {
        raceLayout.setVisibility(GONE);
        gameLayout.setVisibility(VISIBLE);

        TextView titltView = (TextView) gameLayout.findViewById(R.id.live_detail_game_tv_race_title);
        TextView tvViptag = (TextView) gameLayout.findViewById(R.id.live_detail_tv_viptag);
        SimpleDraweeView logoView = (SimpleDraweeView) gameLayout.findViewById(R.id.live_detail_game__iv_logo);
        TextView nameView = (TextView) gameLayout.findViewById(R.id.live_detail_game_tv_name);
        TextView timeView = (TextView) gameLayout.findViewById(R.id.live_detail_game_tv_race_date);
        SimpleDraweeView imgViptag = (SimpleDraweeView) gameLayout.findViewById(R.id.live_detail_img_viptag);

        if (scheduleModel == null) {
            return;
        }

        String raceTitle = scheduleModel.getRaceTitle();
        // Splits on single spaces. With two or more parts, the first is the title and the last is
        // the time, and any middle parts are dropped. For example, "总决赛 第一场 20:00" gives the title
        // "总决赛" and the time "20:00". A title with no space is shown whole, and the time view is
        // cleared.
        String[] strs = raceTitle.split(" ");
        if (strs.length >= 2) {
            titltView.setText(strs[0]);
            timeView.setText(strs[strs.length-1]);
        } else {
            titltView.setText(scheduleModel.getRaceTitle());
            timeView.setText("");
        }

        //vip或者免费
        if ("1".equals(scheduleModel.getChannelFee())) {
            tvViptag.setVisibility(GONE);
            imgViptag.setVisibility(GONE);
        } else {
            String image = MemoryDateUtil.getCornerMarks("VIP");
            if (!TextUtils.isEmpty(image)) {
                FrescoImageFetcherModule.getInstance().attachImage(image, imgViptag);
                imgViptag.setVisibility(VISIBLE);
            } else {
                tvViptag.setVisibility(VISIBLE);
            }
        }

        titltView.setSelected(true);
        nameView.setText(scheduleModel.getGameName());
        FrescoImageFetcherModule.getInstance().attachImage(scheduleModel.getGameImgUrl(), logoView);
    }

    /**
     * Reads scheduleModel without a null check, so it relies on initData having stored a non-null
     * model first.
     */
    private void showRaceInfo() {
        gameLayout.setVisibility(GONE);
        raceLayout.setVisibility(VISIBLE);

        TextView titleview = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_race_title);
        TextView tvViptag = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_viptag);

        SimpleDraweeView homeimg = (SimpleDraweeView) raceLayout.findViewById(R.id.live_detail_race_iv_home_logo);
        SimpleDraweeView guessimg = (SimpleDraweeView) raceLayout.findViewById(R.id.live_detail_race_iv_guess_logo);
        TextView hometextview = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_home_name);
        TextView guesstextview = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_guess_name);
        TextView timeview = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_time);
        TextView score = (TextView) raceLayout.findViewById(R.id.live_detail_race_tv_info);
        SimpleDraweeView imgViptag = (SimpleDraweeView) raceLayout.findViewById(R.id.live_detail_race_img_viptag);

        titleview.setSelected(true);
        titleview.setText(scheduleModel.getRaceTitle());
        timeview.setText(scheduleModel.getStartTime());
        hometextview.setText(scheduleModel.getHomeTeam());
        guesstextview.setText(scheduleModel.getGuessTeam());

        // The score is set only when the current time is at or after the parsed start time and a
        // score is present; otherwise the score view keeps its earlier text. Example: a start of
        // 20:00 checked at 19:59 fails the first test, so no score is shown.
        Date currentTime = new Date();
        Date gameStartTime = DateTimeUtil.parseDate(scheduleModel.getStartTime());
        if (!currentTime.before(gameStartTime) && !TextUtils.isEmpty(scheduleModel.getScore())){
            score.setText(scheduleModel.getScore());
        }

        //vip或者免费
        if ("1".equals(scheduleModel.getChannelFee())) {
            tvViptag.setVisibility(GONE);
            imgViptag.setVisibility(GONE);
        } else {
            String image = MemoryDateUtil.getCornerMarks("VIP");
            if (!TextUtils.isEmpty(image)) {
                FrescoImageFetcherModule.getInstance().attachImage(image, imgViptag);
                imgViptag.setVisibility(VISIBLE);
            } else {
                tvViptag.setVisibility(VISIBLE);
            }
        }

        // Both team logos are loaded on every call, before or after the start time.
        FrescoImageFetcherModule.getInstance().attachImage(scheduleModel.getHomeImgUrl(), homeimg);
        FrescoImageFetcherModule.getInstance().attachImage(scheduleModel.getGuessImgUrl(), guessimg);
    }
}
