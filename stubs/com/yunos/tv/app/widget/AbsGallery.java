// Small working replacement for the YunOS TV focus widgets: layout params of gallery items.
package com.yunos.tv.app.widget;

public class AbsGallery {
    public static class LayoutParams extends android.widget.Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
