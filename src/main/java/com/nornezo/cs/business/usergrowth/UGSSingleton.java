package com.nornezo.cs.business.usergrowth;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.UserGrowthPublicKeyService;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.log.WLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 用户成长体系：获取RSA公钥，上报用户行为（登录、收藏、观看时长）以增加积分。
 * The user key is sent RSA-encrypted with the public key fetched by getPublicKey; without a key
 * (or without a logged-in user) nothing is reported.
 */
public class UGSSingleton {
    private static final String TAG = "UGSSingleton";
    private static final String PLATFORM = "tv";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile UGSSingleton instance;

    private String publicKey;
    private int keyVersion;

    public enum BehaviourEnum {
        LOGON("logon"), COLLECT("collect"), PLAY("play");

        private final String code;

        BehaviourEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private UGSSingleton() {
    }

    public static UGSSingleton getInstance() {
        if (instance == null) {
            synchronized (UGSSingleton.class) {
                if (instance == null) {
                    instance = new UGSSingleton();
                }
            }
        }
        return instance;
    }

    private UserGrowthPublicKeyService service() {
        return RetrofitManager.getInstance().getUpmRetrofit().create(UserGrowthPublicKeyService.class);
    }

    /** 获取RSA公钥并保存，id为公钥编号 */
    public void getPublicKey(int id) {
        service().getUserGrowthPublicKey(id).subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if (bean != null && bean.getData() != null) {
                        publicKey = bean.getData().getPublicKey();
                        keyVersion = bean.getData().getVersion();
                    }
                }, e -> WLog.e(TAG, "getPublicKey failed: " + e));
    }

    /** 上报一次用户行为 */
    public void ugsRequest(BehaviourEnum behaviour) {
        JsonObject body = newBody(behaviour);
        if (body != null) {
            post(body);
        }
    }

    /** 上报观看行为：seconds 为剩余时长（秒） */
    public void ugsPlayRequest(int seconds, String assetId, String channel) {
        JsonObject body = newBody(BehaviourEnum.PLAY);
        if (body != null) {
            body.addProperty("duration", seconds);
            body.addProperty("assetId", assetId);
            body.addProperty("channel", channel);
            post(body);
        }
    }

    private JsonObject newBody(BehaviourEnum behaviour) {
        if (!UserUtils.isUserLogin() || publicKey == null) {
            WLog.d(TAG, "skip " + behaviour + ": not logged in or no public key");
            return null;
        }
        String userKey = encrypt(AuthSDK.getInstance().getValue("userKey"));
        if (userKey == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("userKey", userKey);
        body.addProperty("behaviour", behaviour.getCode());
        return body;
    }

    private void post(JsonObject body) {
        Observable<ResponseBody> request = service().ugsRequest(PLATFORM, String.valueOf(keyVersion),
                RequestBody.create(JSON, body.toString()));
        request.subscribeOn(Schedulers.io())
                .subscribe(r -> WLog.d(TAG, "ugsRequest: " + r.string()),
                        e -> WLog.e(TAG, "ugsRequest failed: " + e));
    }

    private String encrypt(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            WLog.e(TAG, "encrypt failed: " + e);
            return null;
        }
    }
}
