package com.nornezo.cs.widget.videoview.ext.sohu;

import static org.junit.Assert.assertFalse;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.sdk.ValsaRoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner player control, given the ids of a video as JSON. */
@RunWith(RobolectricTestRunner.class)
public class SohuIMediaControlTest {

    /** Ids without the album id (sid) or the video id (vid) play nothing, like ids that are not JSON. */
    @Test
    public void idsWithoutSidOrVidPlayNothing() {
        AuthConfig config = new AuthConfig();
        config.tvidPre = "0315AC003";
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        ValsaRoPlayer.init(RuntimeEnvironment.getApplication());
        ValsaRoPlayer player = new ValsaRoPlayer(RuntimeEnvironment.getApplication());
        SohuIMediaControl control = new SohuIMediaControl(player, new SohuIMediaListener(),
                new SohuScreenView(RuntimeEnvironment.getApplication()));

        control.setVideoPath("{\"vid\":\"7\"}", null);
        control.resume("{\"sid\":\"3\"}");
        assertFalse(player.isPlaying());
        player.release();
    }
}
