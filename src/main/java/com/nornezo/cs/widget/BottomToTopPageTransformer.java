/*
 * Turns a ViewPager's horizontal page change into a vertical slide from bottom to top.
 */
package com.nornezo.cs.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 底部到顶部Page切换动画效果
 */
public class BottomToTopPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // The X translation cancels the pager's own horizontal offset. The Y translation places a
        // page at position 1 one full height below, and at 0.5 a page sits half a height down.
        page.setTranslationX(-position * pageWidth);
        page.setTranslationY(position * pageHeight);
    }
}
