/*
 * Fetches ad resources over HTTP with one shared OkHttp client and hands each result back on the
 * main thread as plain text, raw bytes, a decoded bitmap, a VAST document parsed with SAX, or a
 * VMAP document parsed with a pull parser into a VMAPModel tree. Each public asynAd* method wraps
 * a private fetcher that enqueues the request. On OkHttp's worker thread the body is read or
 * parsed, and then one of the onSuccess overloads or onFailed posts the outcome through the
 * main-looper Handler. Every callback interface extends Result, so a single onFailed path serves
 * all of them. Exceptions thrown by a caller's callback are caught and dropped on the main thread.
 */
package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vmap.model.AdBreak;
import com.nornezo.ad.vmap.model.AdSource;
import com.nornezo.ad.vmap.model.AdTagURI;
import com.nornezo.ad.vmap.model.CustomAdData;
import com.nornezo.ad.vmap.model.Extension;
import com.nornezo.ad.vmap.model.Extensions;
import com.nornezo.ad.vmap.model.Tracking;
import com.nornezo.ad.vmap.model.TrackingEvent;
import com.nornezo.ad.vmap.model.VASTAdData;
import com.nornezo.ad.vmap.model.VMAPModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OkADUtil {

    /**
     * Checked first in getInstance without taking the lock; volatile makes the write done inside
     * the lock visible to other threads.
     */
    private static volatile OkADUtil manager;
    /**
     * Shared by every request, so connection pooling and the 5-second timeouts apply to all
     * fetches.
     */
    private OkHttpClient client;
    /**
     * The object getInstance actually returns; it is assigned together with manager while the
     * class lock is held.
     */
    private static OkADUtil instance;
    /**
     * Bound to the main looper; every result callback is posted through it, so callers may touch
     * UI from their callbacks.
     */
    private Handler handler;
    HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);

    /**
     * Private, so getInstance is the only way to get an instance. A connect, read or write that
     * stalls for 5000 ms ends in onFailure and a posted failure.
     */
    private OkADUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance lazily on the first call; once manager is set, later calls
     * return without locking.
     */
    public static OkADUtil getInstance() {
        // 双重锁提高效率
        if (manager == null) {
            // Only one thread at a time reaches the creation check, so two racing first calls
            // still build a single instance.
            synchronized (OkADUtil.class) {
                if (instance == null) {
                    instance = new OkADUtil();
                    manager = instance;
                }
            }
        }
        return instance;
    }

    /**
     * 异步请求json
     *
     * @param uri
     * @param callBack
     */
    private void asyncGetString(String uri, final StringResult callBack) {

        // Runs on the caller's thread; a malformed or null uri makes the builder throw here, and
        // asynAdGetString turns that into a posted failure.
        Request request = new Request.Builder().url(uri).get().build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, never on
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onFailed(callBack);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful (2xx) response with a body counts as success; string() reads
                // the whole body into memory on this worker thread and closes it.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    onSuccess(response.body().string(), callBack);
                } else {
                    onFailed(response, callBack);
                }
            }
        });

    }

    /**
     * Same flow as asyncGetString, used for tracking URLs; a URL containing one particular host
     * string gets a custom User-Agent header, and any other URL goes out with OkHttp's default.
     */
    private void asyncGetStatics(String uri, final StringResult callBack) {
        Request request;
        if(uri!=null&&uri.contains("nielsen.com")){
            request = new Request.Builder().url(uri).get().addHeader("User-Agent","wasuTV").build();
        }else {
             request = new Request.Builder().url(uri).get().build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onFailed(callBack);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    onSuccess(response.body().string(), callBack);
                } else {
                    onFailed(response, callBack);
                }

            }
        });
    }

    /**
     * 异步获取 XML 解析
     *
     * @param uri
     * @param callBack
     */
    private Call asynGetXmlData(String uri, final StreamResult callBack) {
        Request request = new Request.Builder().url(uri).get().build();
        // The Call is kept and returned so the caller can cancel it; a canceled call ends in
        // onFailure, which posts a failure.
        Call call= client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The body stream is parsed on this worker thread; decodeXmlStream closes it
                    // in its finally block, which releases the response.
                    decodeXmlStream(response.body().byteStream(), callBack);
                } else {
                    onFailed(response, callBack);
                }
            }
        });
        return call;
    }

    /**
     * 异步获取vmap并解析
     *
     * @param uri
     * @param callBack
     */
    private void asynGetVMapData(String uri, final VMapResult callBack) {
        Request request = new Request.Builder().url(uri).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onFailed(callBack);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The whole document is read as a String first, because decodeVMapStream turns
                    // it back into a byte stream for the pull parser.
                    decodeVMapStream(response.body().string(), callBack);
                } else {
                    onFailed(response, callBack);
                }

            }
        });

    }

    /**
     * 异步获取bytes
     *
     * @param uri
     * @param callBack
     */
    private void asynGetBytes(String uri, final ByteResult callBack) {
        Request request = new Request.Builder().url(uri).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onFailed(callBack);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The whole body is loaded into one array on the worker thread before that
                    // array is posted to the main thread.
                    onSuccess(response.body().bytes(), callBack);
                } else {
                    onFailed(response, callBack);
                }

            }
        });

    }

    /**
     * 异步获取图片并解析
     *
     * @param uri
     * @param callBack
     */
    private Call asynGetBitMap(final String uri, final boolean needCache, final bitMapResult callBack) {
        Request request = new Request.Builder().url(uri).get().build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(callBack);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // uri and needCache are passed on so that decodeBitMap can store the decoded
                    // image under the request URL.
                    decodeBitMap(response.body().byteStream(), uri, needCache, callBack);
                } else {
                    onFailed(response, callBack);
                }
            }
        });
        return call;
    }

    /**
     * 异步获取并解析string
     *
     * @param url
     * @param result
     */

    public void asynAdGetString(String url, StringResult result) {
        // Catches only exceptions thrown while building or enqueuing the request, such as a
        // malformed URL; network and HTTP errors arrive later through onFailed instead.
        try {
            asyncGetString(url, result);
        } catch (Exception e) {
            if (result != null) {
                if (result != null) {
                    onFailed(result);
                }
            }
        }
    }

    /**
     * 异步获取并解析vast xml
     *
     * @param url
     * @param result
     */
    public Call asynAdGetXmlData(String url, StreamResult result) {
        // Stays null when building the request throws, so a caller must check for null before
        // cancelling.
        Call call=null;
        try {
            call= asynGetXmlData(url, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                    onFailed(result);
            }
        }
        return call;
    }


    /**
     * 异步获取并解析vmap到VMAPModel
     *
     * @param url
     * @param result
     */
    public void asynAdGetVMapData(String url, VMapResult result) {
        try {
            asynGetVMapData(url, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                if (result != null) {
                    onFailed(result);
                }
            }
        }
    }

    /**
     * 异步请求统计地址
     *
     * @param url
     * @param result
     */
    public void asynAdGetStatics(String url, StringResult result) {
        try {
            asyncGetStatics(url, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                if (result != null) {
                    onFailed(result);
                }
            }
        }

    }

    /**
     * 异步获取并解析bytes数据
     *
     * @param url
     * @param result
     */
    public void asynAdGetBytes(String url, ByteResult result) {
        try {
            asynGetBytes(url, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                if (result != null) {
                    onFailed(result);
                }
            }
        }
    }

    /**
     * 异步获取图片
     *
     * @param url
     * @param result
     */
    public Call asynAdGetBitMap(String url, boolean needCache, bitMapResult result) {
        // As in asynAdGetXmlData, null is returned when the request could not be built; a failure
        // has already been posted in that case.
        Call call=null;
        try {
            call= asynGetBitMap(url, needCache, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                if (result != null) {
                    onFailed(result);
                }
            }
        }
            return call;
    }

    /**
     * 解析成功的回调
     *
     * @param jsonValue
     * @param callBack
     */
    private void onSuccess(final String jsonValue, final StringResult callBack) {
        // Moves delivery to the main thread; the callback runs after the worker has moved on, and
        // any exception it throws is swallowed so it cannot escape the Handler's loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onResponseSuccess(jsonValue);
                    } catch (Exception e) {

                    }
                }


            }
        });

    }

    /**
     * 解析成功的回调
     *
     * @param xmlData
     * @param callBack
     */
    private void onSuccess(final VASTModel xmlData, final StreamResult callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onResponseSuccess(xmlData);
                    } catch (Exception e) {

                    }
                }


            }
        });

    }

    /**
     * 解析成功的回调
     *
     * @param vmapModel
     * @param callBack
     */
    private void onSuccess(final VMAPModel vmapModel, final VMapResult callBack) {
        // vmapModel is null when the document had no VMAP start tag, and that null is still
        // delivered as a success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onResponseSuccess(vmapModel);
                    } catch (Exception e) {

                    }
                }

            }
        });

    }

    /**
     * 解析成功的回调
     *
     * @param bytes
     * @param callBack
     */
    private void onSuccess(final byte[] bytes, final ByteResult callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {

                    try {
                        callBack.onResponseSuccess(bytes);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 解析成功的回调
     *
     * @param bitmap
     * @param callBack
     */
    private void onSuccess(final Bitmap bitmap, final bitMapResult callBack) {
        // Posted after the cache put in decodeBitMap has returned, so when needCache was set the
        // image is already cached by the time this callback runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onResponseSuccess(bitmap);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Used when a response arrived but was not a 2xx or had no body.
     */
    private void onFailed(Response response, final Result callBack) {
        // A response that is not used is closed, so its connection goes back to the pool.
        if (response != null) {
            response.close();
        }
        onFailed(callBack);
    }

    /**
     * 返回解析失败
     *
     * @param callBack
     */
    private void onFailed(final Result callBack) {
        // callBack may be null; the null check and the call both run on the main thread, and a
        // throwing onResponseFailed is swallowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onResponseFailed();
                    } catch (Exception e) {

                    }
                }

            }
        });
    }

    /**
     * Builds a VMAPModel from the document text by keeping one open object per element kind: a
     * start tag creates it, TEXT fills its content, and the matching end tag attaches it to its
     * parent and clears the variable. Nesting is therefore expected as VMAP > AdBreak > AdSource >
     * AdTagURI/VASTAdData/CustomAdData, AdBreak > TrackingEvent > Tracking, and AdBreak >
     * Extensions > Extension. An end tag whose parent variable is null throws a
     * NullPointerException, which the catch turns into a failure.
     */
    private void decodeVMapStream(String baseUri, VMapResult result) {
        /**
         * 开始进行解析
         * */
        try {
            //开始解析XML
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name, so prefixed tags such
            // as vmap:AdBreak still match the names below.
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            //XML文件输入
            parser.setInput(new ByteArrayInputStream(baseUri.getBytes()), "utf-8");
            // Name of the latest start or end tag; TEXT events use it to pick which open object
            // gets the text.
            String parserName = null;
            VMAPModel vmapModel = null;
            AdBreak adBreak = null;
            AdSource adSource = null;
            AdTagURI adTagURI = null;
            VASTAdData vASTAdData = null;
            CustomAdData customAdData = null;
            TrackingEvent trackingEvents = null;
            Tracking singleTrack = null;
            Extensions extensionsList = null;
            Extension extensionModel = null;
            //事件类型
            int eventType = parser.getEventType();

            //那么开始解析xml文件为流
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        // Except on AdBreak and AdSource, attributes are read by position, not by
                        // name, so the document's
                        // attribute order must match. A missing attribute makes getAttributeValue
                        // throw, and the whole parse fails.
                        if ("VMAP".equals(parserName) && vmapModel == null) {
                            vmapModel = new VMAPModel();
                            vmapModel.setVersion(parser.getAttributeValue(0));
                        }
                        // Because of the null guard, an AdBreak opened inside another AdBreak is
                        // skipped, while sibling AdBreaks each get a fresh object since the end
                        // tag resets the variable.
                        if ("AdBreak".equals(parserName) && adBreak == null) {
                            adBreak = new AdBreak();
                            // The three AdBreak attributes are read by name: timeOffset,
                            // breakType and breakId.
                            adBreak.setTimeOffset(parser.getAttributeValue(null, "timeOffset"));
                            adBreak.setBreakType(parser.getAttributeValue(null, "breakType"));
                            adBreak.setBreakId(parser.getAttributeValue(null, "breakId"));
                        }
                        if ("AdSource".equals(parserName) && adSource == null) {
                            // AdSource attributes are read by name: id, allowMultipleAds
                            // and followRedirects.
                            adSource = new AdSource();
                            adSource.setId(parser.getAttributeValue(null, "id"));
                            adSource.setAllowMultipleAds(parser.getAttributeValue(null, "allowMultipleAds"));
                            adSource.setFollowRedirects(parser.getAttributeValue(null, "followRedirects"));
                        }
                        if ("AdTagURI".equals(parserName) && adTagURI == null) {
                            adTagURI = new AdTagURI();
                            adTagURI.setTemplateType(parser.getAttributeValue(0));
                        }
                        if ("VASTAdData".equals(parserName) && vASTAdData == null) {
                            vASTAdData = new VASTAdData();

                        }
                        if ("CustomAdData".equals(parserName) && customAdData == null) {
                            customAdData = new CustomAdData();
                            customAdData.setTemplateType(parser.getAttributeValue(0));
                        }
                        if ("TrackingEvent".equals(parserName) && trackingEvents == null) {
                            trackingEvents = new TrackingEvent();

                        }
                        if ("Tracking".equals(parserName) && singleTrack == null) {
                            singleTrack = new Tracking();
                            singleTrack.setEvent(parser.getAttributeValue(0));

                        }
                        if ("Extensions".equals(parserName) && extensionsList == null) {
                            extensionsList = new Extensions();
                        }
                        if ("Extension".equals(parserName) && extensionModel == null) {
                            extensionModel = new Extension();
                            extensionModel.setType(parser.getAttributeValue(0));
                        }
                        break;
                    //解析到一个节点的内容
                    case XmlPullParser.TEXT:
                        // Text is stored on the open object of the element named by parserName;
                        // text of other elements, and blanks after a closed element, are dropped.
                        if ("VASTAdData".equals(parserName) && vASTAdData != null) {
                            vASTAdData.setContent(parser.getText());
                        }

                        if ("CustomAdData".equals(parserName) && customAdData != null) {
                            customAdData.setContent(parser.getText());
                        }

                        if ("AdTagURI".equals(parserName) && adTagURI != null) {
                            adTagURI.setContent(parser.getText());
                        }
                        if ("Extension".equals(parserName) && extensionModel != null) {
                            extensionModel.setContent(parser.getText());
                        }
                        if ("Tracking".equals(parserName) && singleTrack != null) {
                            singleTrack.setContent(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();

                        if ("VMAP".equals(parserName)) {
                        }
                        if ("AdBreak".equals(parserName)) {
                            // Example: for <VMAP><AdBreak timeOffset="start"/></VMAP> the
                            // self-closing AdBreak yields START_TAG then END_TAG, so one AdBreak
                            // with timeOffset "start" and null breakType and breakId is added to
                            // the list.
                            vmapModel.getAdBreaks().add(adBreak);
                            adBreak = null;
                        }
                        if ("AdSource".equals(parserName)) {
                            // An AdSource outside any AdBreak reaches this line with adBreak null,
                            // and the parse fails.
                            adBreak.setAdSource(adSource);
                            adSource = null;
                        }
                        if ("AdTagURI".equals(parserName)) {
                            adSource.setAdTagURIs(adTagURI);
                            adTagURI = null;
                        }
                        if ("VASTAdData".equals(parserName)) {
                            adSource.setVastAdData(vASTAdData);
                            vASTAdData = null;
                        }
                        if ("CustomAdData".equals(parserName)) {
                            adSource.setCustomAdData(customAdData);
                            customAdData = null;
                        }
                        if ("TrackingEvent".equals(parserName)) {
                            adBreak.setTrackingEvent(trackingEvents);
                            trackingEvents = null;
                        }
                        if ("Tracking".equals(parserName)) {
                            // Tracking elements accumulate in the TrackingEvent's list; each other
                            // child kind is handed to its parent through a setter.
                            trackingEvents.getTrackings().add(singleTrack);
                            singleTrack = null;
                        }

                        if ("Extensions".equals(parserName)) {
                            adBreak.setExtensions(extensionsList);
                            extensionsList = null;
                        }
                        if ("Extension".equals(parserName)) {
                            extensionsList.setExtension(extensionModel);
                            extensionModel = null;
                        }
                        break;
                    default:
                        break;
                }

                // next() reports only START_DOCUMENT, START_TAG, TEXT, END_TAG and END_DOCUMENT,
                // with entity text folded into TEXT, so the cases above cover every event it
                // returns.
                eventType = parser.next();
            }
            // Reached only when END_DOCUMENT arrives with no exception; malformed XML throws from
            // next() and goes to the catch instead.
            onSuccess(vmapModel, result);
        } catch (Exception e) {

            NormalADLogUtil.e("vmap", "parse vmap error e" + e.toString());
            onFailed(result);
        }

    }

    /**
     * Runs on the OkHttp worker thread: it parses a VAST document with SAX into the VASTModel that
     * SaxHandler accumulates, posts that model, and closes the response stream on every path.
     */
    private void decodeXmlStream(InputStream baseUri, StreamResult result) {
        try {
            if (baseUri == null) {
                NormalADLogUtil.e("VASTParser", "stream==");
                onFailed(result);
                return;
            }
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 禁止加载外部实体，平台不支持这些特性时忽略
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
            }
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // A new handler for each parse, so concurrent downloads never share parse state.
            SaxHandler xmlHandler = new SaxHandler();
            xr.setContentHandler(xmlHandler);
            xr.parse(new InputSource(baseUri));
            VASTModel xml = xmlHandler.getVASTModel();
            onSuccess(xml, result);

        } catch (Exception e) {
            NormalADLogUtil.e("VASTParser", "parser exception" + e.getMessage());
            NormalADLogUtil.e("VASTParser", "onFailed=");
            onFailed(result);

        } finally {
            // Closing the body stream here releases the response on both the success and the
            // failure path.
            if (baseUri != null) {
                try {
                    baseUri.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Decodes the image stream on the worker thread, optionally stores the bitmap in the ad engine
     * singleton's cache under the request URL, posts it, and closes the stream on every path.
     */
    private void decodeBitMap(InputStream baseUri, String uri, boolean needCache, bitMapResult result) {

        try {

            if (baseUri == null) {
                onFailed(result);

                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so a 1280x720 image
            // takes 1,843,200 bytes rather than 3,686,400.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // decodeStream returns null for data it cannot decode; that null is reported as a
            // failure here.
            Bitmap bitmap = BitmapFactory.decodeStream(baseUri, null, options);
            if (bitmap == null) {
                onFailed(result);
                return;
            }
            // Cached only when the caller asked for it and the engine has a cache; the put happens
            // on the worker thread, before the success is posted.
            if (WasuAdEngine.getInstance().getCache() != null && needCache) {
                WasuAdEngine.getInstance().getCache().put(uri, bitmap);
            }
            onSuccess(bitmap, result);

        } catch (Exception e) {
            NormalADLogUtil.e("imageParser", "onFailed=");
            onFailed(result);
        } finally {
            if (baseUri != null) {
                NormalADLogUtil.d("imageParser","stream!=null");
                try {
                    baseUri.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Common base that lets onFailed(Result) report failure for every callback type.
     */
    public interface Result {
        void onResponseFailed();
    }

    /**
     * Receives the raw body text on the main thread; used both for plain fetches and for tracking
     * requests.
     */
    public interface StringResult extends Result {
        void onResponseSuccess(String jsonValue);

    }

    public interface StreamResult extends Result {
        void onResponseSuccess(VASTModel xmlData);
    }

    public interface VMapResult extends Result {
        void onResponseSuccess(VMAPModel vmapModel);
    }

    public interface ByteResult extends Result {
        void onResponseSuccess(byte[] bytes);
    }

    /**
     * Receives the decoded RGB_565 bitmap on the main thread; a failure is reported instead when
     * decoding yields null.
     */
    public interface bitMapResult extends Result {
        void onResponseSuccess(Bitmap bitmap);
    }
}
