/*
 * Settings screen with rows for clearing the cache, version introduction, feedback and the help
 * center. onCreateView wires clicks, shows the current cache size and the version name, and
 * handles D-pad left on the clear-cache row. Each click logs a statistics event and then acts.
 * Clearing wipes image, module, app and WebView caches, then shows the result 1.5 seconds later.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityHelpCenter;
import com.nornezo.cs.ui.ActivityVersionIntroduction;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.mediacontrol.CarouselMediaController;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.VersionUtils;

public class FragmentSetting extends Fragment implements View.OnClickListener {
    /**
     * Must be set through the setter before the view is used. D-pad left on the clear-cache row
     * calls it without a null check.
     */
    OnItemFocusChangeUIListener focusChangeListener;

    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener) {
        this.focusChangeListener = listener;
    }

    public static FragmentSetting newInstance(String param1, String param2) {
        FragmentSetting fragment = new FragmentSetting();
        return fragment;
    }

    public FragmentSetting() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Context context;
    private TextView cacheSizeText;
    private ImageView cacheIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);


        // Kept for later clicks and for cache clearing, which both use it after the view is built.
        context=this.getContext();

        view.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.layout_version).setOnClickListener(this);
        view.findViewById(R.id.layout_feedback).setOnClickListener(this);
        view.findViewById(R.id.layout_help_center).setOnClickListener(this);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_cache);
        cacheIcon = (ImageView) view.findViewById(R.id.iv_cache);

        view.findViewById(R.id.layout_clear_cache).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // D-pad left is consumed and passes index 5 to the focus listener.
                        focusChangeListener.onItemRequestFocus(5);
                        return true;
                    }
                }

                return false;
            }
        });

        try {
            // If reading the size fails, the trace is printed and the text keeps its layout value.
            cacheSizeText.setText(com.nornezo.cs.utils.DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvVersion.setText(VersionUtils.getVersionName(context));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_cache:
                WasuStatistics.getInstance().click("清除缓存");
                clearCache();
                break;
            case R.id.layout_feedback:
                WasuStatistics.getInstance().click("意见反馈");
                // The feedback page URL is built from the user HTTP base plus a fixed path. It
                // opens with a device type extra of "cs".
                String url= BuilderTypeManager.getInstance().getHttp_user()+"/business/2002/jsp/business/clientServer.jsp?";
                Intent intent=new Intent();
                intent.putExtra(IntentConstant.DEVICE_TYPE.value(),"cs");
                IntentMap.startIntent(context, intent,"Wasu_UserCenter",url,null);
                break;
            case R.id.layout_help_center:
                WasuStatistics.getInstance().click("帮助中心");
                Intent intent1 = new Intent(context, ActivityHelpCenter.class);
                startActivity(intent1);
                break;
            case R.id.layout_version:
                WasuStatistics.getInstance().click("版本介绍");
                Intent intent2 = new Intent(context, ActivityVersionIntroduction.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {

        Fresco.getImagePipeline().clearDiskCaches();
        WasuCacheModule.getInstance().clear();
        com.nornezo.cs.utils.DataCleanManager.clearAllCache(context);

        CarouselMediaController.num=0;

        //清除webviewcache
        try {

            // Errors deleting the WebView databases are caught and printed, including the case
            // where getActivity returns null.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler uses the calling thread's looper. The success state is shown after a fixed
        // 1500 ms delay, not when clearing is known to have finished.
        new Handler().postDelayed(() -> onCacheCleared(), 1500);

    }


    private void onCacheCleared() {
        try {
            // Failures while updating the icon, text or toast are printed rather than thrown.
            cacheIcon.setImageResource(R.drawable.ic_clear_cache_ok);
            cacheSizeText.setText("0M");
            Toast.makeText(getContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
