/*
 * Runs a three-reel slot-machine game screen. onCreateView wires the login and play buttons, fills
 * a default list of drawable icons and asks the presenter for the prize list. That list arrives in
 * initCouponList (network mode) or showLocalView (offline mode), and either path builds one
 * adapter shared by the three wheels. A play press asks the presenter for a draw, or in local mode
 * goes straight to a losing spin; the answer comes back through showGuessView or notWinList, which
 * set a current and target index per wheel and post delayed messages to a main-thread handler. The
 * handler spins each wheel, and the third wheel's finish listener shows the outcome, while
 * isGameFinish blocks new presses until then.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class PlayGameView extends BaseContentView implements IPlayGameView {

    private static final String TAG = "PlayGameView";

    private RelativeLayout tvtaoFloatGame;
    private TextView tvGuessMessage;
    private TextView tvLoginNick;
    private Button btnGuessClick;
    private WheelView wheelView1, wheelView2, wheelView3;
    private SlotMachineAdapter adapter;
    private PlayGameHandler playGameHandler;
    private List<GameDetail.ListBean> listBeans;
    private ImageView ivGuessPic;
    private ImageView tvtaoFloatGameError;
    private ImageView ivWinIcon;
    private LinearLayout llGuessResult, llLogin;
    private Button btnLoginOut;

    private View rootView;
    private Context context;
    private InnerTaoBaoGameAction action;
    private ZTCItem ztcItem;
    private Lottery lottery;

    /**
     * 抽奖ID - 获取奖品列表用
     */
    private String gameId = "";
    /**
     * Both are sent with every draw request; uuid is overwritten in onCreateView with the device
     * identifier and asrc with the game detail's safe code in initCouponList.
     */
    private String uuid = "YOUR_DEVICE_UUID";
    private String asrc = "YOUR_ASRC_CODE";
    private String rule;
    /**
     * Result type of the last draw, read by the third wheel's finish listener: "ztcItem" opens the
     * item view, "unlucky" shows the losing text and any other value is treated as a prize type.
     */
    private String type;
    /**
     * Drawable ids used by the adapter in every mode and as the only data in local mode; filled by
     * setDetaultTigerImg.
     */
    private List<Integer> integerList;
    private PlayGamePresenter playGamePresenter;

    /**
     *   上一次滚动状态的当前item
     */
    private int currentItem1 = 0, currentItem2 = 1, currentItem3 = 2;

    /**
     *  当前需要滚动状态的item
     */
    private int targetItem1 = 0, targetItem2 = 1, targetItem3 = 2;

    /**
     *  滚动时长
     */
    private static int scrollTime1 = 4500, scrollTime2 = 5000, scrollTime3 = 5500;

    /**
     * Milliseconds the result panel stays visible before handler message 4 hides it.
     */
    private int resultTime = 2000;

    /**
     * True when a new play press is accepted; cleared when a draw starts and set again when the
     * third wheel stops.
     */
    private boolean isGameFinish = true;

    /**
     * Either "network" or "local"; decides what data the adapter gets and which list notWinList
     * draws indices from.
     */
    private String source = "network";

    /**
     * onCreateView needs both fields set here, for the game id, the device identifier and the
     * login screen, so instances should come from this factory rather than the bare constructor.
     */
    public static PlayGameView newInstance(Context context, InnerTaoBaoGameAction action) {
        PlayGameView playGameView = new PlayGameView();
        playGameView.context = context;
        playGameView.action = action;
        return playGameView;
    }

    /**
     * The handler is bound to the main looper, so its scroll and hide messages always run on the
     * UI thread.
     */
    public PlayGameView() {
        playGameHandler = new PlayGameHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_play_game_h, container, false);
        // The root stays hidden until the skin image finishes or fails to load, or until
        // showLocalView runs.
        rootView.setVisibility(View.GONE);
        tvtaoFloatGame = (RelativeLayout) rootView.findViewById(R.id.tvtao_float_game);
        tvtaoFloatGameError = (ImageView) rootView.findViewById(R.id.tvtao_float_game_error);
        ivWinIcon = (ImageView) rootView.findViewById(R.id.ivWinIcon);
        playGamePresenter = new PlayGamePresenter(new PlayGameModel(), this);
        llGuessResult = (LinearLayout) rootView.findViewById(R.id.llGuessResult);
        llLogin = (LinearLayout) rootView.findViewById(R.id.llLogin);
        ivGuessPic = (ImageView) rootView.findViewById(R.id.ivGuessPic);
        tvGuessMessage = (TextView) rootView.findViewById(R.id.tvGuessMessage);
        tvLoginNick = (TextView) rootView.findViewById(R.id.tvLoginNick);
        btnGuessClick = (Button) rootView.findViewById(R.id.btnGuessClick);
        btnLoginOut = (Button) rootView.findViewById(R.id.btnLoginOut);
        wheelView1 = (WheelView) rootView.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.wheelView2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.wheelView3);
        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGamePresenter.loginOut();
            }
        });
        // Lets the presenter call showLogin when a session exists, revealing the nickname bar.
        playGamePresenter.showWhetherLogin();
        btnGuessClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvGameLog.e(TAG, "btnGuessClick onClick");
                // Presses during a request or spin are ignored, so a second draw cannot start over
                // a running one.
                if (!isGameFinish)
                    return;
                TvGameUTUtils.utPlayGameStart();
                // Without a valid session no draw is made; the login view is opened with the
                // "play_game" tag instead.
                if (CredentialManager.INSTANCE.isSessionValid()) {
                    if (source.equals("local")) {
                        isGameFinish = false;
                        TvGameLog.e(TAG, "showLocalMessage");
                        showLocalMessage();
                    } else {
                        // rule is only set by initCouponList, so before the prize list arrives the
                        // press does nothing and isGameFinish stays true.
                        if (!TextUtils.isEmpty(rule)) {
                            isGameFinish = false;
                            TvGameLog.e(TAG, "showNetWorkMessage");
                            playGamePresenter.getLotteryDraw(rule, uuid, asrc);
                        }
                    }
                } else {
                    action.showTaoLoginView(null, "play_game");
                }
            }
        });
        // Must run before initView, which hands integerList to the adapter.
        setDetaultTigerImg();

        ivGuessPic.setScaleX(1.4f);
        ivGuessPic.setScaleY(1.4f);
        gameId = action.getPlayGameId();
        // The presenter answers through initCouponList on success or showLocalView for offline
        // mode.
        playGamePresenter.getCouponList(gameId);
        btnGuessClick.requestFocus();
        uuid = UTUtdid.instance(context).getValue();
        TvGameUTUtils.utPlayGamePage();

        // Resets the wheels to three different starting rows, so each reel starts on a different
        // icon.
        currentItem1 = 0;
        currentItem2 = 1;
        currentItem3 = 2;
        targetItem1 = 0;
        targetItem2 = 1;
        targetItem3 = 2;

        TvGameLog.e(TAG, "current ： " + currentItem1 + "，" + currentItem2 + ", " + currentItem3
                + " target : " + targetItem1 + ", " + targetItem2 +", " + targetItem3);
        return rootView;
    }

    /**
     * Returns how many rows a cyclic wheel must move forward to land on targetItem, plus three
     * full turns. With 6 items, current 4 and target 1 wrap to 6 - 4 + 1 = 3; current 1 and target
     * 4 give 3 directly; equal positions give 0.
     */
    private int itemToScroll(int currentItem, int targetItem) {
        int itemToScroll = 0;
        // 如果目标item在当前item的下面
        if (currentItem > targetItem) {
            itemToScroll = adapter.getItemsCount() - currentItem + targetItem;
        } else if (currentItem < targetItem) {
            // 如果当前item在目标item的下面
            itemToScroll = targetItem - currentItem;
        }
        TvGameLog.e(TAG, "before itemToScroll : " + itemToScroll);
        // 追加3个轮回
        itemToScroll = itemToScroll + adapter.getItemsCount() * 3;
        TvGameLog.e(TAG, "adapter : " + adapter.getItemsCount() + " , currentItem : " + currentItem + ", targetItem : " + targetItem + ", 总计本次滚动个数 :" + itemToScroll);
        return itemToScroll;
    }

    /**
     * Keeps the prize entries, draw rule and safe code for later draws; the wheels are only built
     * once the skin load below settles.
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
     * 如果加载背景图不成功则使用本地背景图。
     */
    private void loadGameSkin(final GameDetail gameDetail) {
        String imgUrl = gameDetail.getGameSkin();
        // Success and failure both reveal the root and build the wheels in network mode; they
        // differ only in the background, bitmap versus bundled drawable, and neither runs when
        // ivWinIcon is null.
        ImageLoaderManager.getImageLoaderManager(context).loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (ivWinIcon != null) {
                    rootView.setVisibility(View.VISIBLE);
                    ivWinIcon.setImageResource(R.drawable.tvgame_play_game_backgroud);
                    initView(gameDetail.getList(), integerList, "network");
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (ivWinIcon != null) {
                    rootView.setVisibility(View.VISIBLE);
                    ivWinIcon.setImageBitmap(bitmap);
                    initView(gameDetail.getList(), integerList, "network");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    /**
     * 本地无网络模式
     */
    @Override
    public void showLocalView() {
        // Offline mode builds the adapter from the drawable list alone and shows the error image
        // in place of the game area.
        source = "local";
        initView(null, integerList, source);
        rootView.setVisibility(View.VISIBLE);
        tvtaoFloatGameError.setVisibility(View.VISIBLE);
        tvtaoFloatGame.setVisibility(View.GONE);
    }

    /**
     * 设置默认游戏图片
     */
    private void setDetaultTigerImg() {
        integerList = new ArrayList<>();
        integerList.add(R.drawable.tvgame_icon_red_packet);
        integerList.add(R.drawable.tvgame_icon_unlucky);
        integerList.add(R.drawable.tvgame_icon_grain_ticket);
        integerList.add(R.drawable.tvgame_icon_coupon);
        integerList.add(R.drawable.tvgame_icon_youku);
        integerList.add(R.drawable.tvgame_icon_intergal);
    }

    /**
     * Builds a new adapter and gives it to all three wheels. Each wheel shows one cyclic row and
     * is disabled for user input, so it only moves through the handler's scroll calls.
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
        // 滚轮滚动监听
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
        // Only the third wheel reacts to scrolling; its 5500 ms duration is the longest, so its
        // finish is used as the end of the whole spin.
        wheelView3.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                isGameFinish = false;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isGameFinish = true;
                // Decides which outcome screen follows the spin, using the type stored by
                // showGuessView or notWinList.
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
     * 展示结果
     * @param guessResult unlucky 未中奖，其他中奖
     */
    @Override
    public void showGuessView(String guessResult, ZTCItem ztcItem, Lottery lottery) {
        // Stores the result for the finish listener; a prize moves the old targets into the
        // current positions and points all three wheels at the first list entry whose type
        // matches.
        type = guessResult;
        this.ztcItem = ztcItem;
        this.lottery = lottery;
        TvGameLog.e(TAG, "本次中奖结果类型为: " + guessResult);
        switch (guessResult) {
            case "unlucky":
                notWinList(guessResult);
                break;
            default:
                currentItem1 = targetItem1;
                currentItem2 = targetItem2;
                currentItem3 = targetItem3;
                // If no entry matches, the targets keep their old values, now equal to current, so
                // each wheel spins exactly three full turns and stops where it began.
                for (int i = 0; i < listBeans.size(); i++) {
                    if (guessResult.equals(listBeans.get(i).getType())) {
                        // The target positions only move when the result type
                        // matches a list entry. The index of that entry is used on all three
                        // wheels so they line up on the prize.
                        targetItem1 = i;
                        targetItem2 = i;
                        targetItem3 = i;
                        break;
                    }
                }
                TvGameLog.e(TAG, "中奖 ，类型 type : " + guessResult + ", 滚动到的下标为: " + targetItem1);
                sendHandlerMessage();
                break;
        }
    }

    /**
     * 未中奖 ，随机模拟滚动三个 还要 保证三个不重复
     */
    @Override
    public void notWinList(String noWinReason) {
        // Picks three different random indices for a losing spin, adding to a set until it holds
        // three values. At least three entries are needed; in network mode a shorter list also
        // resets isGameFinish so the button works again.
        type = noWinReason;
        HashSet<Integer> set = new HashSet<Integer>();
        if (source.equals("network")) {
            if (listBeans == null ||  listBeans.size() < 3) {
                isGameFinish = true;
                return;
            }
            while(true){
                int temp = (int) (Math.random() * listBeans.size());
                set.add(temp);
                if(set.size() >= 3){
                    break;
                }
            }
        } else if (source.equals("local")) {
            if (integerList == null || integerList.size() < 3) {
                return;
            }
            while(true){
                int temp = (int) (Math.random() * integerList.size());
                set.add(temp);
                if(set.size() >= 3){
                    break;
                }
            }
        }
        TvGameLog.e(TAG, "source" + source +"， 未中奖，随机展现三项 下标为 : " + set.toString());
        // Indices are copied out in the set's iteration order, which a HashSet does not tie to the
        // order they were drawn.
        Iterator<Integer> eat = set.iterator();
        List<Integer> list = new ArrayList<>();
        while(eat.hasNext()){
            list.add(eat.next());
        }
        // The last targets become the starting points, so itemToScroll measures from where each
        // wheel stopped.
        currentItem1 = targetItem1;
        currentItem2 = targetItem2;
        currentItem3 = targetItem3;
        targetItem1 = list.get(0);
        targetItem2 = list.get(1);
        targetItem3 = list.get(2);
        if (targetItem1 == targetItem2 && targetItem1 == targetItem3) {
            while (true) {
                int temp = (int) (Math.random() * integerList.size());
                if (temp != targetItem2) {
                    targetItem1 = temp;
                    break;
                }
            }
            TvGameLog.e(TAG, "source" + source +"， 修改后的三项 下标为 : 【" + targetItem1 + "," + targetItem2 + "," + targetItem3 + "】");
        }

        sendHandlerMessage();
    }

    private void showLocalMessage() {
        notWinList("unlucky");
    }

    /**
     * Posts the three scroll messages with the same 500 ms delay so the wheels start together;
     * each distance is computed when its message runs, from the indices current at that moment.
     */
    private void sendHandlerMessage() {
        playGameHandler.sendEmptyMessageDelayed(1, 500);
        playGameHandler.sendEmptyMessageDelayed(2, 500);
        playGameHandler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * Returns early once isDestroy() reports true; otherwise hides the result panel and passes the
     * stored item to the action with false.
     */
    private void showZtcView() {
        if (isDestroy()) {
            return;
        }
        llGuessResult.setVisibility(View.INVISIBLE);
        TvGameLog.e(TAG, "跳转到直通车页面 ：current ： " + currentItem1 + "，" + currentItem2 + ", " + currentItem3
                + " target : " + targetItem1 + ", " + targetItem2 +", " + targetItem3);
        if (action != null)
            action.showGuessLikeView(ztcItem, false);
    }

    /**
     * Shows the image of the first prize entry whose type matches and a congratulation text. The
     * amount is colored yellow: the prefix "恭喜您\n获得" is 6 characters, so an amount "5" gives
     * indexOf 6 and a span from 6 to 7.
     */
    private void winPrize() {
        if (isDestroy()) {
            return;
        }
        ivGuessPic.setImageBitmap(null);
        for (int j = 0; j < listBeans.size(); j++) {
            if (listBeans.get(j).getType().equals(type)) {
                ImageLoaderManager.getImageLoaderManager(context).loadImage(listBeans.get(j).getUrl(), ivGuessPic, null);
                break;
            }
        }
        if (!TextUtils.isEmpty(lottery.getSdkAmount())) {
            String sdkAmount = lottery.getSdkAmount();
            String content = "恭喜您\n获得" + sdkAmount + lottery.getMessage();
            int index = content.indexOf(sdkAmount);
            int start = index;
            int end = index + sdkAmount.length();
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fff100"));
            spannableString.setSpan(colorSpan, start, end, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            tvGuessMessage.setText(spannableString);
        } else {
            String content = "恭喜您\n获得" + lottery.getMessage();
            tvGuessMessage.setText(content);
        }

        hideResultMessage();
    }

    /**
     * Shows the losing icon and text, then starts the same hide timer as a prize.
     */
    private void unLucky() {
        if (isDestroy()) {
            return;
        }
        if (ivGuessPic != null) {
            ivGuessPic.setImageResource(R.drawable.tvgame_icon_unlucky);
            tvGuessMessage.setText("很遗憾未中奖！");
            hideResultMessage();
        }
    }

    /**
     * 两秒结果消失
     */
    private void hideResultMessage() {
        llGuessResult.setVisibility(View.VISIBLE);
        if (playGameHandler.hasMessages(4))
            playGameHandler.removeMessages(4);
        playGameHandler.sendEmptyMessageDelayed(4, resultTime);
    }


    /**
     * The logout button becomes focusable only while the nickname bar is shown.
     */
    @Override
    public void showLogin(String loginNick) {
        llLogin.setVisibility(View.VISIBLE);
        btnLoginOut.setFocusable(true);
        tvLoginNick.setText("" + loginNick);
    }

    /**
     * Hides the bar, makes the logout button unfocusable and moves focus back to the play button
     * so it is not left on a hidden view.
     */
    @Override
    public void loginOut() {
        tvLoginNick.setText("");
        btnLoginOut.setFocusable(false);
        llLogin.setVisibility(View.GONE);
        btnGuessClick.requestFocus();
    }

    /**
     * The three collect callbacks are required by IPlayGameView and do nothing on this screen.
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
     * Holds the view weakly, so pending delayed messages do not keep it in memory; codes 1 to 3
     * spin wheels one to three and code 4 hides the result panel.
     */
    private static class PlayGameHandler extends Handler {

        private WeakReference<PlayGameView> playReference;

        public PlayGameHandler(PlayGameView playGameView) {
            super(Looper.getMainLooper());
            playReference = new WeakReference<PlayGameView>(playGameView);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayGameView view = playReference.get();
            // Messages that arrive after the view is collected are dropped.
            if (view == null) return;
            switch (msg.what) {
                case 1:
                    // The durations 4500, 5000 and 5500 ms make the wheels stop one after another
                    // from first to third.
                    view.wheelView1.scroll(view.itemToScroll(view.currentItem1, view.targetItem1), scrollTime1);
                    break;

                case 2:
                    view.wheelView2.scroll(view.itemToScroll(view.currentItem2, view.targetItem2), scrollTime2);
                    break;

                case 3:
                    view.wheelView3.scroll(view.itemToScroll(view.currentItem3, view.targetItem3), scrollTime3);
                    break;

                case 4:
                    view.llGuessResult.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

}
