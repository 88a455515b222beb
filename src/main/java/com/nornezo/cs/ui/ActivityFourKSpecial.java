/*
 * Displays a horizontal row of assets parsed from JSON fetched from the intent's data URI, with a
 * background image from the same payload. doCreate sets up the RecyclerView with a horizontal
 * LinearLayoutManager, then loadData fetches the JSON, parses it with Gson and installs an
 * AssetAdapter. A focused item scales up and shows its title through animateFocus, and scales back
 * and hides it on blur. A click opens the item's own layout and JSON URL through IntentMap, and a
 * failed fetch offers a retry tagged 1, which reTry sends back into loadData.
 */
package com.nornezo.cs.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.model.FourKData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.util.List;

import org.json.JSONObject;

public class ActivityFourKSpecial extends ActivityBase {

    private String tag = ActivityFourKSpecial.class.getSimpleName();

    private RecyclerView recyclerView;
    private SimpleDraweeView bgImage;

    private String dataUri = "";
    /**
     * Replaced wholesale by each successful parse; this initial empty instance is not read before
     * that happens.
     */
    private FourKData data = new FourKData();
    private AssetAdapter adapter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_four_k);
        initViews();
        loadData();
    }

    @Override
    public void reTry(int tag) {
        if (1 == tag) {
            loadData();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.hRecyclerView);
        bgImage = (SimpleDraweeView) findViewById(R.id.four_k_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Reads the URI from the intent again on every call, so a retry uses the same source as the
     * first attempt.
     */
    private void loadData() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        if (!TextUtils.isEmpty(dataUri)) {
            showLoading();
            DataFetchModule.getInstance().fetchJsonGet(dataUri, new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int resultCode, String originJsonStr, JSONObject jsonData) {
                    // Result code 0 marks success; the JSONObject is turned back into a string so
                    // Gson can map it onto FourKData.
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonData.toString(), FourKData.class);
                        // An empty asset list ends the screen with an exit dialog instead of
                        // showing an empty row.
                        if (data.getData().getAssets().size() < 1) {
                            showErrorExitDlg("暂无资产");
                            return;
                        }
                        FrescoImageFetcherModule.getInstance().attachImage(data.getData().getBgImage(), bgImage);
                        adapter = new AssetAdapter(ActivityFourKSpecial.this, data.getData().getAssets());
                        recyclerView.setAdapter(adapter);
                        // Loading is hidden only after the adapter is set, so the spinner covers
                        // the image and list setup.
                        hideLoading();
                    } else {
                        showDataFetchError("数据获取失败", 1);
                    }
                }
            });
        } else {
            showErrorExitDlg("没有数据源");
        }
    }

    /**
     * Gaining focus scales the card to 105% over 300 ms and reveals its title; losing focus
     * animates it back to 100% and hides the title. Each animator starts from the view's current
     * scale, so a quick focus change turns back from wherever the previous animation had reached.
     */
    private void animateFocus(View view, boolean hasFocus, AssetAdapter.AssetViewHolder holder) {
        if (hasFocus) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.05f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.05f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleX, scaleY);
            set.start();
            holder.showTitle();
        } else {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleX, scaleY);
            set.start();
            holder.hideTitle();
        }
    }

    /**
     * Adapter over the parsed asset list; it keeps the list reference it is given, so the item
     * count follows that list.
     */
    class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {

        private LayoutInflater inflater;
        private List<FourKData.DataEntity.AssetsEntity> assets;

        public AssetAdapter(Context context, List<FourKData.DataEntity.AssetsEntity> assets) {
            inflater = LayoutInflater.from(context);
            this.assets = assets;
        }

        @Override
        public int getItemCount() {
            return assets.size();
        }

        @Override
        public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AssetViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public AssetViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_fourk_special, null);
            AssetViewHolder holder = new AssetViewHolder(view);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.ivItem);
            holder.titleView = (TextView) view.findViewById(R.id.tvItem);
            return holder;
        }

        public void bindHolder(final AssetViewHolder holder, final int position) {
            FrescoImageFetcherModule.getInstance().attachImageAlpha(assets.get(position).getPicUrl(), holder.imageView,
                    getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp), 300);
            // A blank title leaves the text empty and hides the view, though a later focus gain
            // shows the empty view again.
            if (!TextUtils.isEmpty(assets.get(position).getTitle())) {
                holder.titleView.setText(assets.get(position).getTitle());
            } else {
                holder.titleView.setText("");
                holder.hideTitle();
            }

            // Listeners are set again on every bind and replace those from the view's previous
            // position, so a recycled view acts on its current item.
            View itemView = holder.getItemView();
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    animateFocus(v, hasFocus, holder);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click reads the asset at the bound position and lets IntentMap pick the
                    // target screen from its layout value, passing its JSON URL as the data URI.
                    String dataUri = assets.get(position).getJsonUrl();
                    String layout = assets.get(position).getLayout();
                    IntentMap.startIntent(ActivityFourKSpecial.this, null, layout, dataUri, null);
                }
            });

            // Binding position 0 requests focus, which gives the D-pad a starting item when the
            // list first draws; binding that position again later pulls focus back to it.
            if (position == 0) {
                itemView.requestFocus();
            }
        }

        class AssetViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView imageView;
            TextView titleView;
            View itemView;

            public AssetViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Items must be focusable and clickable for D-pad focus changes and OK presses to
                // reach the listeners set in bindHolder.
                this.itemView.setFocusable(true);
                this.itemView.setClickable(true);
            }

            public View getItemView() {
                return itemView;
            }

            public void showTitle() {
                titleView.setVisibility(View.VISIBLE);
            }

            public void hideTitle() {
                titleView.setVisibility(View.GONE);
            }

        }
    }
}
