/*
 * Supplies recycled image views to a wheel widget in a mode chosen by the source string. In
 * "network" mode the count comes from itemsBeans, and each view loads its item's URL
 * asynchronously after first showing the local resource at the same position as a placeholder. In
 * "local" mode the resource list is both the count and the content.
 */
package com.zalriria.tvgame.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.entity.GameDetail;
import com.yunos.tvbuyview.util.ImageLoaderManager;

import java.util.List;

public class SlotMachineAdapter implements WheelViewAdapter {

    private static final String TAG = SlotMachineAdapter.class.getSimpleName();
    /**
     * Compared with equals on every count and bind, so it must not be null.
     */
    private String source = "network";
    private Context context;
    /**
     * A value equal to FullScreen picks the full-screen layout; anything else, null included, gets
     * the default layout.
     */
    private String type;
    public static final String FullScreen = "FullScreen";

    public SlotMachineAdapter(Context context, String source){
        this.context = context;
        this.source = source;
    }


    public SlotMachineAdapter(Context context, String source, String type){
        this.context = context;
        this.source = source;
        this.type = type;
    }

    public static class ViewHolder {
        private ImageView imageView;

    }
    /**
     * Drawable resource IDs that are the items in local mode and placeholders by position in
     * network mode.
     */
    private List<Integer> list;

    public void setLocalData(List<Integer> list){
        this.list = list;
    }

    private List<GameDetail.ListBean> itemsBeans;
    public void setItemData(List<GameDetail.ListBean> itemsBeans){
        this.itemsBeans = itemsBeans;
    }

    @Override
    public int getItemsCount() {
        // Non-network sources count the local list; a missing list yields zero.
        if (source.equals("network")){
            return itemsBeans != null ? itemsBeans.size() : 0;
        }
        return list != null ? list.size() : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen only at inflation, so a recycled view keeps its original layout.
        if(convertView == null){
            holder = new ViewHolder();
            if (FullScreen.equals(type)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tvtao_full_screen_item_dialog_tiger_img,null);

            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_tiger_img,null);
            }
            holder.imageView=(ImageView) convertView.findViewById(R.id.ivCoupon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

       if (source.equals("network")){
           setImage(index, itemsBeans.get(index).getUrl(), holder.imageView);
       }else if (source.equals("local")){
           holder.imageView.setImageResource(list.get(index));
       }
        return convertView;
    }

 /**
  * 设置小图片
  */
 private void setImage(int position , final String url , final ImageView imageView){
  // The placeholder is set first, so a recycled view stops showing the previous item's image.
  setDefaultImg(position,imageView);
  imageView.setTag(url);

  ImageLoaderManager.getImageLoaderManager(context).loadImage(url, new ImageLoadingListener(){

   @Override
   public void onLoadingStarted(String imageUri, View view) {

   }

   @Override
   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

   }

   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // Tag identity check: if the view was rebound to another URL before this load finished, the
    // late bitmap is dropped.
    if (imageView.getTag() != url) return;
    imageView.setImageBitmap(loadedImage);

   }

   @Override
   public void onLoadingCancelled(String imageUri, View view) {

   }

  });
 }


 /**
  * 默认图片
  */
 private void setDefaultImg(int flag , ImageView imageView){
  // For example, with three resources, flag 3 exceeds the last index 2 and nothing is set.
  if(list == null || flag > list.size() - 1) return;
  imageView.setImageResource(list.get(flag));
 }


    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Observers are not stored, so setLocalData and setItemData notify nobody of changed data.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

}
