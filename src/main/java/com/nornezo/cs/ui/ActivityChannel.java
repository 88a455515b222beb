/*
 * Hosts a second-level channel page that shows one block fragment and feeds it category data
 * loaded for the data uri passed in the intent. Start-up picks the older or the newer block
 * fragment depending on whether program info was passed. It then loads category data from the
 * shared cache or the network and hands the fragment the index of the child category to show. The
 * top bar shows VIP text from a separate query and reports its button clicks to statistics, while
 * page-view timing runs from onResume to onPause. Fragments register themselves for back handling
 * through setSelectedFragment and report their view name through setViewName.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.bo.AdBo;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.VipMsgModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.ui.Fragment.FragmentBlockChannel;
import com.nornezo.cs.ui.Fragment.FragmentBlockChannelNew;
import com.nornezo.cs.ui.Fragment.FragmentChannelBase;
import com.nornezo.cs.ui.Fragment.FragmentFactory;
import com.nornezo.cs.ui.Fragment.FragmentFactoryNew;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//* <p>二级列表</p>
public class ActivityChannel extends ActivityBase implements FragmentChannelBase.BackHandlerInterface{
    @Override
    public void reTry(int id) {

    }
    private String logTag = ActivityChannel.class.getSimpleName();
    @ViewInject(R.id.channel_tb_topbar)
    private DetailTopBar topBar;
    /**
     * Only one of these two fragments is created, chosen by hasProgramInfo in doCreate, and the
     * other stays null. bindCatData and releaseImageResources test which one is non-null to pick
     * their target.
     */
    private FragmentBlockChannelNew newBlockFragment;
    private FragmentBlockChannel blockFragment;

    /**
     * Gets the first chance at each back press; it is null until a fragment calls
     * setSelectedFragment.
     */
    private FragmentChannelBase selectedFragment;
    private boolean isExiting;//是否在退出ing
    private String dataUri = "";//父级列表传递的参数
    private String channelTabItem;//二级页面显示指定的item
    private String viewName = "";//保存二级列表当前页面ViewName
    private boolean hasProgramInfo;//是否传入了节目信息
    /**
     * Stays null until initFloatAdView binds data from the cache or the network, and onPause skips
     * the page-view end report while it is null.
     */
    private CatData catData;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Both fragment factory caches are emptied before any fragment is created; onDestroy and
        // an exiting back press empty them again.
        FragmentFactoryNew.clearCache();
        FragmentFactory.clearCache();
        setContentView(R.layout.activity_channel);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        channelTabItem = getIntent().getStringExtra(IntentConstant.CHANNEL_TAB_ITEM.value());
        // Only the presence of program info is used here, as the flag that selects the older block
        // fragment.
        hasProgramInfo = !TextUtils.isEmpty(getIntent().getStringExtra(IntentConstant.PROGRAM_INFO.value()));
        // Without a data uri nothing else is set up: no fragment, no data load and no top bar
        // listener.
        if (TextUtils.isEmpty(dataUri)) {
            showErrorExitDlg("启动方式错误");
            return;
        }

        if (hasProgramInfo) {
            blockFragment = new FragmentBlockChannel();
            // commitAllowingStateLoss lets the replacement go through even after the activity
            // state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.channel_fl_fragment, blockFragment).commitAllowingStateLoss();
        } else {
            newBlockFragment = new FragmentBlockChannelNew();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.channel_fl_fragment, newBlockFragment).commitAllowingStateLoss();
        }
        // The fragment is already added before the data arrives, so bindCatData can hand data to
        // whichever one exists.
        initFloatAdView();
        queryTopBarInfo();
        topBar.setOnItemListener(new DetailTopBar.OnItemListener() {
            @Override
            public void onClick(View view) {
                String itemName = "";
                String action = "";
                // Each of the three top bar buttons maps to a display name and an action code for
                // the click report; any other view id returns without reporting.
                switch (view.getId()) {
                    case R.id.topbar_iv_vip:
                        itemName = "开通VIP";
                        action = "开通VIP#0-3";
                        break;
                    case R.id.topbar_iv_user:
                        itemName = "我的";
                        action = "我的#0-2";
                        break;
                    case R.id.topbar_iv_search:
                        itemName = "搜索";
                        action = "搜索#0-1";
                        break;
                    default:
                        return;
                }
                WasuStatistics.getInstance().spec_Click("二级列表页",channelTabItem,itemName,action);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        if(topBar != null){
            topBar.bindUserIcon();
        }
        WasuStatistics.getInstance().pageViewStart("column");
    }
    /**
     * Rebinds the user icon on the main thread whenever a LoadingSucceedEvent is posted, without
     * waiting for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent message) {
        if(topBar != null){
            topBar.bindUserIcon();
        }
    }
    /**
     * 获取顶部栏的VIP信息
     */
    public void queryTopBarInfo(){
        AdBo.queryTopBarVipInfo(new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to VipMsgModel without a check, and the top bar gets text
                // only when the message is non-empty.
                showVipInfo((VipMsgModel)object);
            }

            public void showVipInfo(VipMsgModel vipModel){
                if(!TextUtils.isEmpty(vipModel.getMessage())){
                    topBar.showVipInfo(vipModel.getMessage());
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The end report needs the category name, so it is sent only once catData is set. viewName
        // is whatever a fragment last passed to setViewName and is empty by default.
        if(catData != null) {
            WasuStatistics.getInstance().pageViewEnd("column", catData.getCat().getName(), viewName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentFactoryNew.clearCache();
        FragmentFactory.clearCache();
        releaseImageResources();
    }


    @Override
    public void onBackPressed() {
        // The activity pops its back stack or exits only when no fragment is selected or the
        // selected one returns false.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            // Selected fragment did not consume the back press event.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                isExiting = true;
                FragmentFactoryNew.clearCache();
                FragmentFactory.clearCache();
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    /**
     * Lets whichever block fragment exists free its resources, drops all fragment references, then
     * detaches every view under the window root and cleans up the loading view.
     */
    private void releaseImageResources() {
        if (selectedFragment != null) {
            selectedFragment = null;
        }
        if (newBlockFragment != null) {
            newBlockFragment.cleanResource();
            newBlockFragment = null;
        }
        if(blockFragment != null){
            blockFragment.cleanResource();
            blockFragment = null;
        }

        ViewGroup v = (ViewGroup) getWindow().getDecorView().getRootView();
        v.removeAllViews();
        v.destroyDrawingCache();

        cleanLoading();

    }

    private void initFloatAdView() {
        showLoading();
        // Cache first: data stored earlier under the same uri is bound at once. The fetch below
        // only refreshes the cache for the next visit and does not rebind this page.
        CatData catData1 = (CatData) WasuCacheModule.getInstance().getAsObject(dataUri);
        if(catData1 != null){
                bindCatData(catData1);
                catData = catData1;
                hideLoading();
                Map<String,String> mapElem = new HashMap<String,String>();
                mapElem.put("catid", "");
                mapElem.put("catname", catData1.getCat().getName());
                WasuStatistics.getInstance().addPageElem(mapElem);
                // A failed refresh still shows the exit dialog, even though cached data is already
                // on screen.
                CatProtocol.fetchData(null, dataUri, new CatProtocol.CatFetchCallback() {
                    @Override
                    public void onResult(boolean result, CatData catData) {
                        if(result){
                            WasuCacheModule.getInstance().remove(dataUri);
                            WasuCacheModule.getInstance().put(dataUri,catData);
                        }else{
                            showErrorExitDlg(ErrorMap.mapError(ActivityChannel.this,
                                    5, null));
                        }

                    }
                });
        }else{
            // With no cached copy, the loading view stays up until the fetch answers; the data is
            // then bound, cached and reported.
            CatProtocol.fetchData(null, dataUri, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean result, CatData catData) {
                    hideLoading();
                    if (result) {
                        bindCatData(catData);
                        // The callback parameter shadows the field, so the field is set through
                        // ActivityChannel.this.
                        ActivityChannel.this.catData = catData;
                        WasuCacheModule.getInstance().remove(dataUri);
                        WasuCacheModule.getInstance().put(dataUri,catData);

                        Map<String,String> mapElem = new HashMap<String,String>();
                        mapElem.put("catid", "");
                        mapElem.put("catname", catData.getCat().getName());
                        WasuStatistics.getInstance().addPageElem(mapElem);
                    } else {
                        showErrorExitDlg(ErrorMap.mapError(ActivityChannel.this,
                                5, null));
                    }
                }
            });
        }
    }

    private void bindCatData(CatData catData) {
        // A deep link names its child category by id ("catId"): the tab is the child of that id.
        for (CatData.Cat child : catData.getChildCats()) {
            // If several children share the id, the last one wins. With no catId extra the
            // comparison fails and channelTabItem keeps the intent value.
            if (String.valueOf(child.getCatId()).equals(getIntent().getStringExtra("catId"))) channelTabItem = child.getName();
        }
        if (!StringUtils.isEmpty(channelTabItem)) {
            // On a name match, the index goes to whichever fragment exists and the loop stops.
            for (int i = 0; i< catData.getChildCats().size(); i++) {
                if (channelTabItem.equals(catData.getChildCats().get(i).getName())) {
                    if (newBlockFragment != null){
                        newBlockFragment.setData(catData, i);
                        break;
                    }
                    else if (blockFragment != null){
                        blockFragment.setData(catData, i);
                        break;

                    }
                }

                if (!channelTabItem.equals(catData.getChildCats().get(i).getName()) &&
                        i == catData.getChildCats().size()-1) {  // item not found: fall back to the tab after "首页"
                    // Example: children [推荐, 首页, 赛事] with an unmatched tab find 首页 at index 1 and
                    // pass index 2. If no child name contains 首页, setData is never called.
                    for(int index = 0; index < catData.getChildCats().size(); index++) {
                        if(catData.getChildCats().get(index).getName().contains("首页")) {
                            if (newBlockFragment != null) {
                                newBlockFragment.setData(catData, index+1);
                                break;
                            } else if (blockFragment != null) {
                                blockFragment.setData(catData, index+1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else {
            // With no tab named, the first child is shown on the fragment that doCreate created.
            if (hasProgramInfo)
                blockFragment.setData(catData,0);
            else
                newBlockFragment.setData(catData,0);
        }

    }

    /**
     * Called by fragments through BackHandlerInterface so that onBackPressed can delegate to them.
     */
    @Override
    public void setSelectedFragment(FragmentChannelBase selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }


}
