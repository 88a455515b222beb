/*
 * Shows the game in a dialog whose enter and exit animation and window type come from the game
 * action passed in. While the dialog is showing, a receiver listens for the system broadcast that
 * closes system dialogs. When that broadcast's reason is the home key, it tells the action to hide
 * the game. show registers the receiver once and dismiss unregisters it, and a flag keeps the two
 * in step so repeated calls neither register twice nor unregister a receiver that is not
 * registered.
 */
package com.zalriria.tvgame.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Window;

import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.TvGameLog;

import java.lang.ref.WeakReference;

public class GameDialog extends Dialog {
    private boolean isRegisterReceiver = false;
    private Window window;
    private Context context;
    private CloseSystemDialogReceiver mCloseSystemDialogReceiver;

    public GameDialog(Context context, InnerTaoBaoGameAction action) {
        super(context, R.style.tvtao_game_bundle_dialog);
        this.context = context;
        // The receiver is built even when action is null; it then holds an empty reference and
        // ignores every broadcast.
        mCloseSystemDialogReceiver = new CloseSystemDialogReceiver(action);
        window = getWindow();
        if (window != null && action != null) {
            Window dialogWindow = getWindow();

            // Horizontal layouts get one animation; vertical ones pick a right or left animation
            // from the action's gravity.
            if (dialogWindow != null && action.isHorizontalLayout()) {
                getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_horizontal);
            }
            if (dialogWindow != null && !action.isHorizontalLayout()) {
                if (action.isVerticalGravityRight()) {
                    getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_right);
                } else {
                    getWindow().setWindowAnimations(R.style.tvtao_game_bundle_animation_vertica_left);
                }
            }
            // 设置窗口类型
            window.setType(action.getWindowsType());
        }
    }

    @Override
    public void show() {
        // A failure to show is only printed, and the receiver is still registered afterwards.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isRegisterReceiver) {
            IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mCloseSystemDialogReceiver, closeFilter);
            isRegisterReceiver = true;
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRegisterReceiver) {
            context.unregisterReceiver(mCloseSystemDialogReceiver);
            isRegisterReceiver = false;
        }
    }

    private static class CloseSystemDialogReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        /**
         * Held weakly so a registered receiver does not by itself keep the game action alive; once
         * the reference is cleared, the home key does nothing.
         */
        private WeakReference<InnerTaoBaoGameAction> mAction;

        public CloseSystemDialogReceiver(InnerTaoBaoGameAction action) {
            mAction = new WeakReference<>(action);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reasonNormal = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (!TextUtils.isEmpty(reasonNormal) &&
                        SYSTEM_DIALOG_REASON_HOME_KEY.equals(reasonNormal) &&
                        mAction != null && mAction.get() != null) {
                    // 按下 Home 键时隐藏游戏
                    TvGameLog.i("GameDialog", "tvtaoGame home disappear");
                    mAction.get().disappear();
                }
            }
        }
    }


}
