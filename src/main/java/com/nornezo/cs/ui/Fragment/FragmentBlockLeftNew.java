/*
 * Shows the channel's page categories as a vertical tab list beside a ViewPager and keeps the two
 * in step. saveData fills leftCats with the child categories whose layout is non-empty and is not
 * a search, filter or recommend layout, and loads the category's background image into the logo
 * view. Focusing a tab moves the pager to that tab's position. A page change records a statistics
 * event, updates the activity's view name and hides a marker on the previous page's selected grid
 * item. focusSearch leaves state in suppressSelection and pendingFocusPosition for the next tab
 * focus change, and the observer from setTabAdapter sets the initial focus once.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityChannel;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.cs.widget.adapter.BlockPageAdapter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockLeftNew extends FragmentChannelBase {
    private SimpleDraweeView logoView;
    RecyclerView tabList;

    TabAdapter tabAdapter;
    MiddleLayoutManager layoutManager;
    private CatData catData;
    private ViewPager viewPager;
    private BlockPageAdapter pageAdapter;
    /**
     * Tab entries shown by TabAdapter; saveData replaces it with a new list each time it runs.
     */
    private List<CatData.Cat> leftCats = new ArrayList<CatData.Cat>();

    private boolean initialized = false;//导航标签已初始化，
    /*标记当前焦点，下次焦点变化后，清空前一个Item的图标*/
    private int currentPage = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_block_left_new, null);
        tabList = (RecyclerView) v.findViewById(R.id.rv_fragment_block_left);
        logoView=(SimpleDraweeView) v.findViewById(R.id.leftblock_iv_logo);
        // The delayed focus code and the tab focus listener cast this manager to
        // LinearLayoutManager, so it must be one.
        layoutManager = new MiddleLayoutManager(getActivity());

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tabAdapter = new TabAdapter();
        tabList.setLayoutManager(layoutManager);

        tabList.setAdapter(tabAdapter);
        return v;
    }

    /**
     * Only the first onChanged after registration runs updateTabs; later data changes leave tab
     * focus alone.
     */
    public void setTabAdapter(BlockPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
        pageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (!initialized) {
                    updateTabs();
                    initialized = true;
                }
            }
        });
    }

    /**
     * Focuses the tab for pageAdapter's selected page and names the activity view after its title.
     * With selectedTab 0, or with selectedTab at or past count, the list itself takes focus.
     * Otherwise the list scrolls to the tab and focuses it 200 ms later. getChildAt counts only
     * attached children, so the index is selectedTab minus the first visible position; for
     * example, selectedTab 7 with item 4 first visible gives child 3.
     */
    private void updateTabs() {
        tabAdapter.notifyDataSetChanged();
        int count = pageAdapter.getCount();
        final int selectedTab = pageAdapter.getTabSelected();

        if (getActivity() instanceof ActivityChannel
                && selectedTab < count) {
            ((ActivityChannel) getActivity()).setViewName("" + pageAdapter.getPageTitle(selectedTab));
        }
        for (int i = 0; i < count; i++) {
            if (selectedTab == 0) {
                if (i == 0) {
                    tabList.requestFocus();
                    tabList.setId(R.id.firstTabId);
                }
            } else {
                if (selectedTab < count && selectedTab == i) {
                    tabList.scrollToPosition(selectedTab);
                    //延迟让默认选中项获得焦点
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.LayoutManager layoutManager = tabList.getLayoutManager();
                            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            if (firstItem < 0) {
                                firstItem = 0;
                            }
                            if (tabList.getChildAt(selectedTab - firstItem) != null) {
                                tabList.getChildAt(selectedTab - firstItem).requestFocus();
                            }
                        }
                    }, 200);
                } else if (i == 0) {
                    tabList.requestFocus();
                    tabList.setId(R.id.firstTabId);
                }
            }
            // tabList is a single view, so this id replaces firstTabId once the loop reaches the
            // last index; with count 0 no id is set at all.
            if (i == (count - 1)) {
                tabList.setId(R.id.lastTabId);
                tabList.setNextFocusRightId(R.id.firstTabId);
            }
        }
    }

    /**
     * Set by focusSearch. While true, the next tab focus change leaves that tab's selected state
     * untouched, so the tab focus is leaving stays highlighted. Each focus change clears the flag,
     * so it covers one event only.
     */
    boolean suppressSelection;

    /**
     * Set when focus leaves the list to the right and consumed by the next tab that gains focus.
     */
    private int pendingFocusPosition = -1;//等待获得焦点的项位置

    /**
     * Returns the view to keep focus on, or null for directions it leaves to the caller. Before
     * returning, it primes suppressSelection and pendingFocusPosition for the focus change that
     * follows.
     */
    public View focusSearch(View focused, int direction) {
        WLog.i("FragmentBlockLeftNew", "focusSearch: " + direction);
        suppressSelection = false;
        View v = null;
        switch (direction) {
            case View.FOCUS_RIGHT:
                suppressSelection = true;

                // Remembers the adapter position of the focused tab, so the tab focus listener can
                // restore that same tab when focus comes back.
                pendingFocusPosition = tabList.getChildAdapterPosition(tabList.getFocusedChild());
                break;
            case View.FOCUS_UP:
                // The comparison uses the first attached child, so it matches the top tab only
                // when the list is scrolled to its start.
                if(layoutManager.getFocusedChild()==tabList.getChildAt(0)){
                    suppressSelection = true;
                    v = null;
                }else v = focused;
                break;
            case View.FOCUS_DOWN:
                v = focused;
                break;
            case View.FOCUS_LEFT:
                v = focused;
                break;
        }
        return v;
    }

    /**
     * Keeps the pager reference, which the tab focus listener also uses to switch pages.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page views are found by the tag "tag" plus the page index. Child 1 of the
                // previous page's selected grid item is hidden before the new page is handled.
                if (currentPage != -1) {
                    FocusGridViewEx gridViewEx = (FocusGridViewEx) FragmentBlockLeftNew.this.viewPager.findViewWithTag("tag" + currentPage);
                    if (gridViewEx != null) {
                        ViewGroup gridGroup = (ViewGroup) gridViewEx.getSelectedView();
                        if (gridGroup != null) {
                            if (gridGroup.getChildAt(1) != null) {
                              gridGroup.getChildAt(1).setVisibility(View.GONE);
                            }
                        }
                    }

                }

                // Positions at or past the tab count neither log an event nor update currentPage.
                if (position < tabAdapter.getItemCount()) {
                    //统计进入频道
                    if (catData != null && catData.getCat() != null&&position<leftCats.size()) {
                        WasuStatistics.getInstance().columnClick(catData.getCat().getName(),
                                leftCats.get(position).getName(), "" + leftCats.get(position).getCatId());
                        if (getActivity() instanceof ActivityChannel) {
                            ((ActivityChannel) getActivity()).setViewName(leftCats.get(position).getName());
                        }
                    }
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Example: child layouts [Wasu_Search, X, "", Recommend_News, Y] leave leftCats holding only X
     * and Y, because empty layouts are dropped as well.
     */
    public void saveData(CatData catData) {
        this.catData = catData;
        leftCats = new ArrayList<>();
        for (int i = 0; i < catData.getChildCats().size(); i++) {
            CatData.Cat cat = catData.getChildCats().get(i);
            if (!TextUtils.isEmpty(cat.getLayout()) && !cat.getLayout().equalsIgnoreCase("Wasu_Search") && !cat.getLayout().equalsIgnoreCase("Wasu_Filter")
                    && !cat.getLayout().equalsIgnoreCase("Recommend_Movie") && !cat.getLayout().equalsIgnoreCase("Recommend_News")) {
                leftCats.add(cat);
            }
        }
        tabAdapter.notifyDataSetChanged();

        if(!TextUtils.isEmpty(catData.getCat().getBgImage())){
            FrescoImageFetcherModule.getInstance().attachImage(catData.getCat().getBgImage(), logoView);
        }
    }


    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 10*1.5+0.5 = 15.5, truncated to 15,
     * and 3 dp gives 4.5+0.5 = 5.
     */
    public static int Dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void cleanResource() {
    }

    /**
     * Binds leftCats to tab rows. Each row has two layouts, one shown unfocused and one shown
     * focused, both labelled with the category name.
     */
    private class TabAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabItem((TabViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return leftCats.size();
        }

        public TabViewHolder newHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragemnt_block_left_tab, parent, false);
            final TabViewHolder holder = new TabViewHolder(view);
            return holder;
        }

        public void bindTabItem(final TabViewHolder holder, final int position) {
            CatData.Cat cat = leftCats.get(position);
            holder.nameTextOne.setText(cat.getName());
            holder.nameTextTwo.setText(cat.getName());
            // Only the first tab gets an explicit up target. Rows are recycled, so every other
            // position must reset the target to NO_ID.
            if (position == 0)
                holder.itemView.setNextFocusUpId(R.id.topbar_iv_search);
            else
                holder.itemView.setNextFocusUpId(View.NO_ID);
            // Runs on both focus gain and loss; the swap between btnLayoutOne and btnLayoutTwo
            // shows the focused variant only on the tab holding focus.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!suppressSelection)
                        holder.itemView.setSelected(hasFocus);
                    if (hasFocus) {
                        holder.btnLayoutOne.setVisibility(View.GONE);
                        holder.btnLayoutTwo.setVisibility(View.VISIBLE);
                        // Focus returning from the right is redirected to the remembered tab
                        // rather than the one the framework picked, and the stored position is
                        // cleared afterwards.
                        if (pendingFocusPosition >= 0) {
                            tabList.scrollToPosition(pendingFocusPosition);
                            LinearLayoutManager layoutManager1 = (LinearLayoutManager) tabList.getLayoutManager();
                            int firstItem = layoutManager1.findFirstVisibleItemPosition();
                            if (firstItem < 0) {
                                firstItem = 0;
                            }
                            tabList.getChildAt(pendingFocusPosition - firstItem).requestFocus();
                            pendingFocusPosition = -1;
                        } else if (getActivity() != null) {
                            int focusedPage = tabList.getChildViewHolder(tabList.getFocusedChild()).getAdapterPosition();
                            viewPager.setCurrentItem(focusedPage,false);
                        }
                    } else {
                        holder.btnLayoutOne.setVisibility(View.VISIBLE);
                        holder.btnLayoutTwo.setVisibility(View.GONE);
                    }
                    suppressSelection = false;
                }
            });
        }

        /**
         * btnLayoutOne and nameTextOne form the unfocused view, and btnLayoutTwo and nameTextTwo
         * the focused one.
         */
        class TabViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout btnLayoutOne,btnLayoutTwo;
        TextView nameTextOne,nameTextTwo;

        public TabViewHolder(View itemView) {
            super(itemView);
            btnLayoutOne=(RelativeLayout)itemView.findViewById(R.id.rl_left_btn1);
            btnLayoutTwo=(RelativeLayout)itemView.findViewById(R.id.rl_left_btn2);
            nameTextOne=(TextView)itemView.findViewById(R.id.tv_block_left_name1);
            nameTextTwo=(TextView)itemView.findViewById(R.id.tv_block_left_name2);
        }
    }


}
}
