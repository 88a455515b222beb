/*
 * Builds a QR code that sends the user to a goods item page on a phone and shows it in a vertical
 * popup. onCreateView reads the SKU detail from the action and checks whether the trade redirect
 * URL contains "trip". It then builds an item URL with the cloud UUID and client markers, adding
 * hybrid=true for trip links. getQrCodeBitmap turns that URL and an app icon into a square bitmap
 * for the image view.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.util.QRCodeManager;

public class VReDirectFragment extends ContentFragment {
    private static final String TAG = "VReDirectFragment";
    /**
     * Fields are set directly on the new instance, so onCreateView depends on this factory having
     * been used.
     */
    public static VReDirectFragment newInstance(Context context, InnerDirectAction action) {
        VReDirectFragment mReDirect = new VReDirectFragment();
        mReDirect.mContext = context;

        mReDirect.mAction = action;

        return mReDirect;
    }

    ImageView iv_qrcode_view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getSkuDetail and its getData are used without null checks; a missing trade or redirect
        // URL simply leaves isTrip false.
        TBDetailResultV6 mDetailResultV6 = mAction.getSkuDetail();
        boolean isTrip = false;

        if (mDetailResultV6.getData().getTrade() != null) {
            if (mDetailResultV6.getData().getTrade().getRedirectUrl() != null) {
                if (mDetailResultV6.getData().getTrade().getRedirectUrl().contains("trip")) {
                    isTrip = true;
                }
            }
        }

        // Inflated without a parent, so the resize layout's params are edited in place before
        // loadViewWithAnimation receives the view.
        final View mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_vertiacl_qrc, null);
        ViewGroup.LayoutParams layoutParams = mContentView.findViewById(R.id.tv_taobao_resize_layout).getLayoutParams();
        layoutParams.width = mAction.getDisplayPixel();
        iv_qrcode_view = (ImageView) mContentView.findViewById(R.id.iv_qrcode_view);
        String itemId=mDetailResultV6.getData().getItem().getItemId();
        String itemUrl="";
        if(!isTrip){
            // The uuid appears twice: once as its own parameter and once inside orderMarker, as
            // "v:w-ostvuuid*<uuid>,w-ostvclient*zalriria". itemId is appended unencoded.
            itemUrl="http://qr.example/item?id="+itemId
                    +"&w-ostvuuid="+CloudUUID.getCloudUUID()
                    +"&w-ostvclient=zalriria"
                    +"&orderMarker=v:w-ostvuuid"+"*"+CloudUUID.getCloudUUID()
                    +","+"w-ostvclient"+"*"+"zalriria";
        }else{//trip链接 加入hybrid=true
            // The trip variant differs from the plain URL only by the hybrid=true parameter after
            // the id.
            itemUrl="http://qr.example/item?id="+ itemId
                    +"&hybrid=true"
                    +"&w-ostvuuid="+CloudUUID.getCloudUUID()
                    +"&w-ostvclient=zalriria"
                    +"&orderMarker=v:w-ostvuuid"+"*"+CloudUUID.getCloudUUID()
                    +","+"w-ostvclient"+"*"+"zalriria";
        }
        // Logged at error level so the generated URL shows up in the log output.
        TvBuyLog.e(TAG,"二维码地址 : itemUrl = "+itemUrl);
        // The app icon is decoded on each call and passed as the QR center image.
        Bitmap bm = getQrCodeBitmap(itemUrl, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tvtao_icon_direct_tbao_app));
        iv_qrcode_view.setImageBitmap(bm);
        return  loadViewWithAnimation(mContentView);
    }


    /**
     * 生成带图标的二维码图片
     */
    private Bitmap getQrCodeBitmap(String itemUrl, Bitmap bitmap) {
        // Width and height both use the dp_267 dimension, so the code is square.
        int mQrSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_267);
        Bitmap bm=null;
        try {
            bm = QRCodeManager.create2DCode(itemUrl, mQrSize, mQrSize, bitmap);
        } catch (WriterException e) {
            // On a WriterException the method returns null, and setImageBitmap(null) leaves the
            // image view with no bitmap.
            e.printStackTrace();
        }
        return bm;
    }


    /**
     * Nothing is held that needs releasing, so this override is empty.
     */
    @Override
    public void destroyView() {

    }
}
