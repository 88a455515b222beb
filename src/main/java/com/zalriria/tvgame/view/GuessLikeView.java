/*
 * Shows a recommended product inside the game and lets the user favorite it, go back to play or
 * sign out. getInstance sets the context and game action. onCreateView reads the item from the
 * bundle, starts resolving its item id in the background and fills the card, and onViewCreated
 * then asks the presenter for the login state, which comes back through showLogin or loginOut.
 * Favoriting needs both a signed-in user and a resolved item id, and the outcome arrives through
 * addCollectSuccess, addCollectFail or addAlreadyCollectFail, each showing a status line that is
 * hidden after collectShowTime. Destroying the view cancels the image load and every pending
 * handler task.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.graphics.Bitmap;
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

public class GuessLikeView extends BaseContentView implements View.OnClickListener, IGuessLikeView {
    private static final String TAG = "GuessLikeView";
    private InnerTaoBaoGameAction action;
    private Context context;
    private View view;
    private ImageView ivGoodsLink;
    private TextView tvTitle;
    private TextView tvDiscount;
    private TextView tvPrice;
    private TextView tvSold;
    private TextView tvPost;
    private TextView tvGuessUser;
    private Button btnGuessLoginOut;
    private Button btnGuessGoOn;


    private ZTCItem ztcItem;

    private GuessLikePresenter guessLikePresenter;


    private Button btnGuessCollect;
    private String itemId;
    /**
     * Bound to the main looper, so the hide task and the delayed return to the game run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds, used both for how long a status message stays visible and for the wait before
     * returning to the game after a successful favorite.
     */
    private int collectShowTime = 3000;
    private TextView tvCollectSuccess;
    /**
     * Shared hide task; reusing one instance lets setTvCollectSuccessState cancel a pending hide
     * before scheduling a new one.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tvCollectSuccess != null)
                tvCollectSuccess.setVisibility(View.GONE);
        }
    };
    /**
     * Kept so onDestroyView can cancel the same image request by its URL.
     */
    private String loadImage;

    /**
     * Fields are set here rather than through a constructor, and context and action must be set
     * before the view is created, since the image loader, the item-id lookup and the click
     * handling use them.
     */
    public static GuessLikeView getInstance(Context context, InnerTaoBaoGameAction action) {
        GuessLikeView guessLikeView = new GuessLikeView();
        guessLikeView.context = context;
        guessLikeView.action = action;
        return guessLikeView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_guess_like_h, container, false);
        // Without a bundle or an item, the card stays empty, and loadWebView and showZTC return at
        // once.
        if (getBundle() != null) {
            ztcItem = (ZTCItem) getBundle().getSerializable("ztcItem");
        }
        guessLikePresenter = new GuessLikePresenter(this);
        ivGoodsLink = (ImageView) view.findViewById(R.id.ivGoodsLink);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvSold = (TextView) view.findViewById(R.id.tvSold);
        tvPost = (TextView) view.findViewById(R.id.tvPost);
        tvGuessUser = (TextView) view.findViewById(R.id.tvGuessUser);
        btnGuessLoginOut = (Button) view.findViewById(R.id.btnGuessLoginOut);
        btnGuessGoOn = (Button) view.findViewById(R.id.btnGuessGoOn);
        btnGuessCollect = (Button) view.findViewById(R.id.btnGuessCollect);
        tvCollectSuccess = (TextView) view.findViewById(R.id.tvCollectSuccess);


        btnGuessGoOn.setOnClickListener(this);
        btnGuessCollect.setOnClickListener(this);
        btnGuessLoginOut.setOnClickListener(this);

        // Starts the id lookup before the user can press favorite; until it answers, itemId stays
        // null and a favorite press shows the failure message.
        loadWebView();
        if (ztcItem != null) {
            showZTC();
        }
        TvGameUTUtils.utGuessLikeExpose();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Login state is queried only after the view is created because showLogin and loginOut
        // touch the views bound in onCreateView.
        guessLikePresenter.showWhetherLogin();
    }

    @Override
    public void showZTC() {
        if (ztcItem == null) {
            return;
        }
        // The size suffix is appended to the item's image link as is, and the result is also the
        // key later passed to cancelLoadTask.
        loadImage = ztcItem.getTbgoodslink() + "_260x260.jpg";
        TvGameLog.e(TAG, "loadImage : " + loadImage);
        ImageLoaderManager.getImageLoaderManager(context).loadImage(loadImage, ivGoodsLink, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A default icon stands in while loading; on failure or cancel it stays.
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

        SpannableString spannableString = new SpannableString(ztcItem.getPrice());
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The span runs from index 1 to the end, so for a price such as X12.50 the first character
        // stays plain and 12.50 is struck through.
        spannableString.setSpan(strikethroughSpan, 1, ztcItem.getPrice().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        tvSold.setText("销量:  " + ztcItem.getSold());
        tvPost.setText("运费:  " + ztcItem.getPost());
        // Puts the initial focus on the continue button.
        btnGuessGoOn.requestFocus();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageLoaderManager.getImageLoaderManager(context).cancelLoadTask(loadImage);
        if (handler != null) {
            // Clears every pending task, including the delayed return to the game queued by
            // addCollectSuccess, so neither runs after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (tvCollectSuccess != null && tvCollectSuccess.getVisibility() == View.VISIBLE) {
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
            public void onSuccess(String itemid) {
                // Stored for onClick; the callback may arrive at any time after loadWebView, and a
                // failure leaves itemId unchanged.
                itemId = itemid;
                TvGameLog.e(TAG, "获取直通车商品id ： " + itemId);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }


    @Override
    public void showLogin(String userName) {
        // An empty name keeps whatever text the label already has, but the label and the sign-out
        // button are still shown.
        if (!TextUtils.isEmpty(userName)) {
            tvGuessUser.setText(userName);
        }
        tvGuessUser.setVisibility(View.VISIBLE);
        btnGuessLoginOut.setVisibility(View.VISIBLE);
        // Replaces the listener set in onCreateView with one that calls the presenter directly,
        // the same action as the onClick branch.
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
        btnGuessGoOn.requestFocus();
    }

    @Override
    public void addCollectSuccess() {
        // Shows the success text, then after collectShowTime switches back to the game; the hide
        // task posted by setTvCollectSuccessState fires at about the same time.
        setTvCollectSuccessState(context.getResources().getString(R.string.collect_success), View.VISIBLE);
        if (handler != null) {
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
        setTvCollectSuccessState(context.getResources().getString(R.string.collect_fail), View.VISIBLE);
    }

    @Override
    public void addAlreadyCollectFail() {
        setTvCollectSuccessState(context.getResources().getString(R.string.already_collect), View.VISIBLE);
    }


    /**
     * Each call restarts the hide of the message, which runs after collectShowTime.
     */
    private void setTvCollectSuccessState(String text, int vis) {
        // Concatenating with an empty string shows null text as the word null instead of failing.
        tvCollectSuccess.setText("" + text);
        tvCollectSuccess.setVisibility(vis);
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, collectShowTime);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnGuessCollect) {//猜你喜欢收藏
            TvGameUTUtils.utGuessLikeCollection();
            // Signed-out users are sent to the login view with this item and a source tag, rather
            // than being told the favorite failed.
            if (AlibcLogin.getInstance().isLogin()) {

                // An id that is not yet resolved, or that failed to resolve, is shown as a
                // favorite failure.
                if (!TextUtils.isEmpty(itemId)) {
                    guessLikePresenter.addToFavorite(itemId);
                } else {
                    addCollectFail();
                }

            } else {
                action.showTaoLoginView(ztcItem, "guess_like");
            }
        } else if (id == R.id.btnGuessGoOn) {//猜你喜欢继续游戏
            TvGameUTUtils.utGuessLikeContinue();
            action.showPlayGameView();
        } else if (id == R.id.btnGuessLoginOut) {//退出登录

            guessLikePresenter.loginOut();
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while the image view is still referenced.
        ztcItem = null;
        if (ivGoodsLink != null) {
            recycleDrawableBitmap(ivGoodsLink.getDrawable());
        }
        ZTCUtils.destroy();
        super.onDestroy();
    }
}
