/*
 * Update prompt screen that installs a package already downloaded. It shows the server message
 * held by ApkPathManager. Its confirm button renames the saved file by appending .apk, sets mode
 * 644 on it and opens the system package installer. How the back key is handled depends on the
 * update type stored in ApkPathManager.
 */
package basic.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;
import com.nornezo.util.ShellUtils;

import java.io.File;

public class ActivityUpdateDialog extends Activity implements View.OnClickListener {
    /**
     * Together with clickCount, lets only every third confirm press launch the installer.
     */
    private final int maxClickCount = 3;
    private TextView messageView = null;
    private Button yesButton = null;
    private String logTag = "ActivityUpdateDialog";
    private static boolean firstLaunch = true;
    private int clickCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        messageView = (TextView) findViewById(R.id.activity_update_msg);
        messageView.setText(ApkPathManager.getsInstance().getServerMsg());
        yesButton = (Button) findViewById(R.id.update_view_yes);
        yesButton.setOnClickListener(this);
        WLog.e(logTag, "onCreate");
        firstLaunch = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "请更新软件", Toast.LENGTH_LONG).show();
            // Type "2" consumes back and keeps the screen open; "0", "1" and any other value fall
            // through to normal back handling, though the toast shows in every case.
            String updateType = ApkPathManager.getsInstance().getUpdateType();
            WLog.i(logTag, "updateType = " + updateType);
            if (TextUtils.equals("0", updateType) || TextUtils.equals("1", updateType)) {
            } else if (TextUtils.equals("2", updateType)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_view_yes:
                installApk();
                break;
        }
    }

    /**
     * 执行安装
     */
    private void installApk() {

        // On a repeated press the plain name no longer exists, so the existence check on the .apk
        // name decides whether to go on.
        File file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName());
        ShellUtils.execCommand("mv " + file.getAbsolutePath() + " " + file.getAbsolutePath() + ".apk", false, true);
        file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName() + ".apk");
        if (!file.exists())
            return;
        ShellUtils.execCommand("chmod 644 " + file.getAbsolutePath(), false, true);
        // Post-increment example: presses 1, 4 and 7 see counts 0, 3 and 6 and launch the
        // installer; presses 2, 3, 5 and 6 show the toast instead.
        if (clickCount++ % maxClickCount == 0) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the installer is started from the application context,
            // not from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TvApp.getContext().startActivity(intent);
        } else {
            Toast.makeText(this, "请不要连续点击", Toast.LENGTH_LONG).show();
        }
    }
}
