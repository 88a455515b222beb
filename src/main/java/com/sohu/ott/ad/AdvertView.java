/*
 * Hosts the ad SDK's tracking video view, kept invisible, plus a countdown label, and relays the
 * SDK's AdCallBack events to an optional IAdvertViewCallback. onAdCountDown stores the remaining
 * seconds and posts mCountDownRunnable to mHandler, so the label is redrawn on the handler's
 * thread. playContent and resetPlay zero lastCountTime, hide the label and release the shared
 * AdPlayerManager player and Advert instance. Detaching from the window cancels queued countdown
 * updates and releases Advert. Events that arrive before setAdvertViewCallback is called are
 * dropped or only logged.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.valsaro.base.log.SdkLogger;

public class AdvertView extends RelativeLayout implements TrackingViewContainer, AdCallBack {
    TrackingVideoView trackingView;
    TextView countdownTimeView;
    private int countTime;
    /**
     * Last count actually shown on the label; 0 means nothing has been shown since the last reset,
     * so the next tick may display any count.
     */
    private int lastCountTime;
    /**
     * Optional prefix from getAdvertText, rendered as HTML before the seconds; nothing in this
     * class clears it, so the first non-empty text is kept for later ads.
     */
    private String preText;
    IAdvertViewCallback IAdvertViewControl;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the view; it is used only to post and remove mCountDownRunnable.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public AdvertView(Context context) {
        super(context);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        trackingView = new TrackingVideoView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        trackingView.setLayoutParams(layoutParams);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 用于发送打点，无需显示
        trackingView.setVisibility(INVISIBLE);
        addView(trackingView, layoutParams);

        // The label is added after the tracking view, so it draws on top. addView without params
        // gives it RelativeLayout's wrap-content LayoutParams, which the cast below relies on. All
        // sizes here are raw pixels.
        countdownTimeView = new TextView(context);
        addView(countdownTimeView);
        if (countdownTimeView != null) {
            LayoutParams params = (LayoutParams) countdownTimeView.getLayoutParams();
            params.height = 45;
            params.setMargins(0, 10, 10, 0);
            countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            countdownTimeView.setPadding(16, 0, 16, 0);
            countdownTimeView.setLayoutParams(params);
        }
    }

    /**
     * Zeroes the shown count so the next onAdCountDown redisplays from scratch; unlike playContent
     * it keeps the label text and does not notify the callback.
     */
    public void resetPlay() {
        lastCountTime = 0;
        countdownTimeView.setVisibility(View.GONE);
        releaseAdPlayer();
    }

    public boolean isTimeViewInVisible() {
        return countdownTimeView.getVisibility() != View.VISIBLE;
    }

    public void hideTextView() {
        if (countdownTimeView.getVisibility() == View.VISIBLE) {
            countdownTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between two pixel presets: large is 74 px high with 50 px top and right margins and
     * 30 px text, small is 40 px high with 16/10 px margins; neither matches the 45 px layout from
     * init.
     */
    public void updateCountdownTimeViewParams(boolean isLarge) {
        if (countdownTimeView == null) {
            return;
        }
        if (isLarge) {
            LayoutParams params = (LayoutParams) countdownTimeView.getLayoutParams();
            params.height = 74;
            params.setMargins(0, 50, 50, 0);
            countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            countdownTimeView.setPadding(20, 0, 20, 0);
            countdownTimeView.setLayoutParams(params);
        } else {
            LayoutParams params = (LayoutParams) countdownTimeView.getLayoutParams();
            params.height = 40;
            params.setMargins(0, 16, 10, 0);
            countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            countdownTimeView.setPadding(16, 0, 16, 0);
            countdownTimeView.setLayoutParams(params);
        }
    }

    @Override
    public void onSuccess(AdCommon adCommon) {
        if (IAdvertViewControl != null) {
            IAdvertViewControl.onSuccess(adCommon);
        }
    }

    /**
     * Load failures are only logged; IAdvertViewControl is not told.
     */
    @Override
    public void onAdsLoadedError(IAdsLoadedError adsLoadedError) {
        SdkLogger.d("pause ad onAdsLoadedError");
    }


    @Override
    public TrackingVideoView getTrackingView() {
        return trackingView;
    }

    @Override
    public void playContent() {
        SdkLogger.d("playContent");
        // The queued tick is cancelled first because, with lastCountTime reset to 0 below, a later
        // tick would rewrite the time and make the label visible again.
        mHandler.removeCallbacks(mCountDownRunnable);
        releaseAdPlayer();
        lastCountTime = 0;
        countdownTimeView.setVisibility(View.GONE);
        countdownTimeView.setText("");
        if (trackingView.getVisibility() == View.VISIBLE) {
            trackingView.setVisibility(GONE);
        }
        if (IAdvertViewControl != null) {
            IAdvertViewControl.playContent();
        }
    }

    /**
     * The AdPlayerManager player is released before the Advert singleton is destroyed; both come
     * from getInstance, so the release is not scoped to this view.
     */
    private void releaseAdPlayer() {
        AdPlayerManager.getInstance().releasePlayer();
        Advert.getInstance().destory();
    }


    @Override
    public void onAdStartPlayAdContent() {
        SdkLogger.d("onAdStartPlayAdContent");
        if (IAdvertViewControl != null) {
            IAdvertViewControl.onAdStartPlayAdContent();
        }
    }

    @Override
    public void onAdStartLoading() {
        SdkLogger.d("onAdStartLoading");
        if (IAdvertViewControl != null) {
            IAdvertViewControl.onAdStartLoading();
        }
    }

    /**
     * Updates the label only when the count changed and either nothing is shown yet or the count
     * fell while staying above 0. From lastCountTime 0, countTime 15 shows "15" and then 9 shows
     * "09"; a later 12 or 0 is ignored until a reset.
     */
    final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            SdkLogger.d("countTime=" + countTime + ",lastCounttime=" + lastCountTime);
            if (lastCountTime != countTime) {
                String deviceModel = AdUtil.getDeviceName();
                String timeStr = String.format(countTime < 10 ? "0%d" : "%d", countTime);
                if (lastCountTime == 0 || (countTime < lastCountTime && countTime > 0)) {
                    lastCountTime = countTime;

                    // One specific device model gets a Chinese "countdown: NN seconds" label;
                    // every other device shows only the number, optionally after the HTML prefix.
                    if (!TextUtils.isEmpty(deviceModel) && deviceModel.equals("10MOONS_ELF6")) {
                        if (!TextUtils.isEmpty(preText)) {
                            countdownTimeView.setText(Html.fromHtml(preText + " 倒计时:" + timeStr + "秒"));
                        } else {
                            countdownTimeView.setText("倒计时:" + timeStr + "秒");
                        }
                    } else {
                        if (!TextUtils.isEmpty(preText)) {
                            countdownTimeView.setText(Html.fromHtml(preText+" "+timeStr));
                        } else {
                            countdownTimeView.setText(timeStr);
                        }
                    }
                    if (!countdownTimeView.isShown()) {
                        countdownTimeView.setVisibility(View.VISIBLE);
                    }
                    SdkLogger.d("countTime=" + countTime + ",lastCounttime=" + lastCountTime);
                }
            }
        }
    };


    /**
     * Only the value is stored here and drawing is deferred to mHandler, so a burst of calls
     * before the handler runs ends up showing just the latest count. The prefix is fetched only
     * while it is still empty.
     */
    @Override
    public void onAdCountDown(int time) {
        if (TextUtils.isEmpty(preText) && IAdvertViewControl!=null)
            preText = IAdvertViewControl.getAdvertText();
        countTime = time;
        mHandler.post(mCountDownRunnable);
    }

    public interface IAdvertViewCallback {
        void playContent();
        void onAdStartLoading();
        void onAdStartPlayAdContent();
        void onSuccess(AdCommon adCommon);
        String getAdvertText();
    }

    public void setAdvertViewCallback(IAdvertViewCallback iAdvertViewCallback) {
        this.IAdvertViewControl = iAdvertViewCallback;
    }

    /**
     * Cancels queued countdown updates and releases Advert; the AdPlayerManager player is released
     * only by playContent and resetPlay.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mCountDownRunnable);
        Advert.getInstance().release();
        super.onDetachedFromWindow();
    }
}
