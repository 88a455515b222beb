/*
 * A full-screen tip overlay: show adds it to a given FrameLayout, picks an icon and text from
 * tipType, optionally replaces the text, and posts closeTimer, which removes the view 3000 ms
 * later. Calling show while it is still attached is ignored, so a tip cannot be stacked or
 * restarted.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;

public class TipViewLayout extends RelativeLayout {

    private static final String TAG = TipViewLayout.class.getCanonicalName();
    private Context mContext;

    private TextView tv_tip;
    private ImageView iv_view;

    /**
     * Delay in milliseconds before closeTimer removes the tip.
     */
    private static final int closeDiff = 3000;


    public TipViewLayout(Context context) {
        this(context, null);
    }

    public TipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the tip's children become direct descendants that
     * findViewById can reach.
     */
    public TipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pop_toast_tip, this, true);

        tv_tip = findViewById(R.id.tv_tip);
        iv_view = findViewById(R.id.iv_view);
    }


    public void show(FrameLayout parentLayout, int tipType, String toastInfo){
        TvBuyLog.e(TAG, "show----toast info "+toastInfo);

        // Already attached: it neither re-adds nor restarts the close timer.
        if (getParent() != null){
            return;
        }
        parentLayout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Case 7 changes nothing, and the default case only hides the icon, so the text left by an
        // earlier show stays unless toastInfo replaces it.
        switch (tipType){
            case 57:
                iv_view.setBackgroundResource(R.drawable.tvtao_icon_user_login);
                iv_view.setVisibility(View.VISIBLE);
                tv_tip.setText(mContext.getResources().getString(R.string.user_login_name));
                break;
            case 54:
                iv_view.setVisibility(View.GONE);
                tv_tip.setText(mContext.getResources().getString(R.string.select_complete_info));
                break;
            case 52:
                iv_view.setBackgroundResource(R.drawable.tvtao_check);
                iv_view.setVisibility(View.VISIBLE);
                tv_tip.setText(mContext.getResources().getString(R.string.add_shopcart_success));
                break;
            case 7:
                break;
            case 8:
                iv_view.setVisibility(View.GONE);
                tv_tip.setText(mContext.getResources().getString(R.string.no_address));
                break;
            case 53:
                iv_view.setBackgroundResource(R.drawable.tvtao_icon_add_bag_tip);
                iv_view.setVisibility(View.VISIBLE);
                tv_tip.setText(mContext.getResources().getString(R.string.sku_add_bag_fail));
                break;
            default:
                iv_view.setVisibility(View.GONE);
                break;
        }

        // Any non-empty toastInfo overrides the text chosen above, whatever the type.
        if (!TextUtils.isEmpty(toastInfo)){
            tv_tip.setText(toastInfo);
        }

        postDelayed(closeTimer, closeDiff);

    }

    Runnable closeTimer = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Removes the view only when its parent is a ViewGroup; it does nothing if the view is already
     * detached.
     */
    private void hide() {

        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {

            ((ViewGroup)parent).removeView(this);
        }

    }
}
