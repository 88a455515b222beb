/*
 * Shows a static VIP purchase details screen from its layout, with no data loading or input
 * handling.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.nornezo.esports.R;

/*
* VIP购买详情界面
* */
public class ActivityVipDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
    }

}
