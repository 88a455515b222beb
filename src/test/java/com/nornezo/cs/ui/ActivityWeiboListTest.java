package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The weibo page (ActivityWeiboList, opened by its explicit intent with its data address; nothing in the app starts
 * it), at the backend stand-in's weibo address.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWeiboListTest {

    /** Its topic and posts show; OK on a post with pictures opens them. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void listsItsPostsAndOkOpensAPostsPictures() throws Exception {
        DeviceLogin.withAppSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeiboList.class)
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntWeibo&");
        ActivityWeiboList page = (ActivityWeiboList) Launcher.open(intent);
        RecyclerView posts = page.findViewById(R.id.rc_weibo_list);
        ActivityChannelTest.run(() -> posts.getChildCount() > 1 && posts.hasFocus());
        assertEquals("#电竞# 春季赛热议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        TextView text = posts.getChildAt(0).findViewById(R.id.wbtv_text);
        assertEquals("电竞小编", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        assertTrue(text.getText().toString().startsWith("#电竞# LOL 春季赛") && at[1] + text.getHeight() <= 720);
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
