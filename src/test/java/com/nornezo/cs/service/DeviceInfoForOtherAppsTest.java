package com.nornezo.cs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.aidl.IWasuInfo;
import com.nornezo.cs.aidl.IWasuInfoListener;
import com.nornezo.cs.provider.Provider4Leshi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What other apps on the box read: the device row of the content provider and the device info of
 * the AIDL service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoForOtherAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void providerRowCarriesTheDevice() {
        AuthSDK.getInstance().saveValue("deviceId", "D7");
        Robolectric.setupContentProvider(Provider4Leshi.class, "com.wasutv.providerforleshi");
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.wasutv.providerforleshi/parameters"),
                null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("D7", c.getString(c.getColumnIndex("device_id")));
        assertEquals("2041", c.getString(c.getColumnIndex("site_id")));
        assertTrue(c.getString(c.getColumnIndex("tv_id")).startsWith("0315AC003"));
    }

    @Test
    public void aidlServiceAnswersDeviceInfo() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "D8");
        Intent intent = new Intent(app, WasuInfoAIDLService.class);
        IWasuInfo info = IWasuInfo.Stub.asInterface(
                Robolectric.buildService(WasuInfoAIDLService.class, intent).create().get().onBind(intent));
        final String[] answer = new String[1];
        info.getDeviceinfo("key", new IWasuInfoListener.Stub() {
            @Override
            public void onResultDeviceinfo(String deviceInfo) {
                answer[0] = deviceInfo;
            }

            @Override
            public void onResultUserinfo(String userInfo) {
            }
        });
        JSONObject device = new JSONObject(answer[0]);
        assertEquals("D8", device.getString("deviceId"));
        assertEquals("2041", device.getString("siteId"));
        assertTrue(device.getString("tvId").startsWith("0315AC003"));
    }

    /** Two apps ask in turn: the second one's user info goes to the second one. */
    @Test
    public void aidlServiceAnswersEachAppItsOwnUserInfo() throws Exception {
        AuthSDK.getInstance().saveValue("userKey", "U8");
        Intent intent = new Intent(app, WasuInfoAIDLService.class);
        IWasuInfo info = IWasuInfo.Stub.asInterface(
                Robolectric.buildService(WasuInfoAIDLService.class, intent).create().get().onBind(intent));
        final String[] answers = new String[2];
        info.getDeviceinfo("key", listener(answers, 0));
        info.getUserinfo("key", listener(answers, 1));
        assertEquals("U8", new JSONObject(answers[1]).getString("userKey"));
    }

    /** An app's listener: it keeps the answer it gets in answers[slot]. */
    private static IWasuInfoListener listener(final String[] answers, final int slot) {
        return new IWasuInfoListener.Stub() {
            @Override
            public void onResultDeviceinfo(String deviceInfo) {
                answers[slot] = deviceInfo;
            }

            @Override
            public void onResultUserinfo(String userInfo) {
                answers[slot] = userInfo;
            }
        };
    }
}
