/*
 * Requests a list endpoint one page at a time, keeping page number, page size, URL and callback
 * between calls. fetchData appends page and psize to the stored URL and parses the reply into this
 * same object; nextPage reuses what fetchData stored, so fetchData must run first.
 */
package com.nornezo.cs.protocol;

import android.net.Uri;
import android.os.Handler;

import com.nornezo.cs.model.Model;

import java.util.Set;

public abstract class BaseListProtocol extends BaseProtocol {
    public interface DataFetchCallback {
        void onResult(boolean successed, Model data);
    }

    private Handler handler;
    private String url;
    private DataFetchCallback callback;

    /**
     * Pages are counted from 1; pageNo * pageSize is the number of items covered up to and
     * including the current page.
     */
    private int pageNo = 1;
    private int pageSize = 40;
    private boolean loading = false;
    private boolean advancing = false;

    public BaseListProtocol withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseListProtocol withUrl(String url) {
        this.url = url;
        return this;
    }
    public BaseListProtocol setPageNo(int page){
    	pageNo = page;
    	return this;
    }

    public boolean hasNextPage() {
        // With a total of 95 and 40 per page, page 2 covers 80 items, so another page exists; page
        // 3 covers 120, so it does not.
        return getTotalSize() > pageNo * pageSize;
    }

    public void nextPage() {
        if (loading) {
            return;
        }
        pageNo++;
        // Marks this request as an advance so fetchData can undo the increment if it fails.
        advancing = true;
        fetchData(handler, url, callback);
    }
    
    public int getPageNo(){
    	return pageNo;
    }
    public int getPageSize(){
    	return pageSize;
    }

    public String getRequestUrl() {
        if (url == null) {
            return "";
        }

        final Uri uri = Uri.parse(url);
        final Set<String> names = uri.getQueryParameterNames();
        final Uri.Builder builder = uri.buildUpon();

        // Rebuilds the query without page and psize (matched ignoring case) so each appears once
        // with current values; a name repeated in the URL keeps only its first value.
        builder.clearQuery();
        try {
	        for (String name : names) {
	            if (name.compareToIgnoreCase("page") == 0 || name.compareToIgnoreCase("psize") == 0) {
	                continue;
	            }
	            builder.appendQueryParameter(name, uri.getQueryParameter(name));
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }

        builder.appendQueryParameter("page", String.valueOf(pageNo));
        builder.appendQueryParameter("psize", String.valueOf(pageSize));

        return builder.build().toString();
    }

    public void fetchData(Handler handler, String url, final DataFetchCallback callback) {
        this.handler = handler;
        this.url = url;
        this.callback = callback;

        loading = true;
        // Captured and reset before the request, so a later plain fetchData call is not treated as
        // an advance.
        final boolean rollback = advancing;
        advancing = false;

        fetch(getRequestUrl(), new FetchCallback() {
            @Override
            public void onResult(boolean successed, BaseProtocol data) {
                if (!successed && rollback) {
                    pageNo--;
                    if (pageNo < 1) {
                        pageNo = 1;
                    }
                }
                loading = false;
                callback.onResult(successed, successed ? data.getData() : null);
            }
        }, this);
    }

    public abstract int getTotalSize();
}
