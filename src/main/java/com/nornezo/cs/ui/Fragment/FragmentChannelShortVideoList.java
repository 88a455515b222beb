/*
 * Shows a grid of short-video assets beside a large preview that shows the selected grid item's
 * picture and name, and starts the player for a clicked item. Data arrives through onFetchData,
 * which sets the preview at once and fills the adapter 400 ms later. Selection changes update the
 * preview, record selectedPosition and may ask the protocol for the next page. Views are wired in
 * initViews from onCreateView, while the inflater, protocol and adapter are only set in
 * onActivityCreated, so grid callbacks depend on that step having run. onDestroyView nulls each
 * held reference, and onDestroy drops the fragment from FragmentFactory's cache.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.cs.widget.adapter.GridExAdapterBase;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.PauseOnScrollListener;
import com.nornezo.widget.FocusLinearLayout;

public class FragmentChannelShortVideoList extends FragmentPageBase {

    private FocusGridViewEx gridView;
    private View rootView;
    /**
     * Index of the grid item shown in the preview; each selection event updates it, and clicking
     * the preview reads it.
     */
    private int selectedPosition = 0;
    private ShortVideoAdapter adapter;
    private CatProtocol catProtocol;
    private ImageView imageView, playIcon;
    private LayoutInflater inflater;
    private FocusLinearLayout focusLayout;
    private String assetUrl;
    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_short_video,
                null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ShortVideoAdapter.getView inflates its cells with this, so it is set before the adapter
        // is attached below.
        inflater = LayoutInflater.from(getActivity());
        catProtocol = getProtocol();
        adapter = new ShortVideoAdapter();
        gridView.setAdapter(adapter);
        fetchData();
    }

    @Override
    public void onFetchData(CatData catData) {
        // Null data or an empty asset list leaves both the preview and the grid unchanged.
        if (catData == null || catData.getAssets().size() <= 0) {
            return;
        }
        
        // The preview shows the asset at selectedPosition, which starts at 0 (the first asset).
        if(imageView != null) {
        	// Falls back to the first asset when the stored selection lies past the new list; e.g.
        	// selectedPosition 7 with 5 assets previews asset 0.
        	int previewIndex = selectedPosition < catData.getAssets().size() ? selectedPosition : 0;
        	FrescoImageFetcherModule.getInstance().attachImage(catData.getAssets()
        			.get(previewIndex).getPicUrl(), this.imageView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
        	this.nameView.setText(catData.getAssets()
        			.get(previewIndex).getName());
        }
        
        // The grid is filled 400 ms after the preview. The null check inside matters because
        // releaseViews sets adapter to null if the view is destroyed during that wait.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && catData != null) {
                    adapter.setData(catData.getAssets());
                    adapter.notifyDataSetChanged();
                }
            }
        }, 400);
    }

    private void initViews() {
        imageView = (ImageView) rootView.findViewById(R.id.img_left);
        playIcon = (ImageView) rootView.findViewById(R.id.playIcon);
        nameView = (TextView) rootView.findViewById(R.id.name);
        focusLayout = (FocusLinearLayout) rootView
                .findViewById(R.id.focusLayout);
        // The highlight drawable is placed on img_left, while clicks are taken by the whole
        // layout.
        focusLayout.setFocusRealId(R.id.img_left);
        focusLayout.setFocusHighlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        focusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Plays whatever the preview currently shows, which is the last selected grid
                // position.
                if (selectedPosition >= 0) {
                    playItem(selectedPosition);
                }
            }
        });
        gridView = (FocusGridViewEx) rootView.findViewById(R.id.listView);
        gridView.setFocusHightlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        gridView.postAnimation(200, null);
        gridView.setOnScrollListener(new PauseOnScrollListener(true, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A click plays the clicked position directly, even if it differs from
                // selectedPosition.
                playItem(position);
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Reselecting the same position skips reloading the preview image and name. The
                // page check below still runs on every selection.
                if (position != selectedPosition) {
                	FrescoImageFetcherModule.getInstance().attachImage(catData.getAssets()
                			.get(position).getPicUrl(), imageView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
                	
                	nameView.setText(catData.getAssets()
                			.get(position).getName());
                }
                selectedPosition = position;
                loadNextPageIfNeeded(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void playItem(int position) {
        Intent intent = new Intent();
        intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
        intent.putExtra(IntentConstant.PLAY_INDEX.value(), position);
        intent.putExtra(ActivityPlayer.ASSET_URL, jsonUrl);
        IntentMap.startIntent(getActivity(), intent, null, null,
                ActivityPlayer.class);
    }

    // Requests the next page once selection passes the middle of the loaded items
    private void loadNextPageIfNeeded(int position) {
        int count = adapter.getCount();
        // Example: 20 of 50 items loaded; selecting position 11 (11 > 20 / 2 = 10) requests the
        // next page, while position 10 does not. Once the loaded count reaches the total, no
        // request is made. Each selection past the midpoint calls nextPage again until the adapter
        // count grows.
        if (getProtocol().getTotalSize() > count && position > count / 2) {
            getProtocol().nextPage();
        }
    }

    /**
     * Builds grid cells for asset elements. A passed-in view is reused only when it was built for
     * the same position; otherwise a new cell is inflated.
     */
    private class ShortVideoAdapter extends GridExAdapterBase {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position tag is turned into text. A view without the tag gives "null", which
            // never equals a position, so that view is rebuilt.
            if (convertView != null) {
                String posStr = String.valueOf(convertView
                        .getTag(R.id.tag_second02));
                if (!TextUtils.isEmpty(posStr)
                        && posStr.equalsIgnoreCase(String.valueOf(position))) {
                    return convertView;
                }
            }
            // A null element leaves the new cell's image and title empty, but the cell is still
            // tagged with its position.
            CatData.AssetElement element = (CatData.AssetElement) getItemData(position);
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_channel_news_list, null);
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.ivPic);
            holder.title = (TextView) convertView
                    .findViewById(R.id.name);
            convertView.setTag(R.id.tag_first02, holder);
            if (element != null) {
                FrescoImageFetcherModule.getInstance().attachImage(element.getPicUrl()
                        , holder.pic, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
                holder.title.setText(element.getTitle());
            }
            // Stored as an Integer and compared as text by the reuse check at the top of this
            // method.
            convertView.setTag(R.id.tag_second02, position);
            return convertView;
        }

        private final class ViewHolder {
            ImageView pic;
            TextView title;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the grid to its first item and points the preview at the first asset. gridView
        // is null after onDestroyView, so then nothing happens.
        if (gridView != null) {
            gridView.scrollTo(0, 0);
            gridView.setSelection(0);
            gridView.reset();
            if (catData.getAssets().size() > 0) {
            	FrescoImageFetcherModule.getInstance().attachImage(catData.getAssets()
            			.get(0).getPicUrl(), imageView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
            	nameView.setText(catData.getAssets()
            			.get(0).getName());
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing this instance from the factory's cache makes the next build for its position
        // create a new fragment.
        FragmentFactory.clearFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    /**
     * Drops each view, protocol and adapter reference once the view is gone, clearing the
     * adapter's data first. Callbacks that run after this must check these fields for null, as
     * onFetchData does.
     */
    private void releaseViews() {
        if (gridView != null) {
            gridView = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (catProtocol != null) {
            catProtocol = null;
        }
        if (imageView != null) {
            imageView = null;
        }
        if (playIcon != null) {
            playIcon = null;
        }
        if (inflater != null) {
            inflater = null;
        }
        if (focusLayout != null) {
            focusLayout = null;
        }
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
        if (assetUrl != null) {
            assetUrl = null;
        }
        if(nameView != null){
        	nameView=null;
        }
    }
}
