package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.widget.ShortVideoSpecialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A topic page (News_Subject_TP1 through IntentMap): the stand-in's videos of the topic in its list, which the remote
 * walks down (their titles and pictures on the screen, the chosen one's picture on the left) and OK plays.
 */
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

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void theRemoteWalksTheTopicsVideosAndPlaysOne() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "News_Subject_TP1",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003", null);
        ActivityShortVideoSpecial page = (ActivityShortVideoSpecial) Launcher.open(Launcher.awaitStarted(100));
        View window = page.getWindow().getDecorView();
        ActivityChannelTest.run(() -> window.findFocus() instanceof ShortVideoSpecialItem);
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        View video = window.findFocus();
        TextView title = video.findViewById(R.id.title);
        assertEquals("CS 战术解析", title.getText().toString());
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        assertTrue(title.isShown() && title.getHeight() > 0 && at[1] + title.getHeight() <= 720 && at[0] + title.getWidth() <= 1280);
        // its picture is given beside the title, and the chosen video's picture on the left
        assertTrue(((SimpleDraweeView) video.findViewById(R.id.cont_first_img)).hasController());
        assertTrue(page.findViewById(R.id.win_img).isShown() && ((SimpleDraweeView) page.findViewById(R.id.win_img)).hasController());
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ActivityPlayer.class.getName(), Launcher.awaitStarted(50).getComponent().getClassName());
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
