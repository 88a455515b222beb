/*
 * Shows a horizontal list of film entries fetched from the URI in the launching intent, over a
 * background image taken from the same response. doCreate reads the URI and calls loadFilmSpecial.
 * Its callback fills modelList and then calls setupList, which binds the adapter, loads the
 * background and places the first focus. A failed fetch that still returns a result offers a retry
 * tagged 1, which reTry routes back into loadFilmSpecial.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.protocol.FilmSpecialProtocol;
import com.nornezo.cs.widget.FilmSpecialItem;
import com.nornezo.cs.widget.HorizontalListView;
import com.nornezo.cs.widget.adapter.ContAdapter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityFilmSpecial extends ActivityBase {
    private String tag = ActivityFilmSpecial.class.getSimpleName();

    private HorizontalListView listView;
    /**
     * The adapter's backing list, set to null in onDestroy; the fetch callback checks for null to
     * tell that the activity is gone.
     */
    private List<FilmSpecialModel> modelList = new ArrayList<FilmSpecialModel>();
    private String dataUri = null;
    private String bgImageUrl;
    private Context context;
    private ImageView bgImage;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_film_special);

        context = this;
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        loadFilmSpecial();
    }

    private void loadFilmSpecial() {
        String requestUri;
        // A null or blank URI has nothing to load, so the activity closes without showing a
        // spinner. The paging suffix is appended as more query parameters, e.g. "list?id=3"
        // becomes "list?id=3&page=1&psize=200".
        if (dataUri != null && !StringUtils.isBlank(dataUri)) {
            requestUri = dataUri.trim();
            requestUri += "&page=1&psize=200";
        } else {
            finish();
            return;
        }

        showLoading();

        FilmSpecialProtocol.fetch(requestUri, new FilmSpecialProtocol.FilmSpecialFetchCallback() {
            @Override
            public void onResult(boolean success, FilmSpecialProtocol result) {
                hideLoading();
                // The callback can arrive after onDestroy has nulled the list; returning here
                // keeps it from touching a torn-down screen.
                if (modelList == null) {
                    return;
                }

                if (success) {
                    List<FilmSpecialModel> datalist = result.getFilmSpecialList();

                    if (datalist != null) {
                        modelList.addAll(datalist);
                    }
                    bgImageUrl = result.getBgImage();
                    setupList();
                } else {
                    // A non-null failed result can be retried through reTry(1); a null one gets
                    // only an exit dialog.
                    if (result != null) {
                        showDataFetchError("数据获取失败", 1);
                    } else {
                        showErrorExitDlg(getResources().getString(R.string.error_unknown));
                    }
                }
            }
        });
    }

    private void setupList() {
        bgImage = (ImageView) findViewById(R.id.fs_bg);
        if (!StringUtils.isBlank(bgImageUrl)) {
            FrescoImageFetcherModule.getInstance().attachImage(bgImageUrl, bgImage);
        }

        listView = (HorizontalListView) findViewById(R.id.h_list_view);
        ContAdapter adapter = new ContAdapter(modelList);
        adapter.setViewInterface(new ContAdapter.ViewInterface() {
            @Override
            public View getView(int position, Object data, View convertView, ViewGroup parent) {
                FilmSpecialModel model = (FilmSpecialModel) data;
                FilmSpecialItem item;
                // A recycled FilmSpecialItem is reused as is and re-initialised with the current
                // model and linked to listView again.
                if (convertView == null) {
                    item = new FilmSpecialItem(context);
                } else {
                    item = (FilmSpecialItem) convertView;
                }
                item.setHorizontalListView(listView);
                item.initData(model);
                return item;
            }
        });
        listView.setAdapter(adapter);
        View focusChild;
        // The first focus goes to child 0 for up to five entries and to child 1 otherwise, e.g. 4
        // entries focus the first and 8 focus the second; if that child does not exist yet, no
        // focus is requested.
        if (modelList.size() <= 5) {
            focusChild = listView.getChildAt(0);
        } else {
            focusChild = listView.getChildAt(1);
        }
        if (focusChild != null) {
            focusChild.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys reach the list first and then the base class; the list's return value is ignored,
        // so super alone decides what is consumed.
        if (listView != null) {
            listView.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (listView != null) {
            listView.removeAllViews();
            listView = null;
        }
        modelList = null;
    }

    @Override
    public void reTry(int tag) {
        if (tag == 1) {
            loadFilmSpecial();
        }
    }

}
