/*
 * Shows a shop channel as a horizontal row of category headers above a four-column grid of
 * posters. The category list comes from the intent's data URI, search, filter, recommend and
 * news-list layouts are removed, and after a short delay the header whose name matches the
 * requested tab is focused and its item list is requested. Each item request makes a new protocol
 * object, and a callback is ignored once a newer request has started, so moving between headers
 * drops stale pages. Focusing an item past the middle of the loaded list asks for the next page.
 * The back key, or an up-press in the top grid row, returns focus to the last focused header.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.protocol.BaseListProtocol;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

public class ActivityChannelShop extends ActivityBase {

    private RecyclerView headerList;
    private HeaderAdapter headerAdapter;
    private RecyclerView contentList;
    private AssetAdapter contentAdapter;
    public CatData catData;
    private CatProtocol assetProtocol;
    private String dataUri;
    private String currentUrl;
    private String currentColumnName;
    /**
     * Overwritten from the intent in doCreate, where it may become null; applyCategories checks
     * for null before comparing.
     */
    private String channelTabItem = "";
    /**
     * Index of the header that last gained focus; the back key and up-presses in the top grid row
     * return focus to it.
     */
    private int selectedHeaderIndex;
    /**
     * Set when a header gets a down-press, meaning focus has moved into the grid; cleared when
     * focus is sent back to a header.
     */
    private boolean headerFocused;
    /**
     * Used both as the grid span and as the size of the top grid row when handling up-presses.
     */
    private int columnCount = 4;
    /**
     * True while the current list is on its first page, which selects a full refresh over a range
     * insert.
     */
    private boolean firstPageLoad;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_shop);
        WasuStatistics.getInstance().pageViewStart("front/column/detail");
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        channelTabItem = getIntent().getStringExtra(IntentConstant.CHANNEL_TAB_ITEM.value());
        // Without a data URI only the error dialog is shown; the lists are never set up and
        // nothing is requested.
        if (TextUtils.isEmpty(dataUri)) {
            showErrorExitDlg("启动方式错误");
            return;
        }
        headerList = (RecyclerView) findViewById(R.id.rv_channel_shop_header);
        contentList = (RecyclerView) findViewById(R.id.rv_channel_shop_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerList.setLayoutManager(layoutManager);
        headerAdapter = new HeaderAdapter();
        headerList.setAdapter(headerAdapter);
        // Each header gets this padding on both sides, so neighbouring headers are separated by
        // twice the value.
        final int padding = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_8dp);
        headerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildAdapterPosition(view);
                outRect.left = padding;
                outRect.right = padding;
            }
        });
        // The grid uses columnCount spans, four by default.
        HeaderGridLayoutManager grid4LayoutManager = new HeaderGridLayoutManager(this, columnCount);
        grid4LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(grid4LayoutManager);
        contentAdapter = new AssetAdapter();
        contentList.setAdapter(contentAdapter);
        requestData();
    }

    public void requestData() {
        showLoading();
        CatProtocol.fetchData(null, dataUri, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean b, CatData data) {
                hideLoading();
                // On failure only the loading indicator is hidden; the header list stays empty.
                if (b) {
                    applyCategories(data);
                }
            }
        });
    }

    private void applyCategories(CatData data) {
        int selectedIndex = 0;
        for (int i = 0; i < data.getChildCats().size(); i++) {
            CatData.Cat model = data.getChildCats().get(i);
            // step back after a removal so the following category is not skipped
            if ("Wasu_Search".equalsIgnoreCase(model.getLayout())) {
                data.getChildCats().remove(model);
                i--;
            } else if ("Wasu_Filter".equalsIgnoreCase(model.getLayout())) {
                data.getChildCats().remove(model);
                i--;
            } else if ("Recommend_Movie".equalsIgnoreCase(model.getLayout()) ||
                    "Recommend_News".equalsIgnoreCase(model.getLayout())) {
                data.getChildCats().remove(model);
                i--;
            } else if ("News_List".equalsIgnoreCase(model.getLayout())) {
                data.getChildCats().remove(model);
                i--;
            } else {
                // The index is taken after earlier removals, so it matches the filtered list; if
                // several names match the last wins, and with no match the first header is used.
                if (channelTabItem != null && channelTabItem.equals(model.getName())) {
                    selectedIndex = i;
                }
            }
        }
        this.catData = data;
        headerAdapter.setData(data);
        headerAdapter.notifyDataSetChanged();
        final int focusIndex = selectedIndex;
        // The first item list comes from the chosen header's JSON URL.
        currentUrl = data.getChildCats().get(selectedIndex).getJsonUrl();
        // The delay lets the header list scroll and lay out its children before the header is
        // looked up by adapter position.
        headerList.scrollToPosition(focusIndex);
        headerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusHeader(focusIndex);
                // currentUrl is read when the runnable runs, not when it is posted.
                requestAssetList(currentUrl);
            }
        }, 200);
    }

    private void focusHeader(int index) {
        // If the header is not laid out yet, no view is found and focus is left unchanged.
        View header = headerList.getLayoutManager().findViewByPosition(index);
        if (header != null) {
            header.requestFocus();
        }
    }

    public void requestAssetList(String jsonUrl) {
        // A new protocol per request; the final local copy at the callback lets it detect that a
        // newer request has replaced it.
        assetProtocol = new CatProtocol();
        firstPageLoad = true;
        // Items are requested 50 per page.
        assetProtocol.withPageSize(50).withUrl(jsonUrl);
        final CatProtocol protocol = assetProtocol;
        assetProtocol.fetchData(null, jsonUrl, new BaseListProtocol.DataFetchCallback() {
            @Override
            public void onResult(boolean result, Model model) {
                hideLoading();
                // Results from a replaced request are dropped, so a quick move across headers
                // cannot show an older category's items.
                if (protocol != assetProtocol) {
                    return;
                }
                if (result) {
                    contentAdapter.setData((CatData) model);
                    // The first page refreshes the whole grid; later pages report only the new
                    // range.
                    if (firstPageLoad) {
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        // Example: page number 2, page size 50 and 80 items in the adapter report
                        // an insert starting at 50 with a count of 30.
                        int loaded = (protocol.getPageNo() - 1) * protocol.getPageSize();
                        contentAdapter.notifyItemRangeInserted(loaded, contentAdapter.getItemCount() - loaded);
                    }
                }
            }
        });
    }

    /**
     * Example: 50 items loaded, a total of 120, and focus on index 26, which is above 25, so the
     * next page is requested.
     */
    private void loadMoreIfNeeded(int itemIndex) {
        int sizeCount = contentAdapter.getItemCount();
        if (assetProtocol.getTotalSize() > sizeCount) {
            if (itemIndex > sizeCount / 2) {
                assetProtocol.nextPage();
                // Clearing the flag makes the next result a range insert.
                firstPageLoad = false;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is handled only while focus is in the grid; the grid scrolls to the top and
            // focus returns to the last header, otherwise the default back handling runs.
            if (headerFocused) {
                contentList.scrollToPosition(0);
                focusHeader(selectedHeaderIndex);
                headerFocused = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page view started in doCreate with the same path.
        WasuStatistics.getInstance().pageViewEnd("front/column/detail", "ppvpath", null);
    }

    @Override
    public void reTry(int reTryIndex) {
    }

    private class HeaderAdapter extends RecyclerView.Adapter {
        CatData catData;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHeaderHolder((HeaderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHeaderHolder(parent, viewType);
        }

        public void setData(CatData data) {
            this.catData = BeanCloneUtil.cloneTo(data);
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(com.ixnoria.sdk.R.id.title);
            }
        }

        public HeaderViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
            return new HeaderViewHolder(LayoutInflater.from(ActivityChannelShop.this).inflate(R.layout.item_activity_channel_shop_header, parent, false));
        }

        public void bindHeaderHolder(final HeaderViewHolder holder, final int position) {
            if (catData.getChildCats().get(position) != null) {
                holder.titleView.setText(catData.getChildCats().get(position).getName());
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The focused header's index and name are kept; the name is used in the
                        // column click statistics.
                        selectedHeaderIndex = position;
                        currentColumnName = catData.getChildCats().get(position).getName();
                        // Clears the highlight set by a down-press once focus comes back to this
                        // header.
                        holder.itemView.setSelected(false);
                    }
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // The header stays marked selected while focus is in the grid below
                            // it.
                            holder.itemView.setSelected(true);
                            headerFocused = true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Left on the first header is consumed so focus cannot leave the list;
                            // otherwise the neighbour's items are requested and false lets normal
                            // focus movement reach that neighbour.
                            if (position == 0) {
                                return true;
                            } else {
                                currentUrl = catData.getChildCats().get(position - 1).getJsonUrl();
                                requestAssetList(currentUrl);
                            }
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Right on the last header is consumed in the same way; other
                            // positions load the right neighbour's items.
                            if (position + 1 == headerAdapter.getItemCount()) {
                                return true;
                            } else {
                                currentUrl = catData.getChildCats().get(position + 1).getJsonUrl();
                                requestAssetList(currentUrl);
                            }
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows no headers until setData has been called.
            return catData == null ? 0 : catData.getChildCats().size();
        }
    }

    private class AssetAdapter extends RecyclerView.Adapter {
        CatData catData;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAssetHolder((AssetViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAssetHolder(parent, viewType);
        }

        public void setData(CatData data) {
            this.catData = data;
        }

        class AssetViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView posterView;

            public AssetViewHolder(View itemView) {
                super(itemView);
                posterView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            }
        }

        public AssetViewHolder createAssetHolder(ViewGroup parent, int viewType) {
            return new AssetViewHolder(LayoutInflater.from(ActivityChannelShop.this).inflate(R.layout.item_activity_channel_shop_container, parent, false));
        }

        public void bindAssetHolder(final AssetViewHolder holder, final int position) {
            // The poster size comes from the 274dp by 153dp dimension resources and is passed to
            // the image fetch in pixels.
            float pictureWidth = getResources().getDimension(R.dimen.d_274dp);
            float pictureHeight = getResources().getDimension(R.dimen.d_153dp);
            FrescoImageFetcherModule.getInstance().attachImage(catData.getAssets().get(position).getPicUrl(), holder.posterView, 4, (int) pictureWidth, (int) pictureHeight);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Each focus gain checks whether another page should be requested.
                        loadMoreIfNeeded(position);
                    }
                    // Called on both focus gain and loss, passing the focus flag and a scale of
                    // 1.05.
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            // Positions 0 to 3 form the top row with four columns; up there
                            // refocuses the remembered header and clears headerFocused, while the
                            // key still returns false.
                            if (position < columnCount) {
                                focusHeader(selectedHeaderIndex);
                                headerFocused = false;
                            }
                        }
                    }
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The detail screen gets the channel's data URI as okJsonUrl along with the
                    // clicked item's JSON URL.
                    intent.putExtra("okJsonUrl", dataUri);
                    IntentMap.startIntent(ActivityChannelShop.this, intent, null, catData.getAssets().get(position).getJsonUrl(), ActivityShopDetail.class);
                    WasuStatistics.getInstance().columnClick("购物", currentColumnName, null);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows no items until the first page of results has been set.
            return catData == null ? 0 : catData.getAssets().size();
        }
    }
}
