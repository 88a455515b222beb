/*
 * Fills a focusable vertical list with goods rows of three kinds, chosen by the item's type: "ztc"
 * shop items, "gameTiger" game entries and ordinary goods, each with its own price source, buttons
 * and first focus target. Clicks and focus changes are forwarded to the InnerDirectAction, which
 * also remembers the position a detail page was opened from so focus can return to that row's
 * details button. Images are requested through ImageLoaderManager at a density-dependent size,
 * falling back to the unsized URL on failure, or for audited items through an AuditUtil material
 * request instead. Each image view's tag holds the expected URL so that late callbacks for
 * recycled rows are dropped.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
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
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.yunos.tvbuyview.util.OkHttpManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.yunos.tvbuyview.widget.VItemFocusLayout;

import java.text.DecimalFormat;
import java.util.List;

public class VFocusListAdapter extends BaseAdapter {

    private static String TAG = VFocusListAdapter.class.getCanonicalName();
    private List<GoodItem> mData;
    private Context mContext;
    /**
     * Literal ¥ prefix, no grouping, at most two fraction digits: 12.5 formats as "¥12.5", 20 as
     * "¥20".
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");
    private InnerDirectAction mAction;
    private ImageLoaderManager mImageLoaderManager;
    private InnerFocusListView mInnerFocusListView;
    /**
     * Static and overwritten by every constructor, so all instances use the density of the most
     * recently created adapter's context.
     */
    private static Float DENSITY;

    /**
     * Bound to the looper of the thread that builds the adapter; used to defer inner focus work.
     */
    private Handler mHandler = new Handler();

    public VFocusListAdapter(Context context, InnerDirectAction directAction, InnerFocusListView inner) {
        this.mContext = context;
        this.mAction = directAction;
        this.mInnerFocusListView = inner;
        this.mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        DENSITY = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * A null list is ignored and the previous data kept; no refresh is triggered here, so new data
     * appears after the next notifyDataSetChanged.
     */
    public void setData(List<GoodItem> data) {
        if (data == null) {
            return;
        }
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GoodItem getItem(int position) {
        // Out-of-range positions, and any position while no data is set, give null instead of
        // throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child lookups happen once per inflated row and are cached in the row's tag, so recycled
        // rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_list, parent, false);
            viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            viewHolder.ivGoodsSell = (TextView) convertView.findViewById(R.id.iv_goods_sell);
            viewHolder.ivGoodsTitle = (AutoSplitTextView) convertView.findViewById(R.id.iv_goods_title);
            viewHolder.ivGoodsPrice = (TextView) convertView.findViewById(R.id.iv_goods_price);
            viewHolder.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            viewHolder.tvAddbag = (TextView) convertView.findViewById(R.id.tv_addbag);
            viewHolder.tvtaoGameLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_game_layout);
            viewHolder.tvtaoShopLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_shop_layout);
            viewHolder.ivGame = (ImageView) convertView.findViewById(R.id.iv_final_game);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GoodItem tvBuyGoodDetail = getItem(position);
        if (null != tvBuyGoodDetail) {
            String originUrl = tvBuyGoodDetail.getPicUrl();
            String picUrl = townOriginUrlToModouliziUri(originUrl);

            viewHolder.ivGoodsTitle.setText(tvBuyGoodDetail.getTitle());
            // Each branch sets the shop and game layouts' visibility and the game image's
            // focusability again, because a recycled row may carry state from another item type.
            if ("ztc".equals(tvBuyGoodDetail.getType())) {
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSaleprice())) {
                    viewHolder.ivGoodsPrice.setText(normalString(tvBuyGoodDetail.getSaleprice()));
                } else {
                    viewHolder.ivGoodsPrice.setText("");
                }
                // A missing sales count shows as 0, giving "月销0笔".
                String sellcount = TextUtils.isEmpty(tvBuyGoodDetail.getSell()) ? "0" : tvBuyGoodDetail.getSell();
                viewHolder.ivGoodsSell.setText("月销" + sellcount + "笔");

                viewHolder.tvAddbag.setVisibility(View.GONE);
                viewHolder.tvtaoShopLayout.setVisibility(View.VISIBLE);
                viewHolder.tvtaoGameLayout.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl, picUrl, viewHolder);
                }
            } else if ("gameTiger".equals(tvBuyGoodDetail.getType())) {
                viewHolder.tvtaoShopLayout.setVisibility(View.GONE);
                viewHolder.tvtaoGameLayout.setVisibility(View.VISIBLE);
                viewHolder.ivGame.setFocusable(true);
                // A new listener per bind so the click always targets this row's game id; throws
                // if no game implementation is registered on the action.
                viewHolder.ivGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAction.getZalriRiaGameImp() == null) {
                            throw new RuntimeException(" ZalriRiaGameImp is null");
                        }
                        UTDetailAnalyUtil.utListGameEntranceClikc();
                        mAction.showTvGame(tvBuyGoodDetail.getgId());
                    }
                });
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    // Game entries load the original URL directly, so the failure fallback retries
                    // the same address.
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl, originUrl, viewHolder);
                }
            } else {
                // Ordinary goods take the price from discount and sales from sold, unlike ztc
                // rows, which use saleprice and sell; the add-to-bag button is shown only in this
                // branch.
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getDiscount()))
                    viewHolder.ivGoodsPrice.setText(normalString(tvBuyGoodDetail.getDiscount()));
                else
                    viewHolder.ivGoodsPrice.setText("");
                String sellcount = TextUtils.isEmpty(tvBuyGoodDetail.getSold()) ? "0" : tvBuyGoodDetail.getSold();
                viewHolder.ivGoodsSell.setText("月销" + sellcount + "笔");

                viewHolder.tvAddbag.setVisibility(View.VISIBLE);
                viewHolder.tvtaoShopLayout.setVisibility(View.VISIBLE);
                viewHolder.tvtaoGameLayout.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl, picUrl, viewHolder);
                }
            }
        }

        // Rebound on every call so a recycled row acts on its current item and position rather
        // than the one it showed before.
        viewHolder.tvAddbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAction.businessOneKeyAddBag(tvBuyGoodDetail);
            }
        });
        viewHolder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before opening the detail so selectedShopItemView can put focus back on
                // this row's details button when the list is refocused.
                mAction.setIntoDetailFromListPosition(position);
                mAction.showGoodDetail(tvBuyGoodDetail);
                AuditUtil.requestClick(tvBuyGoodDetail.getAction());
            }
        });
        return convertView;
    }

    /**
     * Only acts when focus is gained, and view must be the row's VItemFocusLayout. Ztc rows focus
     * details first, game rows the game image, and ordinary rows add-to-bag unless this is the row
     * the detail page was opened from.
     */
    public void selectedShopItemView(int position, boolean hasFocus, View view) {
        if (hasFocus) {
            GoodItem info = mData.get(position);
            VItemFocusLayout vifl = (VItemFocusLayout) view;
            if ("ztc".equals(info.getType())) {
                vifl.setFirstFocusView(vifl.findViewById(R.id.tv_details));
            } else if ("gameTiger".equals(info.getType())) {
                vifl.setFirstFocusView(vifl.findViewById(R.id.iv_final_game));
            } else {
                if (mAction.getIntoDetailFromListPosition() == position) {
                    vifl.setFirstFocusView(vifl.findViewById(R.id.tv_details));
                    // Reset to -1 so the details-first focus applies only once after returning
                    // from the detail page.
                    mAction.setIntoDetailFromListPosition(-1);
                } else {
                    vifl.setFirstFocusView(vifl.findViewById(R.id.tv_addbag));
                }
            }

            // Posted rather than run inline, so clearing and re-searching the inner focus happens
            // after the current focus change has finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerFocusListView.clearInnerFocusState();
                    mInnerFocusListView.manualFindFocusInner(22);
                }
            });
        }
    }

    private void loadImage(final GoodItem goodItem, final ImageLoaderManager imageLoaderManager,
            final String originUrl, final String picUrl, final ViewHolder finalViewHolder) {

        // Tag and empty drawable are set before any request, so a recycled row shows no stale
        // picture and callbacks can check the row still belongs to this URL.
        if (finalViewHolder.ivGoodsPic != null) {
            finalViewHolder.ivGoodsPic.setTag(originUrl);
            finalViewHolder.ivGoodsPic.setImageDrawable(null);
        }

        // Audited items are loaded wholly through the material request; the normal sized load and
        // its fallback are skipped.
        if (isNeedAudit(goodItem, finalViewHolder))
            return;

        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The tag match drops results for rows already rebound to another item; recycled
                // bitmaps are ignored too.
                if (finalViewHolder.ivGoodsPic != null && bitmap != null && !bitmap.isRecycled()
                        && TextUtils.equals(originUrl, (String) finalViewHolder.ivGoodsPic.getTag())) {
                    finalViewHolder.ivGoodsPic.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                TvBuyLog.e(TAG, "loadImage.onLoadingFailed............");
                // Retries with the unsized original URL; a failure there is not retried again.
                loadImageSecond(imageLoaderManager, originUrl, finalViewHolder);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

        };
        imageLoaderManager.loadImage(picUrl, imageLoadingListener);
    }

    /**
     * Returns true when AuditUtil takes over the load. On success the response is resolved to an
     * image URL and loaded, and requestComplete is sent only when the bitmap actually reaches a
     * row whose tag still matches. A failed request is only logged, leaving the image empty.
     */
    private boolean isNeedAudit(final GoodItem goodItem, final ViewHolder finalViewHolder) {
        if (AuditUtil.isNeedAudit(goodItem.getAction())) {
            // 需要审核的物料走这里
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    TvBuyLog.e(TAG, "getMaterial data:" + response);
                    String picUrls = AuditUtil.resolveMaterialUrl(goodItem, response);
                    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()
                                    && TextUtils.equals(goodItem.getPicUrl(), (String) finalViewHolder.ivGoodsPic.getTag())) {
                                finalViewHolder.ivGoodsPic.setImageBitmap(bitmap); // 刷新UI界面
                                // 上传审核图片展示成功结果
                                AuditUtil.requestComplete(goodItem.getAction());
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                    };
                    mImageLoaderManager.loadImage(picUrls, imageLoadingListener);
                }

                @Override
                public void onFail(String error, String errMsg) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + error);
                }
            });
            return true;
        } else {// 不需要审核的物料走这里
            return false;
        }
    }

    private void loadImageSecond(ImageLoaderManager imageLoaderManager, final String originUrl, final ViewHolder finalViewHolder) {
        imageLoaderManager.loadImage(originUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (finalViewHolder.ivGoodsPic != null && bitmap != null && !bitmap.isRecycled()
                        && TextUtils.equals(originUrl, (String) finalViewHolder.ivGoodsPic.getTag())) {
                    finalViewHolder.ivGoodsPic.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
        });
    }

    /**
     * Appends a size suffix to the original URL: density above 1.5, e.g. 2.0, picks 480x480, so
     * "a.jpg" becomes "a.jpg_480x480.jpg_.webp"; density 1.5 or less picks 320x320.
     */
    private String townOriginUrlToModouliziUri(String originUrl) {
        String imgUrl = null;
        if (DENSITY.floatValue() > 1.5) {
            imgUrl = originUrl + "_480x480.jpg_.webp";
        } else {
            imgUrl = originUrl + "_320x320.jpg_.webp";
        }

        return imgUrl;
    }

    /**
     * Cached child views of one row, kept as that row's tag.
     */
    private static class ViewHolder {
        ImageView ivGame;
        ImageView ivGoodsPic;
        TextView ivGoodsSell;
        TextView ivGoodsPrice;
        AutoSplitTextView ivGoodsTitle;
        TextView tvAddbag;
        TextView tvDetails;
        LinearLayout tvtaoGameLayout;
        LinearLayout tvtaoShopLayout;
    }

    /**
     * Formats only the lower bound of a range: "12.5-20" splits to "12.5", formats as "¥12.5", the
     * dot is at index 3, so the whole part is "¥12" and "¥12.5" is returned. Non-numeric input
     * throws NumberFormatException from Float.valueOf.
     */
    public String normalString(String s) {
        String[] sArr = s.split("-");
        String lowPrice = sArr[0].toString();

        String formatted = mFormat.format(Float.valueOf(lowPrice));
        int index = formatted.indexOf(".");
        String wholePart = null;
        if (index != -1) {
            wholePart = formatted.substring(0, index);
        } else {
            wholePart = formatted;
        }
        // The whole part includes the ¥ sign, so six characters allow five digits: 99999.5 stays
        // "¥99999.5", while 100000 gives "¥100000", seven characters, and is replaced by the fixed
        // text.
        if (wholePart.length() > 6) {
            return "无价之宝";
        }
        return formatted;
    }

}
