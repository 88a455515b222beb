package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.util.ConfigUtils;

/**
 * A tile in a bottom menu that shows an icon and a title for a column model and opens that
 * column's page when clicked. bindData chooses between a user-centre mode, for layout
 * "Business_Hall", and a plain function tile whose icon is picked by title. In user-centre mode,
 * bindUserData reads the login keys from AuthSDK and a stored head URL to decide the title and
 * which icon is shown.
 */
public class BottomFunctionView extends FrameLayout{

    private TextView titleView;
    private ImageView iconView;
    private ImageView userIconView;
    private RelativeLayout contentLayout;
    private ImageView selectedImageView;
    /**
     * Set by bindData, and true only for a "Business_Hall" model. That model is then kept in
     * userCenterModel, so bindUserData can be run again with it when the login state changes.
     */
    public boolean isUserCenterView;
    public SpecialColumnModel userCenterModel;
    private Context context;

    public BottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BottomFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomFunctionView(Context context) {
        super(context);
        init(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottom_function_view, this);
        contentLayout = (RelativeLayout) findViewById(R.id.rlBottomView);
        // Title and icon ids come from com.ixnoria.sdk.R, so bottom_function_view must use those
        // ids.
        titleView = (TextView) findViewById(com.ixnoria.sdk.R.id.title);
        iconView = (ImageView) findViewById(com.ixnoria.sdk.R.id.icon);
        userIconView = (ImageView) findViewById(R.id.icon_user);
        selectedImageView = (ImageView) findViewById(R.id.selected);
        setFocusable(true);
        setClickable(true);
    }

    public void bindUserData(SpecialColumnModel model) {
        if (model == null) {
            return;
        }

        // A missing userKey or token counts as logged out, and the title becomes the not-logged-in
        // text whatever the model says.
        if (AuthSDK.getInstance().getValue("userKey") == null || AuthSDK.getInstance().getValue("token") == null) {
            //未登录
            if (!TextUtils.isEmpty(model.getContent())) {
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                userIconView.setVisibility(GONE);
            }
            titleView.setText("未登录");
        } else {
            // When logged in, an empty stored headUrl under the usercenter config falls back to
            // the plain icon. A non-empty one shows the user icon instead, even if the model has
            // no content.
            if (TextUtils.isEmpty(ConfigUtils.getString(context, "usercenter", "headUrl"))) {
                if (!TextUtils.isEmpty(model.getContent())) {
                    contentLayout.setVisibility(VISIBLE);
                    iconView.setVisibility(VISIBLE);
                    userIconView.setVisibility(GONE);
                }
            } else {
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(GONE);
                userIconView.setVisibility(VISIBLE);
            }
            titleView.setText(model.getTitle());
        }
    }

    public void bindData(final SpecialColumnModel model) {
        if (model == null) {
            return;
        }

        // The click listener uses this value only to decide whether a click does anything, and the
        // target itself is read from the model at click time. getLayout must not return null.
        final String jsonUrl = model.getJsonUrl();
        if (model.getLayout().equals("Business_Hall")) {
            isUserCenterView = true;
            userCenterModel = model;
            bindUserData(model);
        } else {
            isUserCenterView = false;
            if (!TextUtils.isEmpty(model.getContent())) {
                contentLayout.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                userIconView.setVisibility(GONE);
                if (model.getJsonUrl() != null) {

                    // Icons are set only for the history, favourites and search titles. For any
                    // other title, or when the JSON URL is null, the icon keeps its layout default
                    // or the last one set.
                    if (model.getTitle().equals("看过")) {
                        iconView.setImageResource(R.drawable.bottom_history);

                    } else if (model.getTitle().equals("收藏")){
                        iconView.setImageResource(R.drawable.bottom_collection);
                    } else if (model.getTitle().equals("搜索")){
                        iconView.setImageResource(R.drawable.bottom_search);
                    }
                }

                "".equals(model.getContent());
            }

            titleView.setText(model.getTitle());
        }
        setContentDescription(model.getName());


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty JSON URL makes the tile inert. Otherwise the title is recorded
                // in AppUtil.playEnter, and the page is opened by layout name, with
                // "Business_Hall" mapped to the "Wasu_UserCenter" key.
                if (jsonUrl != null && !"".equals(jsonUrl)) {
                    AppUtil.playEnter = model.getTitle();
                    if (model.getLayout().equals("Business_Hall")) {
                        IntentMap.startIntent(context, null, "Wasu_UserCenter",model.getJsonUrl(), null);
                    } else {
                        IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
                    }
                }
            }
        });
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getSelectedView() {
        return selectedImageView;
    }
}
