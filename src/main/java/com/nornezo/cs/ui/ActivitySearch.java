/*
 * Runs a search screen that swaps three fragments in one container: recommendations, results or no
 * results. On create it reads a base search URL from the intent and fetches a config from it,
 * which yields a recommend URL; hot data is fetched in parallel. The recommend fragment appears
 * only once both the recommend and hot flags are set and no keyword search is active. Typed
 * keywords go to a search request on the same base URL, and the fragments read the models and
 * keyword back through the interface getters. A centered popup with QR code content opens when its
 * wrapper gains focus or is clicked.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchConfigModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.HotProtocol;
import com.nornezo.cs.protocol.RecommendProtocol;
import com.nornezo.cs.protocol.SearchConfigProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.ui.Fragment.FragmentSearchNoResult;
import com.nornezo.cs.ui.Fragment.FragmentSearchRecommend;
import com.nornezo.cs.ui.Fragment.FragmentSearchResult;
import com.nornezo.cs.widget.SearchInputLayout;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

public class ActivitySearch extends ActivityBase implements View.OnClickListener, FragmentSearchRecommend.ISearchRecommend, FragmentSearchResult.ISearchResult {
    private final String logTag = "ActivitySearch";

    private final String pageId = "ActivitySearch";
    private final String pageName = "搜索页";
    private final String pageTitle = "搜索页";


    private FragmentSearchRecommend recommendFragment;
    private PopupWindow qrPopup;
    private RecommendModel recommendModel;
    private SearchModel searchModel;
    private RecommendModel hotModel;
    private String searchUrl;
    /**
     * Set from the most recent input callback; while true, a late search response shows no
     * fragment.
     */
    private boolean keywordEmpty;
    private String keyword;
    private View rootView;
    private ImageView recButton;
    /**
     * Each becomes true once its request finishes, and both must be true before a callback shows
     * recommendations. If a URL is empty the request is skipped and its flag stays false, so no
     * callback shows the recommend fragment.
     */
    private boolean recommendLoaded = false, hotLoaded = false;
    /**
     * True while a keyword search is the current state; it keeps network callbacks from showing
     * recommendations, and when false, search responses are dropped.
     */
    private boolean searchActive = false;

    public ActivitySearch() {
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        setContentView(R.layout.activity_search);
        readIntentExtras(getIntent());
        initViews();
        requestSearchConfig();
        requestHotData2(BuilderTypeManager.getInstance().getSearchHotUrl());
    }


    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(pageId);//页面统计打点
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageId, pageTitle, pageName);//页面统计打点
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchActive = false;
        dismissQrCodePopup();
    }

    private void readIntentExtras(Intent intent) {
        searchUrl = intent.getStringExtra(IntentConstant.DATAURI.value());
    }

    private void initViews() {

        rootView = findViewById(R.id.search_root_linLay);
        SearchInputLayout inputLayout = (SearchInputLayout) findViewById(R.id.search_input_layout);

        recButton = (ImageView) findViewById(R.id.search_rec_iv);
        recButton.setOnClickListener(this);
        inputLayout.setCallback(new SearchInputLayout.ISearchInputCallback() {
            @Override
            public void onSearch(String keyword) {
                // The parameter shadows the keyword field, so the field is only updated later,
                // inside requestSearchData2.
                keyword = keyword.trim();
                keywordEmpty = "".equals(keyword);
                // Empty input while recommendations are hidden shows them and ends the search
                // state. Empty input while they are visible falls through: requestSearchData2
                // stores the empty keyword and returns without a request, but searchActive stays
                // true.
                if (isRecommendNeeded(keyword)) {
                    searchActive = false;
                    showRecommendFragment();
                } else {
                    searchActive = true;
                    requestSearchData2(keyword);
                }
            }
        });

        View.OnFocusChangeListener qrCodeFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showQrCodePopup();
                }
            }
        };
        View.OnClickListener qrCodeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showQrCodePopup();
            }
        };
        View qrCodeWrapper = findViewById(R.id.search_qr_code_wrapper_linLay);
        AuthSDK.getInstance().getValue("tvid");

        // For this one channel id, the weixin icon and text views inside the wrapper are hidden.
        if (BuilderTypeManager.getChannelId().equals("0313AC003")) {
            View qrCodeIv = qrCodeWrapper.findViewById(R.id.search_qr_code_weixin_iv);
            View qrCodeTv = qrCodeWrapper.findViewById(R.id.search_qr_code_weixin_tv);
            qrCodeIv.setVisibility(View.GONE);
            qrCodeTv.setVisibility(View.GONE);
        }
        qrCodeWrapper.setOnFocusChangeListener(qrCodeFocusListener);
        qrCodeWrapper.setOnClickListener(qrCodeClickListener);
        // Pressing down from the voice button moves focus to the search_input_gv view.
        recButton.setNextFocusDownId(R.id.search_input_gv);
    }

    private boolean isRecommendNeeded(String keyword) {
        // Examples: "" with no fragment yet gives true; "" with the fragment visible gives false;
        // "abc" always gives false.
        return TextUtils.isEmpty(keyword) && (recommendFragment == null || !recommendFragment.isVisible());
    }

    private void showRecommendFragment() {
        WLog.i(logTag, "showRecommendFrag");
        // One instance is reused, so the isVisible check in isRecommendNeeded refers to the
        // fragment that was actually added.
        if (recommendFragment == null) {
            recommendFragment = new FragmentSearchRecommend();
        }

        // commitAllowingStateLoss lets network callbacks commit after state has been saved without
        // throwing, at the cost that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_frag_wrapper_fraLay, recommendFragment)
                .commitAllowingStateLoss();
    }

    private void showResultFragment() {
        // A new instance is made for each result, and it reads its data back through
        // getSearchResult.
        FragmentSearchResult fragResult = new FragmentSearchResult();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_frag_wrapper_fraLay, fragResult).commitAllowingStateLoss();
    }

    private void showNoResultFragment() {
        FragmentSearchNoResult fragNoResult = new FragmentSearchNoResult();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_frag_wrapper_fraLay, fragNoResult).commitAllowingStateLoss();
    }

    private void showQrCodePopup() {
        // Any showing popup is dismissed first, so the show below always starts from a hidden
        // window.
        dismissQrCodePopup();
        if (qrPopup == null) {
            qrPopup = new PopupWindow();
            LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
            View contentView = layoutInflater.inflate(R.layout.layout_search_qr_code, null, false);
            View weixinView = contentView.findViewById(R.id.search_qr_code_weixin_linLay);
            String tvId = AuthSDK.getInstance().getValue("tvid");
            // The popup is built only once, so this tvid prefix check takes effect on the first
            // show only.
            if (!TextUtils.isEmpty(tvId) && tvId.startsWith("2710AC003")) {
                weixinView.setVisibility(View.GONE);
            }

            // Sized from the library's d_1280dp by d_720dp dimensions and centered on rootView
            // below.
            qrPopup = new PopupWindow(contentView, getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_1280dp), getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_720dp));
            qrPopup.setAnimationStyle(R.style.SearchPopuWindowAnimStyle);
            qrPopup.setOutsideTouchable(false);
            qrPopup.setClippingEnabled(false);
            // Focusable, so the popup takes key focus from the screen beneath while it is shown.
            qrPopup.setFocusable(true);
            qrPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        qrPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        qrPopup.update();
    }

    private void dismissQrCodePopup() {
        if (qrPopup != null && qrPopup.isShowing()) {
            qrPopup.dismiss();
        }
    }

    private void requestSearchConfig() {
        if (TextUtils.isEmpty(searchUrl)) {
            WLog.w(logTag, "requestRecommendUrl() mSearchUrl is empty");
            return;
        }

        // Example: a base URL ending in /search becomes /search?config=1, with config added after
        // any query already present.
        Uri fetchUri = Uri.parse(searchUrl).buildUpon().appendQueryParameter("config", String.valueOf(1)).build();
        new SearchConfigProtocol().fetch(fetchUri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMessage, Model model) {
                // On failure no recommend request is made. recommendLoaded is set here instead, so
                // the hot data can still be shown.
                if (success) {
                    SearchConfigModel configModel = (SearchConfigModel) model;
                    String recommendUrl = configModel.getRecommendUrl();
                    requestRecommendData2(recommendUrl);
                } else {
                    recommendLoaded = true;
                    // Recommendations are shown here only if hot data already arrived; otherwise
                    // the hot callback shows them.
                    if (isFinishing() == false && searchActive == false && hotLoaded) {
                        showRecommendFragment();
                    }
                }
            }
        });
    }

    private void requestRecommendData2(String url) {
        if (TextUtils.isEmpty(url)) {
            WLog.w(logTag, "requestRecommendData() url is empty");
            return;
        }
        WLog.i(logTag, "requestRecommendData() url =" + url);
        new RecommendProtocol().fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMessage, Model model) {
                // The model is stored whatever success is, and getRecommend returns it as is.
                recommendModel = (RecommendModel) model;
                recommendLoaded = true;
                WLog.i(logTag, "success=" + success + ",mRecommendModel=" + recommendModel);
                // The condition reduces to "not finishing and no search active" plus both flags,
                // so only the later of the recommend and hot callbacks shows the fragment.
                if ((isFinishing() == false || searchActive == true) && searchActive == false && recommendLoaded && hotLoaded) {
                    showRecommendFragment();
                }
            }
        });
    }

    private void requestHotData2(String url) {
        if (TextUtils.isEmpty(url)) {
            WLog.w(logTag, "requestHotData() url is empty");
            return;
        }
        WLog.i(logTag, "requestHotData() url =" + url);
        new HotProtocol().fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMessage, Model model) {
                // Hot data uses the same RecommendModel type as recommendations.
                hotModel = (RecommendModel) model;
                hotLoaded = true;
                WLog.i(logTag, "success=" + success + ",mHotModel=" + hotModel);
                if ((isFinishing() == false || searchActive == true) && searchActive == false && hotLoaded && recommendLoaded) {
                    showRecommendFragment();
                }
            }
        });
    }

    private void requestSearchData2(String keyword) {
        // Stored before the checks, so even an empty keyword becomes the value that pending
        // callbacks compare against and that getSearchKeyword returns.
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            WLog.w(logTag, "requestSearchData() keyword is empty");
            return;
        }

        if (TextUtils.isEmpty(searchUrl)) {
            WLog.w(logTag, "requestSearchData() search url is empty");
            return;
        }

        showLoading();

        // Example: keyword "abc" appends word=abc&page=1&psize=100 to the base URL, asking for the
        // first page of up to 100 items.
        Uri fetchUri = Uri.parse(searchUrl).buildUpon().appendQueryParameter("word", String.valueOf(keyword)).appendQueryParameter("page", String.valueOf(1)).appendQueryParameter("psize", String.valueOf(100)).build();
        WLog.i(logTag, "requestSearchData fetchUri=" + fetchUri.toString());
        SearchProtocol searchProtocol = new SearchProtocol();
        // The network call is skipped if the activity is finishing and no search is active.
        if (isFinishing() && searchActive == false) {
            WLog.w(logTag, "requestSearchData() cancel call");
            return;
        }
        // Captured so the callback can tell whether a newer keyword has replaced this one.
        final String requestKeyword = keyword;
        searchProtocol.fetch(fetchUri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String errorMessage, Model model) {
                hideLoading();

                // After onDestroy, searchActive is false, so results for a destroyed activity are
                // dropped, as are results for a keyword that is no longer the latest one.
                if (searchActive == false || !requestKeyword.equals(ActivitySearch.this.keyword)) {
                    return;
                }
                searchModel = (SearchModel) model;
                // Success shows the result fragment and failure shows the no-result fragment; both
                // read state back through the getters.
                if (!keywordEmpty) {
                    if (success) {
                        showResultFragment();
                    } else {
                        showNoResultFragment();
                    }
                }
            }
        });

    }

    /**
     * Returns null until the recommend callback has run; the same holds for the hot and search
     * getters below.
     */
    @Override
    public RecommendModel getRecommend() {
        return recommendModel;
    }

    @Override
    public RecommendModel getHotData() {
        return hotModel;
    }

    @Override
    public SearchModel getSearchResult() {
        return searchModel;
    }

    @Override
    public void reTry(int networkErrorType) {
    }

    @Override
    public String getSearchKeyword() {
        return keyword;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens ActivityExtendDialog with DIALOG_TYPE set to the same label that is sent as the
        // click statistic.
        if (id == R.id.search_rec_iv) {
            WasuStatistics.getInstance().click("语音助手");
            Intent intent = new Intent(this, ActivityExtendDialog.class);
            intent.putExtra(IntentConstant.DIALOG_TYPE.value(), "语音助手");
            startActivity(intent);
        }
    }

    @Override
    public int getNextLeftFocusViewId() {
        return R.id.search_input_gv;
    }
}
