package com.nornezo.cs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import basic.BuilderTypeManager.BuilderTypeManager;
import cn.com.nornezo.esports.R;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.GuessingPostEvent;
import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.retrofit.GiveFreeCoins;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.cs.ui.ActivityManager;
import com.nornezo.cs.widget.GuessDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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

    /** The question's dialog on the live page: the right answer costs its coins and pays the prize; a second answer is refused. */
    @Test
    public void anAnswerCostsItsCoinsAndTheRightOnePaysThePrize() throws Exception {
        Retrofit.Builder retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit.baseUrl(BuilderTypeManager.getInstance().getGiveCoinsToUserBaseUrl()).build().create(GiveFreeCoins.class)
                .giveFreeCoinstoUser(new GiveFreeCoinsRequestBean("ANSWERER", "free", 100, 3, 1)).blockingFirst();
        loggedInUserGetsTheQuestionOfTheGuess(); // as the live page gets it
        AuthSDK.getInstance().saveValue("userKey", "ANSWERER");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().add(page); // the page on screen, as the app's pages register themselves
        GuessDialog dialog = new GuessDialog(page);
        dialog.initData(posted.getQuestion()); // 下一波团战谁先拿到人头？ costs 10, pays 20; its answer is 红方 (option 1)
        dialog.show();
        dialog.findViewById(R.id.prompt_guess_yes).performClick();
        awaitToast("竞猜成功");
        UserInfoResultBean balance = retrofit.baseUrl(BuilderTypeManager.getInstance().getQUERY_USER_INFO_BASE_URL()).build()
                .create(UserInfoQueryService.class).getUserInfo(new UserInfoServletBean("ANSWERER", 3)).blockingFirst();
        assertEquals(110, balance.getData().getCurPoint());

        dialog.findViewById(R.id.prompt_guess_yes).performClick();
        awaitToast("本题已竞猜或已结束");
    }

    private static void awaitToast(String text) throws Exception {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
