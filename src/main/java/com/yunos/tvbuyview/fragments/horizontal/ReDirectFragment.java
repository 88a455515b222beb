/*
 * Shows a QR code that opens the current item on a phone, with a tip line whose bracketed app
 * names are each colored. onCreateView reads the item detail from the action and decides whether
 * the link gets a hybrid flag. It then hands the item id to showQRCode, which builds the link and
 * draws it through getQrCodeBitmap into the image view.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.util.QRCodeManager;

public class ReDirectFragment extends ContentFragment {

	private static final String TAG = "ReDirectFragment";
	private ImageView qrCode_image;
	private TextView tvQrcTip;
	private LinearLayout llDetailQrcBg;
	public static ReDirectFragment newInstance(Context context, InnerDirectAction action) {
		ReDirectFragment fragment = new ReDirectFragment();
		fragment.mContext = context;
		fragment.mAction = action;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mAction and its detail data, including the item, are dereferenced here before any null
        // check, so the caller must supply them.
        TBDetailResultV6 detailObj = mAction.getSkuDetail();
        // True only when trade data exists with a redirect URL that contains "trip"; a missing
        // trade or URL gives false.
        boolean hasWeb = detailObj.getData().getTrade() != null && detailObj.getData().getTrade().getRedirectUrl() != null && detailObj.getData().getTrade().getRedirectUrl().contains("trip");
        View reDictFragment = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_qrc, null);
        qrCode_image = (ImageView) reDictFragment.findViewById(R.id.qrCode_image);
        tvQrcTip = (TextView) reDictFragment.findViewById(R.id.tv_qrc_tip);
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            llDetailQrcBg = (LinearLayout) reDictFragment.findViewById(R.id.ll_detail_qrc_bg);
            llDetailQrcBg.setBackgroundResource(mAction.getFloatLayerBackground());
        }
        showQRCode(detailObj.getData().getItem().getItemId(), hasWeb);
        return loadViewWithAnimation(reDictFragment);
	}

	private void showQRCode(String itemId, boolean hasWeb) {
        SpannableString spannableString = new SpannableString("支持【手机淘宝】【手机天猫】【支付宝】");
        // The tip text has 19 characters, so 19 - 11 = 8 and 19 - 5 = 14. That cuts it into three
        // bracketed groups, 2 to 8, 8 to 14 and 14 to 19, each with its own color. Changing the
        // text means redoing these offsets.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5500")), 2, spannableString.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0036")), 8, spannableString.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56b9fb")), 14, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQrcTip.setText(spannableString);

        String itemUrl;
        // The two links differ only by the hybrid=true parameter. Both carry the cloud UUID twice:
        // once as its own parameter and once inside orderMarker.
        if (!hasWeb) {
            itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID()
                    + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        } else {
            itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID()
                    + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        }

        TvBuyLog.d(TAG, "二维码地址 : itemUrl = " + itemUrl);
        // The decoded logo is passed along to the QR encoder together with the link.
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvtao_icon_direct_tbao_app);
        Bitmap qrCodeBitmap = getQrCodeBitmap(itemUrl, logo);

        qrCode_image.setImageBitmap(qrCodeBitmap);
	}

    private Bitmap getQrCodeBitmap(String url, Bitmap logo) {
        // The code is square, with its side taken in pixels from a dimension resource.
        int qrCodeSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_318);
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = QRCodeManager.create2DCode(url, qrCodeSize, qrCodeSize, logo);
        } catch (WriterException e) {
            // On an encoding failure null is returned, and setImageBitmap(null) leaves the image
            // view empty.
            qrCodeBitmap = null;
            e.printStackTrace();
        }

        return qrCodeBitmap;
    }

    @Override
    public void destroyView() {

    }
}
