/*
 * Walks a dialog's view tree depth-first, giving every text view one pixel font size and every
 * progress bar a square size.
 */
package com.sellania.util;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {

    public static void setDialogFontSize(Dialog dialog, int fontSize, int marqueeViewHeight) {
        View decorView = dialog.getWindow().getDecorView();
        setViewFontSize(decorView, fontSize, marqueeViewHeight);
    }

    public static void setViewFontSize(View view, int fontSize, int marqueeViewHeight) {
        // Containers are only recursed into; leaves are matched by type, and views of any other
        // type are left unchanged.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                setViewFontSize(viewGroup.getChildAt(i), fontSize, marqueeViewHeight);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // COMPLEX_UNIT_PX makes fontSize raw pixels, so 24 is 24 px at every screen density,
            // unlike sp, which scales.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            ViewGroup.LayoutParams viewGroupParam = progressBar.getLayoutParams();
            // The bar becomes marqueeViewHeight square, e.g. 30 gives 30 by 30 px; it must already
            // have layout params.
            viewGroupParam.width = marqueeViewHeight;
            viewGroupParam.height = marqueeViewHeight;
            progressBar.setLayoutParams(viewGroupParam);
        }
    }
}
