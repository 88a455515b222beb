/*
 * Hosts a RecommendView and keeps it current through three channels: visibility hints, the
 * resume/pause lifecycle and EsportsGameBeginEvent posts on the default EventBus. A visible hint
 * schedules the header, while a hidden hint or a pause hides the video. A resume or a game-begin
 * event refreshes the view, and a resume also shows its video. Registration runs from onCreate to
 * onDestroy, so events can arrive while the view is null, which the handler checks for.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.evenbus.EsportsGameBeginEvent;
import com.nornezo.cs.widget.homepage.RecommendView;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRecommend extends Fragment {
    /**
     * Null until onCreateView, and every caller below checks it first.
     */
    private RecommendView recommendView;
    /**
     * Written on each hint; no code here reads it back.
     */
    private boolean userVisible;

    public static FragmentRecommend newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentRecommend fragmentRecommend = new FragmentRecommend();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentRecommend.setArguments(bundle);
        return fragmentRecommend;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Registering in onCreate means registration
        // happens once per fragment instance even if its view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recommendView = new RecommendView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            recommendView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentRecommend", "onCreateView: 初始化失败");
        }
        return recommendView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // Hints before onCreateView are not stored for replay, so the first show of the header
        // then relies on onResume's calls.
        if (recommendView != null) {
            if (userVisible) {
                recommendView.delayShowHeader();
            } else {
                // Called with true both here and in onPause.
                recommendView.hideVideo(true);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a fragment that is
        // finishing.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recommendView != null) {
            // Refresh runs before showVideo, so the video is shown on the refreshed content.
            recommendView.refresh(); //刷新推荐视图
            recommendView.showVideo(); //显示推荐视图的视频
        }
    }

    //电竞比赛开始时更新推荐视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EsportsGameBeginEvent event) {
        // Delivered on the main thread, so the view can be touched directly, but it can still be
        // null before onCreateView.
        if (recommendView != null) {
            recommendView.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommendView != null) {
            recommendView.hideVideo(true);
        }
    }
}
