/*
 * Greeting area of the user center with three display modes. Each mode sets the visibility of all
 * three text views, so switching between them leaves no stale text showing. showDefault and
 * showName use the single combined view and hide the name and time pair. showNameAndTime hides the
 * combined view and fills the pair.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class ChannelUserCenterTextView extends LinearLayout {

    private Context context;
    private TextView defaultOrNameView;
    private TextView nameView;
    private TextView timeView;

    public ChannelUserCenterTextView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelUserCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ChannelUserCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.channel_user_center_textview, this);
        defaultOrNameView = (TextView) findViewById(R.id.tvDefaultOrName);
        nameView = (TextView) findViewById(R.id.tvName);
        timeView = (TextView) findViewById(R.id.tvTime);
    }

    public void showDefault() {
        hideNameAndTime();
        defaultOrNameView.setText(getResources().getString(R.string.VIP_see_free));
        defaultOrNameView.setVisibility(VISIBLE);
    }

    public void showName(String name) {
        hideNameAndTime();
        // Adds the greeting suffix to the name, so a name N shows as "N,您好！".
        defaultOrNameView.setText(name + ",您好！");
        defaultOrNameView.setVisibility(VISIBLE);
    }

    public void showNameAndTime(String name, String time) {
        defaultOrNameView.setVisibility(GONE);
        nameView.setText(name + ",您好！");
        // The time string is shown as given after the VIP expiry label, without formatting.
        timeView.setText("VIP到期时间:" + time);
        nameView.setVisibility(VISIBLE);
        timeView.setVisibility(VISIBLE);
    }


    /**
     * Used by the first two modes to hide the pair before showing the combined view.
     */
    private void hideNameAndTime() {
        nameView.setVisibility(GONE);
        timeView.setVisibility(GONE);
    }

}
