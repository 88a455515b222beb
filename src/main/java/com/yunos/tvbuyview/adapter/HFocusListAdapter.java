/*
 * Supplies item views for a horizontal goods list as a BaseAdapter, keeping its own copy of the
 * GoodItem list filled by setData. getView picks a layout by item type. Type "ztc" shows an image
 * with the sale price, type "gameTiger" shows a focusable game image that opens the game, and any
 * other type shows an image with the discount price and an add-to-bag button. Clicks are forwarded
 * to InnerDirectAction. Images go through setImageUrl, which either hands over to the audit path
 * in isNeedAudit or loads a 320x320 picture and retries at 480x480. selectedShopItemView recolours
 * the title and chooses which child view gets focus first when an item is selected.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.yunos.tvbuyview.util.OkHttpManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.HItemFocusLayout;
import com.yunos.tvbuyview.widget.InnerFocusHListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HFocusListAdapter extends BaseAdapter {

    public static final String TAG = HFocusListAdapter.class.getName();
    private ImageLoaderManager mImageLoaderManager;
    /**
     * Held weakly so the adapter does not keep the Context alive; get() may return null, and
     * callers check for that.
     */
    private WeakReference<Context> mContext;
    private InnerFocusHListView mInnerFocusHListView;
    /**
     * Prefixes "¥" and keeps at most two fraction digits without trailing zeros, so 20.00 formats
     * as "¥20" and 12.5 as "¥12.5".
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");
    /**
     * The adapter's own list; setData replaces its contents instead of sharing the caller's list.
     */
    private List<GoodItem> goodLists = new ArrayList<GoodItem>();
    /**
     * Created on the thread that builds the adapter; used to post focus work to a later
     * message-loop pass.
     */
    private Handler mHandler = new Handler();
    private InnerDirectAction mAction;
    private LayoutInflater mInflater;

    public HFocusListAdapter(final Context context, final InnerDirectAction action, final InnerFocusHListView innerFocusHListView) {
        // A null context makes the constructor return at once, leaving every other field unset.
        if (null == context) {
            return;
        }
        mAction = action;
        mInnerFocusHListView = innerFocusHListView;
        mContext = new WeakReference<Context>(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext.get());
    }

    @Override
    public int getCount() {
        return goodLists.isEmpty() ? 0 : goodLists.size();
    }

    public void setData(final List<GoodItem> data) {
        // Null input is ignored and the current items stay. Otherwise the elements are copied in.
        // The list view is not notified here.
        if (null == data) {
            return;
        }
        this.goodLists.clear();
        this.goodLists.addAll(data);
    }

    @Override
    public GoodItem getItem(final int position) {
        synchronized (this.goodLists) {
            // An out-of-range position yields null, and getView then returns the view without
            // binding it.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return goodLists.get(position);
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: a freshly inflated view gets a new holder stored as its tag, and a
        // recycled view reuses the holder from its tag.
        if (null == convertView) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_horizontal_list,
                    parent, false);

            holder.tvtaoShopLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_shop_layout);
            holder.tvtaoGameLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_game_layout);
            holder.ivGame = (ImageView)convertView.findViewById(R.id.iv_final_game);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_final_iv);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_final_price);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_final_title);
            holder.tvAddBag = (TextView) convertView.findViewById(R.id.tv_addbag);
            holder.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            holder.tvGuessLike = (TextView)convertView.findViewById(R.id.tv_guess_like);

            convertView.setTag(holder);
        }

        final GoodItem tvBuyGoodDetail = getItem(position);
        if (tvBuyGoodDetail == null) {
            return convertView;
        }



        String url = tvBuyGoodDetail.getPicUrl();
        // The price is cleared first because recycled views keep old text and the game branch sets
        // no price.
        holder.tvPrice.setText("");

        if("ztc".equals(tvBuyGoodDetail.getType())){
            // The sized URL is the base URL with a suffix appended; for example, base "p.jpg"
            // becomes "p.jpg_320x320.jpg_.webp".
            String pic_320x320 = url + "_320x320.jpg_.webp";

            setImageUrl(tvBuyGoodDetail, holder.ivImage,  url,  pic_320x320);

            if (!TextUtils.isEmpty(tvBuyGoodDetail.getSaleprice())) {
                holder.tvPrice.setText(normalString(tvBuyGoodDetail.getSaleprice()));
            }

            holder.tvtaoShopLayout.setVisibility(View.VISIBLE);
            holder.tvtaoGameLayout.setVisibility(View.GONE);
            // The hidden game image is made unfocusable so D-pad focus cannot land on it in shop
            // layouts.
            holder.ivGame.setFocusable(false);
            holder.tvAddBag.setVisibility(View.GONE);
            holder.tvGuessLike.setVisibility(View.VISIBLE);
        }else if("gameTiger".equals(tvBuyGoodDetail.getType())){

            // The game type passes the base URL as both arguments, so no sized variant is
            // requested.
            setImageUrl(tvBuyGoodDetail, holder.ivGame,  url,  url);

            holder.tvtaoShopLayout.setVisibility(View.GONE);
            holder.tvtaoGameLayout.setVisibility(View.VISIBLE);
            holder.ivGame.setFocusable(true);
            holder.tvGuessLike.setVisibility(View.GONE);

            holder.ivGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Throws instead of opening the game when the game implementation is not set.
                    if (mAction.getZalriRiaGameImp() == null) {
                        throw new RuntimeException(" ZalriRiaGameImp is null");
                    }
                    UTDetailAnalyUtil.utListGameEntranceClikc();
                    mAction.showTvGame(tvBuyGoodDetail.getgId());
                }
            });
        }else {
            String pic_320x320 = url + "_320x320.jpg_.webp";
            setImageUrl(tvBuyGoodDetail, holder.ivImage,  url,  pic_320x320);

            // The discount is shown whenever it is non-null, unlike the sale price, which must
            // also be non-empty.
            if (null != tvBuyGoodDetail.getDiscount()) {
                holder.tvPrice.setText(normalString(tvBuyGoodDetail.getDiscount()));
            }
            holder.tvtaoGameLayout.setVisibility(View.GONE);
            holder.tvtaoShopLayout.setVisibility(View.VISIBLE);
            holder.ivGame.setFocusable(false);
            holder.tvAddBag.setVisibility(View.VISIBLE);
            holder.tvGuessLike.setVisibility(View.GONE);
        }

        if (null != holder.tvTitle) {
            holder.tvTitle.setText(tvBuyGoodDetail.getTitle());
        }
        // The item is captured for the click listeners. They are replaced on every bind, so a
        // recycled view acts on its current item.
        final GoodItem goodItem = this.goodLists.get(position);
        holder.tvAddBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mAction.businessOneKeyAddBag(goodItem);
            }
        });
        holder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Records the position before opening the detail, so selectedShopItemView can
                // return focus to the details button once.
                mAction.setIntoDetailFromListPosition(position);
                mAction.showGoodDetail(goodItem);
                // Reports the click to the audit utility using the item's action.
                AuditUtil.requestClick(goodItem.getAction());
            }
        });
        // Every item view is forced to fill its parent on each bind.
        convertView.setLayoutParams(new AbsBaseListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return convertView;
    }

    private void setImageUrl(final GoodItem tvBuyGoodDetail, final ImageView img, final String url, final String pic_320x320) {
        // The placeholder is set first so a recycled view never shows the previous item's picture
        // while the new one loads.
        img.setImageResource(R.drawable.tvtao_icon_list_item_pic);
        // The tag marks which item this view currently shows. Every asynchronous load callback
        // compares it by identity before setting a bitmap.
        img.setTag(tvBuyGoodDetail);
        // When the item needs an audit, the image comes from the material request started in
        // isNeedAudit, and the normal load is skipped.
        if(isNeedAudit(tvBuyGoodDetail, img)) {
            return;
        }

        if (!TextUtils.isEmpty(pic_320x320)) {
            if (mImageLoaderManager != null) {
                mImageLoaderManager.loadImage(
                        pic_320x320,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // A result that arrives after the view has been rebound to another
                                // item fails the tag check and is dropped.
                                if (null != loadedImage && !loadedImage.isRecycled() && img.getTag() == tvBuyGoodDetail) {
                                    img.setImageBitmap(loadedImage);
                                }
                            }

                            // The fallback URL is built from the base url, not from pic_320x320.
                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                // 小图加载失败时改用480x480图片
                                mImageLoaderManager.loadImage(
                                        url + "_480x480.jpg_.webp",
                                        img,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // Same identity check as the first attempt, since
                                                // the retry also completes asynchronously.
                                                if (null != loadedImage && !loadedImage.isRecycled() && img.getTag() == tvBuyGoodDetail) {
                                                    img.setImageBitmap(loadedImage);
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                            }

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {

                            }
                        });
            }
        }
    }

    private boolean isNeedAudit(final GoodItem tvBuyGoodDetail, final ImageView img) {
        // Returns true as soon as the request is started, before any result. The caller then
        // leaves the placeholder in place. On success, a URL resolved from the response is loaded.
        // The bitmap is set, and completion reported, only if the view still shows this item. On
        // failure only a log line is written.
        if (AuditUtil.isNeedAudit(tvBuyGoodDetail.getAction())) {
            AuditUtil.requestMaterial(tvBuyGoodDetail.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    TvBuyLog.e(TAG, "getMaterial data:" + data);
                    String url = AuditUtil.resolveMaterialUrl(tvBuyGoodDetail, data);
                    mImageLoaderManager.loadImage(
                            url,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (null != loadedImage && !loadedImage.isRecycled() && img.getTag() == tvBuyGoodDetail) {
                                        img.setImageBitmap(loadedImage);
                                        AuditUtil.requestComplete(tvBuyGoodDetail.getAction());
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                }

                @Override
                public void onFail(String code, String msg) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + code);
                }
            });
            return true;
        }
        return false;
    }


    //价格字符串格式化,整数部分超过6位时显示"无价之宝"
    public String normalString(final String price) {
        // Worked examples: "12.5-20" keeps "12.5", formats to "¥12.5", finds the integer part
        // "¥12" and returns "¥12.5". "1234567" formats to "¥1234567", whose length 8 is above 6,
        // so the fixed text is returned.
        String priceCurrent = "";
        try {
            // For a range such as "12.5-20", only the first value is priced.
            String[] priSprit = price.split("-");
            priceCurrent = priSprit[0].toString();

            String pri = mFormat.format(Float.valueOf(priceCurrent));
            // The integer part is the text before the point and includes the "¥" prefix. With no
            // point, as in "¥20", the whole string is used.
            int indexPoint = pri.indexOf(".");
            String realPrice = pri;
            if(-1 != indexPoint){
                realPrice = pri.substring(0, indexPoint);
            }
            if (realPrice.length() > 6) {
                return "无价之宝";
            }
            return pri;
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
        return "";

    }

    // 设置焦点
    public void selectedShopItemView(final int position,
                                     boolean fromDrawnItemCache, View view) {
        // Views that are not HItemFocusLayout are ignored. On selection (fromDrawnItemCache true),
        // the title turns white and the first focus child is chosen. Type "ztc" gets details, type
        // "gameTiger" gets the game image, the position last opened through details gets details,
        // and anything else gets add-to-bag. On deselection the title goes back to the normal
        // colour.
        if (null == view || (!(view instanceof HItemFocusLayout))) {
            return;
        }
        HItemFocusLayout vlayout = (HItemFocusLayout) view;
        TextView vTitle = (TextView) vlayout.findViewById(R.id.tv_final_title);
        if (fromDrawnItemCache) {
            if (null != mContext.get()) {
                vTitle.setTextColor(mContext.get().getResources()
                        .getColor(R.color.text_color_white));
            }
            GoodItem goodItem = getItem(position);
            if("ztc".equals(goodItem.getType())){
                vlayout.setFirstFocusView(vlayout.findViewById(R.id.tv_details));
            }else if("gameTiger".equals(goodItem.getType())) {
                vlayout.setFirstFocusView(vlayout.findViewById(R.id.iv_final_game));
            }else if (mAction.getIntoDetailFromListPosition() == position) {
                vlayout.setFirstFocusView(vlayout.findViewById(R.id.tv_details));
                // Resetting to -1 makes the return-to-details focus apply only once.
                mAction.setIntoDetailFromListPosition(-1);
            } else {
                vlayout.setFirstFocusView(vlayout.findViewById(R.id.tv_addbag));
            }

            // Posted so the inner focus search runs after the current call returns. It clears the
            // inner state and then searches downward into the item.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerFocusHListView.clearInnerFocusState();
                    mInnerFocusHListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_DOWN);
                }
            });

        } else {
            if (null != mContext.get()) {
                vTitle.setTextColor(mContext.get().getResources()
                        .getColor(R.color.text_color_normal));
            }
        }
    }

    public void destroyView() {
        // Drops the format, list and context references. The adapter must not bind or count items
        // afterwards.
        if (null != mFormat) {
            mFormat = null;
        }
        if (null != this.goodLists) {
            this.goodLists.clear();
            this.goodLists = null;
        }
        if (null != mContext) {
            mContext = null;
        }
    }

    /**
     * Caches each item's child views once per inflated view.
     */
    static class ViewHolder {
        public LinearLayout tvtaoShopLayout;
        public LinearLayout tvtaoGameLayout;
        public ImageView ivImage;
        public ImageView ivGame;
        public TextView tvPrice;
        public TextView tvTitle;
        public TextView tvAddBag;
        public TextView tvDetails;
        public TextView tvGuessLike;
    }
}
