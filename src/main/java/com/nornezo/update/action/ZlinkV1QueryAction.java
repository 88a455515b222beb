/*
 * Older update query that posts an XML CheckUpdate request and parses a JSON reply. buildBody
 * fills the header with the platform, a fixed json format and user agent, and the client version,
 * and leaves the body element empty. processResponse reads the fields of the reply's clientinfo
 * object into an UpdateResponse and reports success, or failure -7 for malformed JSON.
 */
package com.nornezo.update.action;

import android.util.Xml;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

@Deprecated
public class ZlinkV1QueryAction extends AbsQueryAction {
    /**
     * Default endpoint, which the String constructor replaces.
     */
    private String mUpdateUrl = "http://android-update.example/allinone/action.do";

    public ZlinkV1QueryAction(int timeout) {
        super(timeout);
    }

    public ZlinkV1QueryAction() {
        this(3);
    }

    /**
     * Keeps the default timeout of 3 and swaps the default endpoint for serverurl.
     */
    public ZlinkV1QueryAction(String serverurl) {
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

        // The body element is written empty and carries no device data, unlike the V2 request.
        serializer.startTag(null, "body");
        serializer.endTag(null, "body");

        serializer.endTag(null, "request");
        serializer.endDocument();
        return writer.toString();
    }

    @Override
    protected void processResponse(String json, Callback<UpdateResponse> callback) {
        try {
            JSONObject jo = new JSONObject(json);
            // A missing clientinfo, or a missing or non-integer needupdate, throws JSONException
            // and becomes failure -7.
            jo = jo.getJSONObject("clientinfo");

            UpdateResponse updateResponse = new UpdateResponse();
            updateResponse.mNeedUpdate = jo.getInt("needupdate");
            // Optional fields fall back to org.json's empty-string default when absent.
            updateResponse.mUpdateDesc = jo.optString("updateinfo");
            updateResponse.mUpdateVersion = jo.optString("updateversion");
            updateResponse.mUpdateUrl = jo.optString("updateurl");

            callback.onSuccess(updateResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(-7, "返回的JSON格式数据不标准");
        }
    }
}
