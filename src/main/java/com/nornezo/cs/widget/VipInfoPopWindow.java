/*
 * Shows a popup whose only content is a message: the constructor inflates the popup layout at
 * wrap-content size and writes the given text into its text view.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

/**
 * Description : Vip 会员弹窗
 */

public class VipInfoPopWindow extends BasePopWindow {

    private String message;
    private TextView messageView;

    public VipInfoPopWindow(Context context, String msg) {
        super(context);
        this.message = msg;
        setContentView(R.layout.popwin_vip_msg,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        messageView = (TextView) findViewById(R.id.tv_ppw_msg);
        messageView.setText(msg);
    }
}
