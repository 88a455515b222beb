/*
 * Serves one row of identification parameters to other apps through a content provider. A query on
 * the registered parameters path returns a MatrixCursor whose six columns hold three fixed values
 * and three ids read from AuthSDK. Any other URI makes query throw, and the write and type methods
 * change nothing.
 */
package com.nornezo.cs.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.nornezo.authsdk.AuthSDK;

public class Provider4Leshi extends ContentProvider {
	private static final Uri parametersUri = Uri.parse("content://com.wasutv.providerforleshi/parameters");
	private static final String[] columns = {"type","from_external","channel","device_id","site_id","tv_id"};
	private static final int RESULT_PARAMETER = 1;
	/**
	 * Maps the authority plus the "parameters" path to RESULT_PARAMETER. Any other URI gives
	 * NO_MATCH and reaches the default branch.
	 */
	private static final UriMatcher uriMatcher
			= new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.wasutv.providerforleshi","parameters",RESULT_PARAMETER);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		switch (uriMatcher.match(uri)) {
			case RESULT_PARAMETER:
				MatrixCursor matrixCursor = new MatrixCursor(columns);
				// Values follow the order of columns. The three ids are fetched from AuthSDK on
				// every query, and projection, selection and sort order are ignored.
				matrixCursor.addRow(new Object[] {"2",Integer.valueOf(1),"wasu", AuthSDK.getInstance().getValue("deviceId"),AuthSDK.getInstance().getValue("siteId"),AuthSDK.getInstance().getValue("tvid")});
				return matrixCursor;
			default:
				throw new IllegalArgumentException("Unknow URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
