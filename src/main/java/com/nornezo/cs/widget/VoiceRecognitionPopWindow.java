/*
 * Drives a popup that walks the user through a voice search: an idle prompt with two example
 * phrases, the recognised text typed in, a wave animation while searching, a disconnect, network
 * or mishearing message, and finally a horizontal list of search results or recommendations. Every
 * state method rewrites the same shared views, switching which of the buffer view, wave view and
 * result list is visible and blanking the texts it does not use. Clicking a list item logs a
 * statistic and opens the item through IntentMap, with a toast when it cannot be opened.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.opensource.svgaplayer.SVGAImageView;
import com.nornezo.cs.anim.TextAnimUtils;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;
import com.nornezo.cs.widget.adapter.layoutAdapter.VoiceSearchResultAdapter;
import com.nornezo.cs.widget.mediacontrol.VoiceBufferView;
import com.nornezo.library.custom.recycleview.adapter.BaseRecycleViewAdapter;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * description         语音识别的提示框
 */
public class VoiceRecognitionPopWindow extends PopupWindow{

    /**
     * Used to inflate the layout, build the layout manager and adapter, show toasts and start item
     * intents.
     */
    public final Context context;

    private View contentView;

    private TextView receivedText;
    private TextView tipOneText;
    private TextView tipTwoText;
    private TextView resultTitleText,resultNumText;
    private VoiceBufferView voiceBufferView;
    private SVGAImageView waveView;

    /**
     * Handed to every TextAnimUtils that addReceivedText creates.
     */
    private OnTextAnimFinishListener animFinishListener;

    private RecyclerView recyclerView;
    private VoiceSearchResultAdapter adapter;

    private RelativeLayout voiceLayout;

    /**
     * Entry and exit animations are loaded once and reused; each start first sets the duration to
     * 500.
     */
    private Animation pushUpInAnim;

    private Animation pushDownOutAnim;


