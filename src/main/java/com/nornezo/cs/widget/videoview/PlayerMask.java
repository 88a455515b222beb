/*
 * Overlays the video player with a cover image, a corner shelter picture and price or expiry tips,
 * all driven by the media listener callbacks. The cover URL is read from the "playCover" key of
 * the "configData" preferences. When that key is empty, a placeholder bitmap is shown and the
 * config endpoint is fetched; its result updates the cover and rewrites those preferences. Start,
 * error and completion callbacks re-attach the cover, while prepare-complete and an ad starting
 * remove it so the video shows through. The fullScreen flag, set by handleFullScreen, gates price
 * queries, and setAssetInfo and setPlayer must be called before the callbacks that read those
 * fields.
 */
package com.nornezo.cs.widget.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.model.ConfigData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlayerMask extends FrameLayout implements IMediaListener {
    private static final String TAG = "PlayerMask";
    private final static String vipPicUri = "res://" + TvApp.getContext().getPackageName() + "/" + R.drawable.player_mask_vip;
    private final static String loadingPicUri = "res://" + TvApp.getContext().getPackageName() + "/" + R.drawable.player_mask_loading;
    /**
     * Its getAssetFrom value picks the shelter layout and gates the shelter, and its id and title
     * are the parameters of the price query.
     */
    private DemandProgram assetInfo;
    private WasuPlayerView player;
    private SimpleDraweeView coverView;
    private ImageView shelterView;
    /**
     * 是否全屏
     */
    private boolean fullScreen;
    /**
     * Placeholder decoded at RGB_565 when no custom cover exists; it is recycled in destroy.
     */
    private Bitmap coverBitmap;
    boolean lastSeriesFinished;
    /**
     * Bottom-aligned strip that is attached only while a free-viewing tip applies and is detached
     * again 5 seconds later.
     */
    private TextView priceTipView;

    public DemandProgram getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(DemandProgram assetInfo) {
        this.assetInfo = assetInfo;
    }

    public IMediaControl getPlayer() {
        return player;
    }

    public void setPlayer(WasuPlayerView player) {
        this.player = player;
    }

    /**
     * The mask never takes key focus, so focus stays with the player and its controls; the context
     * is kept in context2 because later callbacks inflate the toast layout with it.
     */
    public PlayerMask(Context context) {
        super(context);
        context2 = context;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
        initViews(context);
    }

    /**
     * 是否获取了封面地址
     */
    private boolean hasCustomCover = false;
    private int placeholderResId = R.drawable.player_mask;
    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha, which is half the memory of ARGB_8888 for
     * the placeholder.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * The cover is attached immediately so the mask hides the player from the start; the shelter
     * and price tip are only created here and attached later by layoutShelter and queryPrice2.
     */
    private void initViews(Context context) {
        coverView = new SimpleDraweeView(context);
        setLoadingViewBackground(context);
        coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        coverView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (coverView.getParent() == null) {
            addView(coverView);
        }
        shelterView = new ImageView(context);
        shelterView.setBackgroundResource(R.drawable.player_wasu_shelter);
        priceTipView = new TextView(context);
        priceTipView.setBackgroundColor(Color.parseColor("#80000000"));
        priceTipView.setSingleLine(true);
        priceTipView.setTextColor(Color.WHITE);
        priceTipView.setGravity(Gravity.CENTER);
        // getDimensionPixelSize already returns pixels, so the size is applied as COMPLEX_UNIT_PX
        // to avoid scaling it a second time.
        priceTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_16dp));
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        priceTipView.setLayoutParams(lp);
    }

    /**
     * 播放器封面地址
     */
    private String playCoverUrl = "";

    /**
     * Chooses between the cached cover URL and the placeholder. Only in the placeholder case does
     * it request the config, so later constructions read the saved URL instead of fetching again.
     */
    private void setLoadingViewBackground(Context context) {
        playCoverUrl = getContext().getSharedPreferences("configData", Context.MODE_PRIVATE).getString("playCover", "");
        if (!TextUtils.isEmpty(playCoverUrl)) {
            // 封面存在，则加载封面
            hasCustomCover = true;
            FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, coverView);
        } else {
            // 封面不存在，则先显示默认图，再从服务器下载配置接口(包含封面)
            coverBitmap = BitmapUtils.readBitMapByDecodeStream(context, placeholderResId, bitmapConfig);
            coverView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), coverBitmap));
            // The request is asynchronous, so hasCustomCover and playCoverUrl may change after
            // construction; a later reloadCoverBitmap then skips the placeholder.
            DataFetchModule.getInstance().fetchJsonGet(BuilderTypeManager.getInstance().getConfigUrl(), new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int retCode, String url, JSONObject jobj) {
                    if (retCode == 0) {
                        try {
                            ConfigData data = new Gson().fromJson(jobj.toString(), ConfigData.class);
                            // Only a non-empty cover URL replaces the placeholder; an empty one
                            // leaves the placeholder in place.
                            if (!data.getData().getPlayCoverPicUrl().isEmpty()) {
                                // 封面可用，则直接为 hasCustomCover 标记为 true
                                hasCustomCover = true;
                                playCoverUrl = data.getData().getPlayCoverPicUrl();
                                FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, coverView);
                            }
                            // Saved even when the cover is empty, so the corner marks are stored
                            // on every successful fetch.
                            saveConfigData(data);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            WLog.e(TAG, "Json data error");
                        }
                    } else {
                        WLog.e(TAG, "fetch config data failure, retcode = " + retCode);
                    }
                }
            });
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void saveConfigData(ConfigData data) {
        SharedPreferences preferences = getContext().getSharedPreferences("configData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        if (data.getData().getCornerMarks().size() > 0) {
            for (ConfigData.DataEntity.CornerMarksEntity entity : data.getData().getCornerMarks()) {
                editor.putString(entity.getCmark(), entity.getPicUrl());
            }
        }
        editor.putString("playCover", data.getData().getPlayCoverPicUrl());
        editor.commit();
    }

    /**
     * Posted so that it runs after layout, when the measured size is known. For a 1920x1080 mask
     * with asset source 93, the shelter is 307x129 with a right margin of 76 and a top margin of
     * 43. For other sources it is 268x108 with a left margin of 57 and the same top margin.
     */
    private void layoutShelter() {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                final LayoutParams lp;
                if (assetInfo.getAssetFrom() == 93) {
                    lp = new LayoutParams((int) (width * 0.16f), (int) (height * 0.12f));
                    lp.gravity = Gravity.RIGHT;
                    lp.rightMargin = (int) (width * 0.04f);
                } else {
                    lp = new LayoutParams((int) (width * 0.14f), (int) (height * 0.1f));
                    lp.leftMargin = (int) (width * 0.03f);
                }
                lp.topMargin = (int) (height * 0.04f);
                // Layout params are replaced on every call, so a full-screen switch resizes an
                // already attached shelter, while addView runs only once.
                shelterView.setLayoutParams(lp);

                if (shelterView.getParent() == null) {
                    addView(shelterView);
                }
            }
        });
    }

    /**
     * Debounce flag: it is set when a query starts and cleared 3 seconds later, so a second call
     * within that window does nothing.
     */
    private boolean priceQueryPending = false;

    private Context context2;

    /**
     * 查询价格并提示到期时间
     */
    private void queryPrice2() {
        // 全屏时不查询
        if (assetInfo == null || fullScreen || priceQueryPending) {
            return;
        }

        // 防止状态不合适 两次调到接口 延迟3秒
        priceQueryPending = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                priceQueryPending = false;
            }
        }, 3000);


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("resourceId", assetInfo.getId());
        params.put("resourceName", assetInfo.getTitle());
        params.put("orderType", 0);
        AuthSDK.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String s, Object o) {
                // Any non-zero code is ignored, so no tip is shown and an attached tip stays until
                // its timer removes it.
                if (code == 0) {
                    final PriceInfo priceInfo = (PriceInfo) o;
                    double originalPrice = priceInfo.getOriginalPrice();

                    long restTime = priceInfo.getRestTime();
                    WLog.d(TAG, "time = " + restTime);
                    // A free price with a positive original price shows a top toast. An original
                    // price of 99999 takes the expiry from the AuthSDK value "expireTime", parsed
                    // as milliseconds; any other value takes it from restTime.
                    if (priceInfo.getPrice() == 0 && originalPrice > 0) {// 未购买提示包时信息
                        if (originalPrice == 99999) {
                            priceTipView.setText("");
                            View view = LayoutInflater.from(context2).inflate(R.layout.toast_layout, null);
                            TextView text = (TextView) view.findViewById(com.ixnoria.sdk.R.id.text);
                            text.setText("VIP到期时间：" + DateTimeUtil.formatDateTime(Long.parseLong(AuthSDK.getInstance().getValue("expireTime")), "yyyy年MM月dd日HH时"));
                            Toast toast = new Toast(getContext());
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.setView(view);
                            toast.show();

                        } else {
                            priceTipView.setText("");
                            View view = LayoutInflater.from(context2).inflate(R.layout.toast_layout, null);
                            TextView text = (TextView) view.findViewById(com.ixnoria.sdk.R.id.text);
                            text.setText("免费观看到期时间：" + formatRestTime(restTime));
                            Toast toast = new Toast(getContext());
                            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setView(view);
                            toast.show();
                        }

                        // The strip is attached only if it is not already present, so repeated
                        // replies within 5 seconds neither stack it nor schedule extra removals.
                        if (priceTipView.getParent() == null) {
                            addView(priceTipView);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeView(priceTipView);
                                }
                            }, 5000);
                        }

                    } else if (priceInfo.getPrice() > 0) {
                        priceTipView.setText("");
                        if (priceTipView.getParent() != null) {
                            removeView(priceTipView);
                        }
                    }
                }
            }
        });
    }

    /**
     * restTime是秒
     */
    private String formatRestTime(long restTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时", Locale.CHINESE);
        long now = System.currentTimeMillis();
        Date date = new Date(now + (restTime * 1000));
        return format.format(date);
    }

    /**
     * 非全屏时重新查询价格
     */
    public void refresh() {
        if (!fullScreen) {
            queryPrice2();
        }
    }

    /**
     * The flag is stored first because queryPrice2 reads it. Entering full screen removes the
     * price strip instead of querying.
     */
    public void handleFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        reloadCoverBitmap();
        // The shelter is re-laid out only while the player is in a playback state and the asset
        // source is 91 or 93.
        if (player != null && player.isInPlaybackState() && assetInfo != null && (assetInfo.getAssetFrom() == 91
                || assetInfo.getAssetFrom() == 93)) {
            layoutShelter();
        }
        if (!fullScreen) {
            queryPrice2();
        } else {
            if (priceTipView.getParent() != null) {
                removeView(priceTipView);
            }
        }
    }

    /**
     * Repaints the placeholder only when no custom cover has been obtained, so a loaded cover is
     * never covered up.
     */
    private void reloadCoverBitmap() {
        if (!hasCustomCover) {
            coverBitmap = BitmapUtils.readBitMapByDecodeStream(context2, placeholderResId, bitmapConfig);
            coverView.setBackgroundDrawable(new BitmapDrawable(context2.getResources(), coverBitmap));
        }
    }

    @Override
    public void onStart(MediaPlayer player) {
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }

    @Override
    public void onPreparing(MediaPlayer player) {
        if (shelterView.getParent() != null) {
            removeView(shelterView);
        }
    }

    @Override
    public void onStop(MediaPlayer player) {
        if (shelterView.getParent() != null) {
            removeView(shelterView);
        }
    }

    /**
     * 是否正在播放最后一集
     */
    public void isLastSeriesFinish(boolean lastPaly) {
        lastSeriesFinished = lastPaly;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (UserUtils.isVip()) {
            showVideoLoadingPic();//vip用户在免费区域播放结束后不应该继续展示vip背景图
        } else {
            showVideoVipPic();
        }
    }

    /**
     * vip用户在免费区域或者完整版播放完需要显示loading
     */
    public void showVideoLoadingPic() {
        if (!TextUtils.isEmpty(playCoverUrl)) {
            FrescoImageFetcherModule.getInstance().attachImage(playCoverUrl, coverView);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(loadingPicUri, coverView);
        }
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }

    /**
     * 非vip用户在试看结束后显示vip图标
     */
    public void showVideoVipPic() {
        if(!UserUtils.isVip() && player.getUrlProperty() != null && player.getUrlProperty().getPrice() > 0){
            FrescoImageFetcherModule.getInstance().attachImage(vipPicUri, coverView);
        }
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }
    @Override
    public void onProgress(int currentPosition, int duration, int bufferPercentage) { }

    @Override
    public void onPrepareComplete(MediaPlayer player) {
        if (coverView.getParent() != null) {
            removeView(coverView);
        }
        if (shelterView.getParent() == null && assetInfo != null && (assetInfo.getAssetFrom() == 91
                || assetInfo.getAssetFrom() == 93)) {
            layoutShelter();
        }
        queryPrice2();
    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) { }

    @Override
    public void onSeekComplete(MediaPlayer player) { }

    @Override
    public void onError(MediaPlayer player, int error, int code) {
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) { }

    @Override
    public void onResume(MediaPlayer player) { }

    @Override
    public void onPause(MediaPlayer player) { }

    @Override
    public void onAdStatusChanged(int status, int adType) {
        if (status == 1 && coverView.getParent() != null) {
            // 广告开始播放才移除背景图，广告处于初始化、加载状态时保留背景图
            removeView(coverView);
        }
    }

    @Override
    public void onWasuError(int error, String errorMsg) {
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }

    @Override
    public void onWasuPlayLimit(int playlimitType, String errorMsg) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    /**
     * Releases the cover view's image and the placeholder bitmap, then detaches every child view.
     */
    public void destroy() {
        BitmapUtils.releaseImageViewResources(coverView);
        BitmapUtils.recycleBitmap(coverBitmap);
        removeAllViews();
    }
}
