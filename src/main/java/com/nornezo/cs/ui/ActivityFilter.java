/*
 * Shows a TV filter page: it loads a set of filter conditions from the URL in the launching
 * intent, builds up to four wheel columns from them, and turns each wheel selection into a
 * debounced request for matching assets. doCreate runs parseIntent, initViews and then
 * requestFilterCondition, whose response feeds showFilter to build the wheels. Each onItemSelected
 * stores that wheel's value in wheelFilterValues and schedules one message on FilterHandler, which
 * calls requestDataByFilters after the delay. Results and recommendations land in fields that the
 * result and no-result fragments read back through the getters of the interfaces this activity
 * implements, while lastFilters drops repeated or stale requests.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FilterConditionModel;
import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.FilterConditionProtocol;
import com.nornezo.cs.protocol.FilterProtocol;
import com.nornezo.cs.protocol.RecommendProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.ui.Fragment.FragmentFilterResult;
import com.nornezo.cs.ui.Fragment.FragmentSearchNoResult;
import com.nornezo.cs.ui.Fragment.FragmentSearchRecommend;
import com.nornezo.cs.widget.wheelview.AbstractWheelAdapter;
import com.nornezo.cs.widget.wheelview.OnWheelItemSelectedListener;
import com.nornezo.cs.widget.wheelview.WheelView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.morphingbutton.MorphingButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFilter extends ActivityBase implements FragmentFilterResult.IFilterResult, FragmentSearchRecommend.ISearchRecommend, OnWheelItemSelectedListener,
        WheelView.OnRequsetHeader {
    public static final String URL = "url";
    public static final String TABNAME = "tabName";
    private final String TAG = "ActivityFilter";
    private final String PAGE_NAME = "ActivityFilter";
    private final String PAGE_TITLE = "筛选页";
    private final String PAGE_TITLE_2 = "筛选页";
    /**
     * Debounce window in milliseconds between the last wheel selection and the filter request.
     */
    private final int REQUEST_DELAY_MS = 500;
    FilterConditionModel filterConditionModel;
    FilterModel filterModel;
    private String filterUrl;
    private FragmentFilterResult resultFragment;
    private FragmentSearchNoResult noResultFragment;
    private String filterConditionUrl;
    private LinearLayout wheelWrap;
    private FilterHandler handler;
    /**
     * Joined filter string of the latest request; compared against new selections and inside
     * callbacks so repeats and out-of-date responses are dropped.
     */
    private String lastFilters = "";
    private RecommendModel recommend;
    private List<SearchModel.AssetsItem> filterResults;
    /**
     * One entry per wheel holding the value of its current item, so selecting a new item on a
     * wheel replaces that wheel's entry.
     */
    private Map<WheelView, String> wheelFilterValues = new HashMap<>();
    private MorphingButton searchButton;
    private String tabName = "";
    private TextView tabNameView;
    /**
     * Static, so its value is shared by every instance of this activity; the search button's
     * DPAD_DOWN handler reads it and onItemSelected sets it to true when the selecting wheel has
     * focus.
     */
    public static boolean isFocuseLeft = true;

    @DrawableRes
    private int searchIconRes = R.drawable.home_search_icon;
    @DrawableRes
    private int searchFocusIconRes = R.drawable.search_focus_icon;
    /**
     * Cap on the number of wheels built, even when the condition model lists more filters.
     */
    public final int FILTER_MAXNUM = 4;
    private String url;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(TAG, "doCreate()");
        setContentView(R.layout.activity_filter);
        // Created before anything else so that wheel selections made later always have a handler
        // to post the debounce message to.
        handler = new FilterHandler(this);
        // Must run before initViews, which shows tabName, and before requestFilterCondition, which
        // reads filterConditionUrl.
        parseIntent(getIntent());
        initViews();
        requestFilterCondition();
    }

    /**
     * Morphs the search button to its unfocused icon and color with zero duration, so the change
     * is instant; showSearchFocused differs only in icon and color.
     */
    private void showSearchNormal() {
        MorphingButton.Params params = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(searchIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(params);
    }

    private void showSearchFocused() {
        MorphingButton.Params params = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(searchFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(params);
    }

    public int getDimenPixel(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    @Override
    protected void onResume() {
        // Pairs with pageViewEnd in onPause so each visible period of the page is reported as one
        // page view.
        WasuStatistics.getInstance().pageViewStart(PAGE_NAME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WasuStatistics.getInstance().pageViewEnd(PAGE_NAME, PAGE_TITLE, PAGE_TITLE_2);
        super.onPause();
    }

    private boolean parseIntent(Intent intent) {
        filterConditionUrl = intent.getStringExtra(IntentConstant.DATAURI.value());
        tabName = intent.getStringExtra(TABNAME);
        url = intent.getStringExtra(URL);
        // True only when a condition URL was supplied; requestFilterCondition checks the same
        // field again on its own.
        return !TextUtils.isEmpty(filterConditionUrl);
    }

    private void initViews() {
        wheelWrap = (LinearLayout) findViewById(R.id.filter_wheel_view_wrap);
        searchButton = (MorphingButton) findViewById(R.id.btnSearch);
        tabNameView = (TextView) findViewById(R.id.tv_tab_name);
        tabNameView.setText(tabName);
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchFocused();
                } else {
                    showSearchNormal();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click("功能按钮", tabName, searchButton.getText().toString(), null);
                AppUtil.playEnter = searchButton.getText().toString();
                IntentMap.startIntent(ActivityFilter.this, null, "Wasu_Search", url, null);
            }
        });
        searchButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !isFocuseLeft) {
                    resultFragment.mRecyclerView.requestFocus();
                    return true;
                } else
                    return false;
            }
        });
    }

    /**
     * Loads the filter definitions; with an empty URL nothing is requested and the page stays
     * without wheels.
     */
    private void requestFilterCondition() {
        if (TextUtils.isEmpty(filterConditionUrl)) {
            WLog.w(TAG, "requestFilterCondition() mFilterConditionUrl is empty");
            return;
        }
        WLog.i(TAG, "mFilterConditionUrl=" + filterConditionUrl);
        showLoading();
        FilterConditionProtocol protocol = new FilterConditionProtocol();
        protocol.fetch(filterConditionUrl, new SearchProtocol.ProtocolCallbackBase() {

            @Override
            public void onProtocolCallback(boolean success, String jsonStr, Model model) {
                // The loading indicator is hidden on both success and failure; on failure no
                // wheels are built.
                hideLoading();
                if (success) {
                    showFilter(model);
                }
            }
        });
    }

    /**
     * Restarts the debounce timer: removing any queued message first means that, for example,
     * three selections 100 ms apart produce a single request 500 ms after the last one.
     */
    private void prepareToRequestFilterData() {
        if (wheelFilterValues.isEmpty()) {
            WLog.w(TAG, "prepareToRequestFilterData() map is empty");
            return;
        }

        // debounce: only the last selection within the delay triggers a request
        handler.removeMessages(30241);
        handler.sendEmptyMessageDelayed(30241, REQUEST_DELAY_MS);
    }

    /**
     * Joins the stored wheel values with "|" and requests page 1 with up to 100 items. For values
     * "a" and "b" the loop yields "a|b|" and the trailing bar is cut to give "a|b". The order of
     * the parts follows HashMap iteration, not the on-screen wheel order.
     */
    private void requestDataByFilters() {
        if (wheelFilterValues.isEmpty()) {
            WLog.w(TAG, "requestDataByFilters() map is empty");
            return;
        }

        String filterValues = "";
        for (String filter : wheelFilterValues.values()) {
            filterValues += filter + "|";
        }
        filterValues = filterValues.substring(0, filterValues.length() - 1);
        if (TextUtils.isEmpty(filterValues)) {
            WLog.w(TAG, "requestDataByFilters() not filters");
            return;
        }
        // A request matching the last one is skipped, which happens when a wheel settles back on
        // the value it already had.
        if (lastFilters.equals(filterValues)) {
            WLog.w(TAG, "requestDataByFilters() same filters");
            return;
        }

        lastFilters = filterValues;
        // Captured so the callback can tell whether its response still belongs to the newest
        // selection.
        final String requestFilters = filterValues;


        showLoading();
        // The filter string is added as the fvalues query parameter and encoded by Uri, together
        // with fixed paging of page 1 and size 100.
        String url = Uri.parse(filterUrl).buildUpon()
                .appendQueryParameter("fvalues", filterValues)
                .appendQueryParameter("page", String.valueOf(1))
                .appendQueryParameter("psize", String.valueOf(100))
                .build().toString();
        WLog.i(TAG, "filters url=" + url);
        FilterProtocol protocol = new FilterProtocol();
        protocol.fetch(url, new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean success, String jsonStr, Model model) {
                // A response for an older filter string is ignored without hiding the loading
                // indicator, because a newer request is still in flight and its own callback will
                // hide it.
                if (!requestFilters.equals(lastFilters)) {
                    return;
                }
                hideLoading();
                if (success) {
                    // The URL stored on the model carries only fvalues, without the page and size
                    // parameters used for the fetch.
                    String url = Uri.parse(filterUrl).buildUpon()
                            .appendQueryParameter("fvalues", requestFilters)
                            .build().toString();
                    ((FilterModel) model).setJsonUrl(url);
                    showResult(model);
                } else {
                    showNoResult();
                }
            }
        });
    }

    private void requestRecommendData(String recommendUrl) {
        if (TextUtils.isEmpty(recommendUrl)) {
            WLog.w(TAG, "requestRecommendData() url is empty");
            return;
        }
        RecommendProtocol protocol = new RecommendProtocol();
        // The model is stored even when null or on failure; if the no-result fragment is already
        // on screen it is told to show again so it can pick up the recommendations that just
        // arrived.
        protocol.fetch(recommendUrl, new SearchProtocol.ProtocolCallbackBase() {

            @Override
            public void onProtocolCallback(boolean success, String jsonStr, Model model) {

                recommend = (RecommendModel) model;
                if (recommend != null && noResultFragment != null && noResultFragment.isVisible()) {
                    noResultFragment.show();
                }
            }
        });
    }

    /**
     * Builds one equal-weight wheel per filter, up to FILTER_MAXNUM; with six filters only the
     * first four get wheels. Nothing is built when the filter list or result URL is empty, so no
     * later selection can trigger a request.
     */
    private void showFilter(Model model) {
        filterConditionModel = (FilterConditionModel) model;
        filterUrl = filterConditionModel.getUrl();
        List<FilterConditionModel.Filter> filters = filterConditionModel.getFilters();
        if (filters == null || filters.isEmpty() || TextUtils.isEmpty(filterUrl)) {
            WLog.w(TAG, " showFilter() filters is empty or mFilterUrl is empty");
            return;
        }
        WLog.i(TAG, "mFilterUrl=" + filterUrl);
        // Recommendations are fetched in parallel with wheel creation so they are ready if a
        // filter request returns nothing.
        requestRecommendData(filterConditionModel.getRecommendUrl());
        int filterSize = filters.size();
        filterSize = filterSize > FILTER_MAXNUM ? FILTER_MAXNUM : filterSize;
        for (int i = 0; i < filterSize; i++) {
            WheelAdapter adapter = new WheelAdapter();
            FilterConditionModel.Filter filter = filters.get(i);
            adapter.setChildFilters(filter.getChildFilters());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            WheelView wheelView = new WheelView(getBaseContext(), this);
            wheelView.setFocusable(true);
            wheelView.setFocusableInTouchMode(true);
            wheelView.setLayoutParams(params);
            wheelView.addItemSelectedListener(this);
            wheelView.setAdapter(adapter);
            // The tag is the index of the filter in the condition model; onItemSelected uses it to
            // map a wheel back to its filter.
            wheelView.setTag(i);
            wheelWrap.addView(wheelView);
        }
        // Focus is moved after a 200 ms delay, giving the newly added wheels time to be attached
        // and laid out before one of them takes focus.
        new Handler().postDelayed(() -> focusFirstWheel(), 200);
    }

    private void focusFirstWheel() {
        if (wheelWrap != null && wheelWrap.getChildCount() > 0) {
            wheelWrap.getChildAt(0).requestFocus();
        }
    }

    /**
     * Shows the result fragment only for a FilterModel with a non-empty asset list; any other
     * outcome falls back to showNoResult. Nothing is done once the activity is finishing.
     */
    private void showResult(Model model) {
        if (this.isFinishing())
            return;
        if (!(model instanceof FilterModel)) {
            WLog.w(TAG, "showResult() unknow model: " + model);
            showNoResult();
            return;
        }
        filterModel = (FilterModel) model;
        filterResults = filterModel.getFilterAsset().getAssetsItems();
        if (filterResults == null || filterResults.isEmpty()) {
            WLog.w(TAG, "showResult() mFilterRsults is empty");
            showNoResult();
            return;
        }
        // A new result fragment is created each time and reads its data through getFilterResult
        // and getFilterMode; commitAllowingStateLoss keeps a late network response from throwing
        // after the state has been saved.
        resultFragment = new FragmentFilterResult();
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_frag_wrapper_fraLay, resultFragment).commitAllowingStateLoss();
    }

    private void showNoResult() {
        if (this.isFinishing())
            return;
        // Unlike the result fragment, the no-result fragment is created once and reused for later
        // empty responses.
        if (noResultFragment == null) {
            noResultFragment = new FragmentSearchNoResult();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_frag_wrapper_fraLay, noResultFragment).commitAllowingStateLoss();
    }

    /**
     * Called by a wheel through OnRequsetHeader to move focus up to the search button.
     */
    @Override
    public void request() {
        searchButton.requestFocus();
    }

    @Override
    public void onItemSelected(WheelView wheel, View oldValue, View newValue) {
        if (oldValue != null) {
            ((TextView) oldValue).setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_08));
            oldValue.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), com.nornezo.library.R.drawable.shape_tabbar_rectangle_bg));
        }
        if (newValue != null) {
            if (wheel.hasFocus()) {
                isFocuseLeft = true;
                ((TextView) newValue).setTextColor(getResources().getColor(R.color.black_alpha_08));
                newValue.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), com.nornezo.library.R.drawable.shape_tabbar_rectangle_bg_focus));
            } else {
                ((TextView) newValue).setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_08));
                newValue.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), com.nornezo.library.R.drawable.shape_tabbar_rectangle_bg));
            }
            String filterName = ((TextView) newValue).getText().toString();
            int filterPositon = (int) wheel.getTag();
            FilterConditionModel.Filter filter = filterConditionModel.getFilters().get(filterPositon);
            // The value is found by the displayed name, so two child filters with the same name
            // resolve to whatever getValueByName returns for that name.
            String value = filter.getValueByName(filterName);
            wheelFilterValues.put(wheel, value);
            wheel.setContentDescription(filterName);
            prepareToRequestFilterData();
        }
    }

    @Override
    public RecommendModel getRecommend() {
        return recommend;
    }

    @Override
    public void reTry(int msgWhat) {

    }

    @Override
    public List<SearchModel.AssetsItem> getFilterResult() {
        return filterResults;
    }

    @Override
    public FilterModel getFilterMode() {
        return filterModel;
    }

    @Override
    public RecommendModel getHotData() {
        return null;
    }

    /**
     * Supplies one TextView per child filter of a single condition; getCount is 0 when no child
     * list was set.
     */
    private class WheelAdapter extends AbstractWheelAdapter {


        private List<FilterConditionModel.ChildFilter> childFilters;

        public void setChildFilters(List<FilterConditionModel.ChildFilter> childFilters) {
            this.childFilters = childFilters;
        }

        @Override
        public int getCount() {
            return childFilters == null ? 0 : childFilters.size();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getBaseContext());
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(getResources().
                    getDimensionPixelOffset(com.nornezo.update.R.dimen.d_100dp),
                    getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_40dp));
            params.setMargins(0, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_13dp), 0, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_13dp));
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_19sp));
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setDuplicateParentStateEnabled(true);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_08));
            textView.setText(childFilters.get(index).getName());
            return textView;
        }
    }

    /**
     * Static with a weak reference so a delayed debounce message does not keep a closed activity
     * alive; if the activity has already been collected the message is dropped.
     */
    static class FilterHandler extends Handler {
        WeakReference<ActivityFilter> filterRef;

        public FilterHandler(ActivityFilter filter) {
            filterRef = new WeakReference<>(filter);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityFilter filter = filterRef.get();
            if (filter == null)
                return;
            if (msg.what == 30241) {
                filter.requestDataByFilters();
            }
        }
    }

}
