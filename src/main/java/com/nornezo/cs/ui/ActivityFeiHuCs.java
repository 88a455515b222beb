/*
 * Builds a screen from one page JSON whose address comes from the launching intent. The banner
 * part of that JSON fills a rotating image carousel and up to three plan-purchase buttons. The
 * body part becomes one horizontal tile row per channel inside a vertical ListScrollView. A second
 * fetch per channel then inserts that channel's assets between its optional "all" and "more" tiles
 * through RowAdapter.updateRowData. Clicking a plan button asks for login when no user key is
 * stored, then looks up the plan's price in a fixed category and opens a payment dialog. The first
 * row the adapter builds is kept so that D-pad down from the header or a plan button can move
 * focus into it.
 */
package com.nornezo.cs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.FeiHuData;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.ListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.ViewFlow;
import com.nornezo.cs.widget.adapter.FeiHuImageAdapter;
import com.nornezo.cs.widget.adapter.FeiHuRecyclerAdapter;
import com.nornezo.cs.widget.mediacontrol.DialogCommonPlanBuy;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeiHuCs extends ActivityBase implements View.OnClickListener, View.OnKeyListener{
    /**
     * Read from the launching intent in doCreate; initFloatAdView fetches the page JSON from this
     * address.
     */
    private String dataUri = "";

    private LinearLayout headerLayout;
    private ListScrollView listScrollView;
    private BlockLinearLayout bodyLayout;
    private ViewFlow viewFlow;

    // 支付套餐布局
    private FrameLayout ybLayout;
    private FrameLayout jibaoLayout;
    private FrameLayout nbLayout;
    /**
     * The three views below are the clickable plan buttons inside the layouts above; onClick uses
     * the view id to decide which plan id to buy.
     */
    private View ybView;
    private View jibaoView;
    private View nbView;

    private CatProtocol protocol;
    /**
     * Starts as an empty instance and is replaced by the parsed response in initFloatAdView, where
     * the parse result may be null.
     */
    private FeiHuData feiHuData = new FeiHuData();
    /**
     * Banner items shown by the carousel and opened by header clicks; onClick maps the carousel
     * position onto an index into this list.
     */
    private List<FeiHuData.DataBean.BannerBean.ListBean> bannerList = new ArrayList<>();
    /**
     * Keys run 0..n-1 because buildChannels stores each channel under its body-list index, so
     * size() also bounds the keys; RowAdapter reads this same instance.
     */
    private SparseArray<Channel> channels = new SparseArray<>();
    private RowAdapter rowAdapter;

    /**
     * Default plan ids, kept as they are when the response has no package images;
     * showBannerPackages overwrites each one for which it finds a matching package type.
     */
    private String ybPlanId = "40414579811740000003902";
    private String jibaoPlanId = "40414579811380000002589";
    private String nbPlanId = "40414579811070000001366";
    boolean hasJibaoPackage = false; // 记录jibao套餐是否配置，用于打点统计

    /**
     * Category sent with every price query in buyPlan; the plans it returns are searched for the
     * clicked plan id.
     */
    public static final String CATEGORYBIZID = "40814652052210000001988";
    /**
     * Values of a package image's pgType; each one selects which button layout, picture and plan
     * id field showBannerPackages fills.
     */
    public static final int YB = 1;
    public static final int JIBAO = 2;
    public static final int NB = 3;

    /**
     * Set by RowAdapter.getView when it builds row 0 and used by onKey to move focus down; it
     * stays null until that row has been built.
     */
    private RowRecyclerView firstRow;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityFeiHuCs", "doCreate()");
        this.setContentView(R.layout.activity_feihu_cs);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // Views must be bound before the fetch starts, because the fetch callback writes to
        // ybLayout, listScrollView and the other fields set here.
        releaseImageResources();
        initFloatAdView();
    }

    private void releaseImageResources() {
        listScrollView = (ListScrollView) findViewById(R.id.listScrollView);
        // Gives the list view its item height from the shared d_336dp dimension resource.
        listScrollView.setmItemHeight((int) getResources().getDimension(com.nornezo.library.R.dimen.d_336dp));
        bodyLayout = (BlockLinearLayout) findViewById(R.id.layoutBody);
        // Installs focusSearchListener so that left and right presses inside the body do not move
        // focus to another view.
        bodyLayout.setOnFocusSearchListener(focusSearchListener);
        headerLayout = (LinearLayout) findViewById(R.id.headerFocusLayout);
        // The header acts as the click target for the current banner and also forwards D-pad down
        // into the first row.
        headerLayout.setOnClickListener(this);
        headerLayout.setOnKeyListener(this);
        ybLayout = (FrameLayout) findViewById(R.id.yb_layout);
        jibaoLayout = (FrameLayout) findViewById(R.id.jibao_layout);
        nbLayout = (FrameLayout) findViewById(R.id.nb_layout);
        ybView = findViewById(R.id.feihu_yb);
        ybView.setOnClickListener(this);
        ybView.setOnKeyListener(this);
        jibaoView = findViewById(R.id.feihu_jibao);
        jibaoView.setOnClickListener(this);
        jibaoView.setOnClickListener(this);
        nbView = findViewById(R.id.feihu_nb);
        nbView.setOnClickListener(this);
        nbView.setOnKeyListener(this);
    }

    @Override
    protected void setDefaultBg(Drawable drawableId) {
        // The drawable argument is not used; the window background is always set to the
        // black_alpha_08 color resource.
        getWindow().setBackgroundDrawableResource(R.color.black_alpha_08);
    }

    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return focused;// 浮标的位置不变
            }
            return null;// 其它采用系统默认的查找方法
        }
    };

    private void initFloatAdView() {
        // The fetch is asynchronous, so everything after view binding (banner, plan buttons, rows)
        // is driven from this callback.
        DataFetchModule.getInstance().fetchJsonGet(dataUri, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                // A null response leaves the screen as laid out, with no message; a parsed object
                // that is null or has no data shows the error dialog instead.
                if(jsonObject != null) {
                    feiHuData = JsonUtil.fromJson(jsonObject.toString(),FeiHuData.class);
                    if (feiHuData != null) {
                        if (feiHuData.getData() != null) {
                            if (feiHuData.getData().getBanner() != null) {
                                // Banner and body are handled independently, so the plan buttons
                                // and carousel appear even when the body is missing, and the rows
                                // appear even when the banner is missing.
                                bannerList = feiHuData.getData().getBanner().getList();
                                // Plan buttons are set up before the carousel; both read the
                                // banner section of feiHuData.
                                showBannerPackages();
                                uploadFeedbackLog();
                            }
                            if (feiHuData.getData().getBody() != null) {
                                showBody();
                            }
                        }else {
                            showErrorExitDlg("数据获取失败");
                        }
                    }else {
                        showErrorExitDlg("数据获取失败");
                    }
                }
            }
        });
    }

    private void initLoadingView() {
        // buildChannels stores channels under keys 0..size-1, so get(i) finds each channel.
        final int size = channels.size();
        for (int i=0; i<size; i++) {
            // Copied into a final local so that each callback appends to its own row, not to
            // whichever index the loop had reached when the response arrives.
            final int channelIndex = i;
            DataFetchModule.getInstance().fetchJsonGet(channels.get(i).getJsonUrl2(), new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int resultCode, String message, JSONObject respObj) {
                    // A failed fetch leaves the row holding only its all and more tiles.
                    if (resultCode != 0) {
                        return;
                    }
                    AssetList assetList = new AssetList();
                    assetList.from(respObj);
                    // When parsing fails or the asset array is empty, the assets list stays empty
                    // and the row is left unchanged.
                    if(assetList.getAssets().size() > 0){
                        appendAssets(assetList, channelIndex);
                    }
                }
            });
        }
    }

    /**
     * Inserts the fetched assets after the row's first tile so the all tile stays first and the
     * more tile last. For example, [all, more] plus [a, b] gives [all, a, b, more]. When only more
     * exists, the result is [more, a, b]. An empty row simply becomes [a, b].
     */
    private void appendAssets(AssetList assetsList, int bodyLayoutIndex) {
        // Channels is nulled in onDestroy, so a response that arrives after the screen is
        // destroyed stops here.
        if (channels == null) {
            return;
        }
        List<AssetElement> elements = channels.get(bodyLayoutIndex).getElements();
        if(elements.size() >= 1){
            elements.addAll(1, assetsList.getAssets());
        }else{
            elements.addAll(assetsList.getAssets());
        }
        // This needs the per-row adapter that RowAdapter.getView stored under the same index.
        rowAdapter.updateRowData(bodyLayoutIndex, elements);
    }

    /**
     * Sets up the carousel over bannerList, with one page per banner item, starting on the first
     * page.
     */
    private void uploadFeedbackLog(){
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        viewFlow.setAdapter(new FeiHuImageAdapter(this, bannerList));
        // The side buffer is set to the number of banners.
        viewFlow.setmSideBuffer(bannerList.size());
        // Pages change every 5000 ms once the timer is running.
        viewFlow.setTimeSpan(5000);
        viewFlow.setSelection(0);
        // A single banner stays still; auto-rotation starts only when there are two or more.
        if(feiHuData.getData().getBanner().getList().size() > 1)
            viewFlow.startAutoFlowTimer();
    }

    /**
     * Shows and fills the plan buttons described by the banner's package images.
     */
    private void showBannerPackages() {
        List<FeiHuData.DataBean.BannerBean.PackageImagesBean> packageImages = feiHuData.getData().getBanner().getPackageImages();
        if (packageImages != null && packageImages.size() > 0) {
            ImageView ivBg;
            for (FeiHuData.DataBean.BannerBean.PackageImagesBean item: packageImages) {
                // Types other than YB, JIBAO and NB match no case and are skipped. When a type
                // appears twice, the later image overwrites the earlier plan id and picture.
                switch (item.getPgType()) {
                case YB:
                    ybPlanId = item.getPgId();
                    ybLayout.setVisibility(View.VISIBLE);
                    ivBg = (ImageView)findViewById(R.id.feihu_yb_bg);
                    FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), ivBg);
                    break;
                case JIBAO:
                    jibaoPlanId = item.getPgId();
                    jibaoLayout.setVisibility(View.VISIBLE);
                    ivBg = (ImageView)findViewById(R.id.feihu_jibao_bg);
                    FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), ivBg);
                    // Records that the jibao button is shown, so that a click on nb reports a
                    // different statistics position.
                    hasJibaoPackage = true;
                    break;
                case NB:
                    nbPlanId = item.getPgId();
                    nbLayout.setVisibility(View.VISIBLE);
                    ivBg = (ImageView)findViewById(R.id.feihu_nb_bg);
                    FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), ivBg);
                    break;
                }
            }
        }else {
            // 默认显示yb和nb套餐
            ybLayout.setVisibility(View.VISIBLE);
            nbLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates one Channel per body list item, copying its url, picture, title and total and adding
     * its optional all and more tiles.
     */
    private void buildChannels() {
        List<FeiHuData.DataBean.BodyBean.ListBeanX> listBeanXes = feiHuData.getData().getBody().getList();
        int len = listBeanXes.size();

        for(int i=0; i<len; i++){
            Channel channel = new Channel();
            channel.setJsonUrl2(listBeanXes.get(i).getJsonUrl());
            channel.setPicUrl2(listBeanXes.get(i).getPicUrl());
            channel.setTitle2(listBeanXes.get(i).getTitle());
            channel.setTotal(listBeanXes.get(i).getTotal());

            FeiHuData.DataBean.BodyBean.ListBeanX.AllBean allBean = listBeanXes.get(i).getAll();
            // The all tile is added only when its url, layout and picture are all present, and it
            // is always added before more, which lets appendAssets insert after index 0.
            if(allBean != null && allBean.getJsonUrl() != null && allBean.getLayout() != null && allBean.getPicUrl() != null){
                AssetElement assetElement = new AssetElement();
                assetElement.setJsonUrl(allBean.getJsonUrl());
                assetElement.setLayout(allBean.getLayout());
                assetElement.setPicUrl(allBean.getPicUrl());
                channel.getElements().add(assetElement);
            }

            FeiHuData.DataBean.BodyBean.ListBeanX.MoreBean moreBean = listBeanXes.get(i).getMore();
            if(moreBean != null && moreBean.getJsonUrl() != null && moreBean.getLayout() != null && moreBean.getPicUrl() != null){
                AssetElement element = new AssetElement();
                element.setJsonUrl(moreBean.getJsonUrl());
                element.setLayout(moreBean.getLayout());
                element.setPicUrl(moreBean.getPicUrl());
                channel.getElements().add(element);
            }

            // The key equals the list index, which RowAdapter positions and initLoadingView both
            // rely on.
            channels.put(i, channel);
        }
    }

    /**
     * One body row: its title, logo, count and the tile list its RecyclerView shows. The element
     * list is changed in place by appendAssets.
     */
    class Channel {
        private String jsonUrl;
        private String title;
        private String picUrl;
        private int total;
        private List<AssetElement> elements = new ArrayList<>();

        public String getJsonUrl2() {
            return jsonUrl;
        }

        public void setJsonUrl2(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getTitle2() {
            return title;
        }

        public void setTitle2(String title) {
            this.title = title;
        }

        public String getPicUrl2() {
            return picUrl;
        }

        public void setPicUrl2(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getTotal2() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<AssetElement> getElements() {
            return elements;
        }
    }

    /**
     * One tile, filled either from a channel's all or more entry or from one item of an asset
     * fetch.
     */
    public class AssetElement implements Serializable {
        private int id;
        private String layout;
        private String jsonUrl;
        private String picUrl;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLayout() {
            return layout;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Holds the tiles parsed from one channel's asset response, as data.assets in the JSON.
     */
    class AssetList extends Model implements Serializable {
        private List<AssetElement> assets;

        public AssetList(){
            assets = new ArrayList<>();
        }

        public List<AssetElement> getAssets() {
            return assets;
        }

        @Override
        public boolean from(JSONObject jo) {
            // When the base Model parsing rejects the object, no assets are read and the list
            // stays empty.
            if (!super.from(jo)) {
                return false;
            }
            JSONObject dataJo = jo.optJSONObject("data");
            // A missing data object or assets array returns false with the list empty, which
            // initLoadingView treats the same as an empty list.
            if(dataJo == null) return false;
            JSONArray assetArray = dataJo.optJSONArray("assets");
            if(assetArray == null) return false;
            int len = assetArray.length();
            for(int i=0; i<len; i++){
                JSONObject assetJo = assetArray.optJSONObject(i);
                AssetElement asset = new AssetElement();
                // optInt and optString give 0 and an empty string for missing keys, so absent
                // fields become defaults rather than errors.
                asset.setId(assetJo.optInt("id"));
                asset.setJsonUrl(assetJo.optString("jsonUrl"));
                asset.setPicUrl(assetJo.optString("picUrl"));
                asset.setLayout(assetJo.optString("layout"));
                asset.setTitle(assetJo.optString("title"));
                assets.add(asset);
            }
            return true;
        }
    }

    /**
     * Order matters here. Channels must exist before the adapter is built, and initLoadingView
     * runs last so that its responses find rowAdapter already assigned.
     */
    private void showBody() {
        buildChannels();
        rowAdapter = new RowAdapter(channels);
        listScrollView.setAdapter(rowAdapter);
        initLoadingView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.headerFocusLayout:
            // Nothing opens while there are no banners, which also keeps the modulo below from
            // dividing by zero.
            if (bannerList == null || bannerList.size() <= 0) {
                return;
            }
            if (viewFlow.getSelectedItemPosition() >= 0) {
                // The ViewFlow position is mapped onto the banner list by modulo. For example, 3
                // banners and position 7 give index 1. Only positions of 0 or above open a target.
                int index = viewFlow.getSelectedItemPosition() % bannerList.size();
                String jsonUrl = bannerList.get(index).getJsonUrl();
                String layout = bannerList.get(index).getLayout();
                // Reports the banner click, under a different position code from the plan buttons.
                WasuStatistics.getInstance().hot_Click("飞狐专区", "0_0", "banner", "0");
                IntentMap.startIntent(this, null, layout, jsonUrl, null);
            }
            break;
        case R.id.feihu_yb: {
            // A missing or empty userKey counts as logged out.
            if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                WasuCompFactory wasuCompFactory = new WasuCompFactory();
                // The purchase waits for the login dialog's callback and runs only when that login
                // succeeds.
                DialogLogin dialogLogin = wasuCompFactory.createUniLogin(this, BuilderTypeManager.getInstance().getLoginUrl());
                dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                    @Override
                    public void onLogStatus(boolean success) {
                        if (success) {
                            // After a successful login the purchase starts first, then the login
                            // behaviour is reported.
                            buyPlan(ybPlanId, "3260");
                            // 上报登录日志
                            UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                        } else {
                            Toast.makeText(ActivityFeiHuCs.this, "用户登录失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogLogin.show();
            } else {
                buyPlan(ybPlanId, "3260");
            }
            // The click is recorded as soon as the dialog opens or the purchase starts, whether or
            // not a later login succeeds.
            WasuStatistics.getInstance().hot_Click("飞狐专区", "0_1", "banner", "0");
            break;
        }
        case R.id.feihu_nb: {
            if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                WasuCompFactory wasuCompFactory = new WasuCompFactory();
                DialogLogin dialogLogin = wasuCompFactory.createUniLogin(this, BuilderTypeManager.getInstance().getLoginUrl());
                dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                    @Override
                    public void onLogStatus(boolean success) {
                        if (success) {
                            buyPlan(nbPlanId, "3262");
                            // 上报登录日志
                            UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                        } else {
                            Toast.makeText(ActivityFeiHuCs.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogLogin.show();
            } else {
                buyPlan(nbPlanId, "3262");
            }
            // When the jibao button is shown it reports position 0_2, so nb moves to 0_3; without
            // jibao, nb reports 0_2.
            if (hasJibaoPackage) {
                WasuStatistics.getInstance().hot_Click("飞狐专区", "0_3", "banner", "0");
            } else {
                WasuStatistics.getInstance().hot_Click("飞狐专区", "0_2", "banner", "0");
            }
            break;
        }
        case R.id.feihu_jibao: {
            if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
                WasuCompFactory wasuCompFactory = new WasuCompFactory();
                DialogLogin dialogLogin = wasuCompFactory.createUniLogin(this, BuilderTypeManager.getInstance().getLoginUrl());
                dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                    @Override
                    public void onLogStatus(boolean success) {
                        if (success) {
                            // The jibao plan is bought with the same third-party id, 3260, as the
                            // yb plan.
                            buyPlan(jibaoPlanId, "3260");
                            // 上报登录日志
                            UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                        } else {
                            Toast.makeText(ActivityFeiHuCs.this, "用户登录失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogLogin.show();
            } else {
                buyPlan(jibaoPlanId, "3260");
            }
            WasuStatistics.getInstance().hot_Click("飞狐专区", "0_2", "banner", "0");
        }
        break;
        }
    }

    /**
     * Looks up the price of planId in CATEGORYBIZID's plan list, then opens the payment dialog
     * with that price and name plus thirdChannelId.
     */
    private void buyPlan(final String planId, final String thirdChannelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryBizId", CATEGORYBIZID);

        // The price query is asynchronous; the payment dialog opens only from this callback.
        AuthSDK.getInstance().queryOrderPlanByCategoryBizId(params, new AuthListener() {
            @Override
            public void result(int code, String message, Object data) {
                if (code != 0) {
                    Toast.makeText(ActivityFeiHuCs.this, "询价失败!", Toast.LENGTH_LONG).show();
                    return;
                }
                List<OrderPlanList.OrderPlan> orderPlans = ((OrderPlanList) data).getList();
                // An empty plan list ends the flow without any message.
                if (orderPlans == null || orderPlans.size() <= 0) {
                    return;
                }
                double prices = 0;
                String resourceName = "";
                // The first plan whose planBizId equals planId supplies the price and name. For
                // example, plans [A:10, B:20] with planId B give price 20.
                for (int i = 0; i < orderPlans.size(); i++) {
                    if (orderPlans.get(i).planBizId.equals(planId)) {
                        prices = orderPlans.get(i).price;
                        resourceName = orderPlans.get(i).name;
                        break;
                    }
                }

                // When no plan matches, the price stays 0 and no dialog opens; a matching plan
                // priced at 0 stops here too.
                if (prices == 0) return;

                Map<String, Object> payParams = new HashMap<>();
                payParams.put("planBizId", planId);
                payParams.put("resourceName", resourceName);
                payParams.put("price", prices);
                // thirdChannelId is sent under the key thirdIndentId, together with a fixed
                // thirdChannel value.
                payParams.put("thirdIndentId", thirdChannelId);
                payParams.put("thirdChannel","SOHU");

                DialogCommonPlanBuy dialogPlanBuy = new DialogCommonPlanBuy(ActivityFeiHuCs.this,
                        BuilderTypeManager.getInstance().getPayTypeUrl()
                        , payParams, new DialogCommonPlanBuy.PayStatusListener() {
                    @Override
                    public void onPay(int payResultCode, int payResultSubCode) {
                        // Result code 0 means success. Otherwise sub code 12 shows the re-login
                        // message, and any other failure shows the generic message.
                        if (payResultCode == 0) {
                            Toast.makeText(ActivityFeiHuCs.this, "支付成功!", Toast.LENGTH_LONG).show();
                        } else if (payResultSubCode == 12) {
                            Toast.makeText(ActivityFeiHuCs.this, "支付失败，请重新登录后再支付！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityFeiHuCs.this, "支付失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialogPlanBuy.show();
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key handling applies only to the yb, nb and header views; every other view returns
        // false.
        switch (v.getId()) {
            case R.id.feihu_yb:
            case R.id.feihu_nb:
            case R.id.headerFocusLayout: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Only the key press is handled. The release falls through to default and
                        // returns false.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (firstRow != null) {
                                // 向下定位到第一个view
                                if(firstRow.getChildAt(0) != null){
                                    firstRow.getChildAt(0).requestFocus();
                                }
                            }
                            // The press is consumed even when row 0 has not been built yet, so the
                            // default focus search does not move focus.
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Builds one row view per channel and keeps each row's tile adapter so that later asset
     * fetches can refresh it.
     */
    class RowAdapter extends ListScrollView.Adapter {
        SparseArray<Channel> channels;
        /**
         * Filled by getView under the row position; a later getView for the same position replaces
         * the entry.
         */
        SparseArray<FeiHuRecyclerAdapter> rowAdapters = new SparseArray<>();
        public RowAdapter(SparseArray<Channel> channels){
            this.channels = channels;
        }

        /**
         * Swaps in the element list and redraws the row; rowAdapters.get returns null for a row
         * whose view has not been built.
         */
        public void updateRowData(int rowIndex, List<AssetElement> elements) {
            FeiHuRecyclerAdapter rowAdapter = rowAdapters.get(rowIndex);
            rowAdapter.setData(elements);
            rowAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public View getView(ListScrollView listScrollView, int position) {
            View view = LayoutInflater.from(ActivityFeiHuCs.this).inflate(R.layout.item_feihu_row_layout,null);
            final TextView rowName = (TextView) view.findViewById(R.id.rowName);
            ImageView columnlogo = (ImageView) view.findViewById(R.id.columnlogo);
            TextView totalText = (TextView) view.findViewById(R.id.total_text);
            rowName.setText(channels.get(position).getTitle2());
            // Shows the channel's total from the body data, not the number of tiles in the row.
            totalText.setText("共 " + channels.get(position).getTotal2() + " ☆");
            FrescoImageFetcherModule.getInstance().attachImage(channels.get(position).getPicUrl2(), columnlogo);
            RowRecyclerView rowList = (RowRecyclerView) view.findViewById(R.id.rowList);
            final FeiHuRecyclerAdapter rowAdapter = new FeiHuRecyclerAdapter(ActivityFeiHuCs.this, position);
            // Hands over the channel's own element list, the same list that appendAssets changes
            // before it calls updateRowData.
            rowAdapter.setData(channels.get(position).getElements());
            rowAdapters.put(position, rowAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(ActivityFeiHuCs.this);
            // Each row scrolls its tiles horizontally inside the vertical ListScrollView.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rowList.setHasFixedSize(true);
            rowList.setLayoutManager(manager);
            rowList.setAdapter(rowAdapter);

            // Row 0's RecyclerView becomes the target of D-pad down in onKey.
            if(position == 0)
                firstRow = rowList;
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // The carousel timer is stopped before super.onDestroy, so no further page changes are
        // scheduled.
        if (viewFlow != null){
            viewFlow.stopAutoFlowTimer();
            viewFlow = null;
        }
        super.onDestroy();
        if(feiHuData != null) feiHuData = null;
        // Nulling channels makes appendAssets return early for asset responses that arrive after
        // destruction.
        if(channels != null){
            channels.clear();
            channels = null;
        }
        // Releases the protocol's data when a protocol object has been set.
        if(protocol != null){
            protocol.cleanData();
            protocol = null;
        }
    }

    @Override
    public void reTry(int retryCount) {

    }
}
