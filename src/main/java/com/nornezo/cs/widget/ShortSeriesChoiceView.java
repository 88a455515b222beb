/*
 * Shows a paged episode picker for short videos: a title, a row of image items holding up to
 * PAGE_SIZE entries per page, and a tab strip with one tab per page. initData stores the base URL
 * and the listener, then shows page 0. showPage serves a page from pageCache, or else loadPage
 * fetches it. The JSON reply is parsed with Gson, cached in columnCache and turned into item data
 * by bindColumn. The first page that has assets also starts playback of its first item, works out
 * pageCount and decides whether tabs are shown. Paging left and right in the image row wraps
 * around, and focusing a tab jumps to its page.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.google.gson.Gson;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.cs.widget.recycleview.SeriesImageRecycleView;
import com.nornezo.cs.widget.recycleview.SeriesTabRecycleView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 短视频选集View
 */


public class ShortSeriesChoiceView extends LinearLayout {


    /**
     * 每页显示最多个数
     */
    public static final int PAGE_SIZE = 6;
    /**
     * 短视频页面标题
     */
    private String pageTitle = "短视频详情页";

    private Context context;
    //选集label
    private TextView titleView;
    //选集tab
    private SeriesTabRecycleView tabRecycleView;
    //集合选项banner
    private SeriesImageRecycleView imageRecycleView;
    private EpisodeInterface episodeListener;
    private View upFocusView;
    private View downFocusView;
    private final String tag = "ShortSeriesChoiceView";
    /**
     * Set only once, by bindColumn from the first bound page's total; until then it stays 0.
     */
    private int pageCount;
    /**
     * Cleared once the first page with assets is bound, so the one-time setup in bindColumn runs a
     * single time.
     */
    private boolean isFirstLoad = true;

    /**
     * Base request address; loadPage adds the page and psize query parameters to it.
     */
    private String url = "";
    private final int requestLimit = 200;
    /**
     * 缓存每页请求的Bean
     */
    private SparseArray<DemandProgramColumn> columnCache = new SparseArray<>();
    /**
     * 缓存banner每页的list
     */
    private SparseArray<ArrayList<SeriesImageRecycleView.SeriesData>> pageCache = new SparseArray<>();
    /**
     * 章节名称 大类名称
     */
    private String catName = "";
    /**
     * 集合来源界面（详情？教育？）
     */
    private String sourceType;

