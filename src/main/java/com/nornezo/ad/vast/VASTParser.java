/*
 * Fetches and parses VAST XML by two routes. parse hands the URL to OkADUtil, which returns a
 * parsed VASTModel or a failure through the callbacks here. onPostExecute takes an InputStream
 * from an async task and parses it with SaxHandler. Both routes end in onComplete or onError on
 * the VASTParserListener, and the call field holds the in-flight request between parse and its
 * callback so that destroyParse can cancel it.
 */
package com.nornezo.ad.vast;

import android.os.Build;
import android.os.StrictMode;

import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vast.util.SaxHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 解析处理类
 * 
 *
 */
public class VASTParser implements AsyncRequestListener {

	private static final String TAG = "VASTParser";

	private VASTParserListener listener;
	/**
	 * Set by parse and reset to null in both callbacks, so it is non-null only while a request is
	 * pending.
	 */
	Call call=null;

	public VASTParser(VASTParserListener listener) {
		super();
		this.listener = listener;
	}

	public void parse(String url) {
		call = (OkADUtil.getInstance()).asynAdGetXmlData(url,
				new OkADUtil.StreamResult() {
					@Override
					public void onResponseSuccess(VASTModel vmodel) {
						NormalADLogUtil.d(TAG, "onResponseSuccess");
						call = null;
						if (listener != null) {
							listener.onComplete(vmodel);
						}
					}
					@Override
					public void onResponseFailed() {
						call = null;
						NormalADLogUtil.d(TAG, "onResponseFailed");
						if (listener != null) {
							listener.onError();
						}
					}
				});
	}

	/**
	 * 回调的方法
	 */
	@Override
	public void onCancelled() {
		listener.onCancelled();
	}

	/**
	 * 回调的方法
	 */
	@Override
	public void onPostExecute(Object result) {
		try {

			InputStream vastInputStream = (InputStream) result;
			// On SDKs above Gingerbread this permits all operations on the current thread, so
			// StrictMode does not flag the stream reads below.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			if (vastInputStream == null) {
				listener.onError();
				return;
			}

			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// If the reader rejects either feature, the error is only logged and parsing
				// continues with the reader's defaults.
				NormalADLogUtil.e(TAG, "SAX feature not supported" + e.getMessage());
			}

			SaxHandler vastHandler = new SaxHandler();

			xmlReader.setContentHandler(vastHandler);
			xmlReader.parse(new InputSource(vastInputStream));
			vastInputStream.close();
			// Reaching here means parsing succeeded, so the handler's model is reported and the
			// method returns before the shared onError below.
			listener.onComplete(vastHandler.getVASTModel());
			return;
		} catch (MalformedURLException e) {
			NormalADLogUtil.e(TAG, "malformed url:"+e.getMessage());
		} catch (IOException e) {
			NormalADLogUtil.e(TAG, "IOError:"+e.getMessage());
		} catch (SAXException e) {
			NormalADLogUtil.e(TAG, "SAX exception"+e.getMessage());
		} catch (ParserConfigurationException e) {
			NormalADLogUtil.e(TAG, "parser configuration exception"+e.getMessage());
		}
		// Reached only after one of the caught exceptions, so each failure is logged with its type
		// before the listener is told.
		listener.onError();
	}

	/**
	 * 回调的方法
	 */
	@Override
	public void onPreExecute() {
	}

	/**
	 *回调的方法
	 */
	@Override
	public void onProgressUpdate(Integer percent) {
	}
	
	/**
	 * Cancels a pending request; once either callback has run, call is null and this does nothing.
	 */
	public void destroyParse(){
		if(call!=null){
			NormalADLogUtil.d(TAG, "destroyParse call:"+call);
			call.cancel();
		}
	}
}
