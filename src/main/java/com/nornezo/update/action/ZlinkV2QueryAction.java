/*
 * Posts an XML CheckUpdate request and parses a JSON reply. buildBody writes the same header as
 * the V1 request and adds a body holding a MAC-address field taken from mTVID and an uploadinfo
 * CDATA block with the device JSON from buildExtraInfo. processResponse first checks
 * response.header.result.code and only then reads body.clientinfo into an UpdateResponse.
 */
package com.nornezo.update.action;

import android.os.Build;
import android.util.Xml;

import com.nornezo.update.SimpleLog;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.xmlpull.v1.XmlSerializer;

public class ZlinkV2QueryAction extends AbsQueryAction {
    private String mUpdateUrl = "http://update-new.example/LauncherZhilinkServiceV2/action.do";

    public ZlinkV2QueryAction(int timeout) {
        super(timeout);
    }

    public ZlinkV2QueryAction() {
        this(3);
    }

    public ZlinkV2QueryAction(String serverurl) {
        this(3);
        mUpdateUrl = serverurl;
    }

    @Override
    protected String buildUrl(UpdateInfo info) {
        return mUpdateUrl;
    }

    @Override
    protected String buildBody(UpdateInfo info) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("utf-8", true);
        serializer.startTag(null, "request");
        serializer.attribute(null, "key", "CheckUpdate");

        serializer.startTag(null, "header");
        serializer.startTag(null, "plat");
        serializer.text(info.mPlat);
        serializer.endTag(null, "plat");

        serializer.startTag(null, "format");
        serializer.text("json");
        serializer.endTag(null, "format");

        serializer.startTag(null, "useragent");
        serializer.text("exampletv");
        serializer.endTag(null, "useragent");


        serializer.startTag(null, "client-version");
        serializer.text(info.mVersion);
        serializer.endTag(null, "client-version");

        serializer.endTag(null, "header");

        serializer.startTag(null, "body");

        serializer.startTag(null, "macaddr");
        // A null mTVID, or one shorter than 9 characters, sends twelve zeros; otherwise everything
        // from index 9 on is sent. For example, a 21-character mTVID gives its last 12 characters,
        // and one of exactly 9 gives an empty element.
        if (info.mTVID == null || info.mTVID.length() < 9) {
            serializer.text("000000000000");
        } else {
            serializer.text(info.mTVID.substring(9));
        }
        serializer.endTag(null, "macaddr");

        serializer.startTag(null, "uploadinfo");
        // CDATA keeps the JSON's quotes and braces unescaped inside the XML.
        serializer.cdsect(buildExtraInfo(info));
        serializer.endTag(null, "uploadinfo");


        serializer.endTag(null, "body");

        serializer.endTag(null, "request");
        serializer.endDocument();

        final String body = writer.toString();
        SimpleLog.d("body:"+body);
        return body;
    }

    /**
     * Builds a flat JSON object of device details; accountId is present only when mTVID is
     * non-null.
     */
    private String buildExtraInfo(final UpdateInfo info) {
        String sb;
        try {
            final JSONStringer stringer = new JSONStringer();
            stringer.object();

            if(info.mTVID != null){
                stringer.key("accountId").value(info.mTVID);
            }
            // Concatenating with an empty string turns a null Build field into the string "null".
            stringer.key("deviceId").value(""+ Build.DEVICE);
            stringer.key("systemVersion").value(""+Build.VERSION.RELEASE);
            stringer.key("softVersionNum").value(""+Build.VERSION.INCREMENTAL);
            stringer.key("chipModelNum").value(""+Build.MODEL);
            stringer.key("company").value(""+Build.MANUFACTURER);

            stringer.endObject();
            sb = stringer.toString();
        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure while building yields an empty object, so the request is still sent.
            sb = "{}";
        }
        return sb;
    }

    @Override
    protected void processResponse(String json, Callback<UpdateResponse> callback) {
        try {
            JSONObject jo = new JSONObject(json);
            jo = jo.getJSONObject("response");
            JSONObject header = jo.getJSONObject("header");
            JSONObject result = header.getJSONObject("result");
            int code = result.getInt("code");
            // A non-zero server code fails with -7, the same code used for malformed JSON, and the
            // message carries the server value; code 5 gives a message ending in 5.
            if (code != 0) {
                callback.onFailed(-7, "服务端返回的code码不为0，为" + code);
                return;
            }
            UpdateResponse updateResponse = new UpdateResponse();
            JSONObject bodyObj = jo.getJSONObject("body");
            JSONObject infoObj = bodyObj.getJSONObject("clientinfo");

            updateResponse.mMd5 = infoObj.optString("md5");
            // needupdate is required: if it is absent or not an integer, getInt throws and the
            // reply is reported as malformed, while the other fields default to empty strings.
            updateResponse.mNeedUpdate = infoObj.getInt("needupdate");
            updateResponse.mUpdateDesc = infoObj.optString("updateinfo");
            updateResponse.mUpdateVersion = infoObj.optString("updateversion");
            updateResponse.mUpdateUrl = infoObj.optString("updateurl");
            // Only the URL is trimmed.
            if(updateResponse.mUpdateUrl != null){
                updateResponse.mUpdateUrl = updateResponse.mUpdateUrl.trim();
            }

            callback.onSuccess(updateResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(-7, "返回的JSON格式数据不标准");
        }
    }
}
