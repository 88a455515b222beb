/*
 * A focusable tab for a tab bar that shows either a trimmed text title or, when the tab data has
 * an unfocused-image URL, a remote image loaded through Fresco. initTabItem must run before any
 * focus change, because setSelectedStyle reads the stored tab data whenever image mode is on. Each
 * focus change restyles the item through setSelectedStyle. It then reports to the owning
 * TabLinearLayout with this item's index and, on focus loss, the last up or down key that
 * onKeyDown recorded. Backgrounds come from the skin manager, or straight from resources when
 * there is none, and are applied only while the text title is visible.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.library.skin.SkinManager;
import com.nornezo.library.skin.core.ViewsMatch;
import com.nornezo.module.log.WLog;

public class MainTabItem extends LinearLayout implements ViewsMatch {

    private TextView titleView;
    private SimpleDraweeView titleImage;

    /**
     * Image mode flag. initTabItem clears it and sets it again only when an unfocused-image URL
     * exists, and a failed image load clears it.
     */
    private boolean useImage;
    private TabLinearLayout tabLayout;
    /**
     * Position reported to the tab layout on every focus change; it stays -1 until setIndex is
     * called.
     */
    private int index = -1, pendingIndex = -1;

    private Context context;
    private HomeModel.DataBean.TabsBean tabData;
    /**
     * Key code of the most recent key-down on this item. When focus leaves, it shows whether focus
     * left vertically.
     */
    private int lastKeyCode;

    /**
     * Whatever getSkinBackground returned last, either a boxed colour int or a Drawable;
     * setSelectedStyle picks the setter by its runtime type.
     */
    private Object background;
    private FrameLayout itemFrame;

    public MainTabItem(Context context) {
        super(context);
        initView(context);
    }

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated into this view first, so the findViewById lookups below find the
        // children.
        LayoutInflater.from(context).inflate(R.layout.main_tab_item, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        setGravity(Gravity.CENTER);

        // Children may draw outside the tab's bounds, so the focus scale animation on the image is
        // not cut off.
        setClipChildren(false);
        setClipToPadding(false);

        setFocusable(true);
        setClickable(true);
        itemFrame = (FrameLayout) findViewById(R.id.fl_home_tab_item);

        titleView = (TextView) findViewById(com.ixnoria.sdk.R.id.title);
        titleImage = (SimpleDraweeView) findViewById(R.id.title_pic);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // direction stays 0 unless focus left right after an up or down key.
                // theFocusedView stays null on focus loss, so the tab layout gets null plus this
                // index when the tab blurs.
                int direction = 0;
                MainTabItem theFocusedView = null;
                if (hasFocus) {
                    theFocusedView = (MainTabItem) v;
                    setSelectedStyle(true, true);
                } else {
                    setSelectedStyle(false, true);
                    // Only up and down are passed on; any other last key leaves direction at 0.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN || lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        direction = lastKeyCode;
                    }
                }
                // Without setTabLinearLayout the item only restyles itself.
                if (tabLayout != null) {
                    tabLayout.setFocusedItemIndex(theFocusedView, index, direction);
                }
            }
        });
    }

    /**
     * 设置 选择样式
     *
     * @param onSelected
     */
    public void setSelectedStyle(boolean onFocus, boolean onSelected) {

        // Three states are checked in order: focused, selected but not focused, and neither.
        // onFocus wins, so (true, true) and (true, false) look the same. The focused image falls
        // back to the unfocused URL when no focused URL is given.
        if (onFocus) {
            //获取皮肤
            background = getSkinBackground(com.nornezo.library.R.drawable.ic_tabbar_item_f);

            if (useImage) {
                //前景图
                setControllerListener(titleImage, TextUtils.isEmpty(tabData.getOnfocusImg()) ? tabData.getLostfocusImg() : tabData.getOnfocusImg());

                //放大动画
                FocusAnimUtils.animItem(titleImage, false, 0.9f);
            } else {
                //文字前景色
                titleView.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_10));
            }
        } else if (onSelected) {

            // Selected but unfocused: the tab gets its own background and, in text mode, a
            // distinct colour, and the image switches back to the unfocused URL.
            background = getSkinBackground(com.nornezo.library.R.drawable.ic_tabbar_item_c);
            if (useImage) {

                //前景图
                setControllerListener(titleImage, tabData.getLostfocusImg());

                //放大动画
                FocusAnimUtils.animItem(titleImage, false, 0.9f);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.skyblue));
            }
        } else {
            // Neither focused nor selected: the background is transparent and the scale animation
            // is called with true, while the other two states pass false.
            background = getSkinBackground(com.nornezo.library.R.drawable.transparent);

            if (useImage) {

                //前景图
                setControllerListener(titleImage, tabData.getLostfocusImg());

                //放大动画
                FocusAnimUtils.animItem(titleImage, true, 0.9f);
            } else {
                titleView.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_10));
            }
        }


        // Once a final image has loaded, the text title is GONE, so in image mode no background is
        // applied.
        if (titleView.getVisibility() == GONE) {
            return;
        }


        // A boxed Integer is used as a colour int; any other result is cast to Drawable.
        if (background instanceof Integer) {
            int color = (int) background;
            titleView.setBackgroundColor(color);
        } else {
            Drawable drawable = (Drawable) background;
            titleView.setBackground(drawable);
        }

    }

    /**
     * Sets only the text title and its accessibility description, leaving the image and useImage
     * alone. Null data leaves the item unchanged.
     */
    public void initData(SpecialColumnModel data) {
        if (data == null)
            return;

        String nameStr = data.getTitle();

        // Null or empty titles become "" and all others are trimmed, so the text and the content
        // description always match.
        if (TextUtils.isEmpty(nameStr)) {
            nameStr = "";
        } else {
            nameStr = nameStr.trim();
        }
        titleView.setText(nameStr);
        titleView.setContentDescription(nameStr);

    }

    public void initTabItem(@NonNull HomeModel.DataBean.TabsBean tabData) {
        this.tabData = tabData;

        String name = tabData.getName();

        // The item is reset to text mode first, so reusing it for a tab without an image URL drops
        // an earlier image state.
        useImage = false;
        titleView.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else {
            name = name.trim();
        }
        titleView.setText(name);
        titleView.setContentDescription(name);

        // Only the unfocused-image URL decides image mode. The text stays visible until a final
        // image arrives and resizeImage hides it.
        String lostfocusImg = tabData.getLostfocusImg();
        if (!TextUtils.isEmpty(lostfocusImg)) {
            useImage = true;
            WLog.d("initTabItem", lostfocusImg);
            setControllerListener(titleImage, lostfocusImg);
        }
    }

    /**
     * 显示图片并自动缩放
     *
     * @param url
     */
    public void setControllerListener(final SimpleDraweeView showImageV, String url) {
        // The image view is shown before loading starts, and the text is hidden only when the
        // final image is set.
        titleImage.setVisibility(View.VISIBLE);
        ControllerListener listener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                ImageInfo info = (ImageInfo) imageInfo;
                resizeImage(id, info, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                ImageInfo info = (ImageInfo) imageInfo;
                logIntermediate(id, info);
            }

            /**
             * //设置图片拉伸的过程
             *
             * @param id
             * @param imageInfo
             * @param animatable
             */
            public void resizeImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // A null info leaves both the layout and the text untouched.
                if (imageInfo == null) {
                    return;
                }
                //宽高比
                //Current image was set to the final image.
                titleView.setVisibility(GONE);

                // The image is scaled to a fixed height H and keeps its aspect ratio. With H = 60
                // and a 200 x 100 image, calWidth = 60 * 200 / 100 = 120. Integer arithmetic
                // truncates, so 60 * 100 / 70 gives 85.
                int H = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_54dp);
                int heith = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                int calWidth = H * width / heith;


                ViewGroup.LayoutParams layoutParams = showImageV.getLayoutParams();
                layoutParams.width = calWidth;
                layoutParams.height = H;

                //动画原点
                showImageV.setPivotX(calWidth / 2);
                // The pivot sits at the bottom centre, so the scale animation grows the image
                // upward and evenly to both sides. With calWidth 120 the pivot is (60, H).
                showImageV.setPivotY(H);

                // Setting the params again requests a layout at the computed size.
                showImageV.setLayoutParams(layoutParams);
            }

            public void logIntermediate(String id, @Nullable ImageInfo imageInfo) {
                WLog.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();

                // A failed load switches the item back to text mode, so later setSelectedStyle
                // calls colour the text and apply backgrounds again.
                useImage = false;
                titleView.setVisibility(VISIBLE);
                titleImage.setVisibility(GONE);

            }
        };
        // Each call builds a new controller that replaces any earlier one on the view, so each
        // listener belongs to a single request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(url))
                .build();
        showImageV.setController(controller);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is recorded before default handling. If this key moves focus away, the focus
        // listener already sees it.
        lastKeyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void skinnableView() {
    }

    public void setTabLinearLayout(TabLinearLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads the colour through the skin manager when one exists, otherwise from the app's
     * resources.
     */
    public int getSkinColor(int resId) {
        if (null == SkinManager.getInstance()) {
            return getResources().getColor(resId);
        }
        return SkinManager.getInstance().getColor(resId);
    }

    /**
     * Without a skin manager, the resource type decides the result: a Drawable for drawable or
     * mipmap ids, a colour int for colour ids, and the id itself as an Integer for anything else.
     * With a skin manager, its getBackgroundOrSrc result is returned unchanged.
     */
    public Object getSkinBackground(int id) {
        if (null == SkinManager.getInstance()) {
            switch (getResources().getResourceTypeName(id)) {
                case "drawable":
                case "mipmap":
                    return getResources().getDrawable(id);
                case "color":
                    return getResources().getColor(id);
                default:
                    return id;
            }
        }
        return SkinManager.getInstance().getBackgroundOrSrc(id);
    }
}
