/*
 * Wraps a ShopVideoView that is configured from the arguments written by newInstance. Lifecycle
 * and visibility changes are forwarded to it: resuming calls showVideo, becoming visible calls
 * delayShowHeader, and pausing or becoming hidden calls coverHeader.
 */
package com.nornezo.cs.ui.Fragment.homePage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.widget.homepage.ShopVideoView;
import com.nornezo.module.log.WLog;

public class FragmentShopVideo extends Fragment {
    private ShopVideoView videoView;

    /**
     * The four values go into the arguments under fixed keys that onCreateView reads back.
     */
    public static FragmentShopVideo newInstance(String jsonUrl,int position,String pageName, String tvCtrl) {

        FragmentShopVideo fragment = new FragmentShopVideo();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL",jsonUrl);
        bundle.putInt("PAGEID",position);
        bundle.putString("PAGENAME",pageName);
        bundle.putString("TVCTRL",tvCtrl);

        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        videoView= new ShopVideoView(getActivity());

        Bundle obj = getArguments();

        // Without arguments the view is returned without initData; only a log line marks it.
        if(obj != null){
            String jsonUrl = obj.getString("JSONURL");
            int position = obj.getInt("PAGEID");
            String pageName =obj.getString("PAGENAME");
            String tvCtrl = obj.getString("TVCTRL");

            videoView.initData(jsonUrl,position,pageName, tvCtrl);
        }else {
            WLog.i("FragmentCarouselVideo", "onCreateView: 初始化失败");
        }

        return videoView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is created only in onCreateView, so a resume before that would find no view to
        // call.
        if(videoView != null){
            videoView.showVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoView != null){
            videoView.coverHeader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors the latest visibility hint passed to setUserVisibleHint.
     */
    public boolean isVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible=isVisibleToUser;
        // The hint can arrive before onCreateView; in that case nothing is forwarded to the view.
        if (videoView != null) {
            if(isVisible){
                videoView.delayShowHeader();
            }else{
                videoView.coverHeader();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
