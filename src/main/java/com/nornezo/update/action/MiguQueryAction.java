package com.nornezo.update.action;

import android.util.Xml;

import com.nornezo.update.SimpleLog;
import com.nornezo.update.bean.ExtraMigu;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MiguQueryAction extends AbsQueryAction {
    private String mUpdateUrl = "";

    /**
     * The timeout goes to AbsQueryAction unchanged, and the one-argument constructor uses 3.
     */
    public MiguQueryAction(String serverurl,int timeout) {
        super(timeout);
        mUpdateUrl = serverurl;
    }

    public MiguQueryAction(String serverurl){
        this(serverurl,3);
    }

    @Override
    protected String buildUrl(UpdateInfo info) {
        return mUpdateUrl;
    }
	
	/**
	 * Reads an Android system property by reflection on android.os.SystemProperties.get(String);
	 * any exception during the lookup or the call, or a null result, yields def instead.
	 */
	public static String getProp(String key, String def) {
		String value = null;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// get is static, so the class object passed as the receiver is ignored.
			value = (String)get.invoke(c, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value == null ? def : value;
    }

    @Override
    protected String buildBody(UpdateInfo info) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "QueryParam");


        serializer.startTag(null, "VersionNumber");
        serializer.text(info.mVersion);
        serializer.endTag(null, "VersionNumber");

        serializer.startTag(null, "Mac");
        // The element is written even when the property cannot be read, with the empty default as
        // its text.
        serializer.text(getProp("ro.mac",""));
        serializer.endTag(null, "Mac");

        serializer.startTag(null, "STBID");
        serializer.text(getProp("ro.serialno",""));
        serializer.endTag(null, "STBID");

        serializer.startTag(null, "Type");
        serializer.text(info.mPackageName);
        serializer.endTag(null, "Type");

		serializer.startTag(null, "upgradeType");
        serializer.text("1");
        serializer.endTag(null, "upgradeType");

        if (info.mExtra != null && info.mExtra instanceof ExtraMigu) {
            ExtraMigu mExtra = (ExtraMigu) info.mExtra;
            serializer.startTag(null, "province");
            serializer.text(mExtra.province);
            serializer.endTag(null, "province");

            serializer.startTag(null, "city");
            serializer.text(mExtra.city);
            serializer.endTag(null, "city");

            serializer.startTag(null, "copyRightId");
            serializer.text(mExtra.copyRightId);
            serializer.endTag(null, "copyRightId");

            serializer.startTag(null, "eccode");
            serializer.text(mExtra.eccode);
            serializer.endTag(null, "eccode");
        }

        serializer.endTag(null, "QueryParam");
        serializer.endDocument();
        final String body = writer.toString();
        SimpleLog.d("body:" + body);
        return body;
    }

    @Override
    protected void processResponse(String xmldata, Callback<UpdateResponse> callback) {
        try {
            UpdateResponse updateResponse = new UpdateResponse();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmldata));
            int code = parseXmlData(xmlPullParser, updateResponse);
            // RespCode 300 means no update: mNeedUpdate is forced to 0 so that a combining action
            // moves on to its slave. Code 200 delivers the parsed fields, and any other code fails
            // with -4.
            if(code == 300){
                updateResponse.mNeedUpdate = 0;
                callback.onSuccess(updateResponse);
                return;
            }
            if (code == 200) {
                callback.onSuccess(updateResponse);
            } else {
                callback.onFailed(-4, "服务端返回的code码不为0，为" + code);
            }
        } catch (Exception e) {
            // Parser errors and a non-numeric RespCode or UpgradeStrategy (NumberFormatException)
            // all end here as failure -7.
            e.printStackTrace();
            callback.onFailed(-7, "返回的XML格式数据不标准");
        }
    }

    private int parseXmlData(XmlPullParser xmlPullParser,UpdateResponse response) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.getEventType();
        // Starting at 300 means a reply with no RespCode element is read as no update; for
        // example, a well-formed reply holding only VersionNumber returns 300.
        int code = 300;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT://文件开始
                    break;
                case XmlPullParser.START_TAG://标记的开始
                    String nodeName = xmlPullParser.getName();
                    // Tag names match case-insensitively, and nextText consumes each matched
                    // element's text, so a later match overwrites an earlier one.
                    if (nodeName.equalsIgnoreCase("RespCode")) {
                        code = Integer.parseInt(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("VersionNumber")) {
                        response.mUpdateVersion = xmlPullParser.nextText();
                    } else if (nodeName.equalsIgnoreCase("UpgradeStrategy")) {
						int strategy = Integer.parseInt(xmlPullParser.nextText());
						// UpgradeStrategy 0 maps to mNeedUpdate 2, and every other number maps to
						// 1.
						if(strategy == 0){
							response.mNeedUpdate = 2;
						}else{
							response.mNeedUpdate = 1;
						}
					} else if (nodeName.equalsIgnoreCase("VersionFileURL")) {
                        // Only the URL and MD5 are trimmed; the version and description keep any
                        // surrounding whitespace.
                        response.mUpdateUrl = xmlPullParser.nextText().trim();
                    } else if (nodeName.equalsIgnoreCase("MD5")) {
                        response.mMd5 = xmlPullParser.nextText().trim();
                    } else if (nodeName.equalsIgnoreCase("upgradeDesc")) {
                        response.mUpdateDesc = xmlPullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG://标记的结束
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return code;
    }

}
