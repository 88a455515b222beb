package com.nornezo.cs.module;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Migu partner's play authorisation (a licence service that cannot be had here):
 * asked for the play URL of a Migu programme, it always refuses, so such programmes do not play.
 */
public class AuthMiguModule {

    public interface AuthMiguCallBack {
        void onAuthResult(String resultCode, String desc, String playUrl);
    }

    /** Result code of a refused authorisation; "0" would mean authorised. */
    public static final String RESULT_REFUSED = "-1";

    private static final AuthMiguModule INSTANCE = new AuthMiguModule();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AuthMiguCallBack callBack;

    public static AuthMiguModule getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread, unless the callback is removed first. */
    public void getPlayUrl(final String programId, AuthMiguCallBack callBack) {
        this.callBack = callBack;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AuthMiguCallBack current = AuthMiguModule.this.callBack;
                if (current != null) {
                    current.onAuthResult(RESULT_REFUSED, "Migu authorisation is not available", null);
                }
            }
        });
    }

    public void removeCallBackLisenter() {
        callBack = null;
    }
}
