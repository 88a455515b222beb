/*
 * Shows a header of two large banner frames and four small ones, filled from a TemplateBannerBean
 * and steered with a D-pad. The constructors inflate the layout and attach click and focus
 * listeners. initDate then stores the page index, tab name and data, and binds images, titles and
 * corner marks into each frame. A click maps its frame to a part of the data (left, right or
 * middle) and an index, opens that item through IntentMap and logs the click. Focus scales the
 * frame and scrolls its title, while dispatchKeyEvent catches left and right presses on the outer
 * frames to shake them and warn, then on a second press within two seconds switches the pager or
 * passes the key on.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

/**
 * describe :杯赛
 **/
public class CupHeadView extends BaseHeadView implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Kept for inflation, starting intents, string lookups and the ActivityMain check in
     * handleRightEdgeKey.
     */
    private Context context;
    private LinearLayout headerLayout;//顶部布局
    private FrameLayout leftBigFrame;//左边布局
    private FrameLayout smallOneFrame;//小方框一
    private FrameLayout smallTwoFrame;//小方框2
    private FrameLayout smallThreeFrame;//小方框3
    private FrameLayout smallForeFrame;//小方框4
    private FrameLayout rightBigFrame;//右边布局
    /**
     * Set only by initDate; bindBannerData and openBannerItem both read its left, right and middle
     * lists.
     */
    private TemplateBannerBean bannerData;
    /**
     * 小方框布局集合
     */
    private SparseArray<ViewGroup> smallFrames;
    /**
     * Feeds the click statistics, the special case in handleLeftEdgeKey and the pager call in
     * handleRightEdgeKey.
     */
    private int pageIndex;//页面索引标识
    private String tabName;//标识符
    /**
     * Milliseconds of the last warning shake on each side; 0 means no warning is pending, so the
     * next edge press always counts as a first press.
     */
    private long lastRightShakeTime = 0;//右边按键边界时间戳
    private long lastLeftShakeTime = 0;//左边按键边界时间戳


    /**
     * 设置头部banner的数据
     * @param bannerData 数据bean
     * @param pageIndex 页码
     * @param tabName 栏目标题
     */
    @Override
    public void initDate(TemplateBannerBean bannerData, int pageIndex, String tabName) {
        // The views already exist from the constructor, so binding runs at once; the bean must
        // carry non-null left, right and middle parts with lists, because bindBannerData reads
        // them without checks.
        this.pageIndex = pageIndex;
        this.tabName = tabName;
        this.bannerData = bannerData;
        bindBannerData();
    }

    public CupHeadView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Every constructor ends in initViews, so frames and listeners exist before initDate is
        // called.
        initViews();
    }

    public CupHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CupHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        smallFrames = new SparseArray<ViewGroup>();
        // Inflating with this view as root attaches the layout as its children, and the ids below
        // are looked up in it.
        View view = LayoutInflater.from(context).inflate(R.layout.cup_headview, this);

        headerLayout = (LinearLayout) view.findViewById(R.id.cup_header);
        // The header listens for focus so that focus landing on it can be passed to the left frame
        // in onFocusChange.
        headerLayout.setOnFocusChangeListener(this);
        leftBigFrame = (FrameLayout) view.findViewById(R.id.left_big_fl);
        // Pressing up from either big frame moves focus to the tab bar id.
        leftBigFrame.setNextFocusUpId(R.id.label_area_tabbar);

        rightBigFrame = (FrameLayout) view.findViewById(R.id.right_big_fl);
        rightBigFrame.setNextFocusUpId(R.id.label_area_tabbar);

        smallOneFrame = (FrameLayout) view.findViewById(R.id.small_one_fl);//小框1
        smallTwoFrame = (FrameLayout) view.findViewById(R.id.small_two_fl);//小框2
        smallThreeFrame = (FrameLayout) view.findViewById(R.id.small_three_fl);//小框3
        smallForeFrame = (FrameLayout) view.findViewById(R.id.small_fore_fl);//小框4

        //将小框放到集合中
        smallFrames.put(0, smallOneFrame);
        // Keys 0 to 3 match the middle-list positions used in bindBannerData and the indexes
        // passed by onClick, so item n, frame n and click index n line up.
        smallFrames.put(1, smallTwoFrame);
        smallFrames.put(2, smallThreeFrame);
        smallFrames.put(3, smallForeFrame);

        // Must follow the puts, since setListeners walks smallFrames to wire the small frames.
        setListeners();
    }

    /**
     * 绑定数据
     */
    private void bindBannerData() {
        //设置左边大banner
        int width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_570dp);
        // Both big frames load their image at the d_570dp by d_299dp size; the small frames below
        // use d_268dp by d_150dp.
        int height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_299dp);
        // Only the first item of the left list is shown; an empty list or a null first item leaves
        // the frame unbound.
        List<TemplateBannerBean.ItemBean> leftList = bannerData.getLeft().getList();
        if(leftList.size()>0&&leftList.get(0)!=null){
            FrescoImageFetcherModule.getInstance().attachImage(leftList.get(0).getPicUrl(),
                    (SimpleDraweeView) leftBigFrame.findViewById(R.id.left_big_iv), 4, width, height);
            // A title is shown only if it has a non-blank character; for example "  " trims to ""
            // and the text view is left as it was.
            if(!TextUtils.isEmpty(leftList.get(0).getTitle())&&!TextUtils.isEmpty(leftList.get(0).getTitle().trim())){
                (leftBigFrame.findViewById(R.id.left_big_content_tv)).setVisibility(View.VISIBLE);
                ((TextView) leftBigFrame.findViewById(R.id.left_big_content_tv)).setText(leftList.get(0).getTitle());
            }
            if(!TextUtils.isEmpty(leftList.get(0).getCmark())){
                // The mark is first looked up through getCornerMarks; a non-empty result is loaded
                // as an image into the picture badge, otherwise the raw mark text goes into the
                // text badge, so only one of the two is made visible.
                String cornerMarks = MemoryDateUtil.getCornerMarks(leftList.get(0).getCmark());
                if(!TextUtils.isEmpty(cornerMarks)){
                    leftBigFrame.findViewById(R.id.left_big_mark_pic).setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMarks,(ImageView)leftBigFrame.findViewById(R.id.left_big_mark_pic));
                }else{
                    ((TextView) leftBigFrame.findViewById(R.id.left_big_mark)).setText(leftList.get(0).getCmark());
                    leftBigFrame.findViewById(R.id.left_big_mark).setVisibility(View.VISIBLE);
                }
            }
        }

        //设置右边大banner
        int rightWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_570dp);
        int rightHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_299dp);
        List<TemplateBannerBean.ItemBean> rightList = bannerData.getRight().getList();
        if(rightList.size()>0&&rightList.get(0)!=null){
            FrescoImageFetcherModule.getInstance().attachImage(rightList.get(0).getPicUrl(),
                    (SimpleDraweeView) rightBigFrame.findViewById(R.id.left_big_iv), 4, rightWidth, rightHeight);
            // A plain null check here gives the same result as the isEmpty test on the left, since
            // trim then isEmpty still rejects empty and blank titles.
            if(rightList.get(0).getTitle()!=null&&!TextUtils.isEmpty(rightList.get(0).getTitle().trim())){
                (rightBigFrame.findViewById(R.id.left_big_content_tv)).setVisibility(View.VISIBLE);
                ((TextView) rightBigFrame.findViewById(R.id.left_big_content_tv)).setText(rightList.get(0).getTitle());
            }
            if(!TextUtils.isEmpty(rightList.get(0).getCmark())){
                String cornerMarks = MemoryDateUtil.getCornerMarks(rightList.get(0).getCmark());
                if(!TextUtils.isEmpty(cornerMarks)){
                    rightBigFrame.findViewById(R.id.left_big_mark_pic).setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMarks,(ImageView)rightBigFrame.findViewById(R.id.left_big_mark_pic));
                }else{
                    ((TextView) rightBigFrame.findViewById(R.id.left_big_mark)).setText(rightList.get(0).getCmark());
                    rightBigFrame.findViewById(R.id.left_big_mark).setVisibility(View.VISIBLE);
                }
            }
        }

        //设置4个小banner
        int smallWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_268dp);
        int smallHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_150dp);
        int i = 0;
        List<TemplateBannerBean.ItemBean> middleList = bannerData.getMiddle().getList();
        // The middle list may hold more than four items; once i reaches smallFrames.size() the
        // rest are skipped. For example, six non-null items fill frames 0 to 3 and items 4 and 5
        // are ignored.
        for (TemplateBannerBean.ItemBean smallList : middleList) {
            if (smallList == null) {
                i++;
                continue;
            }
            if (i < smallFrames.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(smallList.getPicUrl(),(SimpleDraweeView) smallFrames.get(i).findViewById(R.id.down_iv)
                        , 4, smallWidth, smallHeight);
                if(!TextUtils.isEmpty(smallList.getTitle())&&!TextUtils.isEmpty(smallList.getTitle().trim())){
                    smallFrames.get(i).findViewById(R.id.down_content_tv).setVisibility(View.VISIBLE);
                    ((TextView) smallFrames.get(i).findViewById(R.id.down_content_tv)).setText(smallList.getTitle());
                }
                if(!TextUtils.isEmpty(smallList.getCmark())){
                    String cornerMarks = MemoryDateUtil.getCornerMarks(smallList.getCmark());
                    if(!TextUtils.isEmpty(cornerMarks)){
                        // Picture badge and text badge are separate child views; only the one
                        // chosen here is made visible.
                        SimpleDraweeView imageView=(SimpleDraweeView)smallFrames.get(i).findViewById(R.id.down_mark_img);
                        imageView.setVisibility(View.VISIBLE);
                        FrescoImageFetcherModule.getInstance().attachImage(cornerMarks,imageView);
                    } else {
                        TextView markTv=(TextView)smallFrames.get(i).findViewById(R.id.down_mark_tv);
                        markTv.setVisibility(View.VISIBLE);
                        markTv.setText(smallList.getCmark());
                    }
                }
                // The counter also advances past null items, so item n goes to small frame n.
                i++;
            }
        }
    }

    /**
     * 事件设置
     */
    private void setListeners() {
        leftBigFrame.setOnFocusChangeListener(this);
        leftBigFrame.setOnClickListener(this);
        rightBigFrame.setOnFocusChangeListener(this);
        rightBigFrame.setOnClickListener(this);
        // The null check skips any missing key, though initViews puts all four.
        int size = smallFrames.size();
        for (int i = 0; i < size; i++) {
            if (smallFrames.get(i) != null) {
                smallFrames.get(i).setOnFocusChangeListener((View.OnFocusChangeListener) this);
                smallFrames.get(i).setOnClickListener(this);
            }
        }
    }

    /**
     * 事件点击实现
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Each frame id becomes (index, type): type 0 is the left list, 1 the right list and 2 the
        // middle list; big frames always use index 0 and small frames their position 0 to 3.
        switch (v.getId()) {
            case R.id.left_big_fl:
                openBannerItem(0, 0);//左边大框
                break;
            case R.id.small_one_fl:
                openBannerItem(0, 2);//小框一
                break;
            case R.id.small_two_fl:
                openBannerItem(1, 2);//小框二
                break;
            case R.id.small_three_fl:
                openBannerItem(2, 2);//小框三
                break;
            case R.id.small_fore_fl:
                openBannerItem(3, 2);// 小框四
                break;
            case R.id.right_big_fl:
                openBannerItem(0, 1);// 右边大框
                break;
            default:
                break;
        }
    }

    /**
     * 跳转链接
     *
     * @param index 索引
     * @param type  类型
     */
    private void openBannerItem(int index, int type) {
        switch (type) {
            case 0: {
                // An index past the end of the list or a null item ends the call silently, so
                // clicking an unbound frame does nothing.
                if (bannerData.getLeft().getList().size() <= index) {
                    return;
                }
                TemplateBannerBean.ItemBean itemBean = bannerData.getLeft().getList().get(index);
                if(itemBean == null) {
                    return;
                }
                // The target is opened from the item's layout and jsonUrl; the click is logged
                // only after startIntent returns.
                IntentMap.startIntent(context, null, itemBean.getLayout(),
                        itemBean.getJsonUrl(), null);
                // The slot label is "banner#1-1" for the left frame and "banner#1-2" for the right
                // one.
                WasuStatistics.getInstance().homeItemClick(pageIndex, tabName, "banner#1-1", "", itemBean.getTitle());
            }
            break;
            case 1: {
                //右边大banner图跳转
                if (bannerData.getRight().getList().size() <= index) {
                    return;
                }
                TemplateBannerBean.ItemBean itemBean = bannerData.getRight().getList().get(index);
                if(itemBean == null) {
                    return;
                }
                IntentMap.startIntent(context, null, itemBean.getLayout(),
                        itemBean.getJsonUrl(), null);
                WasuStatistics.getInstance().homeItemClick(pageIndex, tabName, "banner#1-2", "", itemBean.getTitle());
            }
            break;
            case 2: {
                //四个中间小框的跳转
                if (bannerData.getMiddle().getList().size() > index) {
                    TemplateBannerBean.ItemBean itemBean = bannerData.getMiddle().getList().get(index);
                    if(itemBean == null) {
                        return;
                    }
                    IntentMap.startIntent(context, null, itemBean.getLayout(),
                            itemBean.getJsonUrl(), null);
                    WasuStatistics.getInstance().homeItemClick(pageIndex, tabName,
                            "banner#2-" + (index + 1), "", itemBean.getTitle());
                }
            }
            break;
            default:
                break;

        }
    }

    /**
     * 焦点改变实现
     *
     * @param v     view
     * @param hasFocus 标识
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every branch except the header scales the view to 1.05 when it gains focus and back when
        // it loses it; the frame branches also toggle the title marquee.
        switch (v.getId()) {
            case R.id.cup_header: //有焦点，即滑到第一个元素
                if (hasFocus) {
                    // Focus entering the header always lands on the left big frame, whatever
                    // direction it came from.
                    leftBigFrame.requestFocus();
                }
                break;
            case R.id.left_big_fl:
                // The title is looked up inside the focused frame, because all frames share the
                // same child ids.
                HorseRaceLamp((TextView) (leftBigFrame.findViewById(R.id.left_big_content_tv)), hasFocus);//左边大框的跑马灯
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            case R.id.right_big_fl:
                HorseRaceLamp((TextView) (rightBigFrame.findViewById(R.id.left_big_content_tv)), hasFocus);//右边大框的跑马灯
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            case R.id.small_one_fl:
                HorseRaceLamp((TextView) (smallOneFrame.findViewById(R.id.down_content_tv)), hasFocus);//4个小框的跑马灯
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            case R.id.small_two_fl:
                HorseRaceLamp((TextView) (smallTwoFrame.findViewById(R.id.down_content_tv)), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            case R.id.small_three_fl:
                HorseRaceLamp((TextView) (smallThreeFrame.findViewById(R.id.down_content_tv)), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;

            case R.id.small_fore_fl:
                HorseRaceLamp((TextView) (smallForeFrame.findViewById(R.id.down_content_tv)), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
            default:
                FocusAnimUtils.animItem(v, hasFocus,1.05f);
                break;
        }
    }

    /**
     * 跑马灯实现
     */
    public void HorseRaceLamp(TextView tv_name, boolean hasFocue) {
        // A TextView runs its marquee while selected, so setSelected(true) here starts the
        // scrolling, with no repeat limit, and setSelected(false) below stops it.
        if (hasFocue) {
            tv_name.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            tv_name.setFocusable(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_name.setSingleLine(true);
            tv_name.setFocusableInTouchMode(true);
            tv_name.setHorizontallyScrolling(true);
            tv_name.setSelected(true);
        } else {
            tv_name.setFocusable(false);
            tv_name.setSelected(false);
            // On focus loss the title goes back to a single line ending in an ellipsis.
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setSingleLine(true);
            tv_name.setFocusableInTouchMode(false);
            tv_name.setHorizontallyScrolling(false);
        }
    }

    /**
     * 焦点处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is inspected; key-up and other actions go straight to super.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // A right press clears the left timestamp, so left, right, left needs a
                        // fresh left warning.
                        lastLeftShakeTime = 0;
                        // Only the rightmost frames (right big frame, fourth small frame) count as
                        // the right edge, and the left big frame and first small frame as the left
                        // edge. Returning the helper's result skips super.dispatchKeyEvent, so
                        // focus does not move on from these frames.
                        if (rightBigFrame.isFocused()) {
                            return handleRightEdgeKey(rightBigFrame);
                        } else if (smallForeFrame.isFocused()) {
                            return handleRightEdgeKey(smallForeFrame);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        lastRightShakeTime = 0;
                        if (leftBigFrame.isFocused()) {
                            return handleLeftEdgeKey(leftBigFrame);
                        } else if (smallOneFrame.isFocused()) {
                            return handleLeftEdgeKey(smallOneFrame);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up, down and any other key clear both timestamps, so a second edge press
                        // only counts if it directly follows the first.
                        lastLeftShakeTime = 0;
                        lastRightShakeTime = 0;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        lastLeftShakeTime = 0;
                        lastRightShakeTime = 0;
                        break;
                    default:
                        lastLeftShakeTime = 0;
                        lastRightShakeTime = 0;
                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 左边边界焦点处理
     */
    private boolean handleLeftEdgeKey(View frameLayout) {
        // Pointing next-left focus at the frame's own id keeps a leftward focus search on this
        // frame.
        frameLayout.setNextFocusLeftId(frameLayout.getId());
        // When pageIndex is 1, every left press shakes and is consumed, with no toast and no
        // pass-on, and the timestamp is left alone.
        if (1 == pageIndex) {
            frameLayout.startAnimation(AnimTools.shakeLeft2Right());
            return true;
        }
        long nowTime = System.currentTimeMillis();
        // Example: with last at 0 the first press is far past 2000 ms, so it shakes, toasts and
        // stores now. A press 1500 ms later fails the test and is passed on, while one 2500 ms
        // later counts as a first press again.
        if (nowTime - lastLeftShakeTime > 2 * 1000) {
            frameLayout.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            lastLeftShakeTime = nowTime;
            return true;
        } else {
            PrintUtil.resetFlag();
            // Returning false reports the key as unhandled without calling super, so an ancestor
            // or the activity gets to act on it.
            return false;
        }
    }

    /**
     * 右边边界焦点处理
     */
    private boolean handleRightEdgeKey(View frameLayout) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastRightShakeTime > 2 * 1000) {
            frameLayout.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastRightShakeTime = nowTime;
            return true;
        } else {
            // A quick second press switches the pager with pageIndex only when the view sits in
            // ActivityMain; otherwise the key is reported as unhandled.
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                return true;
            } else {
                return false;
            }
        }
    }
}
