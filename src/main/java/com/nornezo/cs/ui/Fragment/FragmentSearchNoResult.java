/*
 * Shows the no-result search screen. It asks the host activity for a recommendation model and
 * either fills the recommendation layout with its watch recommendations or, when there is none,
 * hides that layout and keeps focus out of the no-result area. The host must implement
 * FragmentSearchRecommend.ISearchRecommend, which onAttach checks. show is first called from
 * onActivityCreated, after onCreateView has looked up both views, and it can be called again later
 * to refresh.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.widget.SearchNotResultRecommendLayout;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Field;

/**
 * 搜索无结果的Fragment
 */
public class FragmentSearchNoResult extends Fragment {
    private SearchNotResultRecommendLayout recommendLayout;
    private FragmentSearchRecommend.ISearchRecommend searchRecommend;
    private final String TAG = "FragmentSearchNoResult";
    private LinearLayout noResultLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, attachment fails with a
            // ClassCastException that names the activity.
            searchRecommend = (FragmentSearchRecommend.ISearchRecommend) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ISearchRecommend");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_no_result, container, false);
        recommendLayout = (SearchNotResultRecommendLayout) view.findViewById(R.id.search_no_result_recommend);
        noResultLayout = (LinearLayout) view.findViewById(R.id.ll_search_no_result);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both views were found in onCreateView, so show can use them here.
        show();
    }

    public void show() {
        //显示推荐节目
        RecommendModel recommend = searchRecommend.getRecommend();
        // The model is read fresh on each call, so a later show reflects whatever the host returns
        // at that time.
        if (recommend != null) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendLayout.show(recommend.getWatchRecommends());
        } else {
            recommendLayout.setVisibility(View.GONE);
            // With nothing to recommend, focus can enter neither the no-result layout nor any of
            // its children.
            noResultLayout.setFocusable(false);
            noResultLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            WLog.w(TAG, " onStart() no model found");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //通过反射清除子FragmentManager的引用
        Field childFMField;
        try {
            // Clears the support Fragment's private child-manager field by its name. If the field
            // does not exist or cannot be set, detaching throws a RuntimeException that wraps the
            // cause.
            childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFMField.setAccessible(true);
            childFMField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
