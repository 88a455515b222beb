/*
 * A transparent, non-focusable frame that centres one ImageView, which is sized by the params the
 * caller passes in. The image is set from a resource decoded into a bitmap. The frame is hidden in
 * full screen and shown again when windowed.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornezo.cs.utils.BitmapUtils;

public class PlayerWindow extends LinearLayout {
    private ImageView imageView;

    Context context;
    public PlayerWindow(Context context, LayoutParams params) {
        super(context);
        this.context=context;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
        initView(context,params);
    }

    private void initView(Context context,LayoutParams params) {
        // Centre gravity keeps the image in the middle when the params are smaller than the frame.
        setGravity(Gravity.CENTER);//一定要居中显示背景图片
        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        if(imageView.getParent()==null){
            addView(imageView);
        }
    }
    /**
     * Decodes the resource through BitmapUtils on every call and shows the result as the image
     * rather than as the background.
     */
    public void setPalyWinViewBackgroundResource(int resId){
        Bitmap bitmap=BitmapUtils.readBitMapByDecodeResourse(context,resId);
        imageView.setImageBitmap(bitmap);
    }
    /**
     * 是否全屏
     */
    private boolean fullScreen;
    public void handleFullScreen(boolean fullScreen){
        this.fullScreen=fullScreen;
        if(fullScreen){
            // INVISIBLE keeps the frame's space in the parent, so surrounding views do not shift
            // while the player is full screen.
            setVisibility(View.INVISIBLE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }
}
