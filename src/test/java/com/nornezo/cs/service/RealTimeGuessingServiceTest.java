package com.nornezo.cs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.GuessingPostEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The real-time guessing service of a logged-in user fetches the live match's question from the stand-in and posts it. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeGuessingServiceTest {
    private GuessingPostEvent posted;

    @Subscribe
    public void onQuestion(GuessingPostEvent event) {
        posted = event;
    }

    @Test
    public void loggedInUserGetsTheQuestionOfTheGuess() throws Exception {
        AuthSDK.getInstance().saveValue("userKey", "U1");
        EventBus.getDefault().register(this);
        ServiceController<RealTimeGuessingService> service = Robolectric.buildService(RealTimeGuessingService.class,
                new Intent().putExtra(RealTimeGuessingService.GUESSID, 7)).create().startCommand(0, 1);
        for (int i = 0; i < 500 && posted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        service.destroy();
        EventBus.getDefault().unregister(this);
        assertNotNull(posted);
        assertEquals("7", posted.getQuestion().getQuestions().get(0).getGuessId());
    }
}
