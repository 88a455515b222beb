package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A short-video page (Detail_ShortVideo through IntentMap): the stand-in's category and its videos as the list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShortVideoTest {

    @Test
    public void shortVideoPageShowsItsCategory() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_ShortVideo",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200002", null);
        ActivityShortVideo page = (ActivityShortVideo) Launcher.open(Launcher.awaitStarted(100));
        TextView title = page.findViewById(R.id.shortvideo_tv_title);
        ActivityChannelTest.settle(() -> title.getText().length() > 0);
        assertEquals("视频", title.getText().toString());
    }
}
