/*
 * Shows an update prompt whose text and mode come from the launching Intent. onCreate reads the
 * description, an update level and an optional JSON-encoded update response. Level 1 also reveals
 * a dismiss button, and levels above 1 block the back key. Pressing the confirm button hands the
 * decoded response to ActivityMain.mDecide.process, shows a toast and closes the screen.
 */
package basic.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.update.bean.UpdateResponse;

public class ActivityNewUpdateDialog extends Activity implements View.OnClickListener {
    private String logTag = "ActivityNewUpdateDialog";
    private int needUpdate;
    private UpdateResponse updateResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        TextView tvMsg = (TextView) findViewById(R.id.activity_update_msg);
        // The stored server message set here is replaced a few lines down by the description from
        // the Intent.
        tvMsg.setText(ApkPathManager.getsInstance().getServerMsg());
        Button btYes = (Button) findViewById(R.id.update_view_yes);
        btYes.setOnClickListener(this);
        Intent intent = getIntent();
        String updateResponseString = intent.getStringExtra("updateResponse");
        String mUpdateDesc = intent.getStringExtra("mUpdateDesc");
        // A missing extra defaults to 0, which shows no dismiss button and leaves back enabled.
        needUpdate = intent.getIntExtra("mNeedUpdate", 0);
        WLog.i(logTag, "onCreate: \n" + mUpdateDesc);
        tvMsg.setText(mUpdateDesc);
        // Without this extra, updateResponse stays null and is passed as null on confirm.
        if (updateResponseString != null) {
            updateResponse = JsonUtil.fromJson(updateResponseString, UpdateResponse.class);
        }
        if (needUpdate == 1) {
            Button btNo = (Button) findViewById(R.id.update_view_no);
            btNo.setOnClickListener(this);
            btNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For levels 2 and up the back key is consumed after a toast, so the screen can only be
        // left through its buttons.
        if (needUpdate > 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "请更新软件", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_view_yes:
                ActivityMain.mDecide.process(updateResponse);

                Toast.makeText(getApplicationContext(), "正在下载，请稍候", Toast.LENGTH_SHORT)
                        .show();
                finish();
                break;
            case R.id.update_view_no:
                finish();
                break;
        }
    }
}
