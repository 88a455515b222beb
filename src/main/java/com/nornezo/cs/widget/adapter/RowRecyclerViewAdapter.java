/*
 * Binds demand assets into items that each show a poster and a title, on top of
 * BaseRecyclerViewAdapter. It overrides createItem to inflate the row layout and bindData to fill
 * the title and poster from the asset at each position. Each item also gets a key listener that
 * stops D-pad left on the first item and right on the last one, playing a shake animation shared
 * by all items instead. A focus listener marks the title selected while the item has focus.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandList;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class RowRecyclerViewAdapter extends BaseRecyclerViewAdapter{

    /**
     * 私有化
     */
    private RowRecyclerViewAdapter() {
    }

    /**
     * 构造函数
     */
    public RowRecyclerViewAdapter(Context context, List<DemandList.Asset> dataList) {
        // Field initializers run before the constructor body, whatever their place in the file, so
        // the null initializer of inflater does not overwrite this assignment.
        inflater = LayoutInflater.from(context);
        // 设置数据源
        setData(dataList);
        initAnimation();
    }

    /**
     * 边界抖动动画
     */
    private TranslateAnimation slideAnimation;
    /**
     * 初始化动画
     */
    private void initAnimation(){
        // Shifts the view from 4 pixels right to 4 pixels left. At 100 ms per pass, repeated 3
        // times in reverse, this gives four passes and about 400 ms of back-and-forth shake.
        slideAnimation = new TranslateAnimation(4, -4, 0, 0);
        // The overshoot interpolator carries each pass slightly past its end before settling.
        slideAnimation.setInterpolator(new OvershootInterpolator());  //设置一个OvershootInterpolator对象
        slideAnimation.setDuration(100);
        slideAnimation.setRepeatCount(3);
        slideAnimation.setRepeatMode(Animation.REVERSE);
    }

    class RowViewHolder extends BaseRecyclerViewHolder{
        /**
         * 项目标题
         */
        TextView titleView;
        /**
         * 项目image显示
         */
        ImageView posterView;

        /**
         * 构造函数
         */
        public RowViewHolder(View itemView) {
            super(itemView);
            //初始化组件
            titleView = (TextView) itemView.findViewById(R.id.tvName);
            posterView = (ImageView) itemView.findViewById(R.id.ivPic);
        }

        @Override
        protected View getView() {
            return null;
        }
    }

    /**
     * 布局加载类
     */
    private LayoutInflater inflater = null;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.item_row_item, null);
        RowViewHolder rowViewHolder = new RowViewHolder(view);
        return rowViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        //先调用元基类的
        super.onBindViewHolder(holder, position);
        // Uses the position captured at bind time. The check ignores the key action, so both the
        // press and the release of left on item 0, or right on the last item, are consumed and
        // each starts the shake. All other keys return false and get the default navigation.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 判断是不是向左的按键
                if(position == 0 && KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
                    // 开启动画
                    holder.itemView.startAnimation(slideAnimation);
                    return true;
                }
                // 判断是不是向右的按键
                if(position == getItemCount() - 1 && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
                    // 开启动画
                    holder.itemView.startAnimation(slideAnimation);
                    return true;
                }
                return false;
            }
        });

        // The title's selected state follows the item's focus.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                ((RowViewHolder) holder).titleView.setSelected(focus);
            }
        });

    }

    /**
     * Casts the item to DemandList.Asset and the holder to RowViewHolder, so the data list must
     * hold assets.
     */
    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // 名称设置
        DemandList.Asset assets = (DemandList.Asset) getItemData(position);
        ((RowViewHolder) holder).titleView.setText(assets.getTitle());
        // 设置图片
        FrescoImageFetcherModule.getInstance().attachImage(assets.getPicUrl(), ((RowViewHolder) holder).posterView);

    }
}
