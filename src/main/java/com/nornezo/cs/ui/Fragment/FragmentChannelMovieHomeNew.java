/*
 * Shows a channel's assets as a focusable grid for remote-control navigation. The grid uses five
 * columns for the default type, and four columns with a fixed list height for any other type set
 * through setType before the view is created. Loaded CatData reaches updateData from onFetchData,
 * or from setUserVisibleHint when the page becomes visible with cached data. MovieAdapter binds
 * each asset's title, picture, badges and episode or period text, fetching the last two
 * asynchronously when needed. Focus on an item records focusedPosition and may request the next
 * page, and the BlockLinearLayout listeners use that position to stop focus moving down past the
 * last row and to pick which item gets focus on entry.
 */
package com.nornezo.cs.ui.Fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.NowItemModel;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.ui.ActivityBase;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.layout.TvFrameLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentChannelMovieHomeNew extends FragmentPageBase {
    private static final String TAG = FragmentChannelMovieHomeNew.class.getSimpleName();
    /**
     * 长视频
     */
    public final static int LONGVIDEO_TYPE = 0;
    /**
     * 短视频
     */
    public final static int SHORTEO_TYPE = 1;

    private BlockLinearLayout blockLayout;
    private RecyclerView recyclerView;
    private HeaderGridLayoutManager layoutManager;
    /**
     * Columns per row; onCreateView lowers it to 4 for non-default types, and both the first-row
     * focus rule in onBindViewHolder and the last-row block in focusSearchListener read it.
     */
    private int spanCount = 5;

    private MovieAdapter adapter;

    private CatProtocol catProtocol;
    private LayoutInflater layoutInflater;
    /**
     * True once a non-empty asset list has been delivered, or once cached data was pushed on
     * becoming visible; onSelected shows the loading indicator only while it is false.
     */
    private boolean hasData = false;
    /**
     * Adapter position of the item that last gained focus, read by the down-key block in
     * focusSearchListener.
     */
    private int focusedPosition = 0;

    /**
     * Read in onCreateView and again in onCreateViewHolder, so setType has to be called before the
     * view is created for the column count, list height and item layout to agree.
     */
    private int type = LONGVIDEO_TYPE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_channel_movie_home_new, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_channel_movie_home);
        blockLayout = (BlockLinearLayout) view.findViewById(R.id.blockFrame);
        blockLayout.setOnFocusSearchListener(focusSearchListener);
        blockLayout.setOnChildFocusListener(childFocusListener);

        // Any type other than LONGVIDEO_TYPE (0) switches to four columns and a fixed list height.
        if(type != 0){
            spanCount = 4;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = (int) getResources().getDimension(com.nornezo.library.R.dimen.d_630dp);
            recyclerView.setLayoutParams(params);
        }

        // The layout manager is built after spanCount is settled, so the grid's column count
        // matches the first-row and last-row checks that also use spanCount.
        layoutManager = new HeaderGridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        catProtocol = new CatProtocol();
        return view;
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    public void onUnSelected() {
        super.onUnSelected();
        hideLoading();

    }

    @Override
    public void onSelected() {
        // Loading stays visible only while nothing has been shown and the page is visible to the
        // user; otherwise any indicator left by another page is hidden.
        super.onSelected();
        if(!hasData && getUserVisibleHint()){
            showLoading();
        }else{
            hideLoading();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The adapter survives only until onDestroyView nulls it, so a recreated view gets a fresh
        // one; loading is shown until updateData hides it.
        super.onActivityCreated(savedInstanceState);

        if(adapter == null){
            adapter = new MovieAdapter();
        }
        recyclerView.setAdapter(adapter);
        showLoading();
        fetchData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pushes data that arrived while the page was hidden once it becomes visible; recyclerView
        // is checked because the hint can be set before onCreateView has run.
        if (isVisibleToUser && !hasData && catData != null && recyclerView != null) {
            hasData = true;
            updateData(catData);
        } else if(!isVisibleToUser) {
            hideLoading();
        }
    }

    @Override
    public void onFetchData(CatData catData) {
        // catData is kept so setUserVisibleHint can replay it later; an empty asset list leaves
        // hasData false, so onSelected will show loading again.
        if(catData == null){
            WLog.d(TAG, "onFetchData中传入的catData为null");
            return;
        }
        this.catData = catData;
        hasData = catData.getAssets().size() > 0;
        updateData(catData);
    }

    /**
     * Re-enables focus on the list and hides loading on every non-null call, even when the adapter
     * is gone.
     */
    private void updateData(CatData catData){
        if (catData == null) {
            WLog.d(TAG, "updateData中传入的catData为null，数据更新失败");
            return;
        }
        setListFocusable(true);
        if (adapter != null) {
            // A next page keeps the loaded assets and appends its own, so only those are inserted;
            // any other list replaces the shown one.
            int oldCount = adapter.getItemCount();
            // The check compares the last shown element by reference: with 20 items shown and a
            // 40-item list whose element 19 is the same object, the 20 new items are inserted at
            // position 20.
            boolean appended = oldCount > 0 && catData.getAssets().size() > oldCount
                    && catData.getAssets().get(oldCount - 1) == adapter.getItem(oldCount - 1);
            adapter.setData(catData.getAssets());
            if (appended) {
                adapter.notifyItemRangeInserted(oldCount, adapter.getItemCount() - oldCount);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Resets hasData so a recreated view shows loading again, and drops the adapter so
        // onActivityCreated builds a new one; the cached catData field is not cleared.
        super.onDestroyView();
        hasData = false;
        if (blockLayout != null) {
            blockLayout.removeAllViews();
        }
        if (catProtocol != null){
            catProtocol = null;
        }

        if (layoutInflater != null){
            layoutInflater = null;
        }

        if (adapter != null){
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentFactoryNew.clearFragment(this);
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back key.
        return false;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    private void setListFocusable(boolean flag){
        recyclerView.setFocusable(flag);
        recyclerView.setVerticalScrollBarEnabled(flag);
    }

    /**
     * Requests the next page once focus passes the middle of what is loaded and the protocol
     * reports more: with 20 loaded and a total of 100, focusing position 11 calls nextPage while
     * position 10 does not.
     */
    private void loadMoreIfNeeded(int position) {
        int total = adapter.getItemCount();
        int totalSize = getProtocol().getTotalSize();
        if (totalSize > total && position > total / 2) {
            getProtocol().nextPage();
        }
    }

    public void showLoading() {
        // The loading indicator belongs to the host activity, which is cast to ActivityBase;
        // nothing happens while the fragment has no activity.
        ActivityBase activity = (ActivityBase) getActivity();
        if (activity != null) {
            activity.showLoading();
        }
    }

    public void hideLoading() {
        ActivityBase activity = (ActivityBase) getActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * One holder class serves both item layouts chosen in onCreateViewHolder, looking up the same
     * ids in each.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TvFrameLayout frameLayout;
        ImageView imageView;
        TextView nameView;
        TextView updateInfoView;
        TextView footmarkView;
        TextView headMarkView;
        private SimpleDraweeView headMarkImage;

        public ItemViewHolder(View itemView) {
            super(itemView);

            frameLayout = (TvFrameLayout) itemView.findViewById(R.id.fl_item_gridview);
            imageView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.name);
            updateInfoView = (TextView) itemView.findViewById(R.id.update_info_mark);
            footmarkView = (TextView) itemView.findViewById(R.id.footmark);
            headMarkView = (TextView) itemView.findViewById(R.id.head_mark);
            headMarkImage = (SimpleDraweeView) itemView.findViewById(R.id.head_mark_img);
        }
    }

    /**
     * Keeps its own list of the assets; setData replaces the contents without notifying, and
     * updateData chooses which notification to send.
     */
    private class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<Model> models = new ArrayList<>();

        public void setData(List<? extends Model> data) {
            models.clear();
            models.addAll(data);
        }

        public Model getItem(int index) {
            // Returns null for an index past the end instead of throwing.
            return index < models.size() ? models.get(index) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (type == LONGVIDEO_TYPE){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_new, parent, false);
                ItemViewHolder holder = new ItemViewHolder(itemView);
                return holder;
            } else {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_short_video, parent, false);
                ItemViewHolder holder = new ItemViewHolder(itemView);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CatData.AssetElement data = (CatData.AssetElement) getItem(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The asset is stored as the update view's tag so the asynchronous callbacks below
            // write only while the recycled view still shows this same asset.
            viewHolder.updateInfoView.setTag(data);

            // Items in the first row send focus up to the top bar's search button.
            if(position < spanCount){
                holder.itemView.setNextFocusUpId(R.id.topbar_iv_search);
            }

            // Listeners are set on every bind because the holder may be reused for a different
            // position and asset.
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, viewHolder, v, hasFocus));
            holder.itemView.setOnClickListener(v -> onItemClick(data, v));
            if(data.getAssetType() != null){
                // The footmark shows points only for Movie assets that have them.
                if(data.getAssetType().equalsIgnoreCase("Movie") && !TextUtils.isEmpty(data.getPoints())){
                    viewHolder.footmarkView.setVisibility(View.VISIBLE);
                    viewHolder.footmarkView.setText(data.getPoints());
                }else{
                    viewHolder.footmarkView.setVisibility(View.GONE);
                }

                // For Series, getNowItem gives the latest episode: -1 means it is fetched from
                // getNowItemUrl, 0 hides the text, and a value equal to getItemNum shows the
                // complete count, so 24 of 24 shows the full count and 12 of 24 the update text.
                if(data.getAssetType().equalsIgnoreCase("Series")){
                    if (data.getNowItem() != - 1){
                        if (data.getNowItem() != 0){
                            viewHolder.updateInfoView.setVisibility(View.VISIBLE);
                            if(data.getNowItem() == data.getItemNum()){
                                viewHolder.updateInfoView.setText("全 " + data.getItemNum() + " 集");
                            }else{
                                viewHolder.updateInfoView.setText("更新至 " + data.getNowItem() + " 集");
                            }
                        } else {
                            viewHolder.updateInfoView.setVisibility(View.GONE);
                        }
                    } else if (data.getNowItem() == - 1) {
                        TextView updateInfo = viewHolder.updateInfoView;
                        DataFetchModule.getInstance().fetchJsonGet(data.getNowItemUrl(), new DataFetchListener.JsonListener() {
                            @Override
                            public void onJsonGet(int errorCode, String jsonDescribe, JSONObject jsonObject) {
                                // The tag check drops responses that arrive after this view was
                                // rebound to another asset; only the first data entry's nowItem is
                                // used.
                                if (errorCode == 0 && jsonObject != null && updateInfo.getTag() == data) {
                                    NowItemModel nowItemModel = JsonUtil.fromJson(jsonObject.toString(), NowItemModel.class);
                                    int nowItem = nowItemModel.getData().get(0).getNowItem();
                                    viewHolder.updateInfoView.setVisibility(View.VISIBLE);
                                    if (nowItem == data.getItemNum()){
                                        updateInfo.setText("全 " + nowItem + " 集");
                                    } else {
                                        updateInfo.setText("更新至 " + nowItem + " 集");
                                    }
                                }
                            }
                        });
                    }
                }else{
                    // Other assets with the Column_Detail_List1 layout show an issue number read
                    // from the data.period field of getPeriodJsonUrl's JSON; the text is cleared
                    // first so a recycled view shows no old value while the fetch runs.
                    if (data.getLayout().equalsIgnoreCase("Column_Detail_List1")){
                        viewHolder.updateInfoView.setText("");
                        TextView periodView = viewHolder.updateInfoView;
                        String periodJsonUrl = data.getPeriodJsonUrl();
                        if (!TextUtils.isEmpty(periodJsonUrl)) {
                            DataFetchModule.getInstance().fetchJsonGet(periodJsonUrl, new DataFetchListener.JsonListener() {
                                @Override
                                public void onJsonGet(int errorCode, String jsonDescribe, JSONObject jsonObject) {
                                    if (errorCode == 0 && jsonObject != null && periodView.getTag() == data) {
                                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                        if (jsonObject1 != null) {
                                            String period = jsonObject1.optString("period", "");
                                            // An empty or missing period leaves the view as it
                                            // was.
                                            if (!TextUtils.isEmpty(period)) {
                                                periodView.setVisibility(View.VISIBLE);
                                                periodView.setText(period + " 期");
                                            }

                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
            viewHolder.nameView.setText(data.getTitle());
            String picUrl = data.getPicUrl();
            FrescoImageFetcherModule.getInstance().attachImage(picUrl, viewHolder.imageView, 4);

            if (!TextUtils.isEmpty(data.getCmark())) { //角标
                // A non-empty result from getCornerMarks is loaded as an image; otherwise the raw
                // mark text is shown, and an empty mark hides both.
                String headMark = MemoryDateUtil.getCornerMarks(data.getCmark());
                if (!TextUtils.isEmpty(headMark)){
                    viewHolder.headMarkImage.setVisibility(View.VISIBLE);
                    viewHolder.headMarkView.setVisibility(View.GONE);
                    FrescoImageFetcherModule.getInstance().attachImage(headMark, viewHolder.headMarkImage);
                } else {
                    viewHolder.headMarkImage.setVisibility(View.GONE);
                    viewHolder.headMarkView.setVisibility(View.VISIBLE);
                    viewHolder.headMarkView.setText(data.getCmark());
                }
            } else {
                viewHolder.headMarkImage.setVisibility(View.GONE);
                viewHolder.headMarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Gaining focus records the position for the down-key block and may request the next page;
         * both gain and loss scale the item by 1.05 through FocusAnimUtils and set the title's
         * selected state.
         */
        private void onFocusChanged(int position, ItemViewHolder viewHolder, View v, boolean hasFocus) {
            if (hasFocus) {
                focusedPosition = position;
                loadMoreIfNeeded(position);
                viewHolder.frameLayout.forceShowFocus();
            } else {
                viewHolder.frameLayout.hideFocus();
            }
            FocusAnimUtils.animItem(v, hasFocus, 1.05F);
            viewHolder.nameView.setSelected(hasFocus);
        }

        private void onItemClick(CatData.AssetElement assetElement, View v) {
            String jsonUrl = assetElement.getJsonUrl();
            String layoutCode = assetElement.getLayout();
            IntentMap.startIntent(getActivity(), null, layoutCode, jsonUrl, null);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }

    /**
     * Blocks a down move from the last row: x is the count of items in that row, so with 12 items
     * and 5 columns x is 2 and positions 10 and 11 shake and keep focus, while with 10 items x is
     * 5 and positions 5 to 9 are blocked; other cases return null.
     */
    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focusedView, int direction) {
            if (direction == View.FOCUS_DOWN) {
                int x = adapter.getItemCount() % spanCount == 0 ? spanCount : adapter.getItemCount() % spanCount;
                if (adapter.getItemCount()-x <= focusedPosition) {
                    focusedView.startAnimation(AnimTools. shakeUp2Down());
                    return focusedView;
                }
            }
            return null;
        }
    };

    private final BlockLinearLayout.OnChildFocusListener childFocusListener = new BlockLinearLayout.OnChildFocusListener() {

        @Override
        public void onRequestChildFocus(View parent, View child) {

        }

        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            boolean isdestroyed = getChildFragmentManager().isDestroyed();
            boolean ret = true;
            if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0){
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            }
            else {
                if (recyclerView.requestFocus(direction, previouslyFocusedRect)) {
                    ret = true;
                } else {
                    ret = isdestroyed;
                }
            }
            return ret;
        }

    };
}
