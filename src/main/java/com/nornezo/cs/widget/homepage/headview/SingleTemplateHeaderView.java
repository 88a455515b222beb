/*
 * Builds a TV home-page header with one large left poster, two right posters and six middle
 * posters, and fills them from a TemplateBannerBean. The bean-taking constructor stores its
 * arguments before initViews runs, because initViews inflates the layout, indexes the posters by
 * slot and binds data only when a bean is present. A click maps the poster's view id to a slot and
 * area, and handleItemClick opens the item, sets AppUtil.playEnter and reports the click. Focused
 * posters scale up, and a D-pad press past an edge poster shakes it and shows a toast, throttled
 * through lastShakeTime.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class SingleTemplateHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private FrameLayout leftPoster;
    private FrameLayout firstMiddlePoster;
    private FrameLayout secondRightPoster;

    /**
     * Keys run from 0 to 5 and match the position that onClick passes to handleItemClick for the
     * middle area; rightPosters uses keys 0 and 1 the same way.
     */
    private SparseArray<ViewGroup> middlePosters;
    private SparseArray<ViewGroup> rightPosters;
    private FrameLayout lastMiddlePoster;
    private Context context;
    private int templateId;
    private String templateName;
    private TemplateBannerBean bannerBean;
    /**
     * Time in milliseconds of the last edge shake. dispatchKeyEvent sets it back to 0 after any
     * key-down it does not consume.
     */
    private long lastShakeTime;


    /**
     * The fields must be set before initViews, which reads bannerBean to decide whether to wire
     * listeners and bind data.
     */
    public SingleTemplateHeaderView(@NonNull Context context, TemplateBannerBean bannerBean, int templateId, String templateName) {
        super(context);
        this.context = context;
        this.templateId = templateId;
        this.templateName = templateName;
        this.bannerBean = bannerBean;
        initViews();
    }

    /**
     * This constructor and the next never set bannerBean, so their headers are inflated but get no
     * listeners or data.
     */
    public SingleTemplateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SingleTemplateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View layout = LayoutInflater.from(context).inflate(R.layout.single_template_header, this);
        middlePosters = new SparseArray<>();
        rightPosters = new SparseArray<>();
        ((LinearLayout) layout.findViewById(R.id.single_template_header_gridView)).setOnFocusChangeListener(this);
        leftPoster = (FrameLayout) layout.findViewById(R.id.poster);
        // Pressing up from the left poster or either right poster moves focus to the view with id
        // label_area_tabbar.
        leftPoster.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster01Right = (FrameLayout) layout.findViewById(R.id.poster01_right);
        poster01Right.setNextFocusUpId(R.id.label_area_tabbar);
        secondRightPoster = (FrameLayout) layout.findViewById(R.id.poster02_right);
        secondRightPoster.setNextFocusUpId(R.id.label_area_tabbar);
        firstMiddlePoster = (FrameLayout) layout.findViewById(R.id.poster01_middle);
        FrameLayout poster02Middle = (FrameLayout) layout.findViewById(R.id.poster02_middle);
        FrameLayout poster03Middle = (FrameLayout) layout.findViewById(R.id.poster03_middle);
        FrameLayout poster04Middle = (FrameLayout) layout.findViewById(R.id.poster04_middle);
        FrameLayout poster05Middle = (FrameLayout) layout.findViewById(R.id.poster05_middle);
        lastMiddlePoster = (FrameLayout) layout.findViewById(R.id.poster06_middle);

        rightPosters.put(0, poster01Right);
        rightPosters.put(1, secondRightPoster);

        middlePosters.put(0, firstMiddlePoster);
        middlePosters.put(1, poster02Middle);
        middlePosters.put(2, poster03Middle);
        middlePosters.put(3, poster04Middle);
        middlePosters.put(4, poster05Middle);
        middlePosters.put(5, lastMiddlePoster);

        // Both steps dereference bannerBean, so they are skipped for a header built without one.
        if (bannerBean != null) {
            setListeners();
            bindData();
        }
    }

    /**
     * Only slots that have a matching list item get focus and click listeners. The left poster is
     * always wired, so handleItemClick bounds-checks the left area itself.
     */
    private void setListeners() {
        leftPoster.setOnFocusChangeListener(this);
        leftPoster.setOnClickListener(this);
        // Slot count capped by the list size: 8 middle items against 6 slots wires 6 slots, and 4
        // items wires slots 0 to 3 and leaves slots 4 and 5 unwired.
        int middleAssetSize = bannerBean.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : bannerBean.getMiddle().getList().size();
        for (int i = 0; i < middleAssetSize; i++) {
            if (middlePosters.get(i) != null) {
                middlePosters.get(i).setOnFocusChangeListener(this);
                middlePosters.get(i).setOnClickListener(this);
            }
        }

        int rightAssetSize = bannerBean.getRight().getList().size() >= rightPosters.size() ? rightPosters.size() : bannerBean.getRight().getList().size();
        for (int i = 0; i < rightAssetSize; i++) {
            if (rightPosters.get(i) != null) {
                rightPosters.get(i).setOnFocusChangeListener(this);
                rightPosters.get(i).setOnClickListener(this);
            }
        }
    }

    /**
     * Binds each poster's image, title and corner mark. The left area uses only the first list
     * item, and an empty list leaves it unbound. The corner mark is shown only when the item's
     * cmark is non-empty.
     */
    private void bindData() {
        // Pixel sizes read from dimension resources, passed to attachImage with each poster's
        // image view.
        int leftWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_573dp);
        int leftHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);
        List<TemplateBannerBean.ItemBean> list = bannerBean.getLeft().getList();

        if (list.size() > 0 && list.get(0) != null) {
            FrescoImageFetcherModule.getInstance().attachImage(list.get(0).getPicUrl(), (SimpleDraweeView) leftPoster.findViewById(R.id.assets_postr), 4, leftWidth, leftHeight);
            ((TextView) leftPoster.findViewById(R.id.assets_Name)).setText(list.get(0).getTitle());
            // Only ever made visible here, so a poster without a mark keeps the visibility set in
            // the layout.
            if(!TextUtils.isEmpty(list.get(0).getCmark())){
                ((TextView) leftPoster.findViewById(R.id.head_mark)).setText(list.get(0).getCmark());
                leftPoster.findViewById(R.id.head_mark).setVisibility(VISIBLE);
            }
        }

        int rightWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        int rightHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_233dp);

        // Walks the slots, not the list, skipping any slot whose index is past the end of the
        // right list or whose item is null.
        for (int i = 0; i < rightPosters.size(); i++) {
            if (rightPosters.get(i) != null && bannerBean.getRight().getList().size() > i && bannerBean.getRight().getList().get(i) != null) {
                TemplateBannerBean.ItemBean rightBean = bannerBean.getRight().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(rightBean.getPicUrl(), (SimpleDraweeView) rightPosters.get(i).findViewById(R.id.assets_postr), 4, rightWidth, rightHeight);
                ((TextView) (rightPosters.get(i).findViewById(R.id.assets_Name))).setText(rightBean.getTitle());
                if(!TextUtils.isEmpty(rightBean.getCmark())){
                    ((TextView) rightPosters.get(i).findViewById(R.id.head_mark)).setText(rightBean.getCmark());
                    rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }
            }
        }

        int middleWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_175dp);
        int middleHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);

        int count = 0;
        // Walks the whole middle list but binds only while count is below the 6 slots, so a
        // seventh item or later is read and ignored.
        for (TemplateBannerBean.ItemBean bean : bannerBean.getMiddle().getList()) {
            if (count < middlePosters.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), (SimpleDraweeView) middlePosters.get(count).findViewById(R.id.assets_postr), 4, middleWidth, middleHeight);
                ((TextView) middlePosters.get(count).findViewById(R.id.assets_Name)).setText(bean.getTitle());
                if(!TextUtils.isEmpty(bean.getCmark())){
                    TextView textView = (TextView) middlePosters.get(count).findViewById(R.id.head_mark);
                    textView.setVisibility(VISIBLE);
                    textView.setText(bean.getCmark());
                }
                count++;
            }
        }
    }


    /**
     * The left poster and any other poster scale to 1.05 while focused. Container focus is
     * redirected to the left poster, so entering the header always starts there.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.poster:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.single_template_header_gridView:
                if (hasFocus) {
                    leftPoster.requestFocus();
                }
                break;
            default:
                // The title's selected state follows focus, but only when the focused view
                // contains an assets_Name child.
                if (null != v.findViewById(R.id.assets_Name)) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    /**
     * Each id becomes a (position, area) pair: area 0 is left, 1 is right and 2 is middle. The
     * position equals the slot key used in rightPosters or middlePosters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster: // 第1张大海报
                handleItemClick(0, 0);
                break;
            case R.id.poster01_right: // 右侧第1张海报
                handleItemClick(0, 1);
                break;
            case R.id.poster02_right: // 右侧第2张海报
                handleItemClick(1, 1);
                break;
            case R.id.poster01_middle: // 中间第一张海报
                handleItemClick(0, 2);
                break;
            case R.id.poster02_middle: // 中间第二张海报
                handleItemClick(1, 2);
                break;
            case R.id.poster03_middle: // 中间第三张海报
                handleItemClick(2, 2);
                break;
            case R.id.poster04_middle: // 中间第四张海报
                handleItemClick(3, 2);
                break;
            case R.id.poster05_middle: // 中间第五张海报
                handleItemClick(4, 2);
                break;
            case R.id.poster06_middle: // 中间第六张海报
                handleItemClick(5, 2);
                break;

        }
    }

    /**
     * Looks up the item by area and position, then starts it through IntentMap with the item's
     * layout and jsonUrl. The slot number written to AppUtil.playEnter and used in the "banner_1_"
     * statistics label is 1 for the left poster, position + 2 for right and position + 4 for
     * middle. For example, middle position 2 gives templateName + "_1_6" and "banner_1_6".
     */
    private void handleItemClick(int position, int templateArea) {
        switch (templateArea) {
            case 0:
                // Only the left area checks the index, because its poster is clickable even when
                // the left list is empty.
                if (position >= bannerBean.getLeft().getList().size() || bannerBean.getLeft().getList().get(position) == null) return;

                IntentMap.startIntent(context, null, bannerBean.getLeft().getList().get(position).getLayout(), bannerBean.getLeft().getList().get(position).getJsonUrl(), null);
                AppUtil.playEnter = this.templateName + "_1_1";
                WasuStatistics.getInstance().homeItemClick(templateId, this.templateName, "banner_1_1", "", bannerBean.getLeft().getList().get(position).getTitle());
                break;
            case 1:
                // No bounds check is made here; clicks reach only right and middle slots that
                // setListeners wired, and those slots always lie below the list size.
                if (bannerBean.getRight().getList().get(position) == null) return;
                IntentMap.startIntent(context, null, bannerBean.getRight().getList().get(position).getLayout(), bannerBean.getRight().getList().get(position).getJsonUrl(), null);
                AppUtil.playEnter = this.templateName + "_1_" + (position + 2);
                WasuStatistics.getInstance().homeItemClick(templateId, this.templateName, "banner_1_" + (position + 2), "", bannerBean.getRight().getList().get(position).getTitle());
                break;
            case 2:
                if (bannerBean.getMiddle().getList().get(position) == null) return;

                IntentMap.startIntent(context, null, bannerBean.getMiddle().getList().get(position).getLayout(), bannerBean.getMiddle().getList().get(position).getJsonUrl(), null);
                AppUtil.playEnter = this.templateName + "_1_" + (position + 4);

                WasuStatistics.getInstance().homeItemClick(templateId, this.templateName, "banner_1_" + (position + 4), "", bannerBean.getMiddle().getList().get(position).getTitle());
                break;
        }
    }

    /**
     * Handles only key-down events. A left press on the left poster or first middle poster, or a
     * right press on the last middle poster or second right poster, shakes that poster, shows a
     * toast and consumes the event. This happens only if more than 2000 ms have passed since the
     * last shake; otherwise PrintUtil.resetFlag is called and the event falls through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (leftPoster.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            // Left-edge presses use the shake_msg_to_lastpage text, and right-edge
                            // presses below use shake_msg_to_nextpage.
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            leftPoster.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (firstMiddlePoster.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            firstMiddlePoster.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (lastMiddlePoster.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            lastMiddlePoster.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (secondRightPoster.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            secondRightPoster.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
            }
            // Any key-down not consumed above clears the timestamp, so the throttle skips only one
            // press. For example, a shake at time t and a second left press at t+500 ms falls
            // through and resets the timestamp to 0, and a third press at t+800 ms shakes again
            // because now - 0 exceeds 2000.
            lastShakeTime = 0;
        }
        // Key-ups, unhandled keys and throttled edge presses go to normal dispatch and focus
        // search.
        return super.dispatchKeyEvent(event);
    }
}