    public VoiceRecognitionPopWindow(Context context, int width, int height, OnTextAnimFinishListener mAnimFinishListener) {
        this.context = context;
        this.animFinishListener = mAnimFinishListener;

        // Inflated with no parent, so the window size comes from the width and height set below.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.voice_recognition, null, false);
        setContentView(contentView);

        setWidth(width);

        setHeight(height);

        // A fully transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Focusable so the popup receives key events, which the result list needs once it takes
        // focus.
        setFocusable(true);

        setOutsideTouchable(false);

        pushUpInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_push_up_in);
        pushDownOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_push_down_out);

        // Must run after the animations are loaded, because initViews starts pushUpInAnim.
        initViews();
    }




    private void initViews() {
        receivedText = (TextView) contentView.findViewById(R.id.received_text);
        tipOneText = (TextView) contentView.findViewById(R.id.tip_one_text);
        tipTwoText = (TextView) contentView.findViewById(R.id.tip_two_text);

        resultNumText = (TextView) contentView.findViewById(R.id.result_num_text);
        resultTitleText = (TextView) contentView.findViewById(R.id.result_title_text);
        voiceBufferView = (VoiceBufferView)contentView.findViewById(R.id.voice_buffer_view);
        waveView = (SVGAImageView) contentView.findViewById(R.id.waveView);
        voiceLayout = (RelativeLayout) contentView.findViewById(R.id.voice_layout);

        receivedText.setText("按住手机语音按钮，说出想看的片名");
        tipOneText.setText("\"我想看 战狼\"");
        tipTwoText.setText("\"三生三世十里桃花\"");

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_voice_recognition);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Created with no data; items arrive only through addResultData and addRecData.
        adapter = new VoiceSearchResultAdapter(null, context);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position indexes the adapter's current list, which showResultList empties before
                // each refill.
                SearchModel.AssetsItem model = adapter.getData().get(position);

                // Items built by addRecData copy no id, so recommendation clicks are logged with
                // whatever id an AssetsItem has by default.
                WasuStatistics.getInstance().spec_Click("智能助手", "搜索结果", model.getTitle(), model.getId());

                // A false return from startIntent means the item's layout and JSON URL could not
                // be opened, so a toast is shown instead.
                if (!IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null)){
                    Toast.makeText(context, "找不到资源咯，请稍后再试吧~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        voiceLayout.setVisibility(View.VISIBLE);
        pushUpInAnim.setDuration(500);
        voiceLayout.startAnimation(pushUpInAnim);
    }

    /**
     * Types the text into receivedText through TextAnimUtils with the value 250, starting at index
     * 0, and clears both example lines.
     */
    public void addReceivedText(String text){
        TextAnimUtils animUtils = new TextAnimUtils(receivedText, text, 250, animFinishListener);
        animUtils.startTvAnim(0);
        tipOneText.setText(null);
        tipTwoText.setText(null);
    }

    /**
     * The entry animation plays only while the window is not yet showing, so calling this on an
     * open popup just resets it to the idle prompt.
     */
    public void showView(){

        if (!isShowing()){
            voiceLayout.setVisibility(View.VISIBLE);
            pushUpInAnim.setDuration(500);
            voiceLayout.startAnimation(pushUpInAnim);
        }

        receivedText.setText("按住手机语音按钮，说出想看的片名");
        tipOneText.setText("\"我想看 战狼\"");
        tipTwoText.setText("\"三生三世十里桃花\"");

        receivedText.setVisibility(View.VISIBLE);
        voiceBufferView.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);

        resultTitleText.setText(null);
        resultNumText.setText(null);
    }

    /**
     * Same layout as the idle state, but with the disconnect message and no example lines.
     */
    public void showDisconnectView(){
        receivedText.setText("手机连接已断开，请检查后重试");
        tipOneText.setText(null);
        tipTwoText.setText(null);

        receivedText.setVisibility(View.VISIBLE);
        voiceBufferView.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);

        resultTitleText.setText(null);
        resultNumText.setText(null);
    }

    /**
     * Same layout as the disconnect state, with the network error message.
     */
    public void showNetWorkView(){
        receivedText.setText("网络异常，请稍后重试");
        tipOneText.setText(null);
        tipTwoText.setText(null);

        receivedText.setVisibility(View.VISIBLE);
        voiceBufferView.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);

        resultTitleText.setText(null);
        resultNumText.setText(null);
    }

    /**
     * Shows the key with the wave animation in place of the buffer view, and hides any earlier
     * results.
     */
    public void showWaveView(String key){

        receivedText.setText(key);

        receivedText.setVisibility(View.VISIBLE);
        voiceBufferView.setVisibility(View.GONE);
        waveView.startAnimation();
        waveView.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);

        resultTitleText.setText(null);
        resultNumText.setText(null);
        tipOneText.setText(null);
        tipTwoText.setText(null);
    }


    /**
     * Changes only the inner layout's height; the popup's own size stays as set in the
     * constructor.
     */
    public void setLayout(int height){
        ViewGroup.LayoutParams params = voiceLayout.getLayoutParams();
        params.height = height;
        voiceLayout.setLayoutParams(params);
    }

    /**
     * Touches only the prompt texts and the two indicator views; the result list and result texts
     * keep their current state.
     */
    public void setErrorText(){
        receivedText.setText("没听清，请你这样说");
        tipOneText.setText("\"我想看 战狼\"");
        tipTwoText.setText("\"三生三世十里桃花\"");
        voiceBufferView.setVisibility(View.VISIBLE);

        waveView.setVisibility(View.GONE);
    }

    /**
     * The count comes from data.size(), so a list of 3 items shows 3 in the message; the old items
     * are cleared first, so the list holds only this batch.
     */
    public void addResultData(List<SearchModel.AssetsItem> data, String result){
        showResultList(result);

        resultNumText.setText("为你找到" + data.size() + "部 " + "\"" + result + "\" 相关内容");

        adapter.addData(data);
    }

    /**
     * Recommendations are turned into AssetsItem objects, copying only title, picture URL, JSON
     * URL and layout.
     */
    public void addRecData(List<RecommendModel.Recommend> data, String result){
        showResultList(result);

        resultNumText.setText("还没有相关资源，您是否喜欢这些内容");

        List<SearchModel.AssetsItem> list = new ArrayList<>();

        for (int i=0; i<data.size(); i++){
            SearchModel.AssetsItem temp = new SearchModel.AssetsItem();

            temp.setTitle(data.get(i).getTitle());

            temp.setPicUrl(data.get(i).getPicUrl());

            temp.setJsonUrl(data.get(i).getJsonUrl());

            temp.setLayout(data.get(i).getLayout());

            list.add(temp);
        }

        adapter.addData(list);
    }

    /**
     * Shared by both result paths; focus moves to the list so key navigation starts there.
     */
    private void showResultList(String result){

        resultTitleText.setText("\"" + result + "\"");

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.requestFocus();

        waveView.setVisibility(View.GONE);
        voiceBufferView.setVisibility(View.GONE);

        receivedText.setText(null);
        tipOneText.setText(null);
        tipTwoText.setText(null);

        // Empties the adapter's list before the caller's addData, so results from a previous
        // search do not pile up.
        adapter.getData().clear();
    }


    /**
     * Only plays the exit animation on the inner layout; dismiss() is not called here.
     */
    public void dismissView(){
        voiceLayout.setVisibility(View.VISIBLE);
        pushDownOutAnim.setDuration(500);
        voiceLayout.startAnimation(pushDownOutAnim);
    }

}
