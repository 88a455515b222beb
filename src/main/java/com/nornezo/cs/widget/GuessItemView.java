/*
 * Builds one betting-option card whose layout depends on the type fixed at construction: type 1
 * inflates three option cells, types 2 and 3 inflate two. initViews collects the cells in display
 * order and wires each one to report its index and the type through a single OnItemClickListener,
 * which is read at click time and so can be set after construction. setData fills the title and
 * each cell from the matching part of GuessModel, and setBetNumInfo fills the participation line,
 * both through the views found in initViews.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事竞猜 item 布局，支持3种类型：
 * - 猜胜负平
 * - 让球胜负
 * - 大小球
 */

public class GuessItemView extends FrameLayout {

    /**
     * Passed to the constructor to pick the layout and the setData branch; any other value
     * inflates nothing, registers no click listeners and makes setData change nothing.
     */
    public static final int TYPE_SPF = 1;    //猜胜负平
    public static final int TYPE_RQSF = 2;    //让球胜负
    public static final int TYPE_DXQ = 3;    //大小球

    private int type;
    private Context context;
    /**
     * Holds the option cells in on-screen order; an index here is the position handed to
     * onItemClick, 0 to 2 for TYPE_SPF and 0 to 1 otherwise.
     */
    private List<TextView> optionViews = new ArrayList<>();
    private TextView titleView;
    private TextView infoView;
    private TextView optionOneView;
    private TextView optionTwoView;
    private TextView optionThreeView;

    public GuessItemView(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initViews();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Gives focus to the first option cell; nothing happens when the type matched no layout and
     * the cell was never found.
     */
    public void requestChildFocus() {
        if (optionOneView != null) {
            optionOneView.requestFocus();
        }
    }

    /**
     * 加载样式并设置监听
     */
    private void initViews() {

        switch (type) {
            case TYPE_SPF:
                LayoutInflater.from(context).inflate(R.layout.guess_three_option_view, this);
                optionOneView = (TextView) findViewById(R.id.option1);
                optionTwoView = (TextView) findViewById(R.id.option2);
                optionThreeView = (TextView) findViewById(R.id.option3);

                optionViews.add(optionOneView);
                optionViews.add(optionTwoView);
                optionViews.add(optionThreeView);

                break;
            case TYPE_RQSF:
            case TYPE_DXQ:
                LayoutInflater.from(context).inflate(R.layout.guess_two_option_view, this);
                optionOneView = (TextView) findViewById(R.id.option1);
                optionTwoView = (TextView) findViewById(R.id.option2);

                optionViews.add(optionOneView);
                optionViews.add(optionTwoView);

                break;
        }

        for (int i = 0; i < optionViews.size(); i++) {
            // Copied into a final local because the anonymous listener must capture a fixed index,
            // and the loop variable changes on each pass.
            final int position = i;
            optionViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, type);
                    }
                }
            });
        }

        // Looked up only after inflation because the title and info views exist inside the
        // inflated layout.
        titleView = (TextView) findViewById(R.id.item_title);
        infoView = (TextView) findViewById(R.id.item_info);

    }

    /**
     * 设置各投注选项的具体赔率等信息
     */
    public void setData(GuessModel data) {
        switch (type) {
            case TYPE_SPF:
                //猜胜负平
                titleView.setText("猜胜负平");
                setColoredText(optionOneView, data.getHometeamName() + "  胜", data.getSPF().getGameHomeWin());
                setColoredText(optionTwoView, "平", data.getSPF().getGameStandoff());
                setColoredText(optionThreeView, data.getGuestteamName() + " 胜", data.getSPF().getGameGuestWin());
                break;
            case TYPE_RQSF:
                //让球胜负
                titleView.setText("让球胜负");
                // The handicap arrives as a string, and its sign picks how both labels are
                // written; Double.valueOf throws NumberFormatException if the string is not
                // numeric.
                if (Double.valueOf(data.getRQSF().getGameOdds()) >= 0) {
                    // Example with odds "1.5": the home cell reads "  +1.5" after the name and
                    // shows the away odds value, and the guest cell reads " -1.5" and shows the
                    // home odds value.
                    setColoredText(optionOneView, data.getHometeamName() + "  +" + data.getRQSF().getGameOdds(), data.getRQSF().getGameAwayOdds());
                    setColoredText(optionTwoView, data.getGuestteamName() + " -" + data.getRQSF().getGameOdds(), data .getRQSF().getGameHomeOdds());
                } else {
                    setColoredText(optionOneView, data.getHometeamName() + "  " + data.getRQSF().getGameOdds(), data.getRQSF().getGameAwayOdds());
                    // Example with odds "-1.5": the home label keeps "-1.5" as given, and
                    // substring(1) drops the minus sign so the guest label reads "  +1.5".
                    setColoredText(optionTwoView, data.getGuestteamName() + "  +" + data.getRQSF().getGameOdds().substring(1), data.getRQSF().getGameHomeOdds());
                }
                break;
            case TYPE_DXQ:
                //大小球
                titleView.setText("大小球");
                setColoredText(optionOneView, "大于" + data.getDXQ().getGameOdds(), data.getDXQ().getGameBigOdds());
                setColoredText(optionTwoView, "小于" + data.getDXQ().getGameOdds(), data.getDXQ().getGameSmallOdds());
                break;
        }
    }

    /**
     * 设置总人数/总竞猜币
     */
    public void setBetNumInfo(GuessingPeopleAndCoins data) {
        int People = data.getOrderNum();
        int Money = data.getGoldNum();
        // Caps the counts at 9999999 people and 999999999 coins; for example, 12345678 people is
        // shown as 9999999.
        if (People > 9999999) {
            People = 9999999;
        }
        if (Money > 999999999) {
            Money = 999999999;
        }
        infoView.setText(People + "人竞猜/" + Money + "金币");
    }

    /**
     * 第二行字体特殊处理
     */
    private void setColoredText(TextView textView, String string1, String string2) {
        // Joins label and odds with a newline, and the colour span starts at string1.length(), so
        // it covers the newline and the whole second line. Example: "平" and "3.20" give "平\n3.20",
        // length 6, coloured from index 1 to 6.
        SpannableString spannableString = new SpannableString(string1 + "\n" + string2);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcc00")), string1.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 选项点击回调
     */
    public interface OnItemClickListener {
        /**
         * position is the option index within this card and guessType is the TYPE_ constant it was
         * built with, so one listener shared by several cards can tell which bet was picked.
         */
        void onItemClick(int position, int guessType);
    }

}
