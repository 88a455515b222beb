/*
 * Shows the detail screen for one on-demand program, whose data URI comes from the launch intent
 * and is handed to a presenter that answers through the IQqbDetailView callbacks below. On a
 * successful load the activity binds the text and poster, asks for the price, and, when the price
 * changes, switches the play, single-pay and month-pay buttons into a free, single-pay or
 * month-pay state. Click handlers share the program, priceQueried, priceLoaded and payDialog
 * fields: most buttons do nothing until a program is loaded and a price answer has arrived. Users
 * who are not logged in get a login dialog before paying. A handler loop refreshes an on-screen
 * clock once a minute until the activity is destroyed.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.sellania.business.InitControl;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.IQqbDetailView;
import com.nornezo.cs.mvp.presenter.QqbDetailPresenter;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.AutoScrollTextView;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AcitivityQqbDetail extends ActivityBase implements View.OnClickListener, IQqbDetailView {

    /**
     * Read from the intent in initData, passed to loadAssetDetail, and stored on the program as
     * its detail URL; reTry skips the reload when it is empty.
     */
    private String dataUri = null;

    private QqbDetailPresenter presenter;
    /**
     * Set to true only by the three show*State methods and never reset, so once any price state
     * has been shown, checkAuthAndPay starts the player instead of opening single pay.
     */
    private boolean priceLoaded = false;

    /**
     * Stays null until loadAssetDetailSuccess, which is why onResume and every click branch check
     * it first.
     */
    private DemandProgram program;

    private TextView vipButton;

    private TextView countText;

    private TextView timeText;

    private TextView singlePayText;

    private TextView titleText;

    private TextView timeAndAreaText;

    private TextView typeText;

    private TextView directorText;

    private TextView actorText;

    private AutoScrollTextView highlightText;

    private TextView playButton;

    private TextView singlePayButton;

    private TextView monthPayButton;

    private TextView favButton;

    private TextView trailerTitle;

    private ImageView posterImage;

    private RecyclerView trailerList;

    /**
     * Message 0 updates the clock and posts itself again, so one sendEmptyMessage(0) in initData
     * keeps the clock ticking until onDestroy removes the pending messages.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                setTimeText();
                // 60000 ms is one minute, which matches the minute precision of the HH:mm format;
                // without this repost the clock would be set only once.
                timeHandler.sendEmptyMessageDelayed(0,60000);
            }
        }
    };

    private SimpleDateFormat timeFormat;

    /**
     * The formatter is created on first use and then reused. HH is the 24-hour field, so 2:05 pm
     * shows as 14:05. The null check covers a call made before initViews has run.
     */
    public void setTimeText(){
        if(timeFormat == null){
            timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        if(timeText != null) {
            timeText.setText(timeFormat.format(new Date()));
        }
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Views are looked up before initData starts the presenter and the clock, so any callback
        // that writes to them finds them assigned.
        setContentView(R.layout.activity_qqb_detail);
        initViews();
        initData();
    }

    /**
     * Holds the decoded window background bitmap for the life of the activity.
     */
    Bitmap background = null;
    @Override
    protected void setDefaultBg(Drawable src) {
        // The src argument is ignored; the background is always decoded from the qqb_detail_bg
        // resource.
        background = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.qqb_detail_bg);

        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), background));

    }



    /**
     * Cleared before each price query and set again by queryPriceSuccess or queryPriceFailed.
     * While it is false, the VIP, play, month-pay and single-pay clicks return early, so they
     * never act before a price answer arrives.
     */
    boolean priceQueried = false;

    @Override
    protected void onResume() {
        // Runs on every resume, so the VIP and count texts reflect the login state after returning
        // from login, pay or user-center screens.
        refreshLoginState();
        if (program != null) {
            updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
            // Clearing the flag before re-querying locks the pay buttons until the new answer
            // arrives.
            priceQueried = false;
            presenter.queryPrice(false);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payDialog = null;
        if(timeHandler != null){
            // Passing null removes every pending message and callback, which ends the minute loop;
            // the field is then nulled.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }

    }

    private void initViews() {
        vipButton = (TextView) findViewById(R.id.tv_vip);
        vipButton.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.tv_count);
        timeText = (TextView) findViewById(R.id.tv_time);
        singlePayText = (TextView) findViewById(R.id.tv_single_pay);
        titleText = (TextView) findViewById(R.id.tv_title);

        timeAndAreaText = (TextView) findViewById(R.id.tv_time_and_area);
        typeText = (TextView) findViewById(R.id.tv_type);
        directorText = (TextView) findViewById(R.id.tv_director);

        actorText = (TextView) findViewById(R.id.tv_actor);
        highlightText = (AutoScrollTextView) findViewById(R.id.tv_point);

        playButton = (TextView) findViewById(R.id.tv_play);
        playButton.setOnClickListener(this);
        // Play holds the initial focus, and the next line makes down from the VIP button land on
        // play, for key-driven navigation.
        playButton.requestFocus();
        singlePayButton = (TextView) findViewById(R.id.tv_single_pay_btn);
        singlePayButton.setOnClickListener(this);
        monthPayButton = (TextView) findViewById(R.id.tv_month_pay_btn);
        monthPayButton.setOnClickListener(this);
        favButton = (TextView) findViewById(R.id.tv_fav);
        favButton.setOnClickListener(this);

        vipButton.setNextFocusDownId(R.id.tv_play);

        trailerTitle = (TextView) findViewById(R.id.tv_trailer);
        posterImage = (ImageView) findViewById(R.id.sdv_pic);
        trailerList = (RecyclerView) findViewById(R.id.rv_trailer);
        // The trailer list scrolls horizontally and is not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        trailerList.setLayoutManager(manager);

    }

    private void initData() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        presenter = new QqbDetailPresenter();
        presenter.attachView(this);
        presenter.loadAssetDetail(dataUri);
        // Sends the first tick at once, so the clock shows the time without waiting a minute.
        timeHandler.sendEmptyMessage(0);
    }



    private void refreshLoginState() {
        // Three cases: state 1 shows "VIP随心看" and blanks the count text; state 3 shows the same
        // label plus the stored phone value; any other state shows the phone value with the label
        // "续订有优惠". The month-pay button always gets the same label as the VIP button.
        int state = UserUtils.checkLoginAndVipState();
        if (state == 1) {
            vipButton.setText("VIP随心看");
            monthPayButton.setText("VIP随心看");
            countText.setText("");
        } else {
            countText.setText(AuthSDK.getInstance().getValue("phone"));
            if (state == 3) {
                vipButton.setText("VIP随心看");
                monthPayButton.setText("VIP随心看");
            } else {
                vipButton.setText("续订有优惠");
                monthPayButton.setText("续订有优惠");
            }
        }
    }

    @Override
    public void reTry(int type) {
        switch (type) {
            case 1:
                showLoading();
                if (presenter != null && !TextUtils.isEmpty(dataUri) && !isFinishing()) {
                    presenter.loadAssetDetail(dataUri);
                }
                break;
            case 2:
                if (presenter != null && !isFinishing()) {
                    presenter.queryPrice(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void fatalError(String msg) {
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram program) {
        // The program is stored before the price query is sent, because queryPriceSuccess reads
        // program.getPriceInfo() to compare prices.
        this.program = program;
        this.program.setDetailUrl(dataUri);
        presenter.queryPrice(false);
        bindDetail();
    }

    private void bindDetail() {
        // Fields are joined with string concatenation, so a null field from the model would appear
        // as the text "null".
        titleText.setText(program.getTitle());
        timeAndAreaText.setText(program.getYear() + " " + program.getArea());
        typeText.setText("类 型：" + program.getKeywords());
        directorText.setText("导 演：" + program.getDirector());
        actorText.setText("主 演：" + program.getActor());
        highlightText.setText("看 点：" + program.getDescription());
        FrescoImageFetcherModule.getInstance().attachImage(program.getPicUrl(),posterImage);
    }

    @Override
    public void loadAssetDetailFailed(int errCode, String msg) {
        // Passes retry type 1 so that the error view's retry reloads the whole detail.
        showDataFetchError("数据获取失败", 1);
    }

    /**
     * Wraps the trailer list by reference; each position indexes straight into it for the image
     * and the click target.
     */
    private class TrailerAdapter extends RecyclerView.Adapter{

        private List<TrailerModel.DataBean.ListBean> trailers;

        public TrailerAdapter(List<TrailerModel.DataBean.ListBean> trailers) {
            this.trailers = trailers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup,i);
        }

        /**
         * The view type is ignored; every row inflates item_qqb_trailer.
         */
        public TrailerViewHolder createHolder(ViewGroup g,int i){
            View view = LayoutInflater.from(g.getContext()).inflate(R.layout.item_qqb_trailer, g, false);
            return new TrailerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((TrailerViewHolder) viewHolder,i);

        }

        /**
         * Listeners are set again on every bind, replacing the ones from the previous position, so
         * a recycled holder always refers to its current trailer.
         */
        public void bindHolder(TrailerViewHolder holder,final int i){
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // The play icon is visible only while the row has focus, so the focused
                        // trailer is marked.
                        holder.focusIcon.setVisibility(View.VISIBLE);
                    }else {
                        holder.focusIcon.setVisibility(View.GONE);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Only the trailer's JSON URL is passed, under ASSET_URL, unlike startPlayer,
                    // which passes the whole program under ASSET_INFO.
                    intent.putExtra(ActivityPlayer.ASSET_URL,trailers.get(i).getJsonUrl());
                    IntentMap.startIntent(AcitivityQqbDetail.this,intent,null,null,ActivityPlayer.class);
                }
            });
            FrescoImageFetcherModule.getInstance().attachImage(trailers.get(i).getPicUrl(),holder.cover);
        }

        @Override
        public int getItemCount() {
            return trailers.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        class TrailerViewHolder extends RecyclerView.ViewHolder {
            public ImageView cover;
            public View focusIcon;

            public TrailerViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView)itemView.findViewById(R.id.iv);
                focusIcon = itemView.findViewById(R.id.v_qqb_play_ico);
            }
        }

    }

    @Override
    public void loadTrailerSuccess(TrailerModel trailerModel) {
        // The title and list are shown only for a non-null, non-empty list; otherwise they keep
        // the visibility set in the layout.
        if(trailerModel.getData() != null && trailerModel.getData().getList() != null && trailerModel.getData().getList().size() > 0) {
            trailerTitle.setVisibility(View.VISIBLE);
            trailerList.setVisibility(View.VISIBLE);
            TrailerAdapter adapter = new TrailerAdapter(trailerModel.getData().getList());
            trailerList.setAdapter(adapter);
        }
    }

    @Override
    public void queryPriceSuccess(PriceInfo priceInfo, boolean isQueryAfterPay) {
        // Set before the comparison, so the buttons unlock even when the price turns out
        // unchanged.
        priceQueried = true;
        // The UI is rebuilt only when the current or original price differs from the stored one.
        // If both match, no state method runs, so the buttons keep their earlier texts and
        // priceLoaded keeps its value.
        if (priceInfo.mPrice != program.getPriceInfo().mPrice || priceInfo.mOriginalPrice != program.getPriceInfo()
                .mOriginalPrice) {
            program.setPriceInfo(priceInfo);
            program.setPrice(priceInfo.getPrice());
            if (program.isFree()) { //免费
                showFreeState();
            } else {
                // If the program is neither free, single-pay nor month-pay, only the stored price
                // changes and the button texts stay as they were.
                if (program.isSinglePay()) { //单点需要付费
                    showSinglePayState();

                } else if (program.isMonthPay()) { //包月需要付费
                    showMonthPayState();
                }
            }
        }
    }

    /**
     * Free state. If the program was originally single-pay, the original price is shown and the
     * single-pay button reads "已购买"; pressing it then hits the isFree toast in onClick.
     */
    private void showFreeState() { //免费
        playButton.setText("播放");
        monthPayButton.setVisibility(View.VISIBLE);
        if (program.isOriginalSinglePay()) { //会员免费 &&单点付费
            singlePayText.setText("会员免费，非会员" + program.getPriceInfo().getOriginalPrice() + "元观看");
            singlePayButton.setVisibility(View.VISIBLE);
            singlePayButton.setText("已购买");
        } else {
            singlePayText.setText("免费");
            singlePayButton.setVisibility(View.GONE);
        }

        priceLoaded = true;
    }

    private void showSinglePayState() { //单点需要付费；
        // The same price appears in both texts; with a price of 5 the button reads "单点：5元" and the
        // play button becomes "预览".
        singlePayText.setText("会员免费，非会员" + program.getPrice() + "元观看");
        singlePayButton.setVisibility(View.VISIBLE);
        singlePayButton.setText("单点：" + program.getPrice() + "元");
        monthPayButton.setVisibility(View.VISIBLE);
        playButton.setText("预览");
        priceLoaded = true;
    }

    private void showMonthPayState() { //包月需要付费
        singlePayButton.setVisibility(View.GONE);
        monthPayButton.setVisibility(View.VISIBLE);
        // Only login state 2 turns play into "预览"; every other state, including not logged in,
        // shows "播放".
        if (UserUtils.checkLoginAndVipState() == 2) {
            playButton.setText("预览");
        } else {
            playButton.setText("播放");
        }
        priceLoaded = true;
    }

    @Override
    public void queryPriceFailed(int errCode, String msg) {
        // A failed query still unlocks the buttons; the stored price is unchanged, so play and
        // single pay stay blocked while it is -1.
        priceQueried = true;
    }

    @Override
    public void adFreeQuerySuccess(int availTimes) {

    }

    @Override
    public void adFreeQueryFailed(int errCode, String msg) {

    }

    @Override
    public boolean uiIsFinishing() {
        return isFinishing();
    }

    @Override
    public void toastMsg(String txt) {
        postMessage(txt);
    }

    @Override
    public void updateFavoriteUi(boolean isFav) {
        if (isFav) {
            favButton.setText("已收藏");
        } else {
            favButton.setText("收藏");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vip:
                // VIP needs a loaded program and a price answer, but unlike play and single pay it
                // does not check for a price of -1.
                if (program == null || !priceQueried) {
                    return;
                }
                // For a user who is not logged in, the login dialog runs first and booking
                // continues only on success; a failed login here shows no toast, unlike the play
                // and single-pay branches.
                if (!UserUtils.isUserLogin()) {
                    WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this,
                            BuilderTypeManager.getInstance().getLoginUrl(),
                            new DialogLogin.LoginStatusListener() {
                                @Override
                                public void onLogStatus(boolean isSuccess) {
                                    if (isSuccess) {
                                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                        // The pay dialog is created lazily on first use and then
                                        // shared by every pay path through the payDialog field.
                                        if (payDialog == null) {
                                            payDialog = new WasuCompFactory().createUniPay
                                                    (AcitivityQqbDetail.this,
                                                            BuilderTypeManager.getInstance().getPayTypeUrl());
                                        }
                                        // Locks the buttons again while the post-login price query
                                        // runs, because the price may differ for the now logged-in
                                        // user.
                                        priceQueried = false;
                                        presenter.queryPrice(false);
                                        WasuPlayerViewPayUtil
                                                .getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
                                    }
                                }
                            });
                } else {
                    if (payDialog == null) {
                        payDialog = new WasuCompFactory().createUniPay(this, BuilderTypeManager.getInstance()
                                .getPayTypeUrl());
                    }
                    WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
                }

                break;
            case R.id.tv_play:
                // A price of -1 on the stored price info blocks play, just like a missing program
                // or a pending price answer.
                if (program == null || program.getPriceInfo().getPrice() == -1 || !priceQueried) {
                    return;
                }
                if (!UserUtils.isUserLogin()) {
                    WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this,
                            BuilderTypeManager.getInstance().getLoginUrl(),
                            new DialogLogin.LoginStatusListener() {
                                @Override
                                public void onLogStatus(boolean isSuccess) {
                                    if (isSuccess) {
                                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                        // After logging in, only the price is re-queried; the user
                                        // has to press play again to reach checkAuthAndPay.
                                        presenter.queryPrice(false);
                                    } else {
                                        Toast.makeText(AcitivityQqbDetail.this, "登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    checkAuthAndPay();
                }
                break;
            case R.id.tv_month_pay_btn:
                if (program == null || !priceQueried) {
                    return;
                }
                // Month pay has no login step of its own; it opens the user center, rate-limited
                // by openUserCenter.
                openUserCenter(BuilderTypeManager.getInstance().getUserCenterUrl());
                break;

            case R.id.tv_single_pay_btn:
                if (program == null || program.getPriceInfo().getPrice() == -1 || !priceQueried) {
                    return;
                }

                // A free program cannot be bought again, which covers the "已购买" button shown by
                // showFreeState.
                if (program.isFree()) {
                    Toast.makeText(this, "已购买，无需再次支付", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!UserUtils.isUserLogin()) {
                    WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this,
                            BuilderTypeManager.getInstance().getLoginUrl(),
                            new DialogLogin.LoginStatusListener() {
                                @Override
                                public void onLogStatus(boolean isSuccess) {
                                    if (isSuccess) {
                                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                        if (payDialog == null) {
                                            payDialog = new WasuCompFactory().createUniPay
                                                    (AcitivityQqbDetail.this,
                                                            BuilderTypeManager.getInstance().getPayTypeUrl());
                                        }
                                        priceQueried = false;
                                        presenter.queryPrice(false);
                                        // The title, id and price are read from the program when
                                        // this line runs, after the re-query has been sent.
                                        WasuPlayerViewPayUtil.getInstance().WasuSinglePay
                                                (payDialog, program.getTitle(),program.getId(), program.getPrice(),
                                                        payStatusListener);
                                    } else {
                                        Toast.makeText(AcitivityQqbDetail.this, "登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    if (payDialog == null) {
                        payDialog = new WasuCompFactory().createUniPay(this, BuilderTypeManager.getInstance()
                                .getPayTypeUrl());
                    }
                    WasuPlayerViewPayUtil.getInstance().WasuSinglePay(payDialog, program.getTitle(),program.getId(),
                            program.getPrice(), payStatusListener);
                }
                break;
            case R.id.tv_fav:
                if (program == null) {
                    return;
                }
                // Favoriting goes through the presenter; the label changes only when
                // updateFavoriteUi is called.
                presenter.doFavorite();
                break;

            default:
                break;
        }
    }

    /**
     * Created on first use by any pay path, reused afterwards, and dropped in onDestroy.
     */
    private DialogPay payDialog;
    /**
     * Every pay result refreshes the login texts. Result 0 re-queries the price so the buttons can
     * change state; any other value shows "支付失败". The second argument is not used.
     */
    private DialogPay.PayStatusListener payStatusListener = new DialogPay.PayStatusListener() {
        @Override
        public void onPay(int i, int i1) {
            refreshLoginState();
            if (i == 0) {
                presenter.queryPrice(false);
            } else {
                Toast.makeText(AcitivityQqbDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Time of the last user-center launch, used to drop repeated presses.
     */
    private long lastOpenTime;

    @Override
    public void notifyPlayerPriceChanged(int type, String msg, Object extraInfo) {
    }

    public void openUserCenter(String url) {
        try {
            long cur = System.currentTimeMillis();
            // A launch at t=10000 ms records that time; a press at 10600 (600 ms later) is
            // ignored, and one at 11200 (1200 ms later) opens again. A value of 0 means nothing
            // has been opened yet.
            if (lastOpenTime == 0 || (cur - lastOpenTime > 1000)) {
                lastOpenTime = cur;
                // The query suffix is appended as is, with no separator added, so the passed URL
                // must already end with one.
                IntentMap.startIntent(this, new Intent(), "Wasu_UserCenter", url + "vcType=2&deviceType=1", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAuthAndPay() {
        // The auth check runs through InitControl with the stored userKey, and the decision is
        // made in its callback.
        InitControl initControl = new InitControl();
        String userKey = AuthSDK.getInstance().getValue("userKey");
        initControl.init(new InitControl.InitCallback() {
            @Override
            public void callback(int authState) {
                if (authState == 0) {
                    // authState 0 either starts playback, once a price state has been shown, or
                    // opens single pay with the program's current price. Any other state shows a
                    // network error toast.
                    if (priceLoaded) {
                        startPlayer();
                    } else {
                        if (payDialog == null) {
                            payDialog = new WasuCompFactory().createUniPay(AcitivityQqbDetail.this, BuilderTypeManager
                                    .getInstance().getPayTypeUrl());
                        }
                        WasuPlayerViewPayUtil.getInstance().WasuSinglePay(payDialog, program.getTitle(),program.getId(),
                                program.getPrice(),
                                payStatusListener);
                    }
                } else {
                    Toast.makeText(AcitivityQqbDetail.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, userKey);
    }

    private void startPlayer() {
        // Guards against a call made before the detail has loaded.
        if (program == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(ActivityPlayer.ASSET_INFO, program);
        IntentMap.startIntent(this, intent, null, null, ActivityPlayer.class);
    }

}
