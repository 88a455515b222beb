/*
 * Full-screen dialog that shows one picture at a time from a list. D-pad left and right step
 * through the pictures, and an index label such as 2/5 shows the position. The constructor loads
 * the first picture and builds the view; onCreate installs the view and stretches the window to
 * fill the screen.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class DialogAtlas extends Dialog {

    private View contentView;
    private TextView indexText;
    private ImageView picView;
    private List<WeiboInteractModel.DataBean.PicBean> picList;
    /**
     * currentIndex is zero-based; the label shows it plus one, over picCount.
     */
    int currentIndex = 0;
    int picCount = 0;
    public DialogAtlas(Context context, List<WeiboInteractModel.DataBean.PicBean> picture) {
        super(context, R.style.dialog_atlas);
        showPics(picture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

    }

    /**
     * The list must not be empty, since the first picture is loaded directly. The list is kept as
     * given.
     */
    private void showPics(List<WeiboInteractModel.DataBean.PicBean> picture) {
        picList = picture;
        picCount = picList.size();
        contentView = getLayoutInflater().inflate(R.layout.dialog_atlas_layout, null);
        picView = (ImageView) contentView.findViewById(R.id.pic);
        FrescoImageFetcherModule.getInstance().attachImageWrapContent(picList.get(0).getLargePicUrl(), picView);
        indexText = (TextView) contentView.findViewById(R.id.tv_now_item);
        indexText.setText((currentIndex + 1) + "/" + picCount);
    }


    /**
     * Left and right move one step and stop at the ends, with no wraparound; with 5 pictures at
     * index 4, right does nothing. Both return false even after moving, so the key is not marked
     * consumed. Other keys, such as Back, get Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentIndex == 0) {
                return false;
            }
            currentIndex--;
            indexText.setText((currentIndex + 1) + "/" + picCount);
            FrescoImageFetcherModule.getInstance().attachImageWrapContent(picList.get(currentIndex).getLargePicUrl(), picView);

            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (currentIndex == (picCount-1)) {
                return false;
            }
            currentIndex++;
            indexText.setText((currentIndex + 1) + "/" + picCount);
            FrescoImageFetcherModule.getInstance().attachImageWrapContent(picList.get(currentIndex).getLargePicUrl(), picView);
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
