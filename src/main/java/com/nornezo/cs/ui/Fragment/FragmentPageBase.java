/*
 * Base class for channel pages that load a category list (CatData) from a URL passed in the
 * fragment arguments and give each result to the subclass through onFetchData. onActivityCreated
 * must run before fetchData, because it builds the CatProtocol with the argument URL and a page
 * size of 100, and reads the layout code and position. fetchData always asks for fresh data. Only
 * the page at position 0 whose layout code contains "Recommend" also uses WasuCacheModule: it
 * shows a cached copy first and re-caches each successful response under the request URL.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.view.View;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.protocol.BaseListProtocol;
import com.nornezo.cs.protocol.CatProtocol;

public abstract class FragmentPageBase extends FragmentChannelBase {
    /**
     * Created in onActivityCreated and null until then, so getProtocol and fetchData depend on
     * that call order.
     */
    CatProtocol protocol;
    String jsonUrl;
    String layoutCode;
    /**
     * Holds the last successful response and is set only inside the fetch callbacks.
     */
    CatData catData;
    /**
     * Stays -1 when the arguments carry no position. Only the value 0 can turn on the cache path
     * in fetchData.
     */
    protected int mPosition = -1;

    public FragmentPageBase() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        protocol = new CatProtocol();
        Bundle bundle = getArguments();
        jsonUrl = bundle.getString("jsonUrl");
        protocol.withUrl(jsonUrl).withPageSize(100);
        layoutCode = getArguments().getString("layout");
        mPosition = getArguments().getInt("position", -1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public CatProtocol getProtocol() {
        return protocol;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getLayoutCode() {
        return layoutCode;
    }


    public void onSelected() {}

    public void onUnSelected() {

    }

    /**
     * Receives the cached copy and each fresh successful result. On a cache hit it is called twice
     * for one fetchData, first with the cached data and then with the fresh data.
     */
    public abstract void onFetchData(final CatData _data);

    public void fetchData() {
        if (mPosition == 0 && layoutCode.contains("Recommend")) {
            Object o = WasuCacheModule.getInstance().getAsObject(protocol.getRequestUrl());
            // On a cache hit, the cached object is shown at once and the network response replaces
            // it later. The old entry is removed before the new one is put.
            if (null != o) {
                onFetchData((CatData) o);
                protocol.fetchData(getHandler(), protocol.getRequestUrl(), new BaseListProtocol.DataFetchCallback() {
                    @Override
                    public void onResult(boolean isSuccess, Model data) {
                        if (isSuccess) {
                            catData = (CatData)data;
                            onFetchData(catData);
                            WasuCacheModule.getInstance().remove(protocol.getRequestUrl());
                            WasuCacheModule.getInstance().put(protocol.getRequestUrl(), catData, 10800);
                        }
                    }
                });
            } else {
                // On a cache miss, the page stays empty until the first successful response, which
                // is then cached.
                protocol.fetchData(getHandler(), protocol.getRequestUrl(), new BaseListProtocol.DataFetchCallback() {
                    @Override
                    public void onResult(boolean isSuccess, Model data) {
                        if (isSuccess) {
                            catData = (CatData) data;
                            onFetchData(catData);
                            WasuCacheModule.getInstance().put(protocol.getRequestUrl(), catData, 10800);
                        }
                    }
                });
            }
        } else {
            protocol.fetchData(getHandler(), protocol.getRequestUrl(), new BaseListProtocol.DataFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, Model data) {
                    // Failed requests are ignored, so catData and the shown data keep their
                    // previous values.
                    if (isSuccess) {
                        catData = (CatData) data;
                        onFetchData(catData);
                    }
                }
            });
        }
    }

    /**
     * Only views whose class simple name is FocusGridViewEx are special-cased. Moving down from
     * one on a ShortVideo_List page returns the grid itself, which keeps focus in place. Every
     * other case returns the fragment's root view.
     */
    public View focusSearch( View focused,  int direction) {
        if(focused.getClass().getSimpleName().equals("FocusGridViewEx")) {
            switch(direction) {
                case View.FOCUS_DOWN:
                    if("ShortVideo_List".equals(layoutCode)) {
                        return focused;
                    }
                    return getView();
            }
            return getView();
        }
        return getView();
    }
}
