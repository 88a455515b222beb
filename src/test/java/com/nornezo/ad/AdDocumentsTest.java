package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.ad.vast.VASTParser;
import com.nornezo.ad.vast.VASTParserListener;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.ad.vmap.model.VMAPModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad documents as the engine reads them from an ad server on this machine: a VMAP with
 * several breaks, a VAST with several ads and creatives, and the boot ad slot when the server has
 * no ad or sends bad XML.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDocumentsTest {
    private static final String VMAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n"
            + " <vmap:AdBreak timeOffset=\"start\" breakType=\"linear\" breakId=\"pre\">\n"
            + "  <vmap:AdSource id=\"s1\" allowMultipleAds=\"true\" followRedirects=\"true\">\n"
            + "   <vmap:AdTagURI templateType=\"vast3\"><![CDATA[http://ads.test/pre]]></vmap:AdTagURI>\n"
            + "  </vmap:AdSource>\n"
            + "  <vmap:TrackingEvent><vmap:Tracking event=\"breakStart\">http://t.test/bs</vmap:Tracking></vmap:TrackingEvent>\n"
            + " </vmap:AdBreak>\n"
            + " <vmap:AdBreak timeOffset=\"50%\" breakType=\"linear\" breakId=\"mid\">\n"
            + "  <vmap:AdSource id=\"s2\" allowMultipleAds=\"false\" followRedirects=\"true\">\n"
            + "   <vmap:AdTagURI templateType=\"vast3\"><![CDATA[http://ads.test/mid]]></vmap:AdTagURI>\n"
            + "  </vmap:AdSource>\n"
            + " </vmap:AdBreak>\n"
            + " <vmap:AdBreak timeOffset=\"end\" breakType=\"linear\" breakId=\"post\">\n"
            + "  <vmap:AdSource id=\"s3\" allowMultipleAds=\"false\" followRedirects=\"true\">\n"
            + "   <vmap:AdTagURI templateType=\"vast3\"><![CDATA[http://ads.test/post]]></vmap:AdTagURI>\n"
            + "  </vmap:AdSource>\n"
            + " </vmap:AdBreak>\n"
            + "</vmap:VMAP>\n";

    private static final String VAST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<VAST version=\"3.0\">\n"
            + " <Ad id=\"a1\"><InLine><AdTitle>First</AdTitle>\n"
            + "  <Impression><![CDATA[http://t.test/imp1]]></Impression>\n"
            + "  <Creatives>\n"
            + "   <Creative id=\"c1\"><Linear><Duration>00:00:15</Duration>\n"
            + "    <TrackingEvents><Tracking event=\"start\">http://t.test/start1</Tracking>"
            + "<Tracking event=\"complete\">http://t.test/end1</Tracking></TrackingEvents>\n"
            + "    <VideoClicks><ClickThrough>http://shop.test/1</ClickThrough><ClickTracking>http://t.test/click1</ClickTracking></VideoClicks>\n"
            + "    <MediaFiles><MediaFile type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA[http://media.test/a1.mp4]]></MediaFile></MediaFiles>\n"
            + "   </Linear></Creative>\n"
            + "   <Creative id=\"c2\"><Linear><Duration>00:00:05.500</Duration>\n"
            + "    <MediaFiles><MediaFile type=\"image/png\" width=\"1920\" height=\"1080\">http://media.test/a1.png</MediaFile></MediaFiles>\n"
            + "   </Linear></Creative>\n"
            + "  </Creatives>\n"
            + "  <Extensions><Extension type=\"Mustview\">3</Extension><Extension type=\"SupportClick\">true</Extension>"
            + "<Extension type=\"ShowTime\">true</Extension></Extensions>\n"
            + " </InLine></Ad>\n"
            + " <Ad id=\"a2\"><InLine><AdTitle>Second</AdTitle><Creatives>\n"
            + "   <Creative id=\"c3\"><Linear><Duration>00:00:10</Duration>\n"
            + "    <MediaFiles><MediaFile type=\"image/gif\" width=\"400\" height=\"300\">http://media.test/a2.gif</MediaFile></MediaFiles>\n"
            + "   </Linear></Creative>\n"
            + " </Creatives></InLine></Ad>\n"
            + "</VAST>\n";

    private HttpServer server;
    private String base;
    private final Map<String, String> documents = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = documents.get(exchange.getRequestURI().getPath());
            requests.add(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.startsWith("png:")
                    ? Base64.getDecoder().decode(body.substring(4)) : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // the engine is set up once a process (WasuPlayerSDK): leave it as TvApp set it for the tests that follow
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                new AdConfig(AdConfig.AdType.UE).setAdurlDomain(BuilderTypeManager.getInstance().getAD()));
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void vmapBreaksAreRead() throws Exception {
        documents.put("/vmap", VMAP);
        final VMAPModel[] result = new VMAPModel[1];
        new VMAPParser(new VMAPParserListener() {
            public void onComplete(VMAPModel model) { result[0] = model; events.add("complete"); }
            public void onError() { events.add("error"); }
        }).parse(base + "/vmap");
        waitFor(1);

        assertEquals("[complete]", events.toString());
        VMAPModel vmap = result[0];
        assertEquals(3, vmap.getAdBreaks().size());
        assertEquals("a Tracking keeps its URL", "http://t.test/bs", vmap.getAdBreaks().get(0).getTrackingEvent().getTrackings().get(0).getContent());
        assertTrue(vmap.hasStart());
        assertTrue(vmap.hasEnd(0));
        assertEquals("http://ads.test/pre", vmap.getStartAdBreak().getAdSource().getAdTagURIs().getContent());
        assertNull("a break plays once", vmap.getStartAdBreak());
        // 50% of a 120 s programme is second 60.
        assertNull(vmap.getAdBreak(59000, 120000));
        assertEquals("mid", vmap.getAdBreak(60400, 120000).getBreakId());
        assertEquals("http://ads.test/post", vmap.getEndAdBreak().getAdSource().getAdTagURIs().getContent());
        vmap.refresh();
        assertNotNull(vmap.getStartAdBreak());
    }

    @Test
    public void vastAdsAndCreativesAreRead() throws Exception {
        documents.put("/vast", VAST);
        final VASTModel[] result = new VASTModel[1];
        new VASTParser(new VASTParserListener() {
            public void onComplete(VASTModel model) { result[0] = model; events.add("complete"); }
            public void onError() { events.add("error"); }
            public void onCancelled() { events.add("cancelled"); }
        }).parse(base + "/vast");
        waitFor(1);

        assertEquals("[complete]", events.toString());
        VASTModel vast = result[0];
        assertEquals(2, vast.adSize);
        assertEquals(30500, vast.totalTime);
        assertTrue(vast.hasVideo());

        CreativeModel first = vast.findNextCreative();
        assertEquals("First", vast.getPlayingAd().adTitle);
        assertEquals(15000, first.duration);
        assertEquals("http://media.test/a1.mp4", first.mediaFiles.get(0).uri);
        assertEquals(720, first.mediaFiles.get(0).height);
        assertEquals(Arrays.asList("http://t.test/start1"), first.trackingEvents.get("start"));
        assertEquals(Arrays.asList("http://t.test/click1"), first.videoClicks.get("ClickTracking"));
        assertEquals(Arrays.asList("http://t.test/imp1"), vast.getPlayingAd().impressions);
        AdExtension extension = vast.getPlayingAd().adotherInfo;
        assertEquals(3, extension.getMustview());
        assertTrue(extension.isSupportClick());
        assertTrue(extension.showTime);
        assertEquals("http://shop.test/1", extension.getLinkurl());

        assertEquals("image/png", vast.findNextCreative().mediaFiles.get(0).type);
        CreativeModel third = vast.findNextCreative();
        assertEquals("a2", vast.getPlayingAd().id);
        assertEquals("image/gif", third.mediaFiles.get(0).type);
        assertFalse(vast.getPlayingAd().adotherInfo.isSupportClick());
        assertNull(vast.findNextCreative());
        vast.resetVastMod();
        assertEquals("c1", vast.findNextCreative().id);
    }

    private AdView bootAd() {
        return bootAd(new AdConfig(AdConfig.AdType.VAST).setImageAdUrl(base + "/boot?"));
    }

    private AdView bootAd(AdConfig config) {
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), "tv-1", config);
        return WasuAdEngine.getInstance().getImageAd(2454, 0, false, null, new AdViewListener() {
            public void AdLoaded(AdView.Property property) { events.add("loaded"); }
            public void AdStarted(AdExtension extension) { events.add("started"); }
            public void AdStopped() { events.add("stopped"); }
            public void AdError() { events.add("error"); }
            public void AdClickThru(AdExtension extension) { }
            public void AdUserClose() { }
            public void AdSkipped() { }
            public void AdPause() { }
            public void AdResume() { }
            public void AdBufferStart() { }
            public void AdBufferEnd() { }
        });
    }

    @Test
    public void bootAdEndsWhenTheServerHasNoAdOrBadXml() throws Exception {
        documents.put("/boot", "<VAST version=\"3.0\"></VAST>");
        assertNotNull(bootAd());
        waitFor(1);
        assertEquals("[stopped]", events.toString());

        events.clear();
        documents.put("/boot", "<VAST version=\"3.0\"><Ad id=\"x\"><InLine>");
        bootAd();
        waitFor(1);
        assertEquals("[error]", events.toString());

        events.clear();
        documents.remove("/boot");
        bootAd();
        waitFor(1);
        assertEquals("[error]", events.toString());
    }

    @Test
    public void bootAdOfTheUeServerIsShownAndCounted() throws Exception {
        documents.put("/boot-tv4.0.shtml", "{\"recommend\":\"" + base + "/boot.xml\"}");
        documents.put("/boot.xml", "<ads><ad><ID>b1</ID><VerSRC>" + base + "/boot.png</VerSRC><PlayTime>5</PlayTime>"
                + "<pvurla>" + base + "/pv/show</pvurla></ad></ads>");
        documents.put("/boot.png", "png:iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        documents.put("/pv/show", "ok");
        AdView view = bootAd(new AdConfig(AdConfig.AdType.UE).setAdurlDomain(base + "/boot-tv4.0.shtml"));
        waitFor(2);
        for (int i = 0; i < 100 && !requests.contains("/pv/show"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[loaded, started]", events.toString());
        assertTrue(requests.contains("/pv/show"));
        assertTrue(WasuAdEngine.getInstance().isUeAd());
        view.stopAd();
        assertEquals("[loaded, started, stopped]", events.toString());
    }
}
