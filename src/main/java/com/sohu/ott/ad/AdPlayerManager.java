/*
 * Process-wide holder for the single ad player proxy: initPlayer builds it, Advert fetches it
 * through getAdPlayerProxy, and releasePlayer tears it down and drops the singleton so the next
 * getInstance starts fresh. initPlayer picks the proxy type from selectSohuPlayer, which returns
 * true.
 */
package com.sohu.ott.ad;

import android.os.Build;
import android.widget.VideoView;

import com.valsaro.base.log.LogManager;
import com.valsaro.sdk.ValsaRoPlayer;

/**
 * 播放器管理类，管理广告播放器
 */
public class AdPlayerManager {
    private static AdPlayerManager instance;

    private AdPlayerProxy adPlayerProxy;

    public static AdPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AdPlayerManager.class) {
                if (instance == null) {
                    instance = new AdPlayerManager();
                }
            }
        }
        return instance;
    }

    private AdPlayerManager() {

    }

    /**
     * Overwrites the field without stopping an earlier proxy, so releasePlayer must come first
     * when one exists; only the system branch wires the prepared callback.
     */
    public void initPlayer(ValsaRoPlayer valsaRoPlayer, VideoView videoView, AdPlayerProxySystem.OnPreparedCallback onPreparedCallback) {

		if (selectSohuPlayer()) {
			LogManager.d("Use SOHU Player for AD! ");
			adPlayerProxy = new AdPlayerProxySohu(valsaRoPlayer);
		} else {
			LogManager.d("Use system Player for AD! ");
			adPlayerProxy = new AdPlayerProxySystem(videoView);
			((AdPlayerProxySystem)adPlayerProxy).setOnPreparedCallback(onPreparedCallback);
		}
    }

    /**
     * 特批设备判断
     * @return 是否使用搜狐播放器
     */
    private static boolean sohuPlayerDevice() {
        // Null Build fields become empty strings so the contains and equals checks cannot throw;
        // either fingerprint pair matches.
        String id = Build.ID == null ? "" : Build.ID;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;

        boolean isKot49hDevice = id.contains("KOT49H") && model.contains("ChangHong Android TV");
        boolean is8h87Device = manufacturer.equals("Skyworth") && model.contains("8H87 G7200");
        return isKot49hDevice || is8h87Device;
    }

    public AdPlayerProxy getAdPlayerProxy() {
        return adPlayerProxy;
    }

    /**
     * Order matters: playback stops first, then the system proxy returns to UNINIT and drops its
     * callback, and clearPlayer comes last because it drops the player the earlier steps use.
     */
    public void releasePlayer() {
        if (adPlayerProxy != null) {
            adPlayerProxy.stopPlayback();
			if (adPlayerProxy instanceof AdPlayerProxySystem) {
				((AdPlayerProxySystem) adPlayerProxy).resetState();
				((AdPlayerProxySystem) adPlayerProxy).setOnPreparedCallback(null);
			}

			adPlayerProxy.clearPlayer();
            adPlayerProxy = null;
        }
        // Runs even without a proxy, so getInstance afterwards always builds a new manager holding
        // none.
        instance = null;
    }

    public static boolean selectSohuPlayer() {
        return true;
    }
}
