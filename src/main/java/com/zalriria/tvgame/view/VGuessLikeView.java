/*
 * Shows one recommended product on a TV game screen, with buttons to add it to favorites, continue
 * playing, or sign out. onCreateView inflates the layout, reads a ZTCItem from the bundle, sizes
 * the layout from the host action's display pixel value, starts an asynchronous item-id lookup and
 * fills in the product fields. onViewCreated then asks the presenter for the login state. The
 * IGuessLikeView methods update the user area and a status text, which a shared main-thread
 * Handler hides after collectShowTime. Adding to favorites needs itemId, which is set only once
 * the id lookup succeeds.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.base.BaseContentView;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.interfa.IGuessLikeView;
import com.zalriria.tvgame.presenter.GuessLikePresenter;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.zalriria.tvgame.utils.TvGameLog;
import com.zalriria.tvgame.utils.TvGameUTUtils;

public class VGuessLikeView extends BaseContentView implements View.OnClickListener, IGuessLikeView {

    private static final String TAG = "VGuessLikeView";
    private Context context;
    private View view;
    private ZTCItem ztcItem;
    private GuessLikePresenter guessLikePresenter;

    private ImageView ivGoodsLink;
    private TextView tvTitle;
    private TextView tvDiscount;
    private TextView tvPrice;
    private TextView tvSold;
    private TextView tvPost;
    private TextView tvGuessUser;
    private Button btnGuessLoginOut;
    private Button btnGuessGoOn;
    private Button btnGuessCollect;
    private TextView tvCollectSuccess;
    private String loadImage;
    /**
     * Null until the ZTCUtils lookup succeeds, and it stays that way if the lookup fails; onClick
     * treats an empty value as a failed favorite.
     */
    private String itemId;
    /**
     * Bound to the main looper so posted runnables can touch views; onDestroyView clears every
     * pending post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds for both hiding the status text and returning to the game after a
     * favorite succeeds.
     */
    private int collectShowTime = 3000;
    private InnerTaoBaoGameAction action;

    /**
     * Sets context and action on the new instance, and both must be set before onCreateView runs,
     * because action sizes the layout there.
     */
    public static VGuessLikeView getInstance(Context context, InnerTaoBaoGameAction action) {
        VGuessLikeView guessLikeView = new VGuessLikeView();
        guessLikeView.context = context;
        guessLikeView.action = action;
        return guessLikeView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_guess_like_v, container, false);
        if(getBundle() != null) {
            ztcItem =(ZTCItem) getBundle().getSerializable("ztcItem");
        }
        guessLikePresenter = new GuessLikePresenter(this);
        ivGoodsLink = (ImageView)view.findViewById(R.id.ivGoodsLink);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvDiscount = (TextView)view.findViewById(R.id.tvDiscount);
        tvPrice = (TextView)view.findViewById(R.id.tvPrice);
        tvSold = (TextView)view.findViewById(R.id.tvSold);
        tvPost = (TextView)view.findViewById(R.id.tvPost);
        tvGuessUser = (TextView)view.findViewById(R.id.tvGuessUser);
        btnGuessLoginOut = (Button)view.findViewById(R.id.btnGuessLoginOut);
        btnGuessGoOn = (Button)view.findViewById(R.id.btnGuessGoOn);
        btnGuessCollect = (Button)view.findViewById(R.id.btnGuessCollect);
        tvCollectSuccess = (TextView) view.findViewById(R.id.tvCollectSuccess);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout);
        // The layout width takes the display pixel value, and both margins take 4% of it,
        // truncated, so 1920 gives 76.8 and then 76.
        layout.getLayoutParams().width = action.getDisplayPixel();
        int leftTextSize = (int) (action.getDisplayPixel() * 0.04F);
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.tv_taobao_resize_icon).getLayoutParams();
        icon.leftMargin = leftTextSize;
        ViewGroup.MarginLayoutParams btnP = (ViewGroup.MarginLayoutParams) btnGuessLoginOut.getLayoutParams();
        btnP.rightMargin = leftTextSize;
        btnGuessGoOn.setOnClickListener(this);
        btnGuessCollect.setOnClickListener(this);
        btnGuessLoginOut.setOnClickListener(this);
        // Starts only the asynchronous item-id lookup and returns at once when no ztcItem came in
        // the bundle.
        loadWebView();
        if(ztcItem != null){
            showZTC();
        }
        TvGameUTUtils.utGuessLikeExpose();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so any login callback can safely update tvGuessUser and the
        // logout button.
        guessLikePresenter.showWhetherLogin();
    }

    @Override
    public void showZTC() {
        if (null == ztcItem){
            return;
        }
        // Adds a size suffix to the product link, and the result is kept so onDestroyView can
        // cancel this exact load.
        loadImage = ztcItem.getTbgoodslink() + "_260x260.jpg";
        TvGameLog.e(TAG, "loadImage : " + loadImage);
        ImageLoaderManager.getImageLoaderManager(context).loadImage( loadImage, ivGoodsLink, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Shows a placeholder while loading, and because failure and cancel do nothing,
                // the placeholder stays in those cases.
                ivGoodsLink.setImageResource(R.drawable.tvgame_icon_guesslike_default);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivGoodsLink.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tvTitle.setText(ztcItem.getTitle());
        tvDiscount.setText(ztcItem.getDiscount());
        SpannableString spanString = new SpannableString(ztcItem.getPrice());
        StrikethroughSpan span = new StrikethroughSpan();
        // Strikes through from index 1 to the end, leaving the first character plain, so "¥99.00"
        // strikes only "99.00". The price must be non-null and at least one character long, or
        // setSpan gets start greater than end.
        spanString.setSpan(span, 1, ztcItem.getPrice().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spanString);
        tvSold.setText("销量:  " + ztcItem.getSold());
        tvPost.setText("运费:  " + ztcItem.getPost());
        // Gives remote-control focus to the continue button once the product is shown.
        btnGuessGoOn.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending image load by its URL, then drops both the hide runnable and any
        // pending return to the game.
        ImageLoaderManager.getImageLoaderManager(context).cancelLoadTask(loadImage);
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(null != tvCollectSuccess && View.VISIBLE == tvCollectSuccess.getVisibility()){
            tvCollectSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadWebView() {
        if (ztcItem == null) {
            return;
        }
        ZTCUtils.getZtcItemId(context, ztcItem.getEurl(), new ZTCUtils.ZTCItemCallback() {
            @Override
            public void onSuccess(final String itemId) {
                // Runs asynchronously, so a click on the favorite button before this point finds
                // itemId empty.
                VGuessLikeView.this.itemId = itemId;
                TvGameLog.e(TAG, "获取直通车商品id ： " + VGuessLikeView.this.itemId);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void showLogin(String nick) {
        if(!TextUtils.isEmpty(nick)) {
            tvGuessUser.setText(nick);
        }
        tvGuessUser.setVisibility(View.VISIBLE);
        btnGuessLoginOut.setVisibility(View.VISIBLE);
        // Replaces the listener set in onCreateView, and both end in the presenter's loginOut.
        btnGuessLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guessLikePresenter.loginOut();
            }
        });
    }

    @Override
    public void loginOut() {
        tvGuessUser.setVisibility(View.GONE);
        btnGuessLoginOut.setVisibility(View.GONE);
        // Moves focus away, since the hidden logout button may have held it.
        this.btnGuessGoOn.requestFocus();
    }

    @Override
    public void addCollectSuccess() {
        setTvCollectSuccessState(context.getResources().getString(R.string.collect_success),View.VISIBLE);
        if(null != handler){
            // After success, returns to the game once collectShowTime has passed. This runnable is
            // a new instance, so removeCallbacks(runnable) does not cancel it; only onDestroyView
            // does.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    action.showPlayGameView();
                }
            }, collectShowTime);
        }
    }

    @Override
    public void addCollectFail() {
        setTvCollectSuccessState(context.getResources().getString(R.string.collect_fail),View.VISIBLE);
    }

    @Override
    public void addAlreadyCollectFail() {
        setTvCollectSuccessState(context.getResources().getString(R.string.already_collect),View.VISIBLE);
    }

    private void setTvCollectSuccessState(String content,int visible){
        // Appending an empty string turns a null message into the text "null" rather than passing
        // null.
        tvCollectSuccess.setText(content+"");
        tvCollectSuccess.setVisibility(visible);
        if(null != handler){
            // Each message restarts the hide, which runs after collectShowTime (3000 ms).
            handler.removeCallbacks(runnable);
            // Each status message cancels the previous hide and starts a new full delay.
            handler.postDelayed(runnable, collectShowTime);
        }
    }

    /**
     * A single shared instance, so removeCallbacks can find and cancel the previously posted hide.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(null != tvCollectSuccess){
                tvCollectSuccess.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGuessCollect) {//点击收藏
            TvGameUTUtils.utGuessLikeCollection();
            // Favoriting needs a logged-in user; otherwise the item and the source tag
            // "guess_like" go to the login view.
            if(AlibcLogin.getInstance().isLogin()){
                // A logged-in user with no resolved id gets the failure message instead of a
                // presenter call.
                if(!TextUtils.isEmpty(itemId)) {
                    guessLikePresenter.addToFavorite(itemId);
                } else {
                    addCollectFail();
                }
            } else {
                action.showTaoLoginView(ztcItem,"guess_like");
            }
        } else if (id == R.id.btnGuessGoOn) {//继续游戏
            TvGameUTUtils.utGuessLikeContinue();
            // Continuing does not wait for pending status messages, and their runnables stay
            // posted until onDestroyView.
            action.showPlayGameView();
        } else if (id == R.id.btnGuessLoginOut) {//登出
            guessLikePresenter.loginOut();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the item, recycles the bitmap shown in ivGoodsLink through the base class helper,
        // and releases ZTCUtils before the base teardown runs.
        ztcItem = null;
        if(ivGoodsLink != null){
            Drawable drawable = ivGoodsLink.getDrawable();
            recycleDrawableBitmap(drawable);
        }
        ZTCUtils.destroy();
        super.onDestroy();
    }
}
