package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.widget.mediacontrol.PromptBuffer;
import com.nornezo.cs.widget.mediacontrol.PromptFooter;
import com.nornezo.cs.widget.mediacontrol.PromptPauseAD;
import com.nornezo.cs.widget.mediacontrol.SeekbarController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The on-demand player as a detail page opens it (action com.nornezo.esports.action.play with the asset's detail
 * address), on a device for which the app picks the system player; the stand-in's play address answers, the price
 * comes from the billing stand-in (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest {

    @Before
    public void systemPlayerDevice() throws Exception {
        // on MBX devices the app plays with the system player
        ShadowBuild.setBrand("MBX");
        DeviceLogin.withAppSettings();
    }

    static void run(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, time.toMillis())));
            Thread.sleep(20);
        }
    }

    private static ActivityPlayer play(String assetId) throws Exception {
        Intent intent = new Intent(ActivityPlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=" + assetId);
        ActivityPlayer activity = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        run(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * A dialog of this test's program shows. Not any dialog of the JVM: the host never closes the screens earlier tests
     * opened, and their players run on as late answers come (a priced asset's preview ends, its pay dialog opens).
     */
    private static boolean payDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.getContext().getApplicationContext() == RuntimeEnvironment.getApplication());
    }

    /** A free asset plays on past the preview time without asking to pay. */
    @Test
    public void freeAssetPlays() throws Exception {
        ActivityPlayer activity = play("300002");
        assertTrue(activity.player.isPlaying());
        run(Duration.ofSeconds(62));
        assertFalse(payDialogShown());
    }

    /** An asset the server does not know: the player says that it got no asset and offers to leave. */
    @Test
    public void anAssetTheServerDoesNotKnowShowsTheErrorDialog() throws Exception {
        play("399999");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && ActivityShortVideoSpecialTest.texts(dialog.getWindow().getDecorView()).contains("获取资产数据失败")));
    }

    /** The error dialog given a title and a message shows both. */
    @Test
    public void theErrorDialogShowsItsTitleAndItsMessage() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.nornezo.cs.widget.ErrorDialog dialog = new com.nornezo.cs.widget.ErrorDialog.mBuilder(page)
                .setTitle("播放失败").setMessage("获取资产数据失败").create();
        dialog.show();
        String texts = ActivityShortVideoSpecialTest.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("播放失败") && texts.contains("获取资产数据失败"));
    }

    /** A web page's loop play of a category (WR.loopPlay): the player pages the category's list and plays its first asset. */
    @Test
    public void loopPlayOfACategoryPlaysItsFirstAsset() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.nornezo.cs.jsobject.WR(page).loopPlay("https://api.example?s=2041&k=1&v=1&p=sntAssetList&catId=200004", 0);
        ActivityPlayer activity = Robolectric.buildActivity(ActivityPlayer.class, shadowOf(page).getNextStartedActivity()).setup().get();
        run(Duration.ofSeconds(3));
        assertTrue(activity.player.isPlaying());
        assertTrue(standin.BackendStandIn.get().received().toString().contains("assetId=301001"));
    }

    /** A price above 0 (the stand-in's billing answers unpaid): the 60 s preview plays, then the pay dialog opens. */
    @Test
    public void pricedAssetPlaysThePreviewThenAsksToPay() throws Exception {
        ActivityPlayer activity = play("300001");
        assertTrue(activity.player.isPlaying());
        assertFalse(payDialogShown());
        run(Duration.ofSeconds(62));
        assertFalse(activity.player.isPlaying());
        assertTrue(payDialogShown());
    }

    /** A remote key as a TV delivers it (Launcher.press: an arrow that nothing handles moves the focus), then 0.5 s on. */
    private static void press(ActivityPlayer activity, int keyCode) throws Exception {
        Launcher.press(activity, keyCode);
        run(Duration.ofMillis(500));
    }

    private static View shown(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** While the asset loads, the buffering prompt (full screen) says so and shows the speed: a number of KB/s. */
    @Test
    public void bufferingPromptShowsTheSpeed() throws Exception {
        Intent intent = new Intent(ActivityPlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300002");
        ActivityPlayer activity = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        View prompt = null;
        for (int i = 0; i < 50 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            prompt = shown(activity.getWindow().getDecorView(), PromptBuffer.class);
        }
        String texts = ActivityShortVideoSpecialTest.texts(prompt);
        assertTrue(texts, texts.matches("正在缓冲\\|\\d+KB/s\\|.*"));
    }

    /** The controller: menu opens the bitrate panel, right seeks forward, OK pauses, OK on the pause overlay resumes. */
    @Test
    public void controllerKeys() throws Exception {
        ActivityPlayer activity = play("300006");
        View root = activity.getWindow().getDecorView();
        assertNull(shown(root, PromptFooter.class));
        press(activity, KeyEvent.KEYCODE_MENU);
        assertNotNull(shown(root, PromptFooter.class));
        run(Duration.ofSeconds(6));
        assertNull(shown(root, PromptFooter.class));

        int before = activity.player.getCurrentPosition();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertNotNull(shown(root, SeekbarController.class));
        assertTrue(activity.player.getCurrentPosition() > before + 30000);
        run(Duration.ofSeconds(6));

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.player.isPlaying());
        assertNotNull(shown(root, PromptPauseAD.class).findFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.player.isPlaying());
    }

    /**
     * Right shows the seek bar; right and then left seek: each time the player lands at the time the bar's label shows,
     * and the label then follows the playback. On ExoPlayer, the engine of devices other than MBX.
     */
    @Test
    public void keySeeksLandAtTheShownTime() throws Exception {
        ShadowBuild.setBrand("generic");
        ActivityPlayer activity = play("300002");
        TextView shown = activity.findViewById(R.id.current_duration);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            Launcher.press(activity, key);
            int time = seconds(shown);
            run(Duration.ofSeconds(1));
            assertEquals(time, activity.player.getCurrentPosition() / 1000, 2);
        }
        run(Duration.ofSeconds(3));
        assertEquals(activity.player.getCurrentPosition() / 1000, seconds(shown), 2);
    }

    private static int seconds(TextView time) {
        String[] shown = time.getText().toString().split(" : "); // 00 : mm : ss
        return Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
    }

    /**
     * Down opens the footer's panel over the bottom of the video: the play list (the stand-in's recommendations for the
     * asset, the others of its category) above its menu row; the remote moves along the list and the menu (UP from an
     * entry into its list, DOWN back), and OK on another video plays it.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi") // a TV's screen, where the list is laid out
    public void downOpensThePanelWhoseRemoteMovesAlongTheListAndMenuAndChooses() throws Exception {
        ActivityPlayer activity = play("300004"); // a single video (a series lists its episodes)
        View root = activity.getWindow().getDecorView();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        run(Duration.ofSeconds(2));
        View footer = shown(root, PromptFooter.class);
        String list = ActivityShortVideoSpecialTest.texts(footer);
        assertTrue(list, list.contains("Dota 联赛 决赛|") && list.contains("播放列表|清晰度|倍速播放|"));
        int[] at = new int[2];
        footer.getLocationOnScreen(at);
        assertEquals(root.getHeight(), at[1] + footer.getHeight()); // a strip over the bottom of the video
        assertEquals(root.getWidth(), ((ViewGroup) footer).getChildAt(0).getWidth());
        assertTrue(footer.getHeight() < root.getHeight() / 2);
        assertEquals("|Dota 联赛 决赛|", ActivityShortVideoSpecialTest.texts(root.findFocus())); // its film: score, title

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("播放列表|", ActivityShortVideoSpecialTest.texts(root.findFocus()));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("清晰度|", ActivityShortVideoSpecialTest.texts(root.findFocus()));
        press(activity, KeyEvent.KEYCODE_DPAD_UP); // into the definitions
        assertEquals(footer.findViewById(R.id.recycleview), root.findFocus().getParent());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_UP); // back on the play list
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("|LOL 春季赛 第1周|", ActivityShortVideoSpecialTest.texts(root.findFocus()));
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.ACTION, next.getAction());
        assertTrue(next.getStringExtra(ActivityPlayer.ASSET_URL).endsWith("assetId=300002"));
    }
}
