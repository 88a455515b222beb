/*
 * Fills a program detail panel from a DemandProgram in setData and switches its button row between
 * free, single-pay and monthly layouts through the show methods. The panel is the click, focus and
 * key listener for its five buttons and for the long description. It forwards clicks and focus
 * changes, with each view's id, to one OnItemListener. It handles D-pad keys itself, moving focus
 * between the long description and the button group and blocking some moves to the right. setData
 * must run before showSinglePayUI, which reads the stored program. When the panel itself gains
 * focus, it passes focus on to the first visible button.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.utils.UserUtils;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * 点播详情简介
 */
public class DetailDescriptionView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private TextView titleView,                 //标题
                     yearView,                  //年份
                     scoreView,                //评分
                     directorView,          //导演
                     actorView,                 //主演
                     descriptionView;    //简介
    private TextView typeLabel,
                     paidLabel,
                     label4k,
                     label1080p;

    private TextView vipInfoView;
    private TextView payPriceView,          //付费
                     payMonthView,          //付费
                     userCenterTextView;
    private LinearLayout favoriteLayout,
                         userCenterLayout;
    private LinearLayout buttonGroup;

    private FrameLayout marketingLayout;
    private SimpleDraweeView marketingImage;

    /**
     * Set only by setData with a non-null program, and read later by showSinglePayUI and
     * showFeiHuVipUI; it stays null until then.
     */
    private DemandProgram demandProgram;

    /**
     * Holds a single receiver; addOnItemListener replaces any earlier one rather than adding to
     * it.
     */
    private OnItemListener itemListener;

    public DetailDescriptionView(Context context) {
        super(context);
        init(context);
    }

    public DetailDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailDescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this. The layout is inflated into this view, so the findViewById
     * calls below search its children. The panel is focusable but lets its descendants take focus
     * first, and its own focus gain is handled in onFocusChange.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_description_view, this);

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setOnFocusChangeListener(this);

        titleView = (TextView) findViewById(R.id.txtTitle);         //片名
        yearView = (TextView) findViewById(R.id.txtYear);           //年代
        scoreView = (TextView) findViewById(R.id.txtScore);         //评分
        directorView = (TextView) findViewById(R.id.detail_player_director);        //导演
        actorView = (TextView) findViewById(R.id.detail_player_actor);              //主演
        descriptionView = (TextView) findViewById(R.id.detail_description);         //简介

        payPriceView = (TextView) findViewById(R.id.detail_pay_price);              //付费
        userCenterTextView = (TextView) findViewById(R.id.detail_tv_usercenter);

        userCenterLayout = (LinearLayout) findViewById(R.id.detail_usercenter);     //会员中心
        favoriteLayout = (LinearLayout) findViewById(R.id.detail_favorite);         //收藏
        payMonthView = (TextView) findViewById(R.id.detail_pay_month);              //付费

        buttonGroup = (LinearLayout) findViewById(R.id.btnGroup);

        marketingImage = (SimpleDraweeView) findViewById(R.id.iv_marketing);
        marketingLayout = (FrameLayout) findViewById(R.id.layout_marketing);

        paidLabel = (TextView) findViewById(R.id.descrip_tv_label_paid);
        label4k = (TextView) findViewById(R.id.descrip_tv_label_4k);
        label1080p = (TextView) findViewById(R.id.descrip_tv_label_1080p);
        typeLabel = (TextView) findViewById(R.id.descrip_tv_label_type);
        vipInfoView = (TextView) findViewById(R.id.descrip_tv_vip_info);

        // Must come after the lookups above, since it registers listeners on the views they found.
        bindClickListeners();
    }

    /**
     * Registers this view for clicks, focus changes and keys on the five interactive children, so
     * onClick, onFocusChange and onKey get their events as well as the panel's own focus events.
     */
    private void bindClickListeners() {
        payPriceView.setOnClickListener(this);
        payPriceView.setOnFocusChangeListener(this);
        payPriceView.setOnKeyListener(this);

        userCenterLayout.setOnClickListener(this);
        userCenterLayout.setOnFocusChangeListener(this);
        userCenterLayout.setOnKeyListener(this);

        favoriteLayout.setOnClickListener(this);
        favoriteLayout.setOnFocusChangeListener(this);
        favoriteLayout.setOnKeyListener(this);

        payMonthView.setOnClickListener(this);
        payMonthView.setOnFocusChangeListener(this);
        payMonthView.setOnKeyListener(this);

        marketingLayout.setOnClickListener(this);
        marketingLayout.setOnFocusChangeListener(this);
        marketingLayout.setOnKeyListener(this);
    }

    /**
     * A null program is ignored and the old content stays. touchFirst records whether the paid
     * label, a 4k or 1080p label, or the score is shown ahead of the keywords, so buildKeywords
     * knows to start with a slash. Text fields whose value is empty keep whatever they showed
     * before; only paidLabel and scoreView are hidden in an else branch.
     */
    public void setData(final DemandProgram program) {
        if (program == null) {
            return;
        }

        this.demandProgram = program;
        // The user center text depends on the login and VIP state at the moment setData runs.
        updateUserCenterText();
        boolean touchFirst = false;

        //免费
        if (0 == program.getIsFree()) {
            // An isFree value of 0 shows the paid label; any other value hides it.
            paidLabel.setVisibility(View.VISIBLE);
            touchFirst = true;
        } else {
            paidLabel.setVisibility(View.GONE);
        }

        //4k,1080P
        Set<Long> fees = program.getPlayinfoList().keySet();
        // Each key of the play info map is checked against two inclusive ranges: 6000000 to
        // 9000000 shows label4k, and 1300000 to 3000000 shows label1080p. The ranges do not
        // overlap, so one key can show at most one label.
        for (long fee : fees) {
            if (6000000 <= fee && fee <= 9000000) {
                    label4k.setVisibility(View.VISIBLE);
                    touchFirst = true;
            }

            if (1300000 <= fee && fee <= 3000000) {
                label1080p.setVisibility(View.VISIBLE);
                touchFirst = true;
            }
        }

        //评分
        String score = program.getPoints();
        if (!TextUtils.isEmpty(score)) {
            scoreView.setText("评分" + score);
            scoreView.setVisibility(View.VISIBLE);
            touchFirst = true;
        } else {
            scoreView.setVisibility(View.GONE);
        }

        //标签
        String tags = program.getKeywords();
        if (!TextUtils.isEmpty(tags)) {
            // For example, keywords "动作,科幻" after a visible score give "/动作/科幻", because
            // touchFirst is true.
            typeLabel.setText(buildKeywords(program.getKeywords(), touchFirst));
        }

        //片名
        String title = program.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            // Selecting a TextView is what lets marquee ellipsizing scroll, if the layout sets it.
            titleView.setSelected(true);
        }

        //年份
        String year = program.getYear();
        if (!TextUtils.isEmpty(year)) {
            yearView.setText("(" + year + ")");
        }

        //导演
        String director = program.getDirector();
        if (!TextUtils.isEmpty(director)) {
            directorView.setText("导演：" + director);
            directorView.setVisibility(VISIBLE);
        }

        //主演
        String actor = program.getActor();
        if (!TextUtils.isEmpty(actor)) {
            actorView.setText("主演：" + actor);
            actorView.setVisibility(VISIBLE);
        }

        //简介
        String desc = program.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            descriptionView.setText("简介：" + desc);

            // Only a description longer than 66 characters, counted without the prefix, becomes
            // focusable and clickable. A click opens the full text in a dialog, and the key
            // listener lets onKey move focus down from it. onKey also reads this focusable flag
            // when handling UP.
            if (program.getDescription().length() > 66) {
                descriptionView.setFocusable(true);
                descriptionView.setOnKeyListener(this);
                descriptionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the program captured at setData time, not the current demandProgram
                        // field.
                        showDescriptionDialog(program.getTitle(), program.getDescription());
                    }
                });
            }
        }
    }

    /**
     *  解析标签
     */
    private String buildKeywords(String targetStr, boolean touchFirst) {
        // Splits on tab, full-width comma, full-width semicolon, ASCII comma, period, space or
        // ASCII semicolon and drops empty pieces. It joins at most four pieces with "/", adding a
        // leading slash when touchFirst is true. Example: "动作, 科幻;冒险" splits into 动作, "", 科幻, 冒险.
        // That gives "动作/科幻/冒险", or "/动作/科幻/冒险" when touchFirst is true.
        if (TextUtils.isEmpty(targetStr))
            return "";

        String regex = "\t|，|；|,|\\.| |;";
        String[] strs = Pattern.compile(regex).split(targetStr);
        // A string made only of separators splits into an empty array, because split removes
        // trailing empty strings.
        if (strs == null || strs.length == 0)
            return "";

        int count = 0;
        StringBuilder builder = new StringBuilder();
        for (String str : strs) {
            if (!TextUtils.isEmpty(str)) {
                if (count != 0 || touchFirst)
                    builder.append("/");

                builder.append(str);
                count++;
            }

            // The count is checked after every piece, so the loop stops right after the fourth
            // non-empty keyword.
            if (count == 4)
                break;
        }

        return builder.toString();
    }

    /**
     * Created on first use and reused afterwards; each show sets its content view again.
     */
    private Dialog fullscreenDialog;

    /**
     * The cast requires the view's context to be an Activity. Nothing is shown once that Activity
     * is finishing. The title is looked up by an id from another package's R class, so
     * layout_description must contain a view with that id.
     */
    private void showDescriptionDialog(@NonNull String title, @NonNull String description) {
        if (((Activity) getContext()).isFinishing())
            return;

        if (fullscreenDialog == null) {
            fullscreenDialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
        }

        // Setting the content view on every call re-inflates the layout, so the two lookups below
        // find the current title and description views.
        fullscreenDialog.setContentView(R.layout.layout_description);
        TextView titleView = (TextView) fullscreenDialog.getWindow().getDecorView().findViewById(com.ixnoria.sdk.R.id.title);
        titleView.setText(title);
        TextView descriptionView = (TextView) fullscreenDialog.getWindow().getDecorView().findViewById(R.id.description);
        descriptionView.setText("简介：" + description);

        fullscreenDialog.show();
    }

    /**
     * Hides whichever pay buttons are showing and shows the user center button. Focus moves back
     * into the button group after each hide, because the hidden button may have held focus.
     */
    public void showFreeUI() {
        if (payPriceView.getVisibility() == VISIBLE) {
            payPriceView.setVisibility(View.GONE);
            focusButtonGroup();
        }

        if (payMonthView.getVisibility() == VISIBLE) {
            payMonthView.setVisibility(View.GONE);
            focusButtonGroup();
        }

        userCenterLayout.setVisibility(VISIBLE);
    }

    //单点
    public void showSinglePayUI() {
        payPriceView.setVisibility(VISIBLE);
        payMonthView.setVisibility(View.GONE);
        userCenterLayout.setVisibility(VISIBLE);

        payPriceView.setText(demandProgram.getPriceInfo().mPrice + "元\n购买本片");
    }

    /**
     * Only a logged-in VIP gets the renewal text; every other user, logged in or not, gets the
     * open-VIP text.
     */
    private void updateUserCenterText() {
        if (UserUtils.isUserLogin()) {
            if (UserUtils.isVip()) {
                userCenterTextView.setText("续订优惠");
            } else {
                userCenterTextView.setText("开通VIP");
            }
        } else {
            userCenterTextView.setText("开通VIP");
        }
    }

    /**
     * Shows a popup above the user center button and closes it after 3000 ms through a runnable
     * posted on that button. The position uses screen coordinates, so it is only right once the
     * button has been laid out.
     */
    public void showVipInfo(final String content) {
        int[] locations = new int[2];
        userCenterLayout.getLocationOnScreen(locations);

        //popupwindow显示的位置
        final VipInfoPopWindow popWindow = new VipInfoPopWindow(getContext(), content);
        // The popup is centred on the button, with its bottom edge at the button's top. Example: a
        // button at x 800 and y 600, 200 wide, with a popup 300 by 80, gives x 800 + 100 - 150 =
        // 750 and y 600 - 80 = 520.
        popWindow.showAtLocation(userCenterLayout, Gravity.NO_GRAVITY, locations[0] + userCenterLayout.getWidth() / 2 - popWindow.getPopupWidth() / 2,
                locations[1] - popWindow.getPopupHeight());

        userCenterLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * The RelativeLayout params mean vipInfoView must sit in a RelativeLayout parent that also
     * contains btnGroup, so the view is placed above it. A null view or empty content leaves
     * everything unchanged. The side is picked from the user center button's left edge within its
     * parent: more than 50 px aligns the tip to the right, otherwise to the left.
     */
    public void setVipInfo(String content) {
        if (vipInfoView == null || TextUtils.isEmpty(content)) {
            return;
        }

        vipInfoView.setText(content.trim());

        int[] locations = new int[2];
        userCenterLayout.getLocationOnScreen(locations);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.btnGroup);

        if (userCenterLayout.getLeft() > 50) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // leftMargin holds the distance from the button's left edge to the screen's right
            // edge. Example: a screen 1920 wide, the button at x 1500 and 200 wide, text 160 wide,
            // and 40dp at 60 px give 420 - 80 - 100 - 60 = 180 px of right margin.
            int leftMargin = getResources().getDisplayMetrics().widthPixels - locations[0];
            Paint paint = new Paint();
            paint.setTextSize(vipInfoView.getTextSize());

            params.rightMargin = (int) (leftMargin - paint.measureText(content) / 2 - userCenterLayout.getWidth() / 2)
                    - AppUtil.dip2px(getContext(), 40);
            vipInfoView.setBackgroundResource(R.drawable.descrip_vipinfo_bg);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = userCenterLayout.getLeft();
            vipInfoView.setBackgroundResource(R.drawable.descrip_vipinfo_left_bg);
            // The d_8dp padding goes on the left, right and bottom, with none on top.
            int dimension = (int)getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            vipInfoView.setPadding(dimension, 0, dimension, dimension);
            vipInfoView.setGravity(Gravity.CENTER);
        }

        vipInfoView.setLayoutParams(params);
        vipInfoView.setVisibility(VISIBLE);
    }

    /**
     * Overwrites whatever updateUserCenterText set; for a non-VIP it shows a different text from
     * the open-VIP one.
     */
    public void setUserCenter(boolean isVIP){
        if(isVIP){
            userCenterTextView.setText("续订优惠");
        }else{
            userCenterTextView.setText("VIP随心看");
        }
    }

    public void hideVipInfo() {
        if (vipInfoView != null) {
            vipInfoView.setVisibility(GONE);
        }
    }

    //包月
    public void showFeiHuVipUI() {
        payMonthView.setVisibility(VISIBLE);
        payPriceView.setVisibility(View.GONE);

        if (demandProgram != null && demandProgram.getAssetFrom() == 91) {
            payMonthView.requestFocus();
            userCenterLayout.setVisibility(View.GONE);
        }

        focusButtonGroup();
    }

    /**
     * If focus is already inside the group, it is requested again on the focused child, so it
     * stays there. When the group itself holds focus, getFocusedChild is null and the first child
     * is used. Without focus in the group, the first child is asked for focus if there is one.
     */
    private void focusButtonGroup() {
        if (buttonGroup.hasFocus()) {
            if (buttonGroup.getFocusedChild() != null) {
                buttonGroup.getFocusedChild().requestFocus();
            } else {
                buttonGroup.getChildAt(0).requestFocus();
            }
        } else {
            if (buttonGroup != null && buttonGroup.getChildAt(0) != null) {
                buttonGroup.getChildAt(0).requestFocus();
            }
        }
    }

    /**
     * Sets the favorite layout's selected state to isFavorite; nothing happens when the layout is
     * null.
     */
    public void updateFavoriteUi(boolean isFavorite) {
        if (isFavorite) {
            if (favoriteLayout != null) {
                favoriteLayout.setSelected(true);
            }
        } else {
            if (favoriteLayout != null) {
                favoriteLayout.setSelected(false);
            }
        }
    }

    public void addOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    /**
     * Forwards every click from the registered children, with the view's id, to the listener if
     * one is set.
     */
    @Override
    public void onClick(View view) {
       if (itemListener != null) {
           if (view != null) {
               itemListener.onClick(view.getId(), view);
           }
       }
    }

    /**
     * When the panel itself gains focus, focus passes to the first visible child of buttonGroup.
     * After that, every focus change, including the panel's own, goes to the listener with the
     * view's id.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (view instanceof DetailDescriptionView && focused) {
            int count = buttonGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = buttonGroup.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    buttonGroup.getChildAt(i).requestFocus();
                    break;
                }
            }
        }

        if (itemListener != null) {
            if (view != null) {
                itemListener.onFocusChange(view.getId(), view, focused);
            }
        }
    }

    boolean enabled = true;

    /**
     * Only key-down events are handled. Returning true consumes the key, so the system makes no
     * focus move. UP from any of the four buttons jumps to the description when setData made it
     * focusable. DOWN from the description goes to the first visible button. RIGHT is blocked on
     * the description and the marketing layout, and on favorite unless the marketing layout is
     * visible.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    //检测长文本简介
                    if (descriptionView.isFocusable()) {
                        if (view.getId() == R.id.detail_pay_price || view.getId() == R.id.detail_pay_month
                                ||view.getId() == R.id.detail_usercenter ||view.getId() == R.id.detail_favorite) {
                            descriptionView.requestFocus();
                            return true;
                        }
                    }
                    // Reached when the description is not focusable or the key came from another
                    // view; returning false lets the system move focus as usual.
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (view.getId() == R.id.detail_description) {
                        int count = buttonGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = buttonGroup.getChildAt(i);
                            if (child.getVisibility() == View.VISIBLE) {
                                buttonGroup.getChildAt(i).requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //禁止向右
                    if (view.getId() == R.id.detail_description) {
                        return true;
                    }
                    if (view.getId() == R.id.detail_favorite) {
                        if (marketingLayout.getVisibility() == View.VISIBLE) {
                            //交给系统移动焦点
                        } else {
                            return true;
                        }
                    }
                    if (view.getId() == R.id.layout_marketing) {
                        return true;
                    }
                    break;
                default :
                    break;
            }
        }
        return false;
    }

    /**
     * Passes the child's view id along with the view, so one listener can tell the buttons apart
     * by id.
     */
    public interface OnItemListener {
        void onClick(int viewId, View view);

        void onFocusChange(int viewId, View view, boolean focused);
    }
}
