/*
 * Downloads an XML document through an AsyncRequest in input-stream mode and parses it with SAX
 * into the UEModel built by UEHandler. The outcome reaches the UEParserListener as onComplete with
 * the model, as onError after a logged I/O, SAX or configuration failure, or as onCancelled;
 * destroyParse cancels a running request.
 */
package com.nornezo.ad.ue;

import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.nornezo.ad.vast.util.AsyncRequest;
import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UeParser implements AsyncRequestListener {
	private static final String TAG = "UeParser";
	private UEParserListener listener;
	private AsyncRequest request;

	public UeParser(UEParserListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call replaces request, so destroyParse can only cancel the latest one.
	 */
	public void parse(String url) {
		request = new AsyncRequest(this,"input_stream");
		request.execute(new Object[]{url});
	}

	@Override
	public void onPreExecute() {

	}


	@Override
	public void onProgressUpdate(Integer progress) {

	}

	@Override
	public void onCancelled() {
		listener.onCancelled();
	}

	/**
	 * Called once the background request has completed
	 * 
	 * @param result
	 *            the InputStream with the downloaded xml
	 */
	@Override
	public void onPostExecute(Object result) {
		try {
			InputStream vastInputStream = (InputStream) result;
			// Start parser.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {  //strictmode
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// External general and parameter entities are turned off where the parser supports it;
			// an unsupported feature is ignored and parsing goes on.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support turning off external entities
			}
			UEHandler uehandler = new UEHandler();
			xr.setContentHandler(uehandler);
			// The stream is closed whether parsing succeeds or throws.
			try {
				xr.parse(new InputSource(vastInputStream));
			} finally {
				if (vastInputStream != null) {
					vastInputStream.close();
				}
			}
			// Success returns here, so onError below is reached only through a caught exception.
			listener.onComplete(uehandler.getUeModel());
			return;
		} catch (MalformedURLException e) {
			NormalADLogUtil.e(TAG, "malformed url");
		} catch (IOException e) {
			NormalADLogUtil.e(TAG, "IOError");
		} catch (SAXException e) {
			NormalADLogUtil.e(TAG, "SAX exception");
		} catch (ParserConfigurationException e) {
			NormalADLogUtil.e(TAG, "parser configuration exception");
		}
		listener.onError();
	}

	public void destroyParse() {
		if(request!=null){
			// Only a request in the RUNNING state is cancelled; one that is pending or finished is
			// left as is.
			if(request.getStatus()==AsyncTask.Status.RUNNING){
				request.cancel(true);
			}
		}
	}
}
