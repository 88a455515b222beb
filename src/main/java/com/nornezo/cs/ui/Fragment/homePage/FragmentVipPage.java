/*
 * Hosts a VipPageView and keeps the user data in its header current. The fragment registers on the
 * default EventBus when its view is created and unregisters in onDestroy. Each LoadingSucceedEvent
 * makes the header rebind its user data. The URL, page id and page name from the arguments Bundle
 * go to the view's initData.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.widget.homepage.VipPageView;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentVipPage extends Fragment {
    /**
     * Replaced on each onCreateView; the event handler always works on the latest instance.
     */
    private VipPageView vipPageView;

    public static FragmentVipPage newInstance(String jsonUrl, int pageID, String pageName) {
        FragmentVipPage fragmentVipPage = new FragmentVipPage();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", jsonUrl);
        bundle.putInt("PAGEID", pageID);
        bundle.putString("PAGENAME", pageName);
        fragmentVipPage.setArguments(bundle);
        return fragmentVipPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vipPageView = new VipPageView(getActivity());
        // onCreateView can run again for the same fragment when its view is rebuilt, and EventBus
        // throws if an already registered subscriber registers again, hence the isRegistered
        // check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageID = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            vipPageView.initData(jsonUrl, pageID, pageName);
        } else {
            WLog.i("FragmentVipPage", "onCreateView: 初始化失败");
        }
        return vipPageView;
    }

    @Override
    public void onDestroy() {
        // Registration lasts from the first onCreateView until here, spanning any view rebuilds in
        // between.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //重新绑定头部的用户数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        // Guards events that arrive before a view has been built.
        if (vipPageView!=null){
            vipPageView.getHeaderView().bindUserData();
        }
    }
}
