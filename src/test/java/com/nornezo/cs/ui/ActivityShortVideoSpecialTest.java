package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic page (News_Subject_TP1 through IntentMap): the stand-in's videos of the topic in its list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShortVideoSpecialTest {

    @Test
    public void topicPageListsItsVideos() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "News_Subject_TP1",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003", null);
        ActivityShortVideoSpecial page = (ActivityShortVideoSpecial) Launcher.open(Launcher.awaitStarted(100));
        ActivityChannelTest.settle(() -> page.findViewById(R.id.h_list_view) != null
                && texts(page.findViewById(R.id.h_list_view)).contains("CS 战术解析"));
        String shown = texts(page.findViewById(R.id.h_list_view));
        assertTrue(shown, shown.contains("解说 周报") && shown.contains("CS 战术解析"));
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
