package com.valsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.manager.MediaResource.Definition;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.datasource.PlayerDataSource;
import com.valsaro.base.manager.strategy.Result;
import com.valsaro.base.player.SohuPlayer;
import com.valsaro.base.player.SystemPlayer;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.partner.PlayerSetting;
import com.valsaro.partner.SettingConstants;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataSourceTest {

    private HttpServer server;
    private String base;
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final List<String> actions = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            if (path.equals("/action.gif")) {
                actions.add(exchange.getRequestURI().getQuery());
            }
            String body;
            if (path.endsWith("playinfo.json")) {
                body = "{\"status\":200,\"data\":{\"playInfo\":[{\"url\":\"" + base + "/v_2.m3u8\",\"versionId\":2},"
                        + "{\"url\":\"" + base + "/v_21.m3u8\",\"versionId\":21},{\"url\":\"" + base + "/v_31.m3u8\",\"versionId\":31}]}}";
            } else {
                body = "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n#EXT-X-ENDLIST\n";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        SettingConstants.Common_server_host = base;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void partnerItemFetchesAddressesAndFallsBackToNearestDefinition() throws Exception {
        PlayerSetting.DEFINITION = 32; // blu-ray, not offered: falls back to original (31)
        PlayerDataSource source = new PlayerDataSource(RuntimeEnvironment.getApplication());
        AtomicReference<PlayInfo> info = new AtomicReference<>();
        AtomicReference<PlayItem> started = new AtomicReference<>();
        source.setPlayerCallback(new DataSource.CallBack() {
            @Override
            public void onStart(PlayItem item, int definition) {
                started.set(item);
            }

            @Override
            public void onPlayInfo(PlayInfo playInfo) {
                info.set(playInfo);
            }
        });
        source.setDataSource(new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_PARTNER).setVid(7).setAid(3));
        source.request(DataSource.REQUEST_TYPE_CURRENT, null);
        idleUntil(() -> info.get() != null);

        assertNotNull(started.get());
        assertEquals(31, PlayerSetting.DEFINITION);
        Result original = info.get().mResultList.getResultByDefinition(Definition.ORIGINAL);
        assertEquals(base + "/v_31.m3u8", original.mMediaResource.mUri);
        // a definition not offered falls down the chain: blu-ray -> original
        assertEquals(Definition.ORIGINAL, info.get().mResultList.getResultByDefinition(Definition.BLUERAY).mMediaResource.mDefinition);
        assertEquals(3, info.get().mResultList.getSupportDefinitions().size());
    }

    @Test
    public void h265AddressOnlyForSohuPlayer() {
        PlayInfo info = PlayInfo.valueOf(null, null, "http://h/s.mp4", null, null, null, null,
                null, null, null, null, null, "http://h/4k.m3u8", "t");
        assertEquals(1, info.mResultList.getResultByDefinitionAndType(Definition.FOURK265, 1).mPlayerType);
        assertEquals(null, info.mResultList.getResultByDefinitionAndType(Definition.FOURK265, 0));
        assertNotNull(info.mResultList.getResultByDefinitionAndType(Definition.SUPER, 0));
    }

    @Test
    public void sohuPlayerUsesSegmentsOfThePlaylist() throws Exception {
        SohuPlayer player = new SohuPlayer();
        player.play(base + "/v_21.m3u8", 0, 0, true, 0, 0);
        idleUntil(() -> player.getDuration() > 0 && player.getFastForwardIncrementInSec(5) != -1);

        assertEquals(30000, player.getDuration());
        assertEquals(5, player.getFastForwardIncrementInSec(5)); // to the start of the 2nd segment
        player.seekTo(29000); // past the last segment start: lands 1 s into it
        int pos = player.getCurrentPosition();
        assertTrue("pos " + pos, pos >= 21000 && pos < 23000);
        player.release();
    }

    @Test
    public void valsaRoPlayerPlaysSeeksAndSwitchesDefinition() throws Exception {
        ValsaRoPlayer.init(RuntimeEnvironment.getApplication());
        ValsaRoPlayer player = new ValsaRoPlayer(RuntimeEnvironment.getApplication());
        player.setSohuScreenView(new SohuScreenView(RuntimeEnvironment.getApplication()));
        player.setDataSource(new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_PARTNER)
                .setVid(7).setAid(3).setSohuVip(true));
        player.play();
        idleUntil(player::isPlaying);

        assertTrue(player.isPlaying());
        assertEquals(8, player.getCurrentDefinition()); // preferred: original
        assertTrue(requested.contains("/v_31.m3u8"));
        assertEquals(30000, player.getDuration());
        assertTrue(player.getSupportDefinitions().containsAll(java.util.Arrays.asList(1, 4, 8)));

        assertTrue(player.seekTo(15000));
        assertTrue("pos " + player.getCurrentPosition(), player.getCurrentPosition() >= 15000);

        // changes within 1 s of the last media change (the play rate set at start) are dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        player.changeDefinition(4); // super
        idleUntil(() -> requested.contains("/v_21.m3u8") && player.isPlaying());
        assertEquals(4, player.getCurrentDefinition());
        assertTrue(player.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        player.changePlayRate(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, player.getCurrentPlayRate());

        player.pause();
        idleUntil(player::isPaused);
        int paused = player.getCurrentPosition();
        Thread.sleep(300);
        assertEquals(paused, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void fastForwardAndBackwardJumpBySecondsAndLogTheirDirection() throws Exception {
        LogItem.sHost = base;
        ValsaRoPlayer.init(RuntimeEnvironment.getApplication());
        ValsaRoPlayer player = new ValsaRoPlayer(RuntimeEnvironment.getApplication());
        player.setSohuScreenView(new SohuScreenView(RuntimeEnvironment.getApplication()));
        player.setDataSource(new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_PARTNER)
                .setVid(7).setAid(3).setSohuVip(true));
        player.play();
        idleUntil(player::isPlaying);

        assertTrue(player.fastForward(15));
        assertTrue("pos " + player.getCurrentPosition(), player.getCurrentPosition() >= 15000);
        assertTrue(player.fastBackward(10));
        int pos = player.getCurrentPosition();
        assertTrue("pos " + pos, pos >= 5000 && pos < 15000);
        List<String> moves = new CopyOnWriteArrayList<>();
        idleUntil(() -> {
            moves.clear();
            actions.forEach(q -> moves.add(q.contains("stype=sdk_play_fast") ? "fast" : q.contains("stype=sdk_play_rewind") ? "rewind" : ""));
            moves.removeIf(String::isEmpty);
            return moves.size() >= 2;
        });
        player.release();
        java.util.Collections.sort(moves);
        assertEquals(java.util.Arrays.asList("fast", "rewind"), moves);
    }

    @Test
    public void systemPlayerResumedAtAPositionKeepsPlayingAndPauses() throws Exception {
        SystemPlayer player = new SystemPlayer();
        player.setMode(1); // no surface view: starts at once
        player.play(base + "/v_21.m3u8", 5000, 0, true, 0, 0);
        idleUntil(() -> player.isPlaying() && player.getCurrentPosition() >= 5000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the start seek completes

        assertTrue(player.isPlaying());
        player.pause();
        assertTrue(player.isPaused());
        player.release();
    }

    @Test
    public void playlistPlaysItemsInOrderAndReportsTheEnd() throws Exception {
        PlayerDataSource source = new PlayerDataSource(RuntimeEnvironment.getApplication());
        List<String> played = new CopyOnWriteArrayList<>();
        List<Integer> indexes = new CopyOnWriteArrayList<>();
        AtomicReference<Integer> failure = new AtomicReference<>();
        source.setPlayerCallback(new DataSource.CallBack() {
            @Override
            public void onStart(PlayItem item, int definition) {
            }

            @Override
            public void onPlayInfo(PlayInfo playInfo) {
                played.add(playInfo.mResultList.get(0).mMediaResource.mUri);
            }
        });
        source.setPlayItemlistener((item, listId, videoIndex) -> indexes.add(listId));
        source.setOnLoadingstateListener(new DataSource.LoadingStateListener() {
            public void onStartLoading(BizzType bizzType) {
            }

            public void onLoadingComplete(BizzType bizzType, Object result) {
            }

            public void onLoadingFailed(BizzType bizzType, int errorCode, String errorMessage, Object extra) {
                failure.set(errorCode);
            }

            public void notifyNextPreviousState(boolean hasNext, boolean hasPre) {
            }
        });
        java.util.ArrayList<SohuPlayitemBuilder> list = new java.util.ArrayList<>();
        list.add(new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_URI).setOriginalUrl(base + "/a.m3u8"));
        list.add(new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_URI).setOriginalUrl(base + "/b.m3u8"));
        source.setDataSource(list, 0);

        source.request(DataSource.REQUEST_TYPE_CURRENT, null);
        idleUntil(() -> played.size() == 1);
        source.request(DataSource.REQUEST_TYPE_NEXT, null);
        idleUntil(() -> played.size() == 2);
        source.request(DataSource.REQUEST_TYPE_NEXT, null);
        idleUntil(() -> failure.get() != null);

        assertEquals(java.util.Arrays.asList(base + "/a.m3u8", base + "/b.m3u8"), played);
        assertEquals(java.util.Arrays.asList(0, 1), indexes);
        assertEquals(Integer.valueOf(DataSource.LoadingStateListener.ERROR_NEXT_NOT_EXIST), failure.get());
    }
}