    public ShortSeriesChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShortSeriesChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortSeriesChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.shortvideo_seriesview, this);
        tabRecycleView = (SeriesTabRecycleView) findViewById(R.id.shortseries_rv_tab);
        imageRecycleView = (SeriesImageRecycleView) findViewById(R.id.shortseries_rv_item);
        titleView = (TextView) findViewById(R.id.shortseries_tv_title);

        // Runs from the constructor, so the recycle views get upFocusView and downFocusView as
        // they are at that moment. Later calls to setmUpFocusView or setmDownFocusView pass the
        // new views on to them.
        setTabListeners();
        setListeners();
    }

    //初始化数据并加载第一页
    public void initData(String sciUrl, EpisodeInterface listener, String sourceType) {
        this.episodeListener = listener;
        this.url = sciUrl;
        this.sourceType = sourceType;
        // Education mode is on only for the "Education_Detail" source type; any other value, null
        // included, turns it off.
        imageRecycleView.setEducation("Education_Detail".equals(sourceType));
        loadFirstPage();
    }

    private void setListeners() {
        // Down from the image row leads to the tab strip, which is why the tab strip is hidden and
        // this link cleared when there is only one page.
        imageRecycleView.setDownFocusView(tabRecycleView);
        imageRecycleView.setUpFocusView(upFocusView);
        imageRecycleView.setOnItemChangeListener(new SeriesImageRecycleView.OnItemChangeListener() {

            @Override
            public void onFocusChange(int position, boolean hasFocus) {

            }

            @Override
            public void onTurnRightPage(int curIndex, int curPage) {
                // With a single page there is nothing to turn to, so the row stays as it is.
                if (pageCount == 1) {
                    return;
                }
                // Focus moves to the title before the row's data is replaced.
                setTitleFocus(true);

                int pageIndex;
                // Wraps around: on the last page a right turn goes to page 0, e.g. with 3 pages
                // index 2 goes to 0.
                if (curIndex == pageCount - 1)
                    pageIndex = 0;
                else
                    pageIndex = curIndex + 1;
                showPage(pageIndex);
            }

            @Override
            public void onTurnLeftPage(int curIndex, int curPage) {
                if (pageCount == 1) {
                    return;
                }

                setTitleFocus(true);
                int pageIndex;
                // Mirror of the right turn: a left turn from page 0 goes to the last page, e.g.
                // index 2 when there are 3 pages.
                if (curIndex == 0)
                    pageIndex = pageCount - 1;
                else
                    pageIndex = curIndex - 1;

                showPage(pageIndex);
            }

            @Override
            public void onItemClick(int pagePosition, int position) {
                // Statistics label: positions 0 to 2 count as row 1, items 1 to 3, and positions 3
                // to 5 as row 2, items 1 to 3, e.g. position 4 gives row 2, item 2.
                if (position <= 2) {
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "剧集列表_1_" +
                            (position + 1), null);
                } else {
                    WasuStatistics.getInstance().spec_Click(pageTitle, catName, "剧集列表_2_" +
                            (position - 2), null);
                }
                if (null != episodeListener) {
                    // The index across all pages is page × PAGE_SIZE + position, e.g. page 2,
                    // position 4 gives 16; it goes with the cached reply for that page.
                    episodeListener.changePlayResource(columnCache.get(pagePosition), pagePosition * PAGE_SIZE + position);
                }
            }

            @Override
            public void turnPageOver(boolean isOver) {
                setTitleFocus(isOver);
            }

            @Override
            public void onFoucusUp() {
                if (episodeListener != null) {
                    // When the row reports focus moving up, the listener is asked to scroll by a
                    // fixed negative offset.
                    episodeListener.verticalScrolling(-650);
                }
            }
        });

        imageRecycleView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the row itself gains focus, focus is passed to its first item if that
                // holder is currently laid out; otherwise it stays on the row.
                if (hasFocus && imageRecycleView.findViewHolderForAdapterPosition(0) != null) {
                    imageRecycleView.findViewHolderForAdapterPosition(0).itemView.requestFocus();
                }
            }
        });
    }

    private void setTabListeners() {
        tabRecycleView.setUpFocusView(imageRecycleView);
        tabRecycleView.setDownFocusView(downFocusView);
        // Tabs are grouped by PAGE_SIZE, so tab n matches page n of the image row.
        tabRecycleView.initTabAdapter(PAGE_SIZE);
        tabRecycleView.setOnItemFocusChangeListener(new SeriesTabRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a tab shows its page at once, or fetches it if it is not cached.
                    showPage(position);
                }
            }

            @Override
            public void onFocusDisappear(boolean hasFocus) {
                setTitleFocus(hasFocus);
            }
        });
    }

    private void loadFirstPage() {
        int firstPosition = 0;
        showPage(firstPosition);
    }

    private void loadPage(final int pageIndex) {
        // The query uses a 1-based page number: pageIndex 0 asks for page=1 with psize=6.
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("page", String.valueOf(pageIndex + 1))
                .appendQueryParameter("psize", String.valueOf(PAGE_SIZE))
                .build();
        WLog.w(tag, " url = " + uri.toString());

        DataFetchModule.getInstance().fetchJsonGet(uri.toString(),
                new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int callbackcode, String msg, JSONObject response) {
                        // Only code 0 counts as success; any other code reports an error and
                        // caches nothing, so a later showPage for that page fetches it again.
                        if (callbackcode == 0) {
                            DemandProgramColumn dpc = new Gson().fromJson(response.toString(), DemandProgramColumn.class);

                            if (null != dpc && dpc.getData() != null) {
                                // The title changes only when the reply carries a non-empty rec
                                // title.
                                if (!TextUtils.isEmpty(dpc.getData().getRecTitle()) && titleView != null) {
                                    titleView.setText(dpc.getData().getRecTitle());
                                }
                            }
                            // The listener is told of success before the asset check, so even a
                            // page with no assets notifies it; bindColumn notifies again for a
                            // bound page.
                            if (episodeListener != null) {
                                episodeListener.LoadDataSuccess();
                            }

                            // An empty reply returns before caching, so the page stays uncached
                            // and is requested again next time.
                            if (null == dpc || null == dpc.getData() || dpc.getData().getAssets().isEmpty() || dpc.getData().getAssets().size() < 1) {
                                return;
                            }
                            // Category name for click statistics: the nested category's name comes
                            // first, then the data's own catName; if both are null, the earlier
                            // value is kept.
                            if (dpc.getData().getCat() != null && dpc.getData().getCat().getCatName() != null) {
                                catName = dpc.getData().getCat().getCatName();
                            } else if (dpc.getData().getCatName() != null) {
                                catName = dpc.getData().getCatName();
                            }

                            // The raw reply is kept per page because onItemClick hands it to the
                            // listener.
                            columnCache.put(pageIndex, dpc);
                            bindColumn(dpc, pageIndex);
                        } else {
                            if (episodeListener != null) {
                                episodeListener.onDataError("数据请求出错", 1);
                            }
                            WLog.e(tag, "Episode数据请求出错");
                        }
                    }
                });
    }


    /**
     * 显示页面，已缓存则直接显示，否则请求该页数据
     *
     * @param pageIndex 页码
     */
    private void showPage(int pageIndex) {
        // On a cache hit, the row only refreshes if it already shows this page; otherwise it is
        // given the cached list. The tab moves only if it points elsewhere.
        if (pageCache.size() > 0 && pageCache.get(pageIndex) != null) {
            if (imageRecycleView.getCurrentPage() == pageIndex) {
                imageRecycleView.notifyDataSetChanged();
            } else {
                imageRecycleView.setData(pageIndex, pageCache.get(pageIndex));
            }
            if (tabRecycleView.getViewPos() != pageIndex) {
                tabRecycleView.setViewPos(pageIndex);
            }
        } else {
            // On a miss, the fetch is asynchronous and the page appears once its reply is bound.
            loadPage(pageIndex);
        }
    }

    private void bindColumn(DemandProgramColumn dpc, int pageIndex) {
        if (dpc.getData().getAssets() != null && dpc.getData().getAssets().size() > 0) {
            List<CatData.AssetElement> ae = dpc.getData().getAssets();
            // One-time setup: play item 0, then pageCount is total / PAGE_SIZE rounded up, e.g.
            // total 13 gives 13 / 6 = 2 with remainder 1, so 3 pages; total 12 gives exactly 2.
            if (isFirstLoad) {
                if (episodeListener != null) {
                    episodeListener.changePlayResource(dpc, 0);
                }
                if (dpc.getData().total % PAGE_SIZE == 0)
                    pageCount = dpc.getData().total / PAGE_SIZE;
                else {
                    pageCount = dpc.getData().total / PAGE_SIZE + 1;
                }
                // Tabs appear only when the total is more than one page; otherwise the tab strip
                // is hidden and the row loses its down focus target.
                if (PAGE_SIZE < dpc.getData().total) {
                    tabRecycleView.setTabData(dpc.getData().total);
                    tabRecycleView.setViewPos(pageIndex);
                } else {
                    imageRecycleView.setDownFocusView(null);
                    tabRecycleView.setVisibility(GONE);
                }
                isFirstLoad = false;
            }
            ArrayList<SeriesImageRecycleView.SeriesData> list = new ArrayList<>();
            // At most PAGE_SIZE items are taken, even if the reply holds more.
            int count = ae.size() > PAGE_SIZE ? PAGE_SIZE : ae.size();
            for (int i = 0; i < count; i++) {
                CatData.AssetElement temp = ae.get(i);
                // Null fields become empty strings, so the item data never holds null.
                SeriesImageRecycleView.SeriesData data = new SeriesImageRecycleView.SeriesData(temp.getPicUrl() != null ? temp.getPicUrl() : "",
                        temp.getTitle() != null ? temp.getTitle() : "",
                        temp.getJsonUrl() != null ? temp.getJsonUrl() : "",
                        temp.getId() != null ? temp.getId() : "",
                        temp.getAssetType() != null ? temp.getAssetType() : "");
                list.add(data);
            }
            // Cached before display, so the next showPage for this page is a cache hit.
            pageCache.put(pageIndex, list);
            imageRecycleView.setData(pageIndex, list);
            // The tab highlight follows the loaded page only while the tabs have no focus, so a
            // tab the user is on is not moved.
            if (!tabRecycleView.hasFocus()) {
                tabRecycleView.setViewPos(pageIndex);
            }
        } else {
            WLog.e(tag, "没有获取到选集数据!");
        }

        if (episodeListener != null) {
            episodeListener.LoadDataSuccess();
        }
    }


    /**
     * Marks the playing item, and turns to its page only while this view has no focus, so playback
     * does not disturb browsing.
     */
    public void refreshPlaying(int page, int position) {
        imageRecycleView.refreshPlaying(page, position);
        if (!hasFocus()) {
            showPage(page);
        }
    }

    /**
     * Focusable is switched on before requestFocus, because a view that cannot take focus ignores
     * the request; switching it off removes the title from navigation.
     */
    private void setTitleFocus(boolean hasFocus) {
        if (titleView != null) {
            if (hasFocus) {
                titleView.setFocusable(true);
                titleView.requestFocus();
            } else {
                titleView.setFocusable(false);
            }
        }
    }

    public void setmUpFocusView(View mUpFocusView) {
        this.upFocusView = mUpFocusView;
        imageRecycleView.setUpFocusView(mUpFocusView);
    }

    public void setmDownFocusView(View mDownFocusView) {
        this.downFocusView = mDownFocusView;
        tabRecycleView.setDownFocusView(mDownFocusView);
    }

}
