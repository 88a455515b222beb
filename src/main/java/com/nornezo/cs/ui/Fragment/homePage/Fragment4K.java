/*
 * Hosts a Home4kModelView as the fragment's entire view. newInstance stores the request URL, page
 * id and page name in the arguments Bundle, and onCreateView reads them back and hands them to the
 * view's initData. When the page becomes visible, setUserVisibleHint schedules a delayed header
 * show. The isVisible field is shared between the hint callback and that delayed task, so a page
 * hidden again within the delay does not show its header.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.Home4kModelView;
import com.nornezo.module.log.WLog;

public class Fragment4K extends Fragment {

    /**
     * Built anew in each onCreateView and null before the first one, so visibility hints that
     * arrive earlier schedule nothing.
     */
    Home4kModelView homeModelView;
    /**
     * Latest visibility hint, read again when the delayed header task runs.
     */
    public boolean isVisible;


    /**
     * The keys "JSONURL", "PAGEID" and "PAGENAME" must match the ones onCreateView reads.
     */
    public static Fragment4K newInstance(String jsonUrl, int pageID, String pageName) {
        Fragment4K fragment4K = new Fragment4K();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragment4K.setArguments(bundle);
        return fragment4K;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeModelView = new Home4kModelView(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, the view is returned without initData and only a log line records it.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            homeModelView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("Fragment4K", "onCreateView: 初始化失败");
        }
        return homeModelView;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Stored before the null check so the pending task sees the newest value even when no view
        // exists yet.
        this.isVisible = isVisibleToUser;
        if (isVisibleToUser && homeModelView != null) {
            // The task waits 150 ms and then re-checks isVisible. For example, a true hint
            // followed by a false hint 100 ms later means headerShow is skipped.
            homeModelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible) {
                        homeModelView.headerShow();
                    }
                }
            }, 150L);

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
