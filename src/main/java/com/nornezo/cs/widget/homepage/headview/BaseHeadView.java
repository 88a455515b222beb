/*
 * Abstract FrameLayout base for page header views; subclasses supply the standard constructors and
 * fill themselves from banner data through initDate.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nornezo.cs.model.TemplateBannerBean;

public abstract class BaseHeadView extends FrameLayout {
    public BaseHeadView(@NonNull Context context) {
        super(context);
    }

    public BaseHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses fill the header from the banner data, a type parameter and the cache key used for
     * storing related data.
     */
    public abstract void initDate(TemplateBannerBean banner, int paramType, String cacheKey);
}
