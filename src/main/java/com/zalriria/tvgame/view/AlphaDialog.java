/*
 * Wraps a plain dialog whose content comes from either a ready view or a layout resource. Both
 * constructors set the content first and then apply the shared window styling: a fade animation
 * style and a color resource as the background.
 */
package com.zalriria.tvgame.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalriria.tvgame.R;

public class AlphaDialog extends Dialog {

    public AlphaDialog(Context context, View dialogView) {
        super(context);
        setContentView(dialogView);
        windowDeploy();
    }

    public AlphaDialog(Context context, int resLayoutId) {
        super(context);
        setContentView(resLayoutId);
        windowDeploy();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Does nothing when the dialog has no window.
     */
    private void windowDeploy() {
        Window window = getWindow();
        if (window != null) { // 设置显示动画
            window.setWindowAnimations(R.style.tvtao_alpha_anim_dialog);
            // 设置窗口背景透明度
            window.setBackgroundDrawableResource(R.color.color00000000);
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);
        }
    }
}
