/*
 * Builds an episode picker from an inflated layout: a text line with episode counts, a list of
 * episode numbers, and a tab strip where each tab stands for a block of 15 episodes. initdata
 * stores the program and the choice listener, then updateView wires the focus chain from the up
 * view through the text and number list to the tabs and the down view, and attaches the listeners.
 * Focusing a tab scrolls the number list to the first item of that block, and focusing a number
 * moves the tab highlight to its block, so the two lists stay in step. setUpfocusview must be
 * called before initdata, because updateView reads the up view's id.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.recycleview.SeriesNumRecycleView;
import com.nornezo.cs.widget.recycleview.SeriesTabRecycleView;

public class SeriesChoiceView extends LinearLayout {
    private SeriesNumRecycleView numRecycleView;
    private SeriesTabRecycleView tabRecycleView;
    private TextView updateInfo;

    private DemandProgram demandProgram;
    private onSeriesClicked listener;
    private View upFocusView;
    private View downFocusView;
    private Context context;
    private Handler handler = new Handler();

    public SeriesChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SeriesChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SeriesChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setUpfocusview(View upfocusview) {
        upFocusView = upfocusview;
    }

    public void setDownfocusview(View downfocusview) {
        downFocusView = downfocusview;
    }

    /**
     * Everything here feeds updateView, which needs upFocusView to be set already because it calls
     * getId on it.
     */
    public void initdata(@NonNull Context context, @NonNull DemandProgram demandProgram, @NonNull onSeriesClicked listener) {
        this.context = context;
        this.demandProgram = demandProgram;
        this.listener = listener;
        updateView();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.serieschoiceview, this, true);
        updateInfo = (TextView) findViewById(R.id.tvupdateinfo);
        tabRecycleView = (SeriesTabRecycleView) findViewById(R.id.rvseriestab);
        numRecycleView = (SeriesNumRecycleView) findViewById(R.id.rvseriesnum);
    }

    private void updateView() {
        // Shows the latest released episode and the total count, and sits between the up view and
        // the number list in the focus order.
        updateInfo.setText("( 更新至" + demandProgram.getNowItem() + "集，共" + demandProgram.getItemNum() + "集 )");
        updateInfo.setNextFocusUpId(upFocusView.getId());
        updateInfo.setNextFocusDownId(numRecycleView.getId());

        numRecycleView.setmDemandProgram(demandProgram);
        numRecycleView.setUpFocusView(upFocusView);
        numRecycleView.setDownFocusView(tabRecycleView);
        // Each tab covers 15 numbers; the same 15 is used in every division and multiplication
        // below, so they must all change together.
        tabRecycleView.initTabAdapter(15);
        tabRecycleView.setUpFocusView(numRecycleView);
        tabRecycleView.setDownFocusView(downFocusView);
        tabRecycleView.setTabData(demandProgram.getSeriesCount());
        // With 15 or fewer episodes released, one block holds them all, so the tab strip is
        // hidden.
        if (demandProgram.getNowItem() <= 15) {
            tabRecycleView.setVisibility(GONE);
        }
        setListeners();
        // Highlights the tab of the playing episode's block, e.g. play index 37 gives tab 37 / 15
        // = 2; an index of zero or less falls back to the first tab.
        if (numRecycleView.getCurPlayIndex() > 0){
            tabRecycleView.setViewPos(numRecycleView.getCurPlayIndex()/15);
        }else {
            tabRecycleView.setViewPos(0);
        }
    }

    private void setListeners() {
        tabRecycleView.setOnItemFocusChangeListener(new SeriesTabRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus) {
                    // Tab n scrolls to and focuses position n × 15, the first number of that
                    // block, e.g. tab 3 goes to position 45.
                    numRecycleView.scrollToPositionWithOffset(position * 15);
                    numRecycleView.setFocusPos(position * 15);
                }
            }

            @Override
            public void onFocusDisappear(boolean hasFocus) {
                // When the tabs report that focus should leave (hasFocus true), the text is made
                // focusable and takes focus; otherwise, if it holds focus, focus goes back to the
                // tabs before it stops being focusable.
                if (updateInfo != null) {
                    if (hasFocus) {
                        updateInfo.setFocusable(true);
                        updateInfo.requestFocus();
                    } else {
                        if(updateInfo.isFocused()){
                            tabRecycleView.requestFocus();
                        }
                        updateInfo.setFocusable(false);
                    }

                }
            }
        });

        numRecycleView.setOnItemFocusChangeListener(new SeriesNumRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the tab highlight on the focused number's block, e.g. position 20
                    // selects tab 1.
                    tabRecycleView.setViewPos(position / 15);
                }
            }

            @Override
            public void onChoice(int position) {
                if (listener != null) {
                    listener.onChoice(position);
                }
            }
        });
    }

    //改变当前播放集数（选集信息改变）
    public void setCurrentPlay(int seriesNum) {
        // Updates the playing mark, and moves tabs and the list only while this view has no focus,
        // so playback does not pull the user's focus away; e.g. position 37 selects tab 2, scrolls
        // to 30 and focuses 37.
        int position = numRecycleView.seriesToPositon(seriesNum);
        numRecycleView.setSeriesPos(seriesNum);
        if (!hasFocus()) {
            if (tabRecycleView != null) {
                tabRecycleView.setViewPos(position / 15);
                numRecycleView.scrollToPositionWithOffset(position / 15 * 15);
            }
            numRecycleView.setFocusPos(position);
        }
    }

    public RecyclerView getRvSeriesNum(){
        return numRecycleView;
    }

    public SeriesTabRecycleView getRvSeriesTab(){
        return tabRecycleView;
    }


    public interface onSeriesClicked {
        void onChoice(int choiceNum);
    }
}
