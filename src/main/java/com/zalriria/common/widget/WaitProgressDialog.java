/*
 * A dialog with no title bar whose content is a fixed wait-progress layout, set in onCreate so it
 * is inflated when the dialog is first created.
 */
package com.zalriria.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalriria.com.R;

public class WaitProgressDialog extends Dialog {
    public WaitProgressDialog(Context context) {
        super(context, R.style.tvtao_DialogNoTitleStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_dialog_wait_progress);
    }
}
