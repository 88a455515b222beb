/*
 * Runs a full-screen, three-wheel slot-machine game on a TV. It reads a game id from the launching
 * intent and asks the presenter for the game's prize list, rule and safe code. It then loads a
 * skin image and builds one adapter that all three wheels share. A press on the guess button
 * either opens the login screen or starts a draw. showGuessView and notWinList set the current and
 * target wheel indices and post delayed messages to a main-thread handler that spins each wheel.
 * When wheel 3 stops, the stored prize type chooses a product, win or no-win dialog, with
 * isGameFinish guarding against overlapping spins.
 */
package com.zalriria.tvgame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ta.utdid2.device.UTUtdid;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.entity.GameDetail;
import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.model.PlayGameModel;
import com.zalriria.tvgame.presenter.PlayGamePresenter;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.TvGameUT;
import com.zalriria.tvgame.utils.TvGameUTUtils;
import com.zalriria.tvgame.wheel.OnWheelScrollListener;
import com.zalriria.tvgame.wheel.SlotMachineAdapter;
import com.zalriria.tvgame.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TvTaoGameActivity extends BaseMVPActivity<PlayGamePresenter> implements IPlayGameView {

    /**
     * Stays empty when the intent has no extras, and is passed as is to getCouponList.
     */
    private String gameId = "";
    private static final String TAG = "PlayGameView";

    /**
     * Replaced in initView by the device UTDID, which is sent with every network draw.
     */
    private String uuid = "YOUR_DEFAULT_UTDID";  // 默认值
    /**
     * Overwritten by the game's safe code in initCouponList and sent with each draw.
     */
    private String asrc = "YOUR_ASRC"; // 默认值

    /**
     * True means a new spin may start. It is cleared on a valid click and when wheel 3 starts, and
     * set again when wheel 3 stops or a network list is too short to spin.
     */
    private boolean isGameFinish = true; // 滚动是否结束

    /**
     * Index each wheel rests on before the current spin. The start values 0, 1 and 2 make the
     * wheels first show three different icons.
     */
    private int currentItem1 = 0; //	默认显示
    private int currentItem2 = 1;
    private int currentItem3 = 2;

    /**
     * Index each wheel should stop on. After a spin these become the next currentItem values.
     */
    private int targetItem1 = 0; // 目标位置下标

    private int targetItem2 = 1;
    private int targetItem3 = 2;

    /**
     * Prize entries from the server, whose list position is the wheel index for network play. Null
     * until initCouponList runs, and never set on the local path.
     */
    private List<GameDetail.ListBean> listBeans;
    /**
     * Built by initView and shared by all three wheels. It is null until the skin load ends or
     * showLocalView runs, and clicks do nothing while it is null.
     */
    private SlotMachineAdapter adapter;
    private List<Integer> integerList;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    private LinearLayout llLogin;
    private TextView tvLoginNick;
    private Button btnLoginOut;
    private Button btnGuessClick;
    private ZTCItem ztcItem;
    private Dialog mZtcDialog;
    private Dialog mWinPrizeDialog;
    /**
     * Prize type of the current spin. It is read when wheel 3 stops and is passed to exposure
     * tracking by each dialog.
     */
    private String type;
    private ImageView ivWinIcon;
    private ImageView tvtaoGameErrorImg;
    private RelativeLayout tvtaoRlPlayGame;
    private String source = "network";  // 数据来源: "network" 或 "local"
    private Lottery lottery;
    private String rule;
    /**
     * Runs the wheel spins on the main looper. It holds the activity only weakly.
     */
    private PlayGameHandler playGameHandler = new PlayGameHandler(this);
    /**
     * Created on the thread that constructs the activity, the main thread, and used to bring the
     * product-id callback back onto it.
     */
    private Handler mHandler = new Handler();
    /**
     * True from onDestroy until the next onResume. Dialogs are built but not shown while it is
     * set.
     */
    private boolean isActivityDestroy = false;
    @Override
    protected PlayGamePresenter createPresenter() {
        return new PlayGamePresenter(new PlayGameModel(), this);
    }
    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_play_game_activity;
    }
    
    @Override
    public void initView() {
        TvGameUT.utUpdatePage(TvTaoGameActivity.this, "fullGame", null, null);

        //全屏游戏id，由调用方传入
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Bundle.getString returns null for a missing key, so extras without "gameId" leave
            // gameId null rather than empty.
            gameId = bundle.getString("gameId");
        }

        tvtaoRlPlayGame = findViewById(R.id.tvtao_rl_play_game);
        tvtaoGameErrorImg = findViewById(R.id.tvtao_game_error_img);
        ivWinIcon = findViewById(R.id.ivWinIcon);
        llLogin = findViewById(R.id.llLogin);
        tvLoginNick = findViewById(R.id.tvLoginNick);
        btnGuessClick = findViewById(R.id.btnGuessClick);
        btnLoginOut =  findViewById(R.id.btnLoginOut);
        wheelView1 =  findViewById(R.id.wheelView1);
        wheelView2 =  findViewById(R.id.wheelView2);
        wheelView3 =  findViewById(R.id.wheelView3);

        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loginOut();
            }
        });

        //默认隐藏老板键
        tvtaoRlPlayGame.setVisibility(View.GONE);

        //默认焦点为首次进入
        btnGuessClick.requestFocus();
        btnGuessClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TvGameLog.e(TAG, "btnGuessClick onClick");

                // Ignores presses while a spin is pending or running. isGameFinish goes false
                // before a draw starts and back to true only when wheel 3 finishes.
                if(!isGameFinish){
                    return;
                }

                TvGameUTUtils.utPlayGameStart();

                // Only a valid login session may play. Otherwise the login activity opens and no
                // spin starts.
                if (CredentialManager.INSTANCE.isSessionValid()) {
                    // Local play needs no server and goes straight to a random no-win result. Both
                    // branches need the adapter, so a press before the wheels are built does
                    // nothing and leaves isGameFinish true.
                    if(source.equals("local") && adapter != null){
                        isGameFinish = false;
                        TvGameLog.e(TAG, "showLocalMessage");
                        showLocalMessage();
                    }else if(!TextUtils.isEmpty(rule) && adapter != null){
                        isGameFinish = false; // 开始滚动
                        TvGameLog.e(TAG, "showNetWorkMessage");
                        mPresenter.getLotteryDraw(rule, uuid, asrc);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(TvTaoGameActivity.this, TvTaoLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //显示网络加载框
        OnWaitProgressDialog(true);

        // integerList must exist before the skin load ends, because both image-loader callbacks
        // and showLocalView pass it to initView.
        setDefaultTigerImg();  // 设置默认值，先有内容显示所用

        mPresenter.getCouponList(gameId);  //获取游戏素材
        uuid = UTUtdid.instance(this).getValue();

        TvGameUTUtils.utFullPlayGamePage();
        TvGameLog.e(TAG, "current ： " + currentItem1 + "，" + currentItem2 + ", " + currentItem3 +
                " target : " + targetItem1 + ", " + targetItem2 + ", " + targetItem3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityDestroy = false;
        // Refreshes the login strip each time the screen comes back, for example after returning
        // from TvTaoLoginActivity.
        mPresenter.showWhetherLogin();
    }

    @Override
    public void initCouponList(GameDetail gameDetail) {

        // Stores the server data for later draws.
        this.listBeans = gameDetail.getList();
        this.rule = gameDetail.getRule();
        this.asrc = gameDetail.getSafeCode();
        // Resets source so that an earlier local fallback does not carry over.
        this.source = "network"; // 默认设置

        // The wheels are built only after the skin image load ends.
        loadGameSkin(gameDetail);
    }


    private void loadGameSkin(final GameDetail gameDetail){  //加载服务器下发的游戏皮肤大图

        String gameSkin  = gameDetail.getGameSkin();
        // A failed load still builds the wheels with network data, on a bundled background. A
        // cancelled load builds nothing, so the wheels stay unset and clicks are ignored.
        ImageLoaderManager.getImageLoaderManager(this).loadImage(gameSkin,new ImageLoadingListener(){

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

                if(ivWinIcon != null){
                    ivWinIcon.setImageResource(R.drawable.tvtao_full_screen_game_backgroud);
                    //显示老板键
                    tvtaoRlPlayGame.setVisibility(View.VISIBLE);
                    //初始化View

                    initView(gameDetail.getList(), integerList, "network");
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                if(ivWinIcon != null){
                    ivWinIcon.setImageBitmap(bitmap);
                    //显示老板键
                    tvtaoRlPlayGame.setVisibility(View.VISIBLE);
                    //初始化View

                    initView(gameDetail.getList(), integerList, "network");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    @Override
    public void showLocalView() {
        // Local source makes each click produce a random no-win result. The network list is passed
        // as null, so the adapter gets only the bundled drawables.
        source = "local";
        //隐藏老板键
        tvtaoRlPlayGame.setVisibility(View.GONE);
        tvtaoGameErrorImg.setVisibility(View.VISIBLE);
        initView(null, integerList, "local");
    }

    /**
     * 设置默认值
     */
    private void setDefaultTigerImg() {
        // The add order fixes the local wheel indices 0 to 5, with the no-win icon at index 5.
        integerList = new ArrayList<Integer>();
        integerList.add(R.drawable.tvtao_full_screen_icon_red_packet);
        integerList.add(R.drawable.tvtao_full_screen_icon_grain_ticket);
        integerList.add(R.drawable.tvtao_full_screen_icon_coupon);
        integerList.add(R.drawable.tvtao_full_screen_icon_youku);
        integerList.add(R.drawable.tvtao_full_screen_icon_intergal);
        integerList.add(R.drawable.tvtao_full_screen_icon_unlucky);
    }


    /**
     * @param listBeans   网络数据项
     * @param integerList 本地图片资源
     * @param source      区分数据的来源
     */
    private void initView(List<GameDetail.ListBean> listBeans, List<Integer> integerList, String source) {
        //关闭网络加载框
        OnWaitProgressDialog(false);

        // One shared adapter gives every wheel the same item count and indices, so itemToScroll
        // can use its count for all three.
        adapter = new SlotMachineAdapter(this, source, "FullScreen");
        adapter.setLocalData(integerList);
        // Server entries are attached only for network play.
        if(source.equals("network")) adapter.setItemData(listBeans);
        wheelView1.setViewAdapter(adapter);
        wheelView1.setVisibleItems(1);
        wheelView1.setCurrentItem(currentItem1);
        // Cyclic wheels can wrap past the last item, which the forward counts from itemToScroll
        // rely on. Disabled wheels cannot be moved by user input.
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
        // Only wheel 3 drives game state. It has the longest scroll time, 5500, so it stops last,
        // and its finish picks the result dialog.
        wheelView3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isGameFinish = false;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isGameFinish = true;  // 滚动结束

                try {
                    // A switch on a null type throws NullPointerException, which the catch below
                    // swallows, so no dialog appears. type is set by showGuessView or notWinList
                    // before each spin is posted.
                    switch (type){
                        case "ztcItem":

                            loadZtcData();

                            break;

                        case "unlucky":

                            unLucky();

                            break;

                        // Every other type, including each prize type from the server, opens the
                        // win dialog.
                        default:

                            winPrize();

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 根据抽奖结果类型滚动到对应的项
     *
     * @param type
     */
    @Override
    public void showGuessView(String type, ZTCItem ztcItem, Lottery lottery) {
        this.type = type; // 请求接口时返回的奖品类型
        this.ztcItem = ztcItem;
        this.lottery = lottery;
        TvGameLog.e(TAG, "本次中奖结果类型为: " + type);
        // "unlucky" picks three distinct random indices. "ztcItem" falls through to the same
        // matching as prize types.
        switch (type) {
            case "unlucky":   // 未中奖

                notWinList(type);

                break;

            case "ztcItem":

            default: //    RED_PAC 红包  优酷 会员 等

                // The targets move only when a list entry's type matches. All three wheels then
                // stop on the same index i, which shows three matching icons.
                // The previous targets are where the wheels now rest, so they become the
                // start of this spin.
                currentItem1 = targetItem1; // 上次滚停位置
                currentItem2 = targetItem2;
                currentItem3 = targetItem3;
                // listBeans must be non-null here. If no entry matches, the targets keep their
                // previous values, so current equals target. Each wheel then makes exactly three
                // full turns, stays put, and the result dialog still opens when wheel 3 stops.
                for(int i = 0; i <  listBeans.size(); i++){
                    String typeItem = listBeans.get(i).getType();
                    if(type.equals(typeItem)){
                        targetItem1 = targetItem2 = targetItem3 = i; // 本次点击的目标位置
                        break;
                    }
                }

                TvGameLog.e(TAG, "中奖 ，类型 type : " + type + ", 滚动到的下标为: " + targetItem1);

                sendHandlerMessage();

                break;
        }
    }

    @Override
    public void notWinList(String type) {
        this.type = type; // "unlucky" Or  "ztcItem"

        // The set holds distinct indices, and each loop repeats until three different values
        // exist. With three or more items the loop ends.
        HashSet<Integer> hashSet = new HashSet<>();
        if (source.equals("network")) {
            // A network list needs at least three entries to show three different icons. Otherwise
            // the flag is reset and no spin happens.
            if (listBeans == null || listBeans.size() < 3) {
                isGameFinish = true;
                return;
            }
            while (true) {
                // Math.random() is in [0,1), so scaling and truncating gives an index from 0 to
                // size-1. With size 6, 0.83 becomes 4.
                int tar = (int) (Math.random() * listBeans.size());

                hashSet.add(tar);
                if (hashSet.size() >= 3) {
                    break;
                }
            }
        } else if (source.equals("local")) {
            if (integerList == null || integerList.size() < 3) {
                return;
            }
            while (true) {
                int tar = (int) (Math.random() * integerList.size());

                hashSet.add(tar);
                if (hashSet.size() >= 3) {
                    break;
                }
            }
        }

        TvGameLog.e(TAG, "source" + source + "， 未中奖，随机展现三项 下标为 : " + hashSet.toString());
        // The set is copied into a list so the three indices can be assigned by position. Their
        // order follows the set's iteration, not the draw order.
        Iterator<Integer> iterator = hashSet.iterator();
        List<Integer> arrayList = new ArrayList<>();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }

        // Same hand-over as in showGuessView: the last stop positions become this spin's start.
        currentItem1 = targetItem1; // 上次滚停位置
        currentItem2 = targetItem2;
        currentItem3 = targetItem3;
        targetItem1 = arrayList.get(0);
        targetItem2 = arrayList.get(1);
        targetItem3 = arrayList.get(2);

        // 防止 出现三个相同的项 出现中奖的假象
        if (targetItem1 == targetItem2 && targetItem1 == targetItem3) {
            while (true) {
                targetItem1 = (int) (Math.random() * integerList.size());
                if (targetItem1 != targetItem2) {
                    break;
                }
            }

            TvGameLog.e(TAG, "source" + source + "， 修改后的三项 下标为 : 【" + targetItem1 + "," + targetItem2 + "," + targetItem3 + "】");
        }

        sendHandlerMessage();
    }

    @Override
    public void addCollectSuccess() {
        // Each collect callback shows its toast and then closes the product dialog.
        Toast.makeText(TvTaoGameActivity.this, getResources().getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
        dismissZtcDialog();
    }

    @Override
    public void addCollectFail() {
        Toast.makeText(TvTaoGameActivity.this, getResources().getString(R.string.collect_fail), Toast.LENGTH_SHORT).show();
        dismissZtcDialog();
    }

    @Override
    public void addAlreadyCollectFail() {
        Toast.makeText(TvTaoGameActivity.this, getResources().getString(R.string.already_collect), Toast.LENGTH_SHORT).show();
        dismissZtcDialog();
    }

    /**
     * 根据本地数据展示不中奖结果项
     */
    private void showLocalMessage() {
        notWinList("unlucky"); // 不中奖项
    }

    //滚动到目标位置
    private void sendHandlerMessage() {
        // All three wheels are posted with the same 500 ms delay and differ only in scroll time
        // (4500, 5000 and 5500 in PlayGameHandler), so they stop left to right. The what values 1
        // to 3 select the wheel.
        playGameHandler.sendEmptyMessageDelayed(1, 500);
        playGameHandler.sendEmptyMessageDelayed(2, 500);
        playGameHandler.sendEmptyMessageDelayed(3, 500);
    }


    private void loadZtcData() {
        // Resolves the product id from the item's eurl. Success posts showZtcDialog to the main
        // thread. Failure does nothing, so no dialog follows that spin.
        ZTCUtils.getZtcItemId(this, ztcItem.getEurl(), new ZTCUtils.ZTCItemCallback() {
            @Override
            public void onSuccess(final String id) {
                TvGameLog.e(TAG, "获取直通车商品id ： " + id);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        showZtcDialog(id);
                    }
                });
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * 展示直通车商品信息
     *
     * @param id
     */
    private void showZtcDialog(final String id) {

        // The dialog is built once and reused while it exists. dismissZtcDialog nulls it, so the
        // next product rebuilds it.
        if (mZtcDialog == null) {
            mZtcDialog = new Dialog(this, R.style.tvtao_game_bundle_dialog);
            mZtcDialog.setContentView(R.layout.tvtao_dialog_guess_like);
        }
        Button btnGoOn = mZtcDialog.findViewById(R.id.btnGuessGoOn);
        Button btnCollect = mZtcDialog.findViewById(R.id.btnGuessCollect);
        ImageView ivGoods = mZtcDialog.findViewById(R.id.ivGoodsLink);
        TextView tvTitle = mZtcDialog.findViewById(R.id.tvTitle);
        TextView tvDiscount = mZtcDialog.findViewById(R.id.tvDiscount);
        TextView tvPrice = mZtcDialog.findViewById(R.id.tvPrice);
        TextView tvSold = mZtcDialog.findViewById(R.id.tvSold);
        TextView tvPost = mZtcDialog.findViewById(R.id.tvPost);

        tvTitle.setText(ztcItem.getTitle());
        String discount = ztcItem.getDiscount();
        // A leading "¥" is shrunk to 12 dip. For "¥39" the sign is small and the digits keep their
        // normal size.
        if (discount.startsWith("¥")) {
            SpannableString ss = new SpannableString(discount);
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDiscount.setText(ss);
        } else {
            tvDiscount.setText(discount);
        }
        SpannableString spannableString = new SpannableString(ztcItem.getPrice());
        // Strikes through everything after the first character.
        // The price must be at least one character long, or setSpan throws.
        spannableString.setSpan(new StrikethroughSpan(), 1, ztcItem.getPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        tvSold.setText("销量:  " + ztcItem.getSold());
        tvPost.setText("运费:  " + ztcItem.getPost());
        btnGoOn.requestFocus();

        // The suffix asks the image service for the 260x260 variant of the product picture.
        String imgUrl = ztcItem.getTbgoodslink() + "_260x260.jpg";  // 直通车商品图使用 260x260 尺寸


        // The placeholder shows until the loader replaces it.
        ivGoods.setImageResource(R.drawable.tvgame_icon_guesslike_default);
        ImageLoaderManager.getImageLoaderManager(this).loadImage(imgUrl, ivGoods, null);

        btnGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvGameUTUtils.utGuessLikeContinue();
                dismissZtcDialog();
            }
        });

        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvGameUTUtils.utGuessLikeCollection();

                // The dialog stays open here. addCollectSuccess, addCollectFail and
                // addAlreadyCollectFail each close it.
                mPresenter.addToFavorite(id);
            }
        });

        // After onDestroy the dialog is not shown, but the exposure below is still recorded.
        if (!isActivityDestroy) {
            mZtcDialog.show();
        }

        TvGameUTUtils.utFullGameShowDialogExpose(type);
    }

    /**
     * 中奖弹窗
     */
    private void winPrize() {
        showWinPrizeDialog();
    }

    private void showWinPrizeDialog() {
        // This dialog is shared with unLucky, which changes the same views, so every field is set
        // again here.
        if (mWinPrizeDialog == null) {
            mWinPrizeDialog = new Dialog(this, R.style.tvtao_game_bundle_dialog);
            mWinPrizeDialog.setContentView(R.layout.tvtao_dialog_win_prize);
        }
        TextView tvPrizeTitle = mWinPrizeDialog.findViewById(R.id.tv_prize_title);
        ImageView ivPrizePic = mWinPrizeDialog.findViewById(R.id.iv_prize_pic);
        TextView tvPrizeMsg = mWinPrizeDialog.findViewById(R.id.tv_prize_msg);
        TextView tvPrizeAmount = mWinPrizeDialog.findViewById(R.id.tv_prize_amount);
        TextView tvPrizeTip = mWinPrizeDialog.findViewById(R.id.tv_prize_tip);
        Button btnGoOn = mWinPrizeDialog.findViewById(R.id.btn_guess_goon);
        // The default picture stays if no list entry matches type. Otherwise the first matching
        // entry's image replaces it.
        ivPrizePic.setImageResource(R.drawable.tvgame_icon_guesslike_default);

        for(int i = 0; i <  listBeans.size(); i++) {
            String typeItem = listBeans.get(i).getType();
            if (typeItem.equals(type)) {
                GameDetail.ListBean bean = listBeans.get(i);
                ImageLoaderManager.getImageLoaderManager(this).loadImage(bean.getUrl(), ivPrizePic, null);
                break;
            }
        }

        tvPrizeTitle.setText("中奖啦");
        tvPrizeTip.setText("请打开【电视淘宝-卡券包】查看全部福利");

        String title = "恭喜获得" + lottery.getMessage();
        String money = lottery.getSdkAmount();

        if (!TextUtils.isEmpty(money)){
            if(money.contains("元")){
                // indexOf of a string within itself is 0, so start is length-1 and end is length.
                // The last character is enlarged to 28 dip, for "88元" the 元.
                int start = money.indexOf(money) + money.length() - 1;  // 最后一个字符的位置
                int end = money.indexOf(money) + money.length();
                SpannableString ss = new SpannableString(money);
                ss.setSpan(new AbsoluteSizeSpan(28, true), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvPrizeAmount.setText(ss);
            }else {
                tvPrizeAmount.setText(money);
            }
        }else{
            // Clears the amount left from an earlier showing of the reused dialog.
            tvPrizeAmount.setText("");
        }

        // Made visible again because unLucky hides it on the same dialog.
        tvPrizeAmount.setVisibility(View.VISIBLE);
        tvPrizeMsg.setText(title);
        btnGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWinPrizeDialog();
            }
        });

        if (!isActivityDestroy) {
            mWinPrizeDialog.show();
        }

        TvGameUTUtils.utFullGameShowDialogExpose(type);
    }

    /**
     * Reuses the win dialog layout with no-win texts and the no-win icon.
     */
    private void unLucky() {
        if (mWinPrizeDialog == null) {
            mWinPrizeDialog = new Dialog(this, R.style.tvtao_game_bundle_dialog);
            mWinPrizeDialog.setContentView(R.layout.tvtao_dialog_win_prize);
        }
        TextView tvPrizeTitle = mWinPrizeDialog.findViewById(R.id.tv_prize_title);
        ImageView ivPrizePic = mWinPrizeDialog.findViewById(R.id.iv_prize_pic);
        TextView tvPrizeMsg = mWinPrizeDialog.findViewById(R.id.tv_prize_msg);
        TextView tvPrizeAmount = mWinPrizeDialog.findViewById(R.id.tv_prize_amount);
        TextView tvPrizeTip = mWinPrizeDialog.findViewById(R.id.tv_prize_tip);
        Button btnGoOn = mWinPrizeDialog.findViewById(R.id.btn_guess_goon);

        tvPrizeTitle.setText("未中奖");
        tvPrizeMsg.setText("乏累了吧，换个姿势");
        tvPrizeTip.setText("电视专享福利，尽在【电视淘宝】");

        // INVISIBLE keeps the amount's space in the layout, so the other views do not shift.
        tvPrizeAmount.setVisibility(View.INVISIBLE);

        ivPrizePic.setImageResource(R.drawable.tvtao_full_screen_icon_unlucky);
        btnGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWinPrizeDialog();
            }
        });

        if (!isActivityDestroy) {
            mWinPrizeDialog.show();
        }

        TvGameUTUtils.utFullGameShowDialogExpose(type);
    }

    @Override
    public void showLogin(String loginName) {

        llLogin.setVisibility(View.VISIBLE);
        // The logout button can take focus only while the strip is visible, so D-pad focus cannot
        // land on a hidden button. loginOut reverses this and returns focus to the guess button.
        btnLoginOut.setFocusable(true);
        tvLoginNick.setText(loginName + "");
    }

    @Override
    public void loginOut() {
        tvLoginNick.setText("");
        btnLoginOut.setFocusable(false);
        llLogin.setVisibility(View.GONE);
        btnGuessClick.requestFocus();
    }

    /**
     * Being static with a weak reference, it lets pending spin messages run without holding the
     * activity, and drops them once the activity is collected. It reads the current and target
     * fields when each message runs, so those fields must be set before sendHandlerMessage.
     */
    private static class PlayGameHandler extends Handler {
        private WeakReference<TvTaoGameActivity> tvTaoGameActivityReference;
        /**
         * Scroll durations in ms. They increase so the wheels stop in order 1, 2, 3.
         */
        private int scrollTime1 = 4500;
        private int scrollTime2 = 5000;
        private int scrollTime3 = 5500;

        public PlayGameHandler(TvTaoGameActivity activity) {
            super(Looper.getMainLooper());
            tvTaoGameActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TvTaoGameActivity activity = tvTaoGameActivityReference.get();
            if (activity == null) {
                return;
            }
            // Any other what value is ignored.
            switch (msg.what) {
                case 1:
                    activity.wheelView1.scroll(activity.itemToScroll(activity.currentItem1, activity.targetItem1), scrollTime1);
                    break;
                case 2:
                    activity.wheelView2.scroll(activity.itemToScroll(activity.currentItem2, activity.targetItem2), scrollTime2);
                    break;
                case 3:
                    activity.wheelView3.scroll(activity.itemToScroll(activity.currentItem3, activity.targetItem3), scrollTime3);
                    break;
            }
        }
    }

    /**
     * 计算每一个轮子滚动多少个下标
     * @param currentItem
     * @param targetItem
     * @return
     */
    private int itemToScroll(int currentItem, int targetItem) {
        // Computes the forward distance from current to target on a cyclic wheel, then adds three
        // full turns. With 6 items, current 4 and target 1 give 6-4+1=3, for a total of 3+18=21.
        // Current 1 and target 4 also give 21, and equal indices give 18. The adapter must exist
        // and both indices must be below its item count.
        int itemToScroll = 0;

        // 上一次滚到哪里的下标，当前滚动目标下标位置  两个参数比较配置出 滚动下标的个数
        if (currentItem > targetItem) {
            itemToScroll = adapter.getItemsCount() - currentItem + targetItem;
        } else if (currentItem < targetItem) {
            itemToScroll = targetItem - currentItem;
        }

        TvGameLog.e(TAG, "before itemToScroll : " + itemToScroll);

        // 额外多转三圈
        itemToScroll += adapter.getItemsCount() * 3;

        TvGameLog.e(TAG, "adapter : " + adapter.getItemsCount() + " , currentItem : " + currentItem + ", targetItem : " + targetItem + ", 总计本次滚动个数 :" + itemToScroll);

        return itemToScroll;
    }

    private void dismissWinPrizeDialog() {
        // Only a showing dialog is dismissed and released. One that is built but hidden keeps its
        // reference and is reused.
        if (mWinPrizeDialog != null && mWinPrizeDialog.isShowing()) {
            mWinPrizeDialog.dismiss();
            mWinPrizeDialog = null;
        }
    }

    private void dismissZtcDialog() {
        if (mZtcDialog != null && mZtcDialog.isShowing()) {
            mZtcDialog.dismiss();
            mZtcDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Set before super and before the dismissals, so that late product or scroll callbacks do
        // not show dialogs on a destroyed activity.
        isActivityDestroy = true;
        super.onDestroy();
        dismissZtcDialog();
        dismissWinPrizeDialog();
        ZTCUtils.destroy();
    }
}
