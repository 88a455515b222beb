/*
 * Shows the series list of one program fetched from the intent's data uri, with the category title
 * and background image, and starts the player on the chosen entry. doCreate looks up the views,
 * then releaseImageResources installs the adapter and listeners before fetchAssetInfo requests the
 * program. The fetch callback stores the program and the series list of its first play info, then
 * posts initFloatAdView to the UI thread to fill the adapter and header. A click stamps the
 * program with the clicked index and this detail uri before passing it to the player.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.widget.ChannelListView;
import com.nornezo.cs.widget.ColumnDetailListItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityColumnDetail extends ActivityBase {
    private String logTag = ActivityColumnDetail.class.getSimpleName();
    private String dataUri = "";
    private DetailListAdapter adapter;
    private ImageView bgImage;
    private TextView titleView;
    private ChannelListView listView;

    /**
     * Rows appear only after the fetch callback assigns this, so a click always finds it set.
     */
    private DemandProgram program;
    private List<DemandSeries> seriesList;

    private Context context;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        setContentView(R.layout.activity_column_detail);

        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        context = this;

        // Without a uri, the views are not looked up and nothing is fetched.
        if (TextUtils.isEmpty(dataUri)) {
            showErrorExitDlg("没有数据源!");
            return;
        }

        titleView = (TextView) findViewById(R.id.titleView);
        listView = (ChannelListView) findViewById(R.id.listView);
        bgImage = (ImageView) findViewById(R.id.bgImage);

        // Must follow the findViewById calls, since it sets the adapter on listView.
        releaseImageResources();
        fetchAssetInfo();
    }

    @Override
    public void reTry(int id) {
    }

    private void releaseImageResources() {

        adapter = new DetailListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The row's own click runs first; the program is then stamped with the index and
                // this page's uri for the player.
                view.performClick();
                program.setCurPlayIndex(position);
                program.setDetailUrl(dataUri);

                Intent intent = new Intent(context,ActivityPlayer.class);
                intent.putExtra(ActivityPlayer.ASSET_INFO, program);
                startActivity(intent);
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                // Hands the selected row to the list so it can mark that row as the focused item.
                listView.setFocusItem(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    private void initFloatAdView() {
        // An empty or missing series list leaves the adapter's previous items in place.
        if (seriesList != null && seriesList.size() > 0) {
            adapter.setItems(seriesList);
            adapter.notifyDataSetChanged();
        }

        if(program != null) {
            titleView.setText(program.getCatName());
            FrescoImageFetcherModule.getInstance().attachImage(program.getBgPicUrl(),bgImage);
        }
    }

    public void fetchAssetInfo() {
        DataFetchListener.ObjectListener objectListener = new DataFetchListener.ObjectListener(){
            @Override
            public void onObjectGet(int errorCode, String errorMsg, ObjectBase data) {
                // Any nonzero error code ends the page through the exit dialog.
                if(errorCode != 0){
                    showErrorExitDlg("获取数据失败");
                    return;
                }
                program = (DemandProgram)data;
                // The fields are assigned on the callback's thread; only the view updates are
                // posted to the UI thread.
                seriesList = program.getFirstPlayinfo().getSeriesList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initFloatAdView();
                    }
                });
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(dataUri,DemandProgram.class,objectListener);
    }

    class DetailListAdapter extends BaseAdapter {
        private List<Serializable> items = new ArrayList<Serializable>();

        public DetailListAdapter() {
            super();
        }
        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * do not reach the rows until setItems is called again.
         */
        public void setItems(List<? extends Serializable> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getSeriesAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Serializable getSeriesAt(int index) {
            // A position past the end returns null instead of throwing.
            if (index < items.size())
                return items.get(index);
            else
                return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnDetailListItem terminalListItem = null;
            if (convertView == null) {
                terminalListItem = new ColumnDetailListItem(ActivityColumnDetail.this);
            } else {
                // A recycled view is cast to ColumnDetailListItem, the only row type this adapter
                // creates.
                terminalListItem = (ColumnDetailListItem) convertView;
            }
            terminalListItem.setData((DemandSeries)adapter.getSeriesAt(position));
            return terminalListItem;
        }

    }

}
