/*
 * Shows one focusable, clickable album item with a cover image and a title that can scroll as a
 * marquee. Focus changes are reported to the owning SpecialListView together with the item's
 * index, and 200 ms later the handler switches the title between marquee scrolling when focused
 * and an end ellipsis when not. A click reads a JSON string from the view's tag and starts
 * ActivityPlayer with the play index and data URI it holds. setSpecialListView must be called
 * before the item can take focus, and setIndex before that so the report carries a real position.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频首页专辑子条目view
 */
public class ShortVideoSpecialItem extends LinearLayout {
    private ImageView coverView;
    private AlwaysMarqueeTextView titleView;
    private Context context;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 保存该itemview的父控件
     */
    private SpecialListView specialListView;

    /**
     * Message 1 turns the marquee on; 0, or any other value, sets the end ellipsis.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                modifyTitleStyle(false);
            } else {
                modifyTitleStyle(true);
            }
        }
    };

    public ShortVideoSpecialItem(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.short_video_special_item, this);
        coverView = (ImageView) findViewById(R.id.cont_first_img);
        titleView = (AlwaysMarqueeTextView) findViewById(com.ixnoria.sdk.R.id.title);
        setFocusable(true);
        setClickable(true);

        //焦点改变事件
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    /*
                     * 上下焦点滚动，获取的view其实和控件内容对应的位置是错乱的，
                     * 包括焦点框效果也会出现错乱，自定义的数据结构里面保存了每个item的index，
                     * 比假定按顺序去获取，要更准确。
                     */
                    specialListView.setFocusedItemIndex((ShortVideoSpecialItem) v, index);
                    // Both style changes go through delayed messages in the order sent, so after
                    // quick focus moves the last message decides the style.
                    handler.sendEmptyMessageDelayed(1, 200);
                } else {
                    specialListView.setFocusedItemIndex(null, index);
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a JSON string with an integer playIndex and a string jsonUrl; a
                // malformed one throws JSONException, which is only printed, so nothing starts.
                String ss = (String) v.getTag();
                try {
                    JSONObject jo = new JSONObject(ss);
                    Intent intent = new Intent();
                    intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
                    intent.putExtra(IntentConstant.PLAY_INDEX.value(), jo.getInt("playIndex"));
                    intent.putExtra(IntentConstant.DATAURI.value(), jo.getString("jsonUrl"));
                    IntentMap.startIntent(getContext(), intent, null, null, ActivityPlayer.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void modifyTitleStyle(boolean focus) {
        if (focus) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        postInvalidate();
    }

    public void initData(FilmSpecialModel fsm) {
        // A null model is ignored, so the earlier cover and title stay.
        if (fsm == null) return;
        if (coverView != null) {
            FrescoImageFetcherModule.getInstance().attachImage(fsm.getPicUrl(), coverView, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp));
        }
        if (titleView != null) {
            titleView.setText(fsm.getTitle());
        }
    }

    public void setSpecialListView(SpecialListView specialListView) {
        this.specialListView = specialListView;
    }

    public SpecialListView getSpecialListView() {
        return specialListView;
    }

    /**
     * 设置该视图在整个列表中的位置
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取该视图在整个列表中的位置
     */
    public int getIndex() {
        return index;
    }
}
