/*
 * Builds a category screen with an auto-rotating banner at the top and a vertical list of
 * horizontal content rows below it. The intent's data URI is fetched first. Its first asset is
 * used as the banner source only when its title is "banner", but it is always dropped from the row
 * list, and each remaining asset gives the JSON URL of one row. Banner and row data are fetched
 * independently, and the rows are bound only after every row's result is stored in the two
 * position-keyed sparse arrays. Keys on the header area step the banner left or right, and a
 * down-press moves focus into the first row, which is kept when the rows are built.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandList;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.CircleFlowIndicator;
import com.nornezo.cs.widget.ListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.ViewFlow;
import com.nornezo.cs.widget.adapter.BaseRecyclerViewAdapter;
import com.nornezo.cs.widget.adapter.ImageAdapter;
import com.nornezo.cs.widget.adapter.RowRecyclerViewAdapter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityCNLTVCSModel extends ActivityBase implements View.OnClickListener {
    private ViewFlow bannerFlow;
    private ListScrollView listScrollView;
    private BlockLinearLayout bodyLayout;
    private LinearLayout headerFocusLayout;

    private CategoryRowAdapter rowAdapter;
    private RowRecyclerView rowRecyclerView;

    /**
     * Starts as an empty list, so banner clicks before the banner data arrives do nothing.
     */
    private List<CatData.AssetElement> bannerAssets = new ArrayList<CatData.AssetElement>();
    /**
     * Both sparse arrays are keyed by row index after the banner entry is removed, so key 0 is the
     * first visible row and matches the adapter position.
     */
    private SparseArray<String> bgImages = new SparseArray<String>();
    private SparseArray<DemandList> demandLists = new SparseArray<DemandList>();
    private CatData catData = new CatData();
    private String dataUri;
    private CatProtocol catProtocol;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityCNLTVCSModel", "doCreate()");
        setContentView(R.layout.activity_cnltv_csmodel);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        listScrollView = (ListScrollView) findViewById(R.id.listScrollView);
        bodyLayout = (BlockLinearLayout) findViewById(R.id.layoutBody);
        // Keeps left and right focus searches inside the body on the currently focused view.
        bodyLayout.setOnFocusSearchListener(focusSearchListener);
        headerFocusLayout = (LinearLayout) findViewById(R.id.headerFocusLayout);
        headerFocusLayout.setOnClickListener(this);
        headerFocusLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events move focus or the banner; the three handled keys are
                // consumed even when there is nothing to move.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (rowRecyclerView != null) {
                        if (rowRecyclerView.getChildAt(0) != null) {
                            rowRecyclerView.getChildAt(0).requestFocus();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (bannerFlow != null) {
                        bannerFlow.setSelection(bannerFlow.getSelectedItemPosition() - 1);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (bannerFlow != null) {
                        bannerFlow.setSelection(bannerFlow.getSelectedItemPosition() + 1);
                    }
                    return true;
                }
                return false;
            }
        });
        loadCatData();
    }

    @Override
    protected void setDefaultBg(Drawable bgDrawable) {
        // Ignores the passed drawable and always uses the black_alpha_08 color resource as the
        // window background.
        getWindow().setBackgroundDrawableResource(R.color.black_alpha_08);
    }

    @Override
    public void reTry(int reTryIndex) {
        // Index 1 is the one passed to showDataFetchError when the top-level fetch fails, so a
        // retry repeats the whole load.
        if (1 == reTryIndex) {
            catData = null;
            loadCatData();
        }
    }

    private void loadCatData() {
        // This instance is kept only so onDestroy can call cleanData on it; the fetch itself goes
        // through the static call.
        catProtocol = new CatProtocol();
        CatProtocol.fetchData(new Handler(), dataUri, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean result, CatData model) {
                // A failed call, a null model or an empty asset list all show the error with retry
                // index 1.
                if (!result || null == model || model.getAssets().size() <= 0) {
                    showDataFetchError("网络缓慢", 1);
                    return;
                }
                catData = model;
                // The banner must be read before loadDemandLists removes asset 0; in the other
                // order the banner check would look at the first row instead.
                loadBannerData();
                loadDemandLists();
            }
        });
    }

    /**
     * 加载banner数据
     */
    private void loadBannerData() {
        // When the first asset is not titled "banner" no banner is loaded, yet loadDemandLists
        // still removes that asset.
        if (catData.getAssets().get(0).getTitle().equals("banner")) {
            String csUrl = catData.getAssets().get(0).getCsJsonUrl();
            if (!TextUtils.isEmpty(csUrl)) {
                CatProtocol.fetchData(new Handler(), csUrl, new CatProtocol.CatFetchCallback() {
                    @Override
                    public void onResult(boolean result, CatData model) {
                        if (!result || null == model || model.getAssets().size() <= 0) {
                            WLog.e("ActivityCNLTVCSModel", "header data fetch error!");
                            return;
                        }
                        bannerAssets = model.getAssets();
                        setupBannerFlow();
                    }
                });
            }
        }
    }

    /**
     * 加载分类数据
     */
    private void loadDemandLists() {
        // Example: 5 assets give one banner entry and 4 rows, so assetSize is 4 and the rows use
        // indices 0 to 3.
        catData.getAssets().remove(0);
        int assetSize = catData.getAssets().size();
        for (int index = 0; index < assetSize; ++index) {
            // The final copy lets each callback store its result under its own row index, whatever
            // order the responses arrive in.
            final int i = index;
            DataFetchModule.getInstance().fetchObjectGet(catData.getAssets().get(index).getCsJsonUrl(), DemandList.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int status, String msg, ObjectBase object) {
                    if (status != 0) {
                        return;
                    }
                    DemandList model = (DemandList) object;
                    // The null check on demandLists covers responses that arrive after onDestroy
                    // has cleared it.
                    if (null == demandLists || null == model || null == model.getDatum() || null == model.getDatum().getAssets() || model.getDatum().getAssets().size() <= 0) {
                        return;
                    }
                    demandLists.put(i, model);
                    bgImages.put(i, model.getDatum().getBgImage());
                    // Binding happens once, when the stored count equals the row count; with 4
                    // rows, whichever response arrives fourth triggers it. A row whose status is
                    // non-zero or whose asset list is empty is never stored, so the count only
                    // reaches assetSize when all rows succeed.
                    if (demandLists.size() == assetSize) {
                        bindRowAdapter();
                    }
                }
            });
        }
    }

    /**
     * 初始化banner ViewFlow
     */
    private void setupBannerFlow() {
        bannerFlow = (ViewFlow) findViewById(R.id.viewFlow);
        ImageAdapter mImageAdapter = new ImageAdapter(this, bannerAssets);
        bannerFlow.setAdapter(mImageAdapter);
        // The side buffer is set to the number of banner images.
        bannerFlow.setmSideBuffer(bannerAssets.size());
        // 5000 is the auto-flow interval passed to the ViewFlow.
        bannerFlow.setTimeSpan(5000);

        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        bannerFlow.setFlowIndicator(indic);
        bannerFlow.setSelection(0);
        // Rotation starts only when there is more than one banner image.
        if (bannerAssets.size() > 1) {
            bannerFlow.startAutoFlowTimer();
        }
    }

    /**
     * 设置分类列表
     */
    private void bindRowAdapter() {
        // The adapter reads catData after the banner entry was removed, so its positions line up
        // with the sparse array keys.
        rowAdapter = new CategoryRowAdapter(catData);
        listScrollView.setAdapter(rowAdapter);
    }

    class CategoryRowAdapter extends ListScrollView.Adapter {
        CatData catData;

        public CategoryRowAdapter(CatData data) {
            catData = data;
        }

        @Override
        public View getView(ListScrollView parent, final int position) {
            // A new row view is inflated on every call.
            View itemView = LayoutInflater.from(ActivityCNLTVCSModel.this).inflate(R.layout.item_row_layout, null);
            TextView titleView = (TextView) itemView.findViewById(R.id.rowName);
            ImageView bgImage = (ImageView) itemView.findViewById(R.id.columnlogo);
            titleView.setText(catData.getAssets().get(position).getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(bgImages.get(position),bgImage);
            RowRecyclerView recyclerView = (RowRecyclerView) itemView.findViewById(R.id.rowList);
            // Each row has its own horizontal recycler and adapter built from that row's assets.
            RowRecyclerViewAdapter rowAdapter = new RowRecyclerViewAdapter(ActivityCNLTVCSModel.this, demandLists.get(position).getDatum().getAssets());
            rowAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index, Object data) {
                    DemandList demandList = demandLists.get(position);
                    // The total is set to the real size before the whole row list is serialized
                    // and sent to the player.
                    demandList.getDatum().setTotal(demandList.getRealSize());
                    Intent intent = new Intent();
                    intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
                    // The player receives the full row list plus the clicked index, so playback
                    // starts at the chosen item.
                    intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
                    intent.putExtra("asset_list", (Serializable) demandList);
                    demandLists.get(position).getSize();
                    IntentMap.startIntent(ActivityCNLTVCSModel.this, intent, null, null, ActivityPlayer.class);
                    // The statistics label is the category name with the one-based row and item
                    // numbers, e.g. row 0 item 2 gives "_1_3".
                    WasuStatistics.getInstance().hot_Click("中国蓝CS", demandList.getDatum().getCatName() + "_" + (position + 1) + "_" + (index + 1), demandList.getDatum().getAssets().get(index).getTitle(), String.valueOf(demandList.getDatum().getAssets().get(index).getId()));
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(ActivityCNLTVCSModel.this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            //设置固定大小
            recyclerView.setHasFixedSize(true);
            //创建线性布局
            recyclerView.setLayoutManager(manager);
            //创建适配器，并且设置
            recyclerView.setAdapter(rowAdapter);
            // The first row's recycler is kept so a down-press on the header area can focus its
            // first child.
            if (position == 0) {
                rowRecyclerView = recyclerView;
            }
            return itemView;
        }

        @Override
        public int getCount() {
            // Counts the rows after the banner entry was removed.
            return catData.getAssets().size();
        }
    }

    @Override
    public void onClick(View v) {
        // The header area's click opens the banner item currently shown.
        if (null != bannerAssets && bannerAssets.size() > 0 && bannerFlow.getSelectedItemPosition() >= 0) {
            // The modulo maps the ViewFlow position onto the banner list, e.g. position 7 with 3
            // banners opens banner 1.
            int position = bannerFlow.getSelectedItemPosition() % bannerAssets.size();
            String csJsonUrl = bannerAssets.get(position).getJsonUrl();
            IntentMap.startIntent(this, null, bannerAssets.get(position).getLayout(), csJsonUrl, null);
            WasuStatistics.getInstance().hot_Click("中国蓝CS", "banner_0_" + (position + 1), bannerAssets.get(position).getTitle(),bannerAssets.get(position).getId());
        }
    }

    @Override
    protected void onDestroy() {
        if (bannerFlow != null) {
            // The auto-flow timer is stopped before the reference is dropped.
            bannerFlow.stopAutoFlowTimer();//停止计时器
            bannerFlow = null;
        }
        super.onDestroy();
        // Lists are cleared and nulled after super.onDestroy(); the null checks in the click
        // handler and in the row callbacks handle the later state.
        if (null != bannerAssets) {
            bannerAssets.clear();
            bannerAssets = null;
        }
        if (null != demandLists) {
            demandLists.clear();
            demandLists = null;
        }
        if (catProtocol != null) {
            catProtocol.cleanData();
            catProtocol = null;
        }
    }

    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {

        @Override
        public View onFocusSearch(View focused, int direction) {
            // Left and right searches return the focused view itself, so focus stays put; other
            // directions return null.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return focused;
            }
            return null;
        }
    };
}
