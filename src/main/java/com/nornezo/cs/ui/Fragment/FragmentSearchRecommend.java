/*
 * Builds the search landing page, which has a grid of up to 8 hot or recommended items taken from
 * the host activity and a grid of up to 8 search-history items read from SearchModule. Clicking a
 * recommended item records a statistics click, opens the item through IntentMap and saves it to
 * history. Clicking a history item records a click and opens it. Clicking the history header
 * deletes all saved history. onActivityCreated sets the recommend grid's visibility before
 * onResume calls db, and db shows history only while that grid is visible.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.db.model.DBProgramSearch;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.module.SearchModule;
import com.nornezo.cs.widget.adapter.layoutAdapter.RecommendSearchAdapter;
import com.nornezo.library.custom.recycleview.adapter.BaseRecycleViewAdapter;
import com.nornezo.statistics.WasuStatistics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FragmentSearchRecommend extends Fragment {

    private RecyclerView recommendRecycler;
    private RecyclerView historyRecycler;
    private RecommendSearchAdapter recommendAdapter;
    private RecommendSearchAdapter historyAdapter;
    /**
     * Rebuilt on each recommended-item click and passed to SearchModule to be stored.
     */
    private DBProgramSearch lastSearch;
    private RelativeLayout historyLayout;//历史记录的头部，用来删除历史记录
    private TextView hintText;//提示文字
    private TextView hotText;//热门搜索
    /**
     * The host activity, cast in onAttach. It supplies the hot data and the recommend data.
     */
    private ISearchRecommend searchListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            searchListener = (ISearchRecommend) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ISearchRecommend");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_recommend, container, false);
        hintText = (TextView) view.findViewById(R.id.search_no_result_hint_tv);

        //推荐位
        recommendRecycler = (RecyclerView) view.findViewById(R.id.search_recommend_recycler);

        //搜索历史记录
        historyRecycler = (RecyclerView) view.findViewById(R.id.rv_search_history);

        hotText = ((TextView) view.findViewById(R.id.tv_search_hot));

        historyLayout = (RelativeLayout) view.findViewById(R.id.rl_search_history);
        // Hides the whole history section, deletes every stored search, and empties the adapter's
        // list so that the next db call starts from nothing.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyRecycler.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                //删除历史记录
                SearchModule.getInstance().deleteAllSearch();
                historyAdapter.getData().clear();
            }
        });

        // The grid has 4 columns, so the 8-item cap fills two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendSearchAdapter(null, getContext(), false);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes straight into the adapter's data list.
                RecommendModel.Recommend recommend = recommendAdapter.getData().get(position);
                WasuStatistics.getInstance().spec_Click("搜索页", "热搜视频", recommend.getTitle(), recommend.getId());
                // When IntentMap cannot open the item, a toast is shown, but the item is still
                // saved to history below.
                if(!IntentMap.startIntent(getActivity(), null, recommend.getLayout(), recommend.getJsonUrl(), null)) {
                    Toast.makeText(getContext(), "找不到资源咯，请稍后再试吧~", Toast.LENGTH_SHORT).show();
                }
                lastSearch = new DBProgramSearch();
                // The recommend id must be a decimal integer string, or parseInt throws before
                // anything is saved.
                lastSearch.programId = Integer.parseInt(recommend.getId());
                lastSearch.jsonUrl = recommend.getJsonUrl();
                lastSearch.programName = recommend.getTitle();
                lastSearch.programPic = recommend.getPicUrl();
                lastSearch.layout = recommend.getLayout();
                // The save time is stored in milliseconds since the epoch.
                lastSearch.saveSearchTime = System.currentTimeMillis();
                //将搜索历史记录保存到数据库
                SearchModule.getInstance().saveHistory(lastSearch);
            }
        });

        GridLayoutManager historyLayoutManager = new GridLayoutManager(getContext(), 4);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyAdapter = new RecommendSearchAdapter(null, getContext(), true);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecommendModel.Recommend recommend = historyAdapter.getData().get(position);
                WasuStatistics.getInstance().spec_Click("搜索页", "搜索历史", recommend.getTitle(), recommend.getId());
                // The result of startIntent is not checked here, so history clicks show no toast
                // and save nothing.
                IntentMap.startIntent(getActivity(), null, recommend.getLayout(), recommend.getJsonUrl(), null);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either value may be null. Hot data takes priority, and recommend data is used only to
        // top up the list or as a fallback.
        RecommendModel hotData = searchListener.getHotData();
        RecommendModel recommend = searchListener.getRecommend();
        List<RecommendModel.Recommend> recommends = new ArrayList<>();
        if (hotData != null) {
            hintText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.VISIBLE);
            hotText.setVisibility(View.VISIBLE);
            // Fills up to 8 slots, hot items first. Example: 5 hot items and 10 recommends give 5
            // + min(3, 10) = 8 items. With fewer than 8 hot items, recommends fill the rest when
            // present.
            if (hotData.getRecommends().size() >= 8) {
                recommends.addAll(hotData.getRecommends().subList(0, 8));
            } else {
                recommends.addAll(hotData.getRecommends());
                if (recommend != null && recommend.getRecommends() != null) {
                    recommends.addAll(recommend.getRecommends().subList(0,
                            Math.min(8 - hotData.getRecommends().size(), recommend.getRecommends().size())));
                }
            }
            showRecommends(recommends);
        } else if (recommend != null && recommend.getRecommends() != null && !recommend.getRecommends().isEmpty()) {
            hintText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.VISIBLE);
            hotText.setVisibility(View.VISIBLE);
            showRecommends(recommend.getRecommends().subList(0, Math.min(8, recommend.getRecommends().size())));
        } else {
            // Hiding the recommend grid also makes db hide the history section.
            recommendRecycler.setVisibility(View.GONE);
            hotText.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top and re-reads history on each resume, so searches saved by clicks
        // before leaving the page appear on return.
        recommendRecycler.scrollToPosition(0);
        db();
    }

    /**
     * Numbers the items in order and marks the first four, which form the top row of the 4-column
     * grid, with itemTypes 1 and the rest with 0. With 8 items, indices 0 to 3 get type 1 and 4 to
     * 7 get type 0. The items are appended to the adapter, not used to replace its data.
     */
    private void showRecommends(List<RecommendModel.Recommend> recommends) {
        for (int i = 0; i < recommends.size(); i++) {
            recommends.get(i).setPosition(i);
            if (i < 4) {
                recommends.get(i).itemTypes = 1;
            } else {
                recommends.get(i).itemTypes = 0;
            }
        }
        recommendAdapter.addData(recommends);
    }

    /**
     * 显示历史记录
     */
    public void db(){
        // No history is shown while the recommend grid is gone, no matter what is stored.
        if(recommendRecycler.getVisibility() == View.GONE) {
            historyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            return;
        }
        List<DBProgramSearch> recommendModels = SearchModule.getInstance().readSearch();
        // A null or empty result leaves both history views in whatever visibility they already
        // have.
        if (recommendModels != null && recommendModels.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
            historyAdapter.getData().clear();
            // Keeps only the first 8 records in the order readSearch returns them.
            if (recommendModels.size() > 8) {
                recommendModels = recommendModels.subList(0, 8);
            }
            for (int i = 0; i < recommendModels.size(); i++) {
                RecommendModel.Recommend recommend = new RecommendModel.Recommend();
                // History items all use itemTypes 0, unlike the first row of the recommend grid.
                recommend.itemTypes = 0;
                // The id comes from the record's id field and not from the stored programId, so
                // history clicks report this id to statistics.
                recommend.setId(String.valueOf(recommendModels.get(i).id));
                recommend.setImg_id(recommendModels.get(i).programPic);
                recommend.setJsonUrl(recommendModels.get(i).jsonUrl);
                recommend.setLayout(recommendModels.get(i).layout);
                recommend.setTitle(recommendModels.get(i).programName);
                historyAdapter.addData(recommend);
            }
        }
    }

    /**
     * This matches FragmentSearchNoResult: the private child-manager field is cleared by
     * reflection, and a missing or unsettable field makes detach throw.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //通过反射清除子FragmentManager的引用
        Field childFMField;
        try {
            childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFMField.setAccessible(true);
            childFMField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Implemented by the host activity of both search fragments and cast in their onAttach. Both
     * methods may return null, and each caller handles that by hiding the affected views.
     */
    public interface ISearchRecommend {
        /**
         * 获取推荐位
         *
         * @return RecommendModel
         */
        RecommendModel getRecommend();

        /**
         * 获取热门搜索
         *
         * @return RecommendModel
         */
        RecommendModel getHotData();

    }
}
