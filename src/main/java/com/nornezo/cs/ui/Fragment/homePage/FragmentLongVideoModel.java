/*
 * Supplies a LongVideoModelView as the fragment's view. Unlike the three-argument factories,
 * newInstance here writes all five keys, "JSONURL", "PAGEID", "PAGENAME", "TVCTRL" and "ZL".
 * onCreateView reads each of them back and passes them to the view's initData, so the view
 * receives exactly what the caller supplied.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.LongVideoModelView;
import com.nornezo.module.log.WLog;

/**
 * 长视频视图
 */

public class FragmentLongVideoModel extends Fragment {
    /**
     * @param jsonUrl  请求地址
     * @param pageID   分类id
     * @param pageName 分类名称
     * @param tvCtrl   传给视图的TVCTRL参数
     * @param zl       传给视图的ZL参数
     */
    public static FragmentLongVideoModel newInstance(String jsonUrl, int pageID, String pageName, String tvCtrl, boolean zl) {
        // The arguments Bundle survives fragment recreation, so these values reach onCreateView
        // again after a restore.
        FragmentLongVideoModel fragmentLongVideoModel = new FragmentLongVideoModel();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        bundle.putString("TVCTRL", tvCtrl);
        bundle.putBoolean("ZL", zl);
        fragmentLongVideoModel.setArguments(bundle);
        return fragmentLongVideoModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LongVideoModelView longVideoModelView = new LongVideoModelView(getActivity());
        Bundle bundle = getArguments();
        // Every key read here is one that newInstance writes, so a fragment made by it passes the
        // caller's values through unchanged.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            String tvCtrl = bundle.getString("TVCTRL");
            boolean zl = bundle.getBoolean("ZL");
            longVideoModelView.initData(jsonUrl, pageID, pageName, tvCtrl, zl);
        } else {
            WLog.i("FragmentLongVideoModel", "onCreateView: 初始化失败");
        }
        return longVideoModelView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
