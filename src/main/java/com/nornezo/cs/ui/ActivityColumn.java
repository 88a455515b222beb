/*
 * Shows a paged grid of a column's assets fetched from the intent's data uri, loading pages of 20
 * on demand as the grid asks for positions. Each page response is cached by page number. The grid
 * is sized from the total reported by page 1, and each cell looks up its asset by position, which
 * starts a fetch for any page not yet cached. After every page arrives, all cached pages are
 * merged in page order into one list, which the player receives with the clicked position. A
 * finished-playback event records the index to reselect when the page resumes.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.evenbus.PlayFinishEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandList;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//* <p>栏目页面</p>
public class ActivityColumn extends ActivityBase {
    private LayoutInflater inflater;
    private FocusGridViewEx gridView;
    private String dataUri = "";
    /**
     * Holds the last parsed page response; bindHeader reads its category title and background from
     * it.
     */
    private DemandProgramColumn currentColumn = new DemandProgramColumn();
    /**
     * Grid item count, taken from page 1's reported total, so cells exist for pages not yet
     * loaded.
     */
    private int totalCount = 0;
    private int pageSize = 20;
    private int loadingPage = -1;
    /**
     * Pages with a request in flight; loadPage skips any page already in this set.
     */
    private Set<Integer> loadingPages = new HashSet<Integer>();
    /**
     * SparseArray keeps its keys sorted, so iterating it yields pages in ascending order.
     */
    private SparseArray<DemandProgramColumn> pageCache = new SparseArray<DemandProgramColumn>();
    /**
     * Assets of all cached pages merged in page order; the player receives this list on click.
     */
    private DemandList demandList = new DemandList();
    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView emptyView;
    private boolean isDetailList = false;   //是否从详情页面传过来的列表
    /**
     * onResume skips reselection while this is 0, so index 0 is never explicitly reselected.
     */
    private int playIndex = 0;  //当前播放的index

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("com.nornezo.cs.ui.ActivityColumn","doCreate()");
        setContentView(R.layout.activity_column);
        // Order matters here. uploadFeedbackLog resets dataUri to null, so it must run before
        // releaseImageResources reads dataUri and the detail-list flag from the intent.
        uploadFeedbackLog();
        releaseImageResources();
        // The views and the adapter must exist before loadPage, because its callback writes to
        // emptyView, titleView and the grid.
        initLoadingView();
        // releaseImageResources only shows a dialog for a missing uri, so this check is what keeps
        // loadPage from running without one.
        if (!TextUtils.isEmpty(dataUri))
            loadPage(1);
    }

    /**
     * Runs on a background thread and only stores the index; onResume applies it to the grid.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(PlayFinishEvent event) {
        playIndex = event.getPlayIndex();   //记录播放后的index，更新UI
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playIndex != 0) gridView.setSelectedViewIndex(playIndex);   //选中上次播放的index位置
    }

    @Override
    public void reTry(int id) {
        // Id 1 is the one passed to showDataFetchError for a failed first page, so a retry reloads
        // page 1.
        if (id == 1)
            loadPage(1);
    }

    private void releaseImageResources() {
        // The detail-list flag is true only when the extra's value equals its own key, ignoring
        // case.
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        String detail_list = getIntent().getStringExtra("Column_Detail_List1");
        if (detail_list != null && detail_list.equalsIgnoreCase("Column_Detail_List1")) {
            isDetailList = true;
        }

        if (TextUtils.isEmpty(dataUri)) {
            showErrorExitDlg("没有数据源");
            return;
        }

    }

    private void loadPage(final int page) {
        // Only the first page covers the screen with the loading view; later pages load while the
        // grid is in use.
        if (page == 1){
            showLoading();
        }
        // Every in-flight page is tracked. Requests for the same page are dropped until its own
        // response arrives.
        if (loadingPages.contains(page))
            return;
        loadingPage = page;
        loadingPages.add(page);

        // Example: page 3 with size 20 adds page=3 and psize=20 as query parameters to the data
        // uri.
        Uri uri = Uri.parse(dataUri).buildUpon().appendQueryParameter("page",
                String.valueOf(page)).appendQueryParameter("psize", String.valueOf(pageSize)).build();
        DataFetchModule.getInstance().fetchJsonGet(uri.toString(), new DataFetchListener.JsonListener() {
             @Override
             public void onJsonGet(int errorCode, String errorMsg, JSONObject json) {
                 // The page leaves the in-flight set before any error check, so a failed page can
                 // be requested again by a later getAssetAt.
                 loadingPage = -1;
                 loadingPages.remove(page);
                 if (page == 1) {
                     hideLoading();
                     // A page 1 error is shown here. For later pages the error is dropped and the
                     // page can be requested again.
                     if (errorCode != 0) {
                         showDataFetchError("数据获取失败", 1);
                         return;
                     }
                 } else if (errorCode != 0) {
                     return;
                 }
                 try {
                     Gson gson = new Gson();
                     currentColumn = gson.fromJson(json.toString(), DemandProgramColumn.class);

                     // An empty page stops here without being cached or refreshing the grid; only
                     // page 1 shows the empty view.
                     if (currentColumn.getData().getAssets().size() < 1) {
                         if (page == 1)
                             emptyView.setVisibility(View.VISIBLE);
                         return;
                     }
                     if (currentColumn.getData().getAssets().isEmpty())
                         return;

                     if (page == 1) {         //记录头部信息
                         bindHeader();
                         totalCount = currentColumn.getData().getTotal();
                         if (totalCount == 0)
                             emptyView.setVisibility(View.VISIBLE);
                     }
                     // The merged list is rebuilt from every cached page on each arrival, so
                     // assets stay in page order whatever order the responses come in.
                     pageCache.append(page, currentColumn);
                     demandList.setDatum(null);
                     for (int i = 0; i < pageCache.size(); i++)
                         mergeColumn(pageCache.valueAt(i));
                     // Refreshes the grid so that cells still waiting for this page pick it up.
                     initFloatAdView();

                 } catch (Exception e) {
                     // Parse errors, missing fields and non-numeric asset ids thrown from
                     // mergeColumn all end in the exit dialog.
                     e.printStackTrace();
                     WLog.e(ActivityColumn.this.getClass().getName(), page + "Json data error");
                     showErrorExitDlg(ErrorMap.mapError(ActivityColumn.this, 5, errorMsg));
                 }
             }
         });
    }

    private CatData.AssetElement getAssetAt(int index) {
        // Maps a grid position to a page and an offset: with pageSize 20, index 45 is page 3,
        // offset 5. An uncached page triggers loadPage and returns null, and an offset past the
        // page's asset count also returns null.
        int page = index / pageSize + 1;
        DemandProgramColumn asset = pageCache.get(page);
        if (asset == null) {
            loadPage(page);
            return null;
        } else {
            int restIndex = index % pageSize;
            if (restIndex >= asset.getData().getAssets().size()) {
                return null;
            }
            return asset.getData().getAssets().get(restIndex);
        }
    }

    private void initFloatAdView() {
        // The adapter reads totalCount and the page cache directly, so a change notification is
        // enough to redraw.
        if (gridView != null && gridView.getAdapter() != null) {
            ((ColumnGridAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void initLoadingView() {
        titleView = (TextView)findViewById(R.id.titleView);

        if (isDetailList) titleView.setVisibility(View.GONE);  //详情页面传过来的列表，不显示表头

        gridView = (FocusGridViewEx)findViewById(R.id.listView);
        coverImage = (SimpleDraweeView)findViewById(R.id.bgImage);
        emptyView = (TextView)findViewById(R.id.tv_EmptyView);

        inflater = LayoutInflater.from(this);
        gridView.setFocusHightlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        gridView.postAnimation(200, null);
        gridView.setAdapter(new ColumnGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override    //跳转播放
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A null asset means its page is not loaded yet or the position is past that
                // page's end; getAssetAt has already started loading a missing page.
                if (getAssetAt(position) == null) {
                    postMessage(getString(R.string.error_http_404));
                    return;
                }

                playIndex = position;   //记录index，播放完返回当前页更新UI选中的位置

                Intent extra = new Intent();
                extra.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
                extra.putExtra(IntentConstant.PLAY_INDEX.value(), position);
                // The player gets the merged list, with the grid position as its start index.
                extra.putExtra("asset_list",(Serializable)demandList);
                IntentMap.startIntent(ActivityColumn.this, extra, null, null, ActivityPlayer.class);
            }
        });
    }


    /**
     * Resets the grid and paging state and clears dataUri; doCreate calls it before the intent is
     * read.
     */
    private void uploadFeedbackLog() {
        if (gridView != null) {
            gridView.clearFocus();
            gridView.removeAllViews();
        }
        totalCount = 0;
        loadingPage = -1;
        dataUri = null;

        initFloatAdView();
    }

    /**
     * 处理标题、背景图信息
     */
    private void bindHeader() {
        titleView.setText(currentColumn.getData().getCat().getCatName());
        FrescoImageFetcherModule.getInstance().attachImage(currentColumn.getData().getCat().getBgImage(), coverImage);
    }

    /**
     * 合并数据
     */
    private void mergeColumn(DemandProgramColumn demandProgramColumn) {
        // The first call after loadPage nulls the datum creates a new one, taking the category id
        // and name from the lowest cached page.
        DemandList.Datum datum = demandList.getDatum();
        DemandProgramColumn.Data data = demandProgramColumn.getData();
        if (datum == null) {
            datum = new DemandList.Datum();
            if (data != null) {
                DemandProgramColumn.Cat cat = data.getCat();
                if (cat != null) {
                    datum.setCatId(cat.getCatId());
                    datum.setCatName(cat.getCatName());
                }
            }
            demandList.setDatum(datum);
        }
        List<DemandList.Asset> assets = datum.getAssets();
        if (assets == null) {
            assets = new ArrayList<DemandList.Asset>();
            datum.setAssets(assets);
        }
        List<CatData.AssetElement> assetElements = null;
        if (data != null) {
            assetElements = data.getAssets();
        }
        if (assetElements != null && assetElements.size() != 0) {
            for (CatData.AssetElement aElement : assetElements) {
                DemandList.Asset asset = new DemandList.Asset();
                asset.setCatId(aElement.getCatId());
                asset.setDatetime(aElement.getDatetime());
                // Integer.parseInt throws on a non-numeric id, and the exception reaches the catch
                // in loadPage.
                asset.setId(Integer.parseInt(aElement.getId()));
                asset.setPicUrl(aElement.getPicUrl());
                asset.setTitle(aElement.getTitle());
                asset.setSummary(aElement.getSummary());
                asset.setJsonUrl(aElement.getJsonUrl());
                asset.setLayout(aElement.getLayout());
                assets.add(asset);
            }
        }
        // The total is the number of assets merged so far, in page order, not the
        // server total.
        datum.setTotal(assets.size());
    }

    /**
     * Sized by totalCount rather than by loaded items, so drawing an unloaded position requests
     * its page through getItem.
     */
    class ColumnGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public Object getItem(int position) {
            return getAssetAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CatData.AssetElement asset = (CatData.AssetElement)getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_channel_news_list, null);
            }
            SimpleDraweeView ivPic = (SimpleDraweeView) convertView.findViewById(R.id.ivPic);
            TextView name = (TextView) convertView.findViewById(R.id.name);

            // The tag holds the position this view last showed. For the same position with the
            // same non-empty title, the view is returned untouched and the image is not attached
            // again.
            if (convertView.getTag() != null) {
                int index = (Integer)convertView.getTag();
                String title = name.getText().toString();
                if (index == position && !TextUtils.isEmpty(title) && asset != null && title.equals(asset.getTitle())) return convertView;
                // A recycled view has its old picture cleared so it does not show the previous
                // asset's image.
                ivPic.setImageBitmap(null);
            }
            if (asset != null) {
                FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), ivPic, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
                name.setText(asset.getTitle());
            } else {
                // A not-yet-loaded asset gets an empty title; the cell is redrawn when its page
                // arrives.
                name.setText("");
            }

            convertView.setTag(position);

            return convertView;
        }

    }
}
