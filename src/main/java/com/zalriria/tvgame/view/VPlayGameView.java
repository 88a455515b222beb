/*
 * Runs a three-reel slot-machine lottery screen. A presenter fetches the game's prize list, a skin
 * image is loaded, and then one shared adapter is bound to three cyclic wheels. Pressing the guess
 * button with a valid session starts either a network draw or, in local mode, a losing draw.
 * showGuessView or notWinList then sets target indices, and the handler spins each wheel 500 ms
 * later with staggered durations. When the third wheel finishes, it reopens the button through
 * isGameFinish and shows the result for the drawn type. A delayed message later hides the result
 * panel. The current and target item fields carry wheel positions from one draw to the next.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ta.utdid2.device.UTUtdid;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.base.BaseContentView;
import com.zalriria.tvgame.entity.GameDetail;
import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.model.PlayGameModel;
import com.zalriria.tvgame.presenter.PlayGamePresenter;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.TvGameUTUtils;
import com.zalriria.tvgame.wheel.OnWheelScrollListener;
import com.zalriria.tvgame.wheel.SlotMachineAdapter;
import com.zalriria.tvgame.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view side of the play-game presenter, which reports back through the IPlayGameView
 * callbacks implemented below.
 */
public class VPlayGameView extends BaseContentView implements IPlayGameView {

    private static final String TAG = "VPlayGameView";

    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private Button btnGuessClick;   //立即猜一猜按钮
    private Button btnLoginOut;
    private LinearLayout llGuessResult;

    private ImageView ivWinIcon;
    private ImageView ivGuessPic;
    private TextView tvGuessMessage;
    private TextView tvLoginNick;

    private Context context;
    private View rootView;
    private SlotMachineAdapter adapter;
    private InnerTaoBaoGameAction action;
    private List<GameDetail.ListBean> listBeans;
    private ZTCItem ztcItem;
    private Lottery lottery;

    private PlayGamePresenter playGamePresenter;

    /**
     * Spin durations in milliseconds grow from wheel 1 to wheel 3, so the reels stop left to
     * right. Wheel 3 always stops last, which is why only its finish listener decides and shows
     * the result. The fields are static, so every instance shares them.
     */
    private static int scrollTime1 = 4500;
    private static int scrollTime2 = 5000;
    private static int scrollTime3 = 5500;
    /**
     * Milliseconds the result panel stays visible before message 4 hides it.
     */
    private int resultTime = 2000;

    private String gameId = "";

    private String rule;
    private String type;    //本次抽中结果
    /**
     * Replaced in onCreateView with the device id from UTUtdid and sent with each network draw.
     */
    private String uuid = "YOUR_DEFAULT_UTDID";
    /**
     * Overwritten by the game's safe code in initCouponList before a network draw can use it.
     */
    private String asrc = "YOUR_ASRC";
    /**
     * True means a new draw may start. It is cleared when a draw begins or wheel 3 starts
     * scrolling. It is set again when wheel 3 stops, or when a network prize list has fewer than
     * three entries.
     */
    private boolean isGameFinish = true;
    /**
     * Either "network" or "local". It picks the adapter mode in initView and the list that
     * notWinList samples from.
     */
    private String source = "network";

    /**
     * Drawable ids used as reel symbols when no network prize list is shown; built by
     * setDetaultTigerImg.
     */
    private List<Integer> integerList;

    /**
     * Index each wheel rests on before the next spin. The starting values 0, 1 and 2 make the
     * three reels begin on different symbols.
     */
    private int currentItem1 = 0;
    private int currentItem2 = 1;
    private int currentItem3 = 2;

    /**
     * Index each wheel will stop on after the pending spin. Each draw copies these into the
     * current fields before choosing new targets.
     */
    private int targetItem1 = 0;
    private int targetItem2 = 1;
    private int targetItem3 = 2;

    private PlayGameHandler playGameHandler = new PlayGameHandler(this);

    /**
     * Runs on the main looper so wheel and view calls stay on the UI thread. It holds the view
     * weakly so queued delayed messages do not keep it alive. Messages 1 to 3 spin wheels 1 to 3,
     * and message 4 hides the result panel.
     */
    private static class PlayGameHandler extends Handler {
        private WeakReference<VPlayGameView> playReference;

