package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.nornezo.cs.jsobject.WR;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's "OpenApp" layout command (WR bridge -> IntentMap): an installed app is launched through ActivityOpenApp
 * with the page's extras; one not installed is downloaded from the address the page names and offered for install;
 * a payload that is no JSON opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOpenAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installedAppIsLaunchedWithThePagesExtras() throws Exception {
        ComponentName home = new ComponentName("com.partner.tv", "com.partner.tv.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, launcher);

        new WR(app).layoutCommandHandle("OpenApp", "{\"packageName\":\"com.partner.tv\",\"download\":\"http://127.0.0.1/p.apk\",\"matchId\":\"7\"}", "");
        Intent open = Launcher.awaitStarted(1);
        assertEquals(ActivityOpenApp.class.getName(), open.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ActivityOpenApp.class, open).create().get();
        Intent launch = Launcher.awaitStarted(1);
        assertEquals(home, launch.getComponent());
        assertEquals("7", launch.getStringExtra("matchId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payloadThatIsNoJsonOpensNothing() {
        new WR(app).layoutCommandHandle("OpenApp", "com.partner.tv", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingAppIsDownloadedAndOfferedForInstall() throws Exception {
        byte[] apk = "PK partner app".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/partner.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/partner.apk";
            new WR(app).layoutCommandHandle("OpenApp", "{\"packageName\":\"com.partner.missing\",\"download\":\"" + url + "\"}", "");
            Intent install = Launcher.awaitStarted(500);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("PK partner app", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
