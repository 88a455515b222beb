/*
 * Base FrameLayout for home page tabs. Subclasses provide a banner through getBanner, and
 * pauseScroll and startScroll stop or start it when one exists.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nornezo.cs.widget.WasuBanner;

/**
 * 主页item
 */
public abstract class MainItemView extends FrameLayout {

    /**
     * Holds the first non-null result of getBanner; while it stays null, each pause or start asks
     * again.
     */
    WasuBanner banner;

    public MainItemView(@NonNull Context context) {
        super(context);
    }

    public MainItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract WasuBanner getBanner();

    public void pauseScroll(){
        if (banner == null)  banner = getBanner();
        if (banner != null){
            banner.stop();
        }
    }

    public void startScroll(){
        if (banner == null)  banner = getBanner();

        if (banner != null){
            banner.start();
        }
    }

    public  interface  BannerListener{
        WasuBanner getBanner();
    }

}
