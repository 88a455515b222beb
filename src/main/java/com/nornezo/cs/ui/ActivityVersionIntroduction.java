/*
 * Shows the version-introduction layout and sets its title text from the app's own version name,
 * read from the PackageManager.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class ActivityVersionIntroduction extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_introduction);

        TextView updateTitle = (TextView) findViewById(R.id.update_title);

        PackageManager pm = this.getPackageManager();

        String name = null;
        // If the package lookup throws, the exception is printed and the title keeps the text from
        // the layout.
        try {
            PackageInfo pinfo =  pm.getPackageInfo(getPackageName(),0);
            name = pinfo.versionName;
            updateTitle.setText("星河影视"+name+"版本主要更新");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }
}