        public PlayGameHandler(VPlayGameView view) {
            super(Looper.getMainLooper());
            this.playReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VPlayGameView playGameView = playReference.get();
            // The view has been collected, so the message is dropped.
            if (playGameView == null) return;

            switch (msg.what) {
                case 1:
                    // The scroll distance is computed when the message is delivered, from the
                    // current and target fields set just before it was queued.
                    playGameView.wheelView1.scroll(playGameView.itemToScroll(playGameView.currentItem1, playGameView.targetItem1), scrollTime1);
                    break;
                case 2:
                    playGameView.wheelView2.scroll(playGameView.itemToScroll(playGameView.currentItem2, playGameView.targetItem2), scrollTime2);
                    break;
                case 3:
                    playGameView.wheelView3.scroll(playGameView.itemToScroll(playGameView.currentItem3, playGameView.targetItem3), scrollTime3);
                    break;
                case 4:
                    playGameView.llGuessResult.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both context and action must be set before onCreateView runs, since that method reads both.
     */
    public static VPlayGameView newInstance(Context context, InnerTaoBaoGameAction action) {
        VPlayGameView fragment = new VPlayGameView();
        fragment.context = context;
        fragment.action = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_play_game_v, container, false);

        // Kept hidden until the skin load callbacks or showLocalView make it visible.
        rootView.setVisibility(View.GONE);

        ivWinIcon = (ImageView) rootView.findViewById(R.id.ivWinIcon);

        // Created before the listeners and showWhetherLogin below, because all of them call into
        // it.
        playGamePresenter = new PlayGamePresenter(new PlayGameModel(), this);

        llGuessResult = (LinearLayout) rootView.findViewById(R.id.llGuessResult);

        ivGuessPic = (ImageView) rootView.findViewById(R.id.ivGuessPic);
        tvGuessMessage = (TextView) rootView.findViewById(R.id.tvGuessMessage);

        tvLoginNick = (TextView) rootView.findViewById(R.id.tvLoginNick);

        btnGuessClick = (Button) rootView.findViewById(R.id.btnGuessClick);

        btnLoginOut = (Button) rootView.findViewById(R.id.btnLoginOut);

        wheelView1 = (WheelView) rootView.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.wheelView2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.wheelView3);

        // Must run after btnLoginOut is looked up, since it sets that button's margin.
        calculateMarginPixel();

        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGamePresenter.loginOut();
            }
        });

        // The presenter answers through showLogin or loginOut, which toggle the nickname and
        // logout button.
        playGamePresenter.showWhetherLogin();

        btnGuessClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TvGameLog.e(TAG, "btnGuessClick onClick");

                // Blocks a new draw while one is pending or the wheels are still spinning. Both
                // paths clear the flag before the draw starts.
                if (!isGameFinish) {
                    return;
                }
                TvGameUTUtils.utPlayGameStart();
                // Without a valid session, the login view is shown and no draw starts, so
                // isGameFinish stays true.
                if (CredentialManager.INSTANCE.isSessionValid()) {

                    // Local mode never asks the server. It always runs a losing draw over the
                    // built-in symbols.
                    if (source.equals("local")) {
                        isGameFinish = false;
                        TvGameLog.e(TAG, "showLocalMessage");
                        showLocalMessage();
                    } else if (!TextUtils.isEmpty(rule)) {
                        isGameFinish = false;
                        TvGameLog.e(TAG, "showNetWorkMessage");
                        playGamePresenter.getLotteryDraw(rule, uuid, asrc);
                    }

                } else {
                    action.showTaoLoginView(null, "play_game");
                }
            }
        });

        // integerList must exist before getCouponList, because both skin callbacks and
        // showLocalView pass it to initView.
        setDetaultTigerImg();
        ivGuessPic.setScaleX(1.4f);
        ivGuessPic.setScaleY(1.4f);

        gameId = action.getPlayGameId();
        // The answer arrives as initCouponList, which leads to loadGameSkin, or as showLocalView.
        playGamePresenter.getCouponList(gameId);

        btnGuessClick.requestFocus();

        uuid = UTUtdid.instance(context).getValue();

        TvGameUTUtils.utPlayGamePage();

        // Resets positions so the reels start on indices 0, 1 and 2 each time the view is created.
        currentItem1 = 0;
        currentItem2 = 1;
        currentItem3 = 2;

        targetItem1 = 0;
        targetItem2 = 1;
        targetItem3 = 2;

        TvGameLog.e(TAG, "current ： " + currentItem1 + "，" + currentItem2 + ", " + currentItem3 +
                " target : " + targetItem1 + ", " + targetItem2 + ", " + targetItem3);
        return rootView;
    }

    // Forward distance from current to target on the cyclic wheel, plus three full turns
    private int itemToScroll(int currentItem, int targetItem) {

        // Worked example with 6 items: from current 4 to target 1 gives 6 - 4 + 1 = 3, plus 18 for
        // three turns, so 21 steps. Equal indices give 0 + 18 = 18 steps. adapter must already be
        // set by initView.
        int count = 0;

        if (currentItem > targetItem) {
            count = adapter.getItemsCount() - currentItem + targetItem;
        } else if (currentItem < targetItem) {
            count = targetItem - currentItem;
        }

        TvGameLog.e(TAG, "before itemToScroll : " + count);
        count += adapter.getItemsCount() * 3;

        TvGameLog.e(TAG, "adapter : " + adapter.getItemsCount() + " , currentItem : "
                + currentItem + ", targetItem : " + targetItem + ", 总计本次滚动个数 :" + count);


        return count;
    }

    /**
     * Stores the prize list, the draw rule and the safe code, and switches to network mode before
     * the reels are built.
     */
    @Override
    public void initCouponList(GameDetail gameDetail) {

        listBeans = gameDetail.getList();

        rule = gameDetail.getRule();

        asrc = gameDetail.getSafeCode();

        source = "network";
        loadGameSkin(gameDetail);
    }

    /**
     * Success and failure both reveal the screen and build the reels with the network list.
     * Failure only swaps in the default background image.
     */
    private void loadGameSkin(final GameDetail gameDetail) {

        String Skin = gameDetail.getGameSkin();

        ImageLoaderManager.getImageLoaderManager(context)
                .loadImage(Skin, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Skips the work if the views were never looked up.
                        if (null == ivWinIcon) {
                            return;
                        }
                        rootView.setVisibility(View.VISIBLE);
                        ivWinIcon.setImageResource(R.drawable.tvgame_play_game_backgroud);
                        initView(gameDetail.getList(), integerList, "network");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (null == ivWinIcon) {
                            return;
                        }
                        rootView.setVisibility(View.VISIBLE);
                        ivWinIcon.setImageBitmap(bitmap);
                        initView(gameDetail.getList(), integerList, "network");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

    }

    /**
     * Fallback path: the reels show only the built-in drawables, and the adapter gets no item
     * data.
     */
    @Override
    public void showLocalView() {

        source = "local";
        rootView.setVisibility(View.VISIBLE);
        ivWinIcon.setImageResource(R.drawable.tvgame_play_game_backgroud);
        initView(null, integerList, "local");
    }

    private void setDetaultTigerImg() {

        integerList = new ArrayList<Integer>();

        integerList.add(R.drawable.tvgame_icon_red_packet);
        integerList.add(R.drawable.tvgame_icon_unlucky);
        integerList.add(R.drawable.tvgame_icon_grain_ticket);
        integerList.add(R.drawable.tvgame_icon_coupon);
        integerList.add(R.drawable.tvgame_icon_youku);
        integerList.add(R.drawable.tvgame_icon_intergal);
    }

    /**
     * Builds one new adapter for the given source and shares it across all three wheels. Each
     * wheel shows one item, wraps around, and is disabled so only code can scroll it.
     */
    private void initView(List<GameDetail.ListBean> listBeans, List<Integer> integerList, String source) {

        adapter = new SlotMachineAdapter(context, source);

        adapter.setLocalData(integerList);

        if (source.equals("network")) {
            adapter.setItemData(listBeans);
        }

        wheelView1.setViewAdapter(adapter);
        wheelView1.setVisibleItems(1);
        wheelView1.setCurrentItem(currentItem1);
        wheelView1.setCyclic(true);
        wheelView1.setEnabled(false);
        wheelView1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        wheelView2.setViewAdapter(adapter);
        wheelView2.setVisibleItems(1);
        wheelView2.setCurrentItem(currentItem2);
        wheelView2.setCyclic(true);
        wheelView2.setEnabled(false);
        wheelView2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        wheelView3.setViewAdapter(adapter);
        wheelView3.setVisibleItems(1);
        wheelView3.setCurrentItem(currentItem3);
        wheelView3.setCyclic(true);
        wheelView3.setEnabled(false);
        wheelView3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Keeps the button blocked while the last reel is still moving.
                isGameFinish = false;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isGameFinish = true;

                // "ztcItem" opens the recommended item view and "unlucky" shows the losing panel.
                // Any other type is treated as a prize type and looked up in listBeans.
                switch (type) {
                    case "ztcItem":
                        showZtcView();
                        break;
                    case "unlucky":
                        unLucky();
                        break;
                    default:
                        winPrize();
                        break;

                }

            }
        });

    }

    /**
     * Called with the draw result. A loss goes to notWinList, which picks three mismatched reels.
     * A win makes all three reels land on the same prize index.
     */
    @Override
    public void showGuessView(String actionType, ZTCItem ztcItem, Lottery lottery) {
        this.type = actionType;
        this.ztcItem = ztcItem;
        this.lottery = lottery;

        TvGameLog.e(TAG, "本次中奖结果类型为: " + actionType);

        switch (actionType) {

            case "unlucky":

                notWinList(actionType);
                break;

            default:

                // The wheels rest on the last targets, so those become the new start positions.
                // All three wheels then land on the index of the first entry whose type matches.
                // If nothing matches, the targets stay as they were.
                currentItem1 = targetItem1;
                currentItem2 = targetItem2;
                currentItem3 = targetItem3;
                // Requires listBeans, so a network prize list must have arrived first.
                for (int i = 0; i < listBeans.size(); i++) {
                    if (actionType.equals(listBeans.get(i).getType())) {

                        targetItem1 = i;
                        targetItem2 = i;
                        targetItem3 = i;
                        break;
                    }
                }

                TvGameLog.e(TAG, "中奖 ，类型 type : " + actionType + ", 滚动到的下标为: " + targetItem1);
                sendHandlerMessage();
                break;
        }

    }

    @Override
    public void notWinList(String actionType) {
        this.type = actionType;

        // A set keeps the indices distinct, so the three reels cannot show one symbol.
        Set<Integer> list = new HashSet<>();
        if (source.equals("network")) {

            // Fewer than three entries could never yield three distinct indices, and the loop
            // below would not end. The draw is dropped instead, and the button is reopened.
            if (listBeans == null || listBeans.size() < 3) {
                isGameFinish = true;
                return;
            }

            while (true) {
                // Math.random() is in [0, 1), so with 6 items the product floors to an index from
                // 0 to 5.
                list.add((int) (Math.random() * listBeans.size()));
                if (list.size() >= 3) break;
            }
        } else if (source.equals("local")) {

            if (integerList == null || integerList.size() < 3) return;

            while (true) {
                list.add((int) (Math.random() * integerList.size()));
                if (list.size() >= 3) break;
            }
        }

        TvGameLog.e(TAG, "source" + source + "， 未中奖，随机展现三项 下标为 : " + list.toString());

        Iterator<Integer> it = list.iterator();

        // Copies the set into a list so the three indices can be read by position. Their order
        // follows the HashSet's iteration order, not the draw order.
        List<Integer> values = new ArrayList<>();
        while (it.hasNext()) {
            values.add(it.next());
        }

        // The reels rest on the previous targets, so those become the start positions for this
        // spin.
        currentItem1 = targetItem1;
        currentItem2 = targetItem2;
        currentItem3 = targetItem3;

        targetItem1 = values.get(0);
        targetItem2 = values.get(1);
        targetItem3 = values.get(2);

        if (targetItem1 == targetItem2 && targetItem1 == targetItem3) {
            boolean result = true;
            while (result) {
                int temp = (int) (Math.random() * integerList.size());
                if (temp != targetItem2) {
                    targetItem1 = temp;
                    result = false;
                    TvGameLog.e(TAG, "source" + source + "， 修改后的三项 下标为 : 【"
                            + targetItem1 + "," + targetItem2 + "," + targetItem3 + "】");
                }
            }


        }
        sendHandlerMessage();

    }

    private void showLocalMessage() {

        notWinList("unlucky");
    }

    /**
     * All three spins are queued with the same 500 ms delay. The staggered stops come only from
     * the different scroll durations.
     */
    private void sendHandlerMessage() {

        playGameHandler.sendEmptyMessageDelayed(1, 500);
        playGameHandler.sendEmptyMessageDelayed(2, 500);
        playGameHandler.sendEmptyMessageDelayed(3, 500);

    }

    /**
     * Returns early if the view is destroyed. Otherwise it hides any result panel and hands the
     * drawn item to the action for display.
     */
    private void showZtcView() {

        if (isDestroy()) {
            return;
        }

        llGuessResult.setVisibility(View.INVISIBLE);

        TvGameLog.e(TAG, "跳转到直通车页面 ：current ： " + currentItem1 + "，" + currentItem2 + ", " + currentItem3 +
                " target : " + targetItem1 + ", " + targetItem2 + ", " + targetItem3);
        if (action != null) {
            action.showGuessLikeView(ztcItem, false);
        }

    }

    /**
     * Shows the image of the first listBeans entry whose type matches the drawn type, plus the
     * lottery message. It requires lottery to be set by showGuessView.
     */
    private void winPrize() {

        if (isDestroy()) return;
        ivGuessPic.setImageBitmap(null);
        for (int i = 0; i < listBeans.size(); i++) {
            if (listBeans.get(i).getType().equals(type)) {
                ImageLoaderManager.getImageLoaderManager(context)
                        .loadImage(listBeans.get(i).getUrl(), ivGuessPic, null);
                break;
            }

        }

        if (!TextUtils.isEmpty(lottery.getSdkAmount())) {
            String amount = lottery.getSdkAmount();
            String msg = "恭喜您" + "\n获得" + amount + lottery.getMessage();

            // The amount is placed right after the fixed prefix, which holds no digits. For amount
            // "5", indexOf returns 6 ("恭喜您" is 3 characters, "\n" is 1 and "获得" is 2), so the
            // highlight covers 6 to 7.
            int start = msg.indexOf(amount);
            int end = start + amount.length();
            SpannableString spannableString = new SpannableString(msg);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff100")),
                    start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvGuessMessage.setText(spannableString);
        } else {
            String msg = "恭喜您" +"\n获得" + lottery.getMessage();
            tvGuessMessage.setText(msg);
        }

        hideResultMessage();
    }

    /**
     * Returns early if the view is destroyed. Otherwise it shows the losing icon and text, then
     * schedules the panel to hide.
     */
    private void unLucky() {

        if (isDestroy()) return;

        if (ivGuessPic != null) {
            ivGuessPic.setImageResource(R.drawable.tvgame_icon_unlucky);
            tvGuessMessage.setText("很遗憾未中奖！");
            hideResultMessage();
        }
    }

    /**
     * Fits the root frame to the width reported by the action and insets the icon and logout
     * button by 4% of it. For example, 1920 × 0.04 = 76.8, which is cast to 76 pixels.
     */
    private void calculateMarginPixel() {
        int layoutWidth = action.getDisplayPixel();
        FrameLayout frame = (FrameLayout) rootView.findViewById(R.id.layout);
        frame.getLayoutParams().width = layoutWidth;

        int margin = (int) (layoutWidth * 0.04f);

        View ivTaoBaoResizeIcon = rootView.findViewById(R.id.tv_taobao_resize_icon);
        ((ViewGroup.MarginLayoutParams) ivTaoBaoResizeIcon.getLayoutParams()).leftMargin = margin;

        ((ViewGroup.MarginLayoutParams) btnLoginOut.getLayoutParams()).rightMargin = margin;
    }

    /**
     * Shows the result panel and restarts its hide timer. Removing any pending message 4 first
     * means a quick second result still gets the full 2000 ms.
     */
    private void hideResultMessage() {
        llGuessResult.setVisibility(View.VISIBLE);

        if (playGameHandler.hasMessages(4)) {
            playGameHandler.removeMessages(4);
        }
        playGameHandler.sendEmptyMessageDelayed(4, resultTime);
    }

    /**
     * Left empty; nothing on this screen reacts to collect results.
     */
    @Override
    public void addCollectSuccess() {

    }

    @Override
    public void addCollectFail() {

    }

    @Override
    public void addAlreadyCollectFail() {

    }

    /**
     * String concatenation turns a null nick into the text "null" rather than throwing.
     */
    @Override
    public void showLogin(String nick) {

        tvLoginNick.setVisibility(View.VISIBLE);
        btnLoginOut.setVisibility(View.VISIBLE);

        btnLoginOut.setFocusable(true);

        tvLoginNick.setText(nick + "");


    }

    @Override
    public void loginOut() {

        // Hides the login controls. Focus returns to the guess button, since the logout button
        // stops being focusable.
        tvLoginNick.setVisibility(View.GONE);
        btnLoginOut.setVisibility(View.GONE);

        tvLoginNick.setText("");

        btnLoginOut.setFocusable(false);
        btnGuessClick.requestFocus();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued spin and hide messages so none reach the wheels after the view is torn
        // down.
        playGameHandler.removeCallbacksAndMessages(null);
    }
}
