/*
 * Implements the SDK's device and user authentication client, along with its plan, price and
 * payment queries, against the manage, pay, play and config URLs held in AuthConfig. Most calls
 * take the caller's params map and add stored identity values read through getValue. buildPostBody
 * then turns the map into JSON and encrypts it when a cipher exists, buildHeaders adds a Msg code
 * and the encryption version, and the request is posted through the UPMDataFetchModule singleton,
 * whose callback maps the response's code field onto the listener. Identity values such as tvid,
 * deviceId, userKey, token, phone, encryptV and publicKey are kept in valueCache, backed by
 * DataUtils storage, and successful responses write new values back through saveValue. init must
 * run first, because getValue and saveValue read authConfig and the context. register and then
 * login supply the deviceId, encryption version and public key that the later requests depend on.
 */
package com.nornezo.authsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nornezo.authsdk.crypt.ClientCryptUtils;
import com.nornezo.authsdk.entity.HisensePriceInfo;
import com.nornezo.authsdk.entity.HisenseSohuOrderInfo;
import com.nornezo.authsdk.entity.HisenseUserInfo;
import com.nornezo.authsdk.entity.LeiniaoBookInfo;
import com.nornezo.authsdk.entity.MiguYoukuInfo;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.PlanValidity;
import com.nornezo.authsdk.entity.PriceByHotelIdInfo;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.authsdk.entity.RightResult;
import com.nornezo.authsdk.entity.SohuPlanBean;
import com.nornezo.authsdk.entity.SpQueryVisualPlanInfo;
import com.nornezo.authsdk.entity.UserOrderPlan;
import com.nornezo.authsdk.entity.YoukuInfo;
import com.nornezo.authsdk.help.Tools;
import com.nornezo.common.WError;
import com.nornezo.module.datafetch.DataFetchListener.JsonListener;
import com.nornezo.module.datafetch.DataFetchListener.ObjectListener;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.log.WLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UpmImpl implements IUpmInterface {

    /**
     * Application context passed to DataUtils, Tools and the fetch module. It is null until init
     * runs, so any storage access before init works without a context.
     */
    private Context context;
    /**
     * In-memory mirror of values persisted through DataUtils. Entries are keyed by name, except
     * deviceId, which is keyed by the current tvid string. getValue fills entries lazily and
     * saveValue replaces them, so a value read once is served from memory until it is saved,
     * removed or blanked again.
     */
    private HashMap<String, String> valueCache;
    /**
     * Holds the server URLs, siteId, sdkV and tvidPre. It is null until init, so getValue for
     * siteId, sdkv or an unstored tvid throws NullPointerException if called before init.
     */
    private AuthConfig authConfig = null;
    /**
     * Cipher built from the Base64 public key. It stays null until setmPublicKey, a login whose
     * encryptV is positive, or buildPostBody finding a stored publicKey. Every encrypted fetch
     * call receives it as its IDecryptInterface argument.
     */
    private EncryptCipher encryptImpl;
    /**
     * Value sent in the V header of buildHeaders. Zero means none loaded yet, and in that case
     * syncEncryptVersion tries the stored encryptV before each request.
     */
    private int encryptVersion = 0;
    /**
     * Base64 public key last set by setmPublicKey or a login. buildPostBody does not read this
     * field; it uses the stored copy under the key publicKey when it has to create the cipher.
     */
    private String publicKey = "";
    /**
     * Set to true only by a successful login response, and nothing in this class resets it, so
     * queryPrice and queryPlanPrice trigger at most one login sequence per instance once it has
     * succeeded.
     */
    private boolean loggedIn = false;

    @Override
    public int getmEncryVersion() {
        return encryptVersion;
    }

    @Override
    public EncryptCipher getEncryptImpl() {
        return encryptImpl;
    }

    /**
     * Overrides the V header value directly. A non-zero value also stops syncEncryptVersion from
     * reading the stored encryptV, because that method only acts while the version is 0.
     */
    @Override
    public void setmEncryVersion(int version) {
        this.encryptVersion = version;
    }

    @Override
    public String getmPublicKey() {
        return publicKey;
    }

    /**
     * Replaces the key and rebuilds the cipher at once, so the next buildPostBody encrypts with
     * it. Unlike login, nothing is persisted, so the key is lost with this instance.
     */
    @Override
    public void setmPublicKey(String key) {
        this.publicKey = key;
        // Base64.decode runs in the EncryptCipher constructor, so a malformed key string throws
        // IllegalArgumentException here, and the previous cipher is kept because the assignment
        // does not happen.
        encryptImpl = new EncryptCipher(publicKey);
    }

    /**
     * Only the cache is created here; init must still supply the context and the configuration
     * before any value is read or saved.
     */
    public UpmImpl() {
        valueCache = new HashMap<String, String>();
    }

    /**
     * Stores the context and configuration, initialises the shared fetch module, refreshes the
     * saved mac, and then wipes the stored identity when the stored tvid no longer matches tvidPre
     * or ends with the fixed suffix checked below.
     */
    @Override
    public void init(Context context, AuthConfig config) {
        setContext(context);
        authConfig = config;
        // The fetch module is a process-wide singleton, so calling init on a second instance
        // re-initialises the same module with that instance's context.
        UPMDataFetchModule.getInstance().init(getContext());
        // The mac must be saved before tvid is read: when no tvid is stored, getValue builds one
        // from tvidPre followed by this mac.
        saveValue("mac", Tools.getMacAddress(getContext()));

        // getValue falls back to tvidPre plus mac when nothing is stored, so this value is seldom
        // empty, and a generated tvid always starts with tvidPre and passes the prefix test.
        String tvid = getValue("tvid");
        if (!TextUtils.isEmpty(tvid)) {
            // Example: with tvidPre "AB", a stored tvid "XY123" fails startsWith and triggers the
            // wipe. A stored tvid "AB..." passes unless it ends with the fixed twelve-character
            // suffix.
            boolean tvidChanged = !tvid.startsWith(authConfig.tvidPre) || tvid.endsWith("020000000000");
            if (tvidChanged) {
                // first clear cache data
                WLog.d("UpmImpl", "clear cache for tvid changed");
                clearSavedValues();
            }
        }
    }

    /**
     * Blanks each listed identity key through saveValue, which stores empty strings. Blanking tvid
     * stores tvidPre plus mac instead, and the deviceId blank is then filed under that new tvid.
     * Any deviceId saved under the old tvid stays in storage but is no longer looked up, so
     * isRegister becomes false.
     */
    private void clearSavedValues() {
        saveValue("tvid", "");
        saveValue("deviceId", "");
        saveValue("phone", "");
        saveValue("passwd", "");
        saveValue("userKey", "");
        saveValue("token", "");
        saveValue("encryptV", "");
        saveValue("publicKey", "");
        saveValue("expireTime", "");
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reflects only the in-memory flag set by login, not whether a userKey or token is stored, so
     * a logged-in device may still have no user.
     */
    @Override
    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Reads from the cache first, then from DataUtils, and caches whatever it loads. Three kinds
     * of key are special. deviceId is filed under the current tvid string, so each tvid keeps its
     * own device id. siteId and sdkv come straight from authConfig and are never cached. An empty
     * stored tvid becomes tvidPre plus mac. Missing values come back as "", and the method is
     * synchronized, so its nested calls re-enter the same lock.
     */
    @Override
    public synchronized String getValue(String key) {
        // Example: with tvid "AB001122", the device id is read from the cache entry and the
        // storage key "AB001122", not from a key named deviceId.
        if (key.equals("deviceId")) {
            String tvid = getValue("tvid");
            // The empty-string concatenation turns a null tvid into the text "null" instead of
            // throwing, so the lookup key is always a string.
            if (valueCache.containsKey("" + tvid)) {
                return valueCache.get("" + tvid);
            } else {
                String result = DataUtils.load(getContext(), "" + tvid);
                // Empty or null loads are normalised to "" and cached as well. This lets
                // isRegister compare against "", and it means storage is read only once per key
                // until the entry is replaced or removed.
                if (TextUtils.isEmpty(result))
                    result = "";
                valueCache.put("" + tvid, result);

                return result;
            }
        } else if (key.equals("siteId")) {
            // Configuration values are returned on every call without caching, so a change to
            // authConfig after init is seen at once.
            return authConfig.siteId;
        } else if (key.equals("sdkv")) {
            return authConfig.sdkV;
        } else if (valueCache.containsKey(key)) {
            return valueCache.get(key);
        } else {
            String result = DataUtils.load(getContext(), key);
            if (TextUtils.isEmpty(result)) {
                if (key.equals("tvid")) {
                    // The generated tvid is cached but not written to storage here.
                    // buildRegisterBody is what persists it, through saveValue, just before
                    // registering.
                    result = authConfig.tvidPre + getValue("mac");
                } else {
                    result = "";
                }
            }
            // Caching the result, including "", means a later DataUtils.save that bypasses
            // saveValue is not seen until this entry is replaced or removed.
            valueCache.put(key, result);

            return result;
        }
    }

    /**
     * Writes a value to both the cache and DataUtils. An empty or null value becomes "", except
     * for tvid, which becomes tvidPre plus mac, so tvid can never be stored empty. deviceId is
     * written under the current tvid, matching how getValue reads it.
     */
    @Override
    public synchronized void saveValue(String key, String value) {
        // The entry is dropped before the replacement is computed. For deviceId nothing is cached
        // under that name, because the value lives under the tvid key.
        valueCache.remove(key);

        if (TextUtils.isEmpty(value)) {
            // Example: with tvidPre "AB" and a stored mac "001122", saving an empty tvid stores
            // "AB001122".
            if (key.equals("tvid"))
                value = authConfig.tvidPre + getValue("mac");
            else
                value = "";
        }

        if (key.equals("deviceId")) {
            // Both getValue("tvid") calls resolve to the same cached tvid, so the cache and
            // storage use the same key for the device id.
            valueCache.put("" + getValue("tvid"), value);
            DataUtils.save(getContext(), "" + getValue("tvid"), value);
        } else {
            valueCache.put(key, value);
            DataUtils.save(getContext(), key, value);
        }
    }

    /**
     * True once a non-empty deviceId is stored under the current tvid. A tvid change, or the wipe
     * in init, makes the device look unregistered again.
     */
    @Override
    public boolean isRegister() {
        return !"".equals(getValue("deviceId"));
    }

    /**
     * Posts the device registration with fixed headers and saves the returned deviceId. The body
     * is plain JSON from buildRegisterBody, and no cipher is passed. The listener gets 0 for
     * server codes 0 and 130, 605 for 131, and 604 with the code and description otherwise. It
     * gets 3 when the response cannot be parsed, and the transport error unchanged when the
     * request itself failed.
     */
    @Override
    public void register(final AuthListener listener) {
        final JsonListener jsonListener = new JsonListener() {
            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", "[1101001]: " + obj.toString());
                }

                // A null listener still lets the request run and log its response; only the result
                // is dropped.
                if (listener == null)
                    return;

                if (error != 0) {
                    listener.result(error, error_string, null);
                    return;
                }

                try {
                    // getInt throws JSONException when the code field is missing, and that lands
                    // in the catch below, which reports 3.
                    int retCode = obj.getInt("code");
                    String retDesc = obj.optString("description");
                    // Code 130 is accepted like 0, and both still require a deviceId field; a
                    // missing one throws from getString and reports 3.
                    if (retCode == 0 || retCode == 130) {
                        // 成功
                        String deviceId = obj.getString("deviceId");
                        // saveValue files the deviceId under the tvid that buildRegisterBody saved
                        // just before the request, so isRegister becomes true for that tvid.
                        saveValue("deviceId", deviceId);
                        listener.result(0, retDesc, null);
                    } else if (retCode == 131) {
                        // Example: server code 131 with the description "x" becomes error 605 with
                        // the message "(错误码: 131)x".
                        listener.result(605, "(错误码: " + retCode + ")" + retDesc, null);
                    } else {
                        listener.result(604, "(错误码: " + retCode + ")" + retDesc, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    WLog.e("UpmImpl", "register device parse exception: " + e.toString());
                    listener.result(3, null, null);	// format error
                }
            }
        };

        // The headers are built inline rather than through buildHeaders, so V is always "0" here,
        // whatever encryption version is stored.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Msg", "1101001");
        headers.put("V", "0");
        headers.put("Content-Type", "application/json");

        // Build.HARDWARE is passed as the cpuSerial, so the chip and cpuSerial fields carry the
        // same text. A null body from buildRegisterBody is still handed to fetchJsonPost.
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildRegisterBody("" + Build.HARDWARE), jsonListener);
    }

    /**
     * Logs the registered device in, running register first when no deviceId is stored. On success
     * it takes encryptV and, when that is positive, the public key from the response, persists
     * both, builds the cipher and sets loggedIn. Errors map as in register, except that code 130
     * is not a success here.
     */
    @Override
    public void login(final AuthListener listener) {
        // Unlike register, login requires a listener; without one it logs and returns before any
        // request.
        if (listener == null) {
            Log.e("UpmImpl", "[login]callback is null, just return");
            return;
        }

        // tvidPre must be non-blank, because every tvid fallback concatenates it. Otherwise the
        // listener gets 602 and nothing is sent.
        if (authConfig.tvidPre == null || "".equals(authConfig.tvidPre.trim())) {
            Log.e("UpmImpl", "login failed, tvidPre is null");
            listener.result(602, null, null);
            return;
        }

        // check, do registration if needed
        if (!isRegister()) {
            // The listener goes straight to register, so the first login call on a new device ends
            // after registration with loggedIn still false. queryPrice and queryPlanPrice cope
            // with this because they retry after each success, and other callers must call login
            // again.
            register(listener);
            return;
        }

        final JsonListener jsonListener = new JsonListener() {
            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (error != 0) {

                    listener.result(error, error_string, null);
                } else {
                    try {
                        int retCode = obj.getInt("code");
                        String desc = obj.optString("description");
                        if (retCode != 0) {
                            if (retCode == 131) {
                                listener.result(605, "(错误码: " + retCode + ")" + desc, null);
                            } else {
                                listener.result(604, "(错误码: " + retCode + ")" + desc, null);
                            }
                        } else {
                            // getInt throws when encryptV is missing, which reports 3 before any
                            // key or version is saved.
                            encryptVersion = obj.getInt("encryptV");

                            // With a version of 0 or below, the previous publicKey field, the
                            // stored key and the cipher are left untouched and keep being used by
                            // buildPostBody.
                            if (encryptVersion > 0) {
                                publicKey = obj.getString("publicKey");
                                encryptImpl = new EncryptCipher(publicKey);
                                saveValue("publicKey", publicKey);
                            }
                            // encryptV is stored even when it is 0, so syncEncryptVersion later
                            // parses "0" and leaves the header version at 0.
                            saveValue("encryptV", "" + encryptVersion);

                            loggedIn = true;
                            listener.result(0, desc, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        WLog.e("UpmImpl", "login parse exception: " + e.toString());
                        listener.result(3, null, null);
                    }
                }
            }
        };

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Msg", "1101002");
        headers.put("V", "0");
        headers.put("Content-Type", "application/json");

        // buildLoginBody ignores its argument. The body always holds the stored deviceId, tvid and
        // mac plus siteId, as plain UTF-8 JSON.
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildLoginBody(null), jsonListener);
    }

    /**
     * Adds tvId and deviceId to the caller's map and posts it. On success the listener gets the
     * whole response as UTF-8 JSON bytes; a non-zero code gives 604 with the JSONObject itself.
     */
    @Override
    public void reportInfo(Map<String, Object> params, final AuthListener listener) {
        // Only params is checked here; a null listener is tolerated, and the callback then ignores
        // the response.
        if (params == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        // Registration is a precondition, enforced by throwing synchronously instead of reporting
        // through the listener, so callers must catch IllegalStateException.
        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // The caller's map is modified in place, and these puts overwrite any tvId or deviceId the
        // caller supplied.
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {
            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (listener == null)
                    return;

                if (error != 0) {
                    WLog.e("UpmImpl", "reportInfo failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                // The response is handed over as UTF-8 bytes rather than as the
                                // JSONObject, and the message is the transport error_string, not
                                // the server description.
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WLog.e("UpmImpl", "reportInfo parse exception");
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        // The headers carry the Msg code and the current encryption version. The body is encrypted
        // only if a cipher exists or a stored publicKey can build one inside buildPostBody.
        Map<String, String> headers = buildHeaders("1102031");

        // Java evaluates arguments left to right, so a cipher created inside buildPostBody is
        // already in encryptImpl when that field is read as the last argument.
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Requests a verification code with the same flow and result shapes as reportInfo, but here
     * both params and the listener must be non-null.
     */
    @Override
    public void getVerifyCode(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getVerifyCode failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WLog.e("UpmImpl", "getVerifyCode parse exception: " + e.toString());
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101003");

        // As in every method using buildPostBody, a failure to build or encrypt the body passes
        // null to fetchJsonPost.
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Logs a user in by SMS. It adds the device identity, mac and siteId, and on success stores
     * userKey, token, phone and expireTime from the response. The listener then receives
     * expireTime as an Integer rather than bytes.
     */
    @Override
    public void userLoginBySms(Map<String, Object> params, final AuthListener listener) {

        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        // siteId is read from authConfig directly; getValue("siteId") would return the same value.
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userLoginBySms failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                // userKey, token and phone use optString, so a missing field is
                                // stored as "". Only expireTime is mandatory: getInt throws for it
                                // before anything is saved, which reports 3.
                                String userKey = obj.optString("userKey");
                                String token = obj.optString("token");
                                int expireTime = obj.getInt("expireTime");
                                String phone = obj.optString("phone");

                                saveValue("userKey", userKey);
                                saveValue("token", token);
                                saveValue("phone", phone);
                                // expireTime is kept as its decimal text; for example 7200 is
                                // stored as "7200".
                                saveValue("expireTime", String.valueOf(expireTime));
                                listener.result(0, error_string, expireTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102026");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Registers and logs in by SMS. The phone from params is saved before the request, so it stays
     * stored even when the request fails. On success userKey, token and expireTime are saved, and
     * the listener gets {"expireTime":N} as UTF-8 bytes. A phone value that is not a String throws
     * ClassCastException at the cast.
     */
    @Override
    public void userRegisterAndLoginByLoginSms(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // save phone
        saveValue("phone", (String) params.get("phone"));

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userRegisterAndLoginByLoginSms failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                // getString makes userKey and token mandatory. A missing one
                                // reports 3, and nothing from the response is saved, because the
                                // saves come after all three reads.
                                String userKey = obj.getString("userKey");
                                String token = obj.getString("token");
                                int expireTime = obj.getInt("expireTime");

                                saveValue("userKey", userKey);
                                saveValue("token", token);
                                saveValue("expireTime", String.valueOf(expireTime));

                                JSONStringer jsonStringer = new JSONStringer();
                                // Example: expireTime 7200 produces the body {"expireTime":7200},
                                // which is then encoded as UTF-8 bytes.
                                String resultNew= jsonStringer.object().key("expireTime").value(expireTime).endObject().toString();
                                listener.result(0, error_string, resultNew.getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101069");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Phone and password registration with login. It has the same response handling as the SMS
     * variant, but also writes passwd through DataUtils before the request.
     */
    @Override
    public void userRegisterAndLogin(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // save phone, passwd
        saveValue("phone", (String) params.get("phone"));
        try {
            // This writes straight to storage and skips valueCache, so if passwd was already
            // cached, getValue keeps returning the cached value until the entry is replaced.
            DataUtils.save(getContext(), "passwd", (String) params.get("passwd"));
        } catch (Exception e) {
            // Failures are swallowed, including a ClassCastException when passwd is not a String,
            // and the request still goes ahead.
            e.printStackTrace();
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userRegisterAndLogin failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                String userKey = obj.getString("userKey");
                                String token = obj.getString("token");
                                int expireTime = obj.getInt("expireTime");

                                saveValue("userKey", userKey);
                                saveValue("token", token);
                                saveValue("expireTime", String.valueOf(expireTime));

                                JSONStringer jsonStringer = new JSONStringer();
                                String resultNew= jsonStringer.object().key("expireTime").value(expireTime).endObject().toString();
                                listener.result(0, error_string, resultNew.getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101004");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Registers an account and logs it in, saving account and passwd before the request. Code 104
     * switches to userLoginByAccount with the same account, accountType and passwd, sharing the
     * listener. Code 0 saves any non-empty userKey and token plus expireTime and returns the
     * response as a JSON string.
     */
    @Override
    public void userRegisterAndLoginByAccount(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // save account, passwd
        saveValue("account", (String) params.get("account"));
        // Both values are cast to String, so a different type throws ClassCastException here,
        // before any request is made.
        saveValue("passwd", (String) params.get("passwd"));

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userRegisterAndLoginByAccount failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        // optInt with a default of -1 makes a missing code a 604 failure rather
                        // than a parse error, unlike the getInt-based handlers.
                        int retcode = obj.optInt("code", -1);
                        String retDesc = obj.optString("description");
                        if (retcode != 0 && retcode != 104) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                            if(retcode == 104) {
                                // log in with the same account instead
                                Map<String, Object> params2 = new HashMap<String, Object>();
                                // A fresh map holds only the credentials, because
                                // userLoginByAccount adds the device identity, mac and siteId
                                // itself. params can be read here because the anonymous class
                                // captures the effectively final parameter.
                                params2.put("account", params.get("account"));
                                params2.put("accountType", params.get("accountType"));
                                params2.put("passwd", params.get("passwd"));

                                // userLoginByAccount saves account and passwd again and posts
                                // under its own Msg code. Its result, not this response, is what
                                // reaches the listener.
                                userLoginByAccount(params2, listener);
                            } else {
                                    String userKey = obj.optString("userKey");
                                    String token = obj.optString("token");
                                    // optInt gives 0 for a missing expireTime, and that 0 is still
                                    // saved as "0".
                                    int expireTime = obj.optInt("expireTime");

                                    // Empty values are skipped, so a previously stored userKey or
                                    // token survives a response that lacks them.
                                    if(!TextUtils.isEmpty(userKey)) {
                                        saveValue("userKey", userKey);
                                    }
                                    if(!TextUtils.isEmpty(token)) {
                                        saveValue("token", token);
                                    }
                                    saveValue("expireTime", String.valueOf(expireTime));

                                    // Success passes obj.toString(), a String, while the SMS and
                                    // phone variants pass byte arrays.
                                    listener.result(0, error_string, obj.toString());
                            }                         
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101015");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Logs an account in. A code-0 response without a userKey reports 603 and saves nothing.
     * Otherwise userKey and expireTime are saved, token only when present, and the listener gets
     * the response as a JSON string.
     */
    @Override
    public void userLoginByAccount(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // save account, passwd
        saveValue("account", (String) params.get("account"));
        saveValue("passwd", (String) params.get("passwd"));

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userRegisterAndLoginByAccount failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        // As in the register variant, a missing code defaults to -1 and is
                        // reported as 604.
                        int retcode = obj.optInt("code", -1);
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                String userKey = obj.optString("userKey");
                                String token = obj.optString("token");
                                int expireTime = obj.optInt("expireTime");

                                // The userKey check comes before any save, so an incomplete
                                // response leaves the stored user untouched.
                                if(TextUtils.isEmpty(userKey)) {
                                    listener.result(603, "服务端返回的数据无效", obj);
                                } else {
                                    saveValue("userKey", userKey);
                                    if(!TextUtils.isEmpty(token)) {
                                        saveValue("token", token);
                                    }
                                    saveValue("expireTime", String.valueOf(expireTime));

                                    listener.result(0, error_string, obj.toString());
                                }                       
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102015");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Phone and password login. It saves phone and passwd first and sends the stored userKey
     * along. On success it replaces userKey, token and expireTime and returns {"expireTime":N} as
     * bytes. Unlike the other login methods it does not add siteId.
     */
    @Override
    public void userLogin(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // save phone, passwd
        saveValue("phone", (String) params.get("phone"));
        try {
            DataUtils.save(getContext(), "passwd", (String) params.get("passwd"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        // The previously stored userKey is sent, and it is "" when no user has logged in on this
        // device.
        params.put("userKey", getValue("userKey"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "userLogin failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        // getInt for code, userKey, token and expireTime means any missing field
                        // reports 3, and the saves are then skipped.
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            WLog.e("UpmImpl", retDesc);

                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                String userKey = obj.getString("userKey");
                                String token = obj.getString("token");
                                int expireTime = obj.getInt("expireTime");

                                saveValue("userKey", userKey);
                                saveValue("token", token);
                                saveValue("expireTime", String.valueOf(expireTime));

                                JSONStringer jsonStringer = new JSONStringer();
                                String resultNew= jsonStringer.object().key("expireTime").value(expireTime).endObject().toString();
                                listener.result(0, error_string, resultNew.getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102005");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Checks a third-party account through UpmResult callbacks. Success delivers the response's
     * userKey, or "" when it is absent, and nothing is saved. params has no null check, so a null
     * map throws NullPointerException at the first put.
     */
    @Override
    public void thirdUserRegisterCheck(Map<String, Object> params, final UpmResult<String> listener) {

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "thirdUserRegisterCheck failed: " + error_string);
                    listener.onFailed(error, error_string);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            WLog.e("UpmImpl", retDesc);
                            listener.onFailed(604, "(错误码: " + retcode + ")" + retDesc);
                        } else {
                            // The two-argument optString returns the given default, "", for a
                            // missing key, so onSuccess never receives null.
                            String userKey = obj.optString("userKey", "");
                            listener.onSuccess(userKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed(3, error_string);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102041");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }


    /**
     * Resets the password, sending the identity together with the stored userKey and token.
     * Success returns the JSONObject itself rather than bytes, and the passwd entry in storage is
     * not updated.
     */
    @Override
    public void resetPasswd(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "resetPasswd failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101006");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Changes the phone. Both a deviceId and a userKey are required. Success returns the
     * JSONObject, and the stored phone value is not changed by this method.
     */
    @Override
    public void modifyPhone(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        // A missing user is a second synchronous precondition, separate from device registration,
        // and also throws IllegalStateException.
        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("mac", getValue("mac"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "modifyPhone failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101007");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Reads the user's extended info. It requires a device and a user, sends userKey and token
     * without mac, and returns the response bytes on success.
     */
    @Override
    public void getUserExtInfo(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getUserExtInfo failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101009");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Writes the user's extended info with the same identity fields as getUserExtInfo. Success
     * returns the JSONObject rather than bytes.
     */
    @Override
    public void updateUserExtInfo(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "updateUserExtInfo failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1101010");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    @Override
    public void dCardImport(Map<String, Object> params, final AuthListener listener) {

    }

    /**
     * Posts the logout, then clears userKey, token and expireTime from the cache and from storage
     * whatever the outcome, and reports 0 with the raw response.
     */
    @Override
    public void userLogout(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("mac", getValue("mac"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                // clear user info
                valueCache.remove("userKey");
                valueCache.remove("token");
                valueCache.remove("expireTime");
                // After the delete, getValue finds nothing and returns "" for these keys. phone,
                // passwd, account and deviceId stay stored.
                DataUtils.delete(getContext(), "userKey");
                DataUtils.delete(getContext(), "token");
                DataUtils.delete(getContext(), "expireTime");

                // Even a transport error is reported as 0; error_string still carries the
                // transport message for callers that check it.
                listener.result(0, error_string, obj);
            }
        };

        Map<String, String> headers = buildHeaders("1102008");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Requests login QR data. Only deviceId is added, not tvId, and success returns the response
     * as UTF-8 bytes.
     */
    @Override
    public void getUserLoginQR(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getUserLoginQR failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102012");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Renews the stored token. When no token is stored, the listener gets 0 at once and nothing is
     * sent. A non-zero server code is passed through unchanged with its description, rather than
     * being turned into 604.
     */
    @Override
    public void reletToken(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        String token = getValue("token");
        // getValue returns "" for a missing token, so this is the path taken after userLogout or
        // before any user login.
        if (token == null || TextUtils.isEmpty(token)) {
            listener.result(0, null, null);
            return;
        }

        params.put("tvId", getValue("tvid"));
        // There is no registration check here, so an unregistered device sends an empty deviceId.
        params.put("deviceId", getValue("deviceId"));
        params.put("token", getValue("token"));
        params.put("userKey", getValue("userKey"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "reletToken failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        // The two-argument optString makes the description "" rather than a null,
                        // because it is passed through as the message.
                        String retDesc = obj.optString("description", "");
                        if (retcode != 0) {
                            listener.result(retcode, retDesc, obj);
                        } else {
                                // success
                                String userKey = obj.getString("userKey");
                                String token = obj.getString("token");

                                // update local info
                                saveValue("userKey", userKey);
                                saveValue("token", token);

                                // Success reports null data. expireTime is not refreshed, only
                                // userKey and token.
                                listener.result(0, error_string, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102016");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Posts to payUrl with the identity, phone and token. changePs is filled with the stored
     * userKey, and success returns the response bytes.
     */
    @Override
    public void dCardRecharge(final Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("userKey", getValue("userKey"));
        params.put("phone", getValue("phone"));
        params.put("token", getValue("token"));
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        // changePs carries the same value as userKey.
        params.put("changePs", getValue("userKey"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "dCardRecharge failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1103105");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.payUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Sends the same payload and handles the response the same way as dCardRecharge, under a
     * different Msg code.
     */
    @Override
    public void dCardSystemHandsel(final Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("userKey", getValue("userKey"));
        params.put("phone", getValue("phone"));
        params.put("token", getValue("token"));
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("changePs", getValue("userKey"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "dCardSystemHandsel failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1103107");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.payUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Pay-server account query. It adds phone, token, userKey and deviceId but not tvId, and
     * returns the response bytes on success.
     */
    @Override
    public void getCashAccountInfo(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("phone", getValue("phone"));
        params.put("token", getValue("token"));
        params.put("userKey", getValue("userKey"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getCashAccountInfo failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1103103");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.payUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Pay-server consumption query with the same fields and result shape as getCashAccountInfo.
     */
    @Override
    public void getConsumeDetail(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("phone", getValue("phone"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getConsumeDetail failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1103104");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.payUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Queries prices on playUrl, and the fetch module builds the result as a PriceInfo object.
     * When not logged in it calls login and re-enters itself after each success: on a new device
     * the first pass only registers, the second logs in and the third sends the query. Any login
     * error goes to the listener.
     */
    @Override
    public void queryPrice(final Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (!isLogin()) {
            //Login
            login(new AuthListener() {
                @Override
                public void result(int error, String error_string, Object obj) {
                    if (error != 0) {
                        listener.result(error, error_string, obj);
                    } else {
                        // Re-entering with the same map is harmless, because the identity keys are
                        // only added after the login check has passed.
                        queryPrice(params, listener);
                    }
                }
            });
            return;
        }

        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("phone", getValue("phone"));

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    // Failures pass null data; success passes the ObjectBase the fetch module
                    // built from PriceInfo.class.
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104111");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), PriceInfo.class, objectListener, encryptImpl);
    }

    /**
     * Price query that skips login. It requires a stored deviceId, encryptV and publicKey,
     * throwing IllegalArgumentException when any of them is empty, and it posts under a different
     * Msg code from queryPrice.
     */
    @Override
    public void _queryPrice(final Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalArgumentException("参数deviceId为空");
        }

        // encryptV is stored by every successful login, but publicKey only when that login
        // reported a positive version, so a device logged in with version 0 fails the next check.
        if (TextUtils.isEmpty(getValue("encryptV"))) {
            throw new IllegalArgumentException("参数encryptV为空");
        }

        if (TextUtils.isEmpty(getValue("publicKey"))) {
            throw new IllegalArgumentException("参数publicKey为空");
        }

        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("phone", getValue("phone"));

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104011");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), PriceInfo.class, objectListener, encryptImpl);
    }

    /**
     * Uses the same login-then-retry pattern as queryPrice, but adds only siteId, tvId and
     * deviceId, without user credentials.
     */
    @Override
    public void queryPlanPrice(final Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (!isLogin()) {
            //Login
            login(new AuthListener() {
                @Override
                public void result(int error, String error_string, Object obj) {
                    if (error != 0) {
                        listener.result(error, error_string, obj);
                    } else {
                        queryPlanPrice(params, listener);
                    }
                }
            });
            return;
        }

        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        ObjectListener objectListener = new ObjectListener() {
            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104113");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), PriceInfo.class, objectListener, encryptImpl);
    }

    /**
     * Checks an order's status. The listener gets the code as an Integer for server outcomes and
     * the JSONObject for transport errors, never the response bytes. Unlike the other handlers,
     * code is parsed before error is checked.
     */
    @Override
    public void queryOrderStatus(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        params.put("userKey", getValue("userKey"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                // The value stays -1 when obj is null or code cannot be read. For example, a body
                // without code throws in getInt, and the listener gets 3 with -1.
                int retCode = -1;
                try {
                    String retDesc = null;
                    if(obj != null) {
                        // Because parsing comes first, a transport error whose body has no code
                        // reports 3 instead of the transport error.
                        retCode = obj.getInt("code");
                        retDesc = obj.optString("description");
                    }

                    if (error != 0) {
                        WLog.e("UpmImpl", "getUserExtInfo failed: " + error_string);
                        listener.result(error, error_string, obj);
                    } else {
                        if (retCode != 0) {
                            listener.result(604, "(错误码: " + retCode + ")" + retDesc, retCode);
                        } else {
                                listener.result(0, error_string, retCode);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.result(3, error_string, retCode);	// format error
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104020");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Requires a stored userKey but not a deviceId. It sends userKey, token and siteId and returns
     * the response bytes, which queryIsOrderAllSitePlan then parses.
     */
    @Override
    public void queryOrderPlan(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "queryOrderPlan failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104115");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    @Override
    @Deprecated
    public void queryIsOrderAllSitePlan(final AuthListener listener) {
        // When not logged in or without a userKey, it answers 0 with false and sends nothing.
        if (isLogin() && getValue("userKey").length() > 0) {
            // The empty map is filled by queryOrderPlan, which can still throw
            // IllegalStateException if the userKey is blank.
            queryOrderPlan(new HashMap<String, Object>(), new AuthListener() {
                @Override
                public void result(int error, String error_string, Object obj) {
                    if (error == 0) {
                        // success
                        boolean isOrder = false;
                        try {
                            // The cast relies on queryOrderPlan delivering byte[] on success.
                            String json = new String((byte[]) obj, "utf-8");
                            JSONObject result = new JSONObject(json);
                            JSONArray subscribes = result.optJSONArray("subscribes");
                            if (subscribes != null) {
                                for (int i = 0; i < subscribes.length(); ++i) {
                                    JSONObject item = subscribes.optJSONObject(i);
                                    if (item != null) {
                                        // Example: subscribes [{"adFree":false},{"adFree":true}]
                                        // sets true on the second item and stops. Entries that are
                                        // not objects are skipped, and a missing adFree counts as
                                        // false.
                                        isOrder = item.optBoolean("adFree", false);
                                        if (isOrder) {
                                            break;
                                        }
                                    }
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            // A decoding or parse failure leaves isOrder false, and success code 0
                            // is still reported.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.result(error, error_string, isOrder);
                    } else {
                        listener.result(error, error_string, false);
                    }
                }
            });
        } else {
            listener.result(0, null, false);
        }
    }

    /**
     * Checks whether the user is ad-free using its own map with only userKey and siteId. It
     * requires a deviceId even though none is sent, and returns the response bytes on success.
     */
    @Override
    public void verifyUserIsAdFree(final AuthListener listener) {

        if (TextUtils.isEmpty(getValue("deviceId"))) {
            throw new IllegalStateException("未注册设备");
        }

        if (TextUtils.isEmpty(getValue("userKey"))) {
            throw new IllegalStateException("未注册用户");
        }

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("userKey", getValue("userKey"));
        values.put("siteId", authConfig.siteId);

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "verifyUserIsAdFree failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104028");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(values), jsonListener, encryptImpl);
    }

    /**
     * Builds a client order number from tvidPre, a yyyyMMddHHmmss timestamp and a random number
     * from 0 to 999 without padding, so the length varies. Example: Math.random() 0.0423 times
     * 1000 is 42.3, which is cast to 42 and appended as "42", not "042".
     */
    @Override
    public String generateClientOrder() {
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        Date date = new Date();

        String dateStr = ft.format(date);
        String result = authConfig.tvidPre + dateStr + (int)(Math.random() * 1000);
        return result;
    }

    @Override
    public String buildPayUrl(String url, Map<String, String> params) {
        // The caller's map is modified in place, and HttpRequestModule.composeUri joins its
        // entries onto url.
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));
        // manufacturer here is tvidPre, not Build.MANUFACTURER as in the registration body.
        params.put("manufacturer", authConfig.tvidPre);
        return HttpRequestModule.composeUri(url, params);
    }

    /**
     * Fetches configuration from configUrl. The caller's params are posted without identity fields
     * or registration checks, and success returns the response bytes.
     */
    @Override
    public void getConfig(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "getConfig failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1107001");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.configUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Builds the three headers used by every post except register and login: Msg, V and the JSON
     * content type. It runs syncEncryptVersion first, so a version stored by an earlier session is
     * used before the first login of this instance.
     */
    private Map<String, String> buildHeaders(String msg) {
        syncEncryptVersion();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Msg", msg);
        // Example: after a login with encryptV 2, V is "2"; before any login, with nothing stored,
        // it is "0".
        headers.put("V", "" + encryptVersion);
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Collects device facts into the registration JSON and saves the tvid it sends, so the
     * deviceId returned later is filed under the same tvid. Any exception yields null.
     */
    private byte[] buildRegisterBody(String cpuSerial) {
        JSONStringer jsonStringer = new JSONStringer();

        try {
            String tvId = getValue("tvid");
            // This repeats the fallback that getValue applies, giving tvidPre followed by the
            // cached mac.
            if (tvId == null || TextUtils.isEmpty(tvId)) {
                tvId = authConfig.tvidPre + getValue("mac");
            }

            String wifiMac = Tools.getWifiMacAddress(getContext());
            // Saving before the request matters: register's callback stores the deviceId under
            // getValue("tvid"), which must be this tvid.
            saveValue("tvid", tvId);

            jsonStringer.object();
            jsonStringer.key("device").value(Build.DEVICE);
            jsonStringer.key("tvId").value(tvId);
            jsonStringer.key("memSize").value(Tools.getMemSize(getContext()));
            jsonStringer.key("chip").value(Build.HARDWARE);
            jsonStringer.key("wifiMac").value(wifiMac);
            jsonStringer.key("eth0Mac").value(getValue("mac"));
            jsonStringer.key("cpuSerial").value("" + cpuSerial);
            jsonStringer.key("androidV").value("" + Build.VERSION.RELEASE);
            jsonStringer.key("appName").value(getContext().getApplicationInfo().packageName);
            jsonStringer.key("appV").value(Tools.getVersion(getContext()));
            jsonStringer.key("sdkV").value(authConfig.sdkV);
            jsonStringer.key("manufacturer").value("" + Build.MANUFACTURER);
            jsonStringer.key("registerIp").value(Tools.getLocalIpAddress());
            WLog.d("UpmImpl", jsonStringer.toString());

            jsonStringer.endObject();

            return jsonStringer.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpmImpl", "build register body error: " + e.toString());
            return null;
        }
    }

    /**
     * The userKey parameter is not used. The body holds the stored deviceId, tvid and mac plus
     * siteId, as UTF-8 JSON, or is null on any exception.
     */
    private byte[] buildLoginBody(String userKey) {
        JSONStringer jsonStringer = new JSONStringer();

        try {
            jsonStringer.object();
            jsonStringer.key("deviceId").value(getValue("deviceId"));
            jsonStringer.key("tvId").value(getValue("tvid"));
            jsonStringer.key("mac").value(getValue("mac"));
            jsonStringer.key("siteId").value(authConfig.siteId);

            jsonStringer.endObject();

            byte[] body = jsonStringer.toString().getBytes("utf-8");
            return body;
        } catch (Exception e) {
            Log.e("UpmImpl", "build login body error: " + e.toString());
            return null;
        }
    }

    /**
     * Serialises the map into one JSON object and encrypts it when a cipher is available. It
     * returns null for a null map, for any serialisation failure, and when encryption fails.
     */
    private byte[] buildPostBody(Map<String, Object> values) {
        if (values == null) {
            return null;
        }

        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            // Keys follow the map's iteration order, so a HashMap gives no fixed key order in the
            // JSON.
            Iterator<String> iter = values.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                jsonStringer.key(key).value(values.get(key));
            }
            jsonStringer.endObject();
            // only the keys are logged, the values may hold passwords and tokens
            WLog.d("UpmImpl", "post body keys: " + values.keySet());

            byte[] cipher = jsonStringer.toString().getBytes("utf-8");

            // EncryptCipher.encrypt returns null when encryption throws, and that null becomes the
            // body.
            if (encryptImpl != null) {
                return encryptImpl.encrypt(cipher);
            } else {
                // Without a cipher, a publicKey stored by an earlier login builds one lazily and
                // sets encryptImpl for later calls. With no stored key the plain JSON is sent.
                if (!TextUtils.isEmpty(getValue("publicKey"))) {
                    encryptImpl = new EncryptCipher(getValue("publicKey"));
                    return encryptImpl.encrypt(cipher);
                }

                return cipher;
            }

        } catch (Exception e) {
            Log.e("UpmImpl", "build post body error: " + e.toString());
            return null;
        }
    }

    // loads the stored encryption version while none is set yet
    private void syncEncryptVersion() {
        // A non-zero version is never re-read, so only login or setmEncryVersion change it
        // afterwards. A stored value that does not parse leaves it at 0.
        if (encryptVersion == 0) {
            String s = getValue("encryptV");
            if (!TextUtils.isEmpty(s)) {
                try {
                    encryptVersion = Integer.parseInt(getValue("encryptV"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the tvid under the key "tvid" together with siteId, and the fetch module builds the
     * result as OrderPlanList. The callback can use the listener because the parameter is
     * effectively final.
     */
    @Override
    public void queryAllOrderPlan(Map<String, Object> params, AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        params.put("tvid", getValue("tvid"));
        params.put("siteId", authConfig.siteId);
        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104122");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), OrderPlanList.class, objectListener, encryptImpl);
    }

    /**
     * Posts the caller's params with no identity fields added; the fetch module builds the result
     * as OrderPlanList.
     */
    @Override
    public void queryOrderPlanByCategoryBizId(Map<String, Object> params, AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104130");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), OrderPlanList.class, objectListener, encryptImpl);
    }

    /**
     * Holds the decoded public-key bytes and delegates both directions to ClientCryptUtils. It is
     * handed to each encrypted fetch call as the IDecryptInterface. A failure in either direction
     * prints the stack trace and returns null.
     */
    class EncryptCipher implements IDecryptInterface {

        private byte[] key;

        public EncryptCipher(String publicKey) {
            // Base64.DEFAULT decoding; a malformed key throws IllegalArgumentException out of the
            // constructor.
            key = Base64.decode(publicKey, Base64.DEFAULT);
        }

        @Override
        public byte[] encrypt(byte[] content) {
            try {
                return ClientCryptUtils.encrypt(content, key);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String decrypt(Map<String, String> headers, byte[] content) {
            try {
                // The headers argument is ignored, and the decrypted bytes are read as UTF-8 text.
                return new String(ClientCryptUtils.decrypt(content, key), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reports a play count with userKey, deviceId, siteId and tvId. It has no registration check
     * and returns the response bytes on success.
     */
    @Override
    public void playVideoCount(Map<String, Object> params, final AuthListener listener) {
        if (params == null || listener == null) {
            throw new IllegalArgumentException("参数或回调为空	");
        }

        params.put("userKey", getValue("userKey"));
        params.put("deviceId", getValue("deviceId"));
        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "playVideoCount failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, obj);
                        } else {
                                listener.result(0, error_string, obj.toString().getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, obj);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104025");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Builds its own map with userKey, siteId and token, and the fetch module builds the result as
     * UserOrderPlan. On failure the listener still gets obj, where most object queries pass null.
     */
    @Override
    public void queryOrderPlanByUser(final AuthListener listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userKey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("token", getValue("token"));

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    WLog.e("UpmImpl", "queryOrderPlanByUser failed: " + error_string);
                    listener.result(error, error_string, obj);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };
        Map<String, String> headers = buildHeaders("1104029");
        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), UserOrderPlan.class, objectListener, encryptImpl);
    }

    /**
     * Sends the stored userKey under the lowercase key "userkey", together with siteId and token,
     * to manageUrl. The response is built into the info class named in the fetch call, and
     * failures pass null data.
     */
    @Override
    public void queryYoukuId(final AuthListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userkey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("token", getValue("token"));

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    WLog.e("UpmImpl", "queryYoukuId failed: " + error_string);
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1102061");
        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.manageUrl, null, headers, buildPostBody(params), YoukuInfo.class, objectListener, encryptImpl);
    }

    /**
     * Adds the identity, userKey and token, and builds the response as PriceInfo, the same class
     * used by queryPrice, under its own Msg code.
     */
    @Override
    public void queryYoukuPrice(Map<String, Object> params, final AuthListener listener) {
        params.put("userKey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("token", getValue("token"));
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        ObjectListener objectListener = new ObjectListener() {

            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    WLog.e("UpmImpl", "queryYoukuPrice failed: " + error_string);
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104056");

        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), PriceInfo.class, objectListener, encryptImpl);
    }

    /**
     * Returns the response's integer type field on success. Every failure passes null data rather
     * than the response.
     */
    @Override
    public void queryResourceType(Map<String, Object> params, final AuthListener listener) {
        params.put("userKey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("token", getValue("token"));

        JsonListener jsonListener = new JsonListener() {
            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl", obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "queryYoukuResourceType failed: " + error_string);
                    listener.result(error, error_string, null);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.result(604, "(错误码: " + retcode + ")" + retDesc, null);
                        } else {
                                // getInt throws when type is missing, which reports 3.
                                int type = obj.getInt("type");
                                listener.result(0, error_string, type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.result(3, error_string, null);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104057");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * The fetch module builds the result as PlanValidity. The Msg code is the same one
     * queryPlanExpireTime sends.
     */
    @Override
    public void queryPlanValidity(Map<String, Object> params, final AuthListener listener) {
        params.put("userKey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("token", getValue("token"));

        ObjectListener objectListener = new ObjectListener() {
            @Override
            public void onObjectGet(int error, String error_string, ObjectBase obj) {
                if (error != 0) {
                    WLog.e("UpmImpl", "queryYoukuPlanValidity failed: " + error_string);
                    listener.result(error, error_string, null);
                } else {
                    listener.result(0, error_string, obj);
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104046");
        UPMDataFetchModule.getInstance().fetchObjectPost(authConfig.playUrl, null, headers, buildPostBody(params), PlanValidity.class, objectListener, encryptImpl);
    }

    /**
     * Without a stored userKey it fails with 9 and sends nothing. Otherwise it posts userKey,
     * thirdChannel from the bean, siteId, deviceId and tvId, and on success delivers the
     * cmsOrderKey string, which is "" when absent.
     */
    @Override
    public void sohuPlanGrant(SohuPlanBean params, final UpmResult<String> listener) {
        if(TextUtils.isEmpty(getValue("userKey"))) {
            listener.onFailed(9, "用户未登录");
            return;
        }

        // A fresh map is built, so only these fields are sent whatever else the bean holds.
        Map<String, Object> body = new HashMap<>();
        body.put("userKey", getValue("userKey"));
        body.put("thirdChannel", params.thirdChannel);
        body.put("siteId", authConfig.siteId);
        body.put("deviceId", getValue("deviceId"));
        body.put("tvId", getValue("tvid"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl",  "[1104063]" + obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "sohuPlanGrant failed: " + error_string);
                    listener.onFailed(error, error_string);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.onFailed(604, "(错误码: " + retcode + ")" + retDesc);
                        } else {
                            String cmsOrderKey = obj.optString("cmsOrderKey");
                            listener.onSuccess(cmsOrderKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed(3, error_string);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104063");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(body), jsonListener, encryptImpl);
    }

    /**
     * Asks for a plan's expiry by categoryBizId, with the same login check and result mapping as
     * the grant method above. optString gives "" when expireTime is absent, and a numeric value
     * arrives as its decimal text.
     */
    @Override
    public void queryPlanExpireTime(PlanExpireQueryBean params, final UpmResult<String> listener) {
        if(TextUtils.isEmpty(getValue("userKey"))) {
            listener.onFailed(9, "用户未登录");
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("userKey", getValue("userKey"));
        body.put("categoryBizId", params.categoryBizId);
        body.put("siteId", authConfig.siteId);
        body.put("deviceId", getValue("deviceId"));
        body.put("tvId", getValue("tvid"));

        JsonListener jsonListener = new JsonListener() {

            @Override
            public void onJsonGet(int error, String error_string, JSONObject obj) {
                if (obj != null) {
                    WLog.d("UpmImpl",  "[1104046]" + obj.toString());
                }

                if (error != 0) {
                    WLog.e("UpmImpl", "queryPlanExpireTime failed: " + error_string);
                    listener.onFailed(error, error_string);
                } else {
                    try {
                        int retcode = obj.getInt("code");
                        String retDesc = obj.optString("description");
                        if (retcode != 0) {
                            listener.onFailed(604, "(错误码: " + retcode + ")" + retDesc);
                        } else {
                            String expireTime = obj.optString("expireTime");
                            listener.onSuccess(expireTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed(3, error_string);	// format error
                    }
                }
            }
        };

        Map<String, String> headers = buildHeaders("1104046");

        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(body), jsonListener, encryptImpl);
    }

    /**
     * Registers a user with accountType set to 5, and passes the response to the result helper
     * below, which saves the parsed userKey.
     */
    @Override
    public void hisenseUserRegister(Map<String, Object> params, final UpmResult<HisenseUserInfo> listener) {
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));
        // This overwrites any accountType the caller supplied.
        params.put("accountType", 5);

        JsonListener jsonListener = (error, error_string, obj) ->
            onHisenseUserRegisterResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1102201");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Success depends on fastjson producing an object from the whole response, not on a code
     * field. The entity's userKey is saved through saveValue, which stores a null userKey as "".
     */
    private void onHisenseUserRegisterResult(UpmResult<HisenseUserInfo> listener,
                                                     int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisenseUserInfo info = JSON.parseObject(obj.toString(), HisenseUserInfo.class);
            if (info == null) {
                // A null parse result is reported with the error value WError.makeError builds
                // from 101 and 3; the other parsing helpers below use the same value.
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            saveValue("userKey", info.userKey);
            listener.onSuccess(info);
        }
    }

    @Override
    public void hisenseUserLogin(Map<String, Object> params, final UpmResult<HisenseUserInfo> listener) {
        // A caller-supplied userKey wins. containsKey is true even for a null value, which is then
        // sent unchanged.
        if (!params.containsKey("userKey")) {
            params.put("userKey", getValue("userKey"));
        }

        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                        onHisenseUserLoginResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1102202");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Parses first, then checks the code field, which defaults to 0 when absent. A non-zero code
     * reports 604; otherwise userKey and token are saved from the entity.
     */
    private void onHisenseUserLoginResult(UpmResult<HisenseUserInfo> listener,
                                                  int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisenseUserInfo info = JSON.parseObject(obj.toString(), HisenseUserInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            // A code of 0 or a missing code counts as success, because the optInt default is 0.
            int retCode = obj.optInt("code", 0);
            if (retCode != 0) {
                listener.onFailed(604, "(错误码: " + retCode + ")" + obj.optString("description"));
                return;
            }

            saveValue("userKey", info.userKey);
            saveValue("token", info.token);
            listener.onSuccess(info);
        }
    }

    /**
     * Sends the stored userKey and token. The helper returns the parsed entity without saving
     * anything.
     */
    @Override
    public void hisenseTokenCheck(Map<String, Object> params, final UpmResult<HisenseUserInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                        onHisenseTokenCheckResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1102203");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * Being static, the helper cannot call saveValue, so nothing is stored from this response.
     */
    private static void onHisenseTokenCheckResult(UpmResult<HisenseUserInfo> listener,
                                                  int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisenseUserInfo info = JSON.parseObject(obj.toString(), HisenseUserInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Sends the stored userKey without a token, and the helper returns the parsed user info
     * unchanged.
     */
    @Override
    public void hisenseQueryUserInfo(Map<String, Object> params, final UpmResult<HisenseUserInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                onHisenseQueryUserInfoResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1102204");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.manageUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onHisenseQueryUserInfoResult(UpmResult<HisenseUserInfo> listener,
                                                  int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisenseUserInfo info = JSON.parseObject(obj.toString(), HisenseUserInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Posts to playUrl with userKey, token and the identity, and the helper parses the response
     * into the price entity.
     */
    @Override
    public void hisenseQueryPrice(Map<String, Object> params, final UpmResult<HisensePriceInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                onHisenseQueryPriceResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104101");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onHisenseQueryPriceResult(UpmResult<HisensePriceInfo> listener,
                                                  int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisensePriceInfo info = JSON.parseObject(obj.toString(), HisensePriceInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Uses the same fields as the price query above under another Msg code, with the response
     * parsed into the order info entity.
     */
    @Override
    public void hisenseObtainSohuRights(Map<String, Object> params, final UpmResult<HisenseSohuOrderInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                onHisenseObtainSohuRightsResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104103");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onHisenseObtainSohuRightsResult(UpmResult<HisenseSohuOrderInfo> listener,
                                                        int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            HisenseSohuOrderInfo info = JSON.parseObject(obj.toString(), HisenseSohuOrderInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Uses the same identity and credential fields as the two methods above. The response is
     * parsed into the book info entity by the helper.
     */
    @Override
    public void thirdQueryPlanInfo(Map<String, Object> params, final UpmResult<LeiniaoBookInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                onThirdQueryPlanInfoResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104042");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onThirdQueryPlanInfoResult(UpmResult<LeiniaoBookInfo> listener,
                                                   int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            LeiniaoBookInfo info = JSON.parseObject(obj.toString(), LeiniaoBookInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Parses into the same entity as thirdQueryPlanInfo, under a different Msg code.
     */
    @Override
    public void thirdQueryDemandInfo(Map<String, Object> params, final UpmResult<LeiniaoBookInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) ->
                onThirdQueryDemandInfoResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104069");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onThirdQueryDemandInfoResult(UpmResult<LeiniaoBookInfo> listener,
                                                     int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            LeiniaoBookInfo info = JSON.parseObject(obj.toString(), LeiniaoBookInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * It is the only method here that replaces a null params with a new map instead of failing. It
     * adds no user credentials, only siteId, deviceId and tvId.
     */
    @Override
    public void spQueryVisualPlanList(Map<String, Object> params, final UpmResult<SpQueryVisualPlanInfo> listener) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));


        JsonListener jsonListener = (error, error_string, obj) ->
                onSpQueryVisualPlanListResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104068");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    /**
     * The raw response is logged through android.util.Log rather than WLog before it is parsed.
     */
    private static void onSpQueryVisualPlanListResult(UpmResult<SpQueryVisualPlanInfo> listener,
                                                   int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            if (obj != null) {
                Log.d("UpmImpl", obj.toString());
            }

            SpQueryVisualPlanInfo info = JSON.parseObject(obj.toString(), SpQueryVisualPlanInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }

            listener.onSuccess(info);
        }
    }

    /**
     * Adds siteId, deviceId and tvId, but no credentials, to the caller's map; a null map throws
     * NullPointerException.
     */
    @Override
    public void queryHighestPlanInfo(Map<String, Object> params, final UpmResult<QueryHighestPlanInfo> listener) {
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));

        JsonListener jsonListener = (error, error_string, obj) -> onQueryHighestPlanInfoResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104058");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onQueryHighestPlanInfoResult(UpmResult<QueryHighestPlanInfo> listener,
                                                      int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            if (obj != null) {
                Log.d("UpmImpl", obj.toString());
            }
            QueryHighestPlanInfo info = JSON.parseObject(obj.toString(), QueryHighestPlanInfo.class);
            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }
            listener.onSuccess(info);
        }
    }

    /**
     * Sends userKey, token and the identity. The helper treats a null response as a parse failure
     * before fastjson runs.
     */
    @Override
    public void queryHasReceivedPackage(Map<String, Object> params, final UpmResult<RightResult> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = (error, error_string, obj) -> onQueryHasReceivedPackageResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104075");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onQueryHasReceivedPackageResult(UpmResult<RightResult> listener,
                                                     int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else if(obj == null || obj.toString() == null){
            listener.onFailed(WError.makeError(101, 3), error_string);
        } else {
            Log.d("UpmImpl", obj.toString());
            RightResult info = JSON.parseObject(obj.toString(), RightResult.class);
            if(info == null){
                listener.onFailed(WError.makeError(101, 3), error_string);
            } else {
                listener.onSuccess(info);
            }
        }
    }

    /**
     * Uses the same fields and result handling as queryHasReceivedPackage, under another Msg code.
     */
    @Override
    public void activateRightsByTvid(Map<String, Object> params, final UpmResult<RightResult> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("tvId", getValue("tvid"));
        params.put("deviceId", getValue("deviceId"));

        JsonListener jsonListener = (error, error_string, obj) -> onActivateRightsByTvidResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104076");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onActivateRightsByTvidResult(UpmResult<RightResult> listener,
                                                        int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else if(obj == null || obj.toString() == null){
            listener.onFailed(WError.makeError(101, 3), error_string);
        } else {
            Log.d("UpmImpl", obj.toString());
            RightResult info = JSON.parseObject(obj.toString(), RightResult.class);
            if(info == null){
                listener.onFailed(WError.makeError(101, 3), error_string);
            } else {
                listener.onSuccess(info);
            }
        }
    }

    /**
     * Sends userKey, token and the identity. The helper catches fastjson exceptions, so malformed
     * text becomes the same failure as a null result.
     */
    @Override
    public void queryPriceByHotelId(Map<String, Object> params, final UpmResult<PriceByHotelIdInfo> listener) {
        params.put("userKey", getValue("userKey"));
        params.put("token", getValue("token"));
        params.put("siteId", authConfig.siteId);
        params.put("deviceId", getValue("deviceId"));
        params.put("tvId", getValue("tvid"));


        JsonListener jsonListener = (error, error_string, obj) -> onQueryPriceByHotelIdResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1104077");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onQueryPriceByHotelIdResult(UpmResult<PriceByHotelIdInfo> listener,
                                                     int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            PriceByHotelIdInfo info = null;
            try {
                info = JSON.parseObject(obj.toString(), PriceByHotelIdInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info == null) {
                listener.onFailed(WError.makeError(101, 3), error_string);
                return;
            }
            listener.onSuccess(info);
        }
    }

    /**
     * Sends only tvId and mac, plus whatever the caller put in params, to playUrl. The helper
     * reports both a null response and a parse exception as a failure.
     */
    @Override
    public void queryYoukuInfoForMigu(Map<String, Object> params, final UpmResult<MiguYoukuInfo> listener) {
        params.put("tvId", getValue("tvid"));
        params.put("mac", getValue("mac"));

        JsonListener jsonListener = (error, error_string, obj)
                -> onQueryMiguYoukuInfoResult(listener, error, error_string, obj);

        Map<String, String> headers = buildHeaders("1102062");
        UPMDataFetchModule.getInstance().fetchJsonPost(authConfig.playUrl, null, headers, buildPostBody(params), jsonListener, encryptImpl);
    }

    private static void onQueryMiguYoukuInfoResult(UpmResult<MiguYoukuInfo> listener,
                                                     int request_error, String error_string, JSONObject obj) {
        if (request_error != 0) {
            listener.onFailed(request_error, error_string);
        } else {
            if (obj != null) {
                // A parse exception is caught and leaves info null, which is then reported with
                // the same error value as a missing response.
                MiguYoukuInfo info = null;
                try {
                    info = JSON.parseObject(obj.toString(), MiguYoukuInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (info == null) {
                    listener.onFailed(WError.makeError(101, 3), error_string);
                    return;
                }
                listener.onSuccess(info);
            } else {
                listener.onFailed(WError.makeError(101, 3), error_string);
            }
        }
    }

}
