/*
 * Hosts an EsportsCarouselView and forwards the fragment's user-visible hint to the view's
 * onVisiable. The hint can arrive before the view exists, so the userVisible field remembers it
 * and onCreateView replays a true value on the new view before initData runs. The arguments Bundle
 * carries the URL, page id and page name into initData. The remaining lifecycle overrides only
 * call their super methods.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.EsportsCarouselView;
import com.nornezo.module.log.WLog;

/**
 * 电竞分类下的轮播视图
 */

public class FragmentEsportsCarousel extends Fragment {
    private EsportsCarouselView esportsCarouselView;
    /**
     * Holds the last hint across view creation and starts as false, so only a true hint needs
     * replaying.
     */
    private boolean userVisible = false;

    public static FragmentEsportsCarousel newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentEsportsCarousel fragmentEsportsCarousel = new FragmentEsportsCarousel();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentEsportsCarousel.setArguments(bundle);
        return fragmentEsportsCarousel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        esportsCarouselView = new EsportsCarouselView(getActivity());
        // Only a true hint is replayed, since the view is assumed to start as not visible. For
        // example, a true hint at creation reaches the view before initData.
        if (userVisible)
            esportsCarouselView.onVisiable(userVisible);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            // Runs after any replayed visibility call, so initData sees the view's visibility
            // already set.
            esportsCarouselView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentEsportsCarousel", "onCreateView: 初始化失败");
        }
        return esportsCarouselView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WLog.d("FragmentEsportsCarousel", "setUserVisibleHint isVisibleToUser  = " + isVisibleToUser);
        // super runs first so getUserVisibleHint on the next line returns the new value rather
        // than the previous one.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before onCreateView the view is null and the hint is kept only in userVisible.
        if (esportsCarouselView != null) {
            esportsCarouselView.onVisiable(getUserVisibleHint());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
