package yunos.media.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;

/**
 * DRM content: the manager reads the content id from the playlist, makes the play URL and asks
 * for a licence with the token, which the licence service refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class InterTrustDrmManagerTest {
    private HttpServer server;
    private String playlistUrl;
    private Uri madeUrl;
    private Integer error;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/drm.m3u8", exchange -> {
            byte[] body = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\",CID=\"urn:marlin:test:1\"\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        playlistUrl = "http://localhost:" + server.getAddress().getPort() + "/drm.m3u8";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void licenceIsRefused() throws Exception {
        DrmManager manager = new DrmManagerCreator(playlistUrl, RuntimeEnvironment.getApplication()).createDrmManager();
        manager.setOnDrmErrorListener((mp, what, extra, message) -> error = what);
        manager.makeUrl("play-token", null, null, (uri, itemIndex) -> madeUrl = uri);
        for (int i = 0; i < 200 && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the play URL is made before the licence", madeUrl);
        assertEquals(-100605, (int) error);
        manager.shutDown();
    }

    /** The playlist copied to external storage into a file that can not be opened gives no path. */
    @Test
    public void playlistCopyThatCanNotBeSavedGivesNoPath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(DrmManagerUtils.saveProxyM3u8File("test", playlistUrl, "no-such-folder/drm.m3u8"));
    }
}
