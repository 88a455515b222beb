/*
 * Shows a channel's news or short-video assets in a focus grid under a ChannelVideoLayout player.
 * Data from onFetchData is applied after a 400 ms delay, and for the ShortVideo_List layout the
 * player also receives the assets. Clicking an item plays it, or toggles full screen when it is
 * already playing; the player reports the playing index back through onCurrentIndex and
 * cleanPlayIndex, and the adapter shows or hides the playing tag on the matching visible row.
 * Hiding the page stops playback, marks the player off screen and clears the tag, and destroying
 * the view or fragment releases the player, grid, adapter and protocol.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.ChannelVideoLayout;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.cs.widget.adapter.GridExAdapterBase;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.PauseOnScrollListener;
import com.nornezo.module.log.WLog;

public class FragmentChannelNewsList extends FragmentPageBase implements ChannelVideoLayout.PlayIndexChangedListener {

    private static final String TAG = FragmentChannelNewsList.class.getSimpleName();
    private ChannelNewListAdapter adapter;

    private ChannelVideoLayout videoLayout;
    private FocusGridViewEx gridView;
    private CatProtocol catProtocol;
    private LayoutInflater layoutInflater;

    /**
     * True after the page was reported visible; setUserVisibleHint marks the player off screen on
     * hide only when this was set.
     */
    private boolean isShown = false;
    /**
     * Index the player reported as playing, or -1; used for click handling and for the tag shown
     * when a row's view is created.
     */
    private int playingIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_news_list, null);
        videoLayout = (ChannelVideoLayout) view.findViewById(R.id.channelVideoLayout);
        videoLayout.setOnPlayIndexChangedListener(this);
        gridView = (FocusGridViewEx) view.findViewById(R.id.listView);
        initListView();

        return view;
    }

    @Override
    public boolean onBackPressed() {
        // When the grid has focus and items, back scrolls to the top and selects the first item,
        // consuming the key; otherwise it is passed on.
        if(gridView != null){
            if (gridView.hasFocus() && adapter.getCount() > 0) {
                gridView.scrollTo(0, 0);
                gridView.reset();
                gridView.setSelection(0);
                return true;
            }
        }else{
            WLog.e(TAG,"mListView == null 被强制GC");
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The protocol is stored so releaseViews can clean its data.
        catProtocol = getProtocol();

        adapter = new ChannelNewListAdapter();
        gridView.setAdapter(adapter);
        fetchData();
    }

    @Override
    public void onDestroy() {
        // onDestroyView runs before onDestroy and nulls the fields, so the null checks make this
        // second release do nothing for fields already cleared.
        super.onDestroy();
        isShown = false;
        try {
            if (videoLayout != null) {
                videoLayout.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        releaseViews();
        FragmentFactory.clearFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;
        try {
            if (videoLayout != null) {
                videoLayout.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        releaseViews();
    }

    private void releaseViews() {
        if (videoLayout != null) {
            videoLayout.removePlayIndexChangedListener();
            videoLayout = null;
        }
        if(gridView != null){
            gridView = null;
        }
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }

        if (catProtocol != null) {
            catProtocol.cleanData();
            catProtocol = null;
        }

        if (layoutInflater != null){
            layoutInflater = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFetchData(final CatData catData) {
        // Visibility is checked again inside the delayed task because the page may be hidden
        // during the 400 ms wait; the player gets data and is tagged with jsonUrl only for the
        // ShortVideo_List layout and a non-empty list.
        if(!isVisible()){
            return;
        }
        videoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isVisible()){
                    return;
                }
                adapter.setData(catData.getAssets());
                adapter.notifyDataSetChanged();
                if(getLayoutCode().equalsIgnoreCase("ShortVideo_List")){
                    if(catData.getAssets().size()>0) {
                        videoLayout.setVisibility(View.VISIBLE);
                        videoLayout.setTag(jsonUrl);
                        videoLayout.setData(catData.getAssets());
                    }
                }
            }
        },400);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Instance state is deliberately not saved.
    }

    @Override
    public void onSelected() {
        super.onSelected();
    }

    @Override
    public void onUnSelected() {
        super.onUnSelected();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            isShown = true;
            if (videoLayout != null) {
                videoLayout.setOffScreen(false);
                // For any playing position, including 0, the
                // asset's picture is reloaded into the player's image view when the page returns.
                if (adapter.playingPosition >= 0) {
                    CatData.AssetElement data = catData.getAssets().get(adapter.playingPosition);
                    ImageView imageView = (ImageView) videoLayout.findViewById(R.id.imageView);
                    String picUrl = data.getPicUrl();
                    int size = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                    FrescoImageFetcherModule.getInstance().attachImage(picUrl, imageView, size);
                }
            }
        }else{
            // Playback stops on every hide; the off-screen state and tag clearing happen only if
            // the page had been shown.
            if(videoLayout != null) {
                videoLayout.stopPlaying();
            }
            if (isShown) {
                if (videoLayout != null) {
                    videoLayout.setOffScreen(true);
                    if(adapter != null && playingIndex >= 0){
                        adapter.clearPlaying(playingIndex);
                        playingIndex = -1;
                    }
                }
                isShown = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListView() {
        gridView.setFocusHightlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        gridView.postAnimation(200, null);
        gridView.setOnScrollListener(new PauseOnScrollListener(true, true));
        // getView inflates rows with this inflater, so initListView must run before any row is
        // created.
        layoutInflater = LayoutInflater.from(getActivity());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second click on the item already playing toggles full screen instead of
                // restarting it.
                if (videoLayout.isPlaying() && (playingIndex == position)) {
                    videoLayout.toggleFullScreen();
                } else {
                    videoLayout.playVideo(position);
                }
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection drives paging: with 20 loaded and a total of 100, selecting position
                // 11 requests the next page.
                loadMoreIfNeeded(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void loadMoreIfNeeded(int position) {
        int total = adapter.getCount();
        int totalSize = getProtocol().getTotalSize();
        if (totalSize > total && position > total / 2) {
            getProtocol().nextPage();
        }
    }

    @Override
    public void onCurrentIndex(int btnIndex) {
        // Player callback: records the new index and moves the playing tag to it.
        playingIndex = btnIndex;

        if (gridView != null) {
            adapter.highlightPlaying(btnIndex);
        }
    }

    @Override
    public void cleanPlayIndex(int btnIndex) {
        // Player callback: hides the tag for that index, scrolls the grid to the top and clears
        // playingIndex.
        if (adapter != null) {
            adapter.clearPlaying(btnIndex);
        }

        gridView.scrollTo(0, 0);
        playingIndex = -1;
    }

    private class ChannelNewListAdapter extends GridExAdapterBase {
        /**
         * Last position passed to highlightPlaying, -1 before any; setUserVisibleHint also reads
         * it to reload the player's picture.
         */
        private int playingPosition = -1;

        public class ViewHolder {
            private TextView titleView;
            private SimpleDraweeView imageView;
            private TextView playingTag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                // A row view is reused only when its tag_second equals this position, otherwise a
                // new row is inflated; a view without that tag yields the text "null", which
                // matches no position, so it is replaced too.
                String tag = String.valueOf(convertView.getTag(R.id.tag_second));
                if (!TextUtils.isEmpty(tag)) {
                    if (tag.equalsIgnoreCase(String.valueOf(position))) return convertView;
                }
            }
            CatData.AssetElement data = (CatData.AssetElement) getItemData(position);
            ViewHolder holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_channel_news_list, null);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.ivPic);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.playingTag = (TextView) convertView.findViewById(R.id.playingTAG);

            // The tag shown here follows the fragment's playingIndex, so rows created after
            // scrolling show it for the playing item.
            if (position == playingIndex) {
                holder.playingTag.setVisibility(View.VISIBLE);
            }
            convertView.setTag(R.id.tag_first, holder);

            if (data != null){
                String picUrl = data.getPicUrl();
                int size = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                FrescoImageFetcherModule.getInstance().attachImage(picUrl, holder.imageView, size);

                holder.titleView.setText(data.getTitle());
            }

            convertView.setTag(R.id.tag_second, position);
            return convertView;
        }

        public void highlightPlaying(int position) {
            // Hides the tag on the previously highlighted row when it differs and is on screen,
            // then shows it on the new one; off-screen rows are skipped and take their state from
            // getView.
            if (playingPosition != -1 && playingPosition != position) {
                View view = getViewAtPosition(playingPosition);
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.playingTAG);
                    textView.setVisibility(View.GONE);
                }
            }

            playingPosition = position;
            View view = getViewAtPosition(position);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.playingTAG);
                textView.setVisibility(View.VISIBLE);
            }

        }

        public void clearPlaying(int btnIndex) {
            View view = getViewAtPosition(btnIndex);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.playingTAG);
                textView.setVisibility(View.GONE);
            }
        }

        private View getViewAtPosition(int position) {
            // Grid children cover only visible rows, so the position is offset by the first
            // visible one: with first visible 6, position 8 is child 2, and positions off screen
            // get null from getChildAt.
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            return gridView.getChildAt(position - firstVisiblePosition);
        }
    }
}
