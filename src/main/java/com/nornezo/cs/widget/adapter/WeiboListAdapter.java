/*
 * Binds a list of Weibo posts into RecyclerView rows for a D-pad driven screen. Each row shows the
 * avatar, name, verified mark and time, up to 200 characters of emoji-formatted text, the first
 * picture with a picture count, and repost, comment and like counts. setData supplies both the
 * posts and the emoji table used when formatting text. Clicking a row with pictures opens them in
 * an atlas dialog, and rows report focus gains to an optional listener. All rows share one key
 * timestamp, so fast up/down repeats are throttled across the whole list rather than per row.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.widget.DialogAtlas;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.extendSystemWidgets.WeiboTextView;

import java.util.List;
import java.util.Map;

public class WeiboListAdapter extends RecyclerView.Adapter<WeiboListAdapter.ViewHolder> {

    /**
     * item获取焦点回调
     */
    public interface OnItemFocusChangeListener{

        void onItemFocusChange(int position, boolean hasFocus);
    }

    private Context context;
    private List<WeiboInteractModel.DataBean.WeibosBean.ListBean> items;
    private Map<String, String> emojiMap;
    private OnItemFocusChangeListener focusChangeListener;
    private boolean focusLocked = false;
    /**
     * Holds the most recently opened atlas dialog; each click replaces it with a new one.
     */
    private DialogAtlas atlasDialog;
    //按键时间,防止伪长按
    private long lastKeyTime = 0;

    public WeiboListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener){
        this.focusChangeListener = listener;
    }

    /**
     * Replaces the posts and emoji table without notifying the RecyclerView, so the caller must
     * request a refresh afterwards; a null list makes the adapter report zero rows.
     */
    public void setData(List<WeiboInteractModel.DataBean.WeibosBean.ListBean> items, Map<String, String> emojiMap) {
        this.items = items;
        this.emojiMap = emojiMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final WeiboInteractModel.DataBean.WeibosBean.ListBean bean = items.get(position);

        // set userIcon
        FrescoImageFetcherModule.getInstance().setRouteDisplayImager(holder.avatarView,bean.getProfileSmallUrl());

        //防止伪长按
        holder.itemView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // DPAD_UP is filtered on any action, DPAD_DOWN only on ACTION_DOWN. A filtered key
                // within 380 ms of the last accepted one is consumed, so focus does not move. For
                // example, a key accepted at 1000 ms causes one at 1300 ms to be swallowed, while
                // one at 1400 ms passes. A swallowed key does not update lastKeyTime, so the
                // window is always measured from the last accepted key.
                if(keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP
                        || (keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)){
                    long keyTime = System.currentTimeMillis();
                    if(keyTime - lastKeyTime < 380){
                        return true;
                    }else{
                        lastKeyTime = keyTime;
                        return false;
                    }
                }
                return false;
            }
        });

        // The tag and the focus callback both carry the position as it was at bind time.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gains reach the listener; losing focus is ignored.
                if(hasFocus){
                    if(focusChangeListener != null){
                        focusChangeListener.onItemFocusChange(position,hasFocus);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without pictures ignore clicks.
                if(bean.getPics() != null && bean.getPics().size() > 0){
                    showPicAtlas(bean.getPics());
                }
            }
        });
        holder.nameView.setText(bean.getNickname());
        // Only the exact string "1" shows the verified icon; any other value hides it, which also
        // clears a mark left by a recycled row.
        if(bean.getIsVuser().equals("1")){
            holder.vipIcon.setVisibility(View.VISIBLE);
        }else{
            holder.vipIcon.setVisibility(View.GONE);
        }
        holder.timeView.setText(bean.getPublishTime());
        // The picture block needs a non-null first picture with a non-empty middle-size URL, yet
        // the image loaded is that picture's large URL. The count is the total number of pictures,
        // e.g. 3 for three. Otherwise both views are hidden so recycled rows do not show stale
        // pictures.
        if (bean.getPics() != null
                && bean.getPics().size() > 0
                && bean.getPics().get(0) != null
                && !TextUtils.isEmpty(bean.getPics().get(0).getBmiddlePicUrl())) {
            holder.picCountView.setText(String.valueOf(bean.getPics().size()));
            holder.picCountView.setVisibility(View.VISIBLE);
            holder.picView.setVisibility(View.VISIBLE);
            FrescoImageFetcherModule.getInstance().attachImage(bean.getPics().get(0).getLargePicUrl(), holder.picView);
        } else {
            holder.picCountView.setVisibility(View.GONE);
            holder.picView.setVisibility(View.GONE);
        }
        holder.repostCountView.setText(String.valueOf(bean.getRepostsCount()));
        holder.commentCountView.setText(String.valueOf(bean.getCommentsCount()));
        holder.likeCountView.setText(String.valueOf(bean.getLikesCount()));
        try {
            // Text longer than 200 characters is cut to 200 plus an ellipsis, e.g. 250 chars
            // become 201. A formatting failure is logged and the text cleared, so the rest of the row still binds.
            holder.contentView.setWeiboText(context,bean.getContent().length()>200? bean.getContent().substring(0, 200) + "…":bean.getContent(), emojiMap);
        } catch (Exception e) {
            e.printStackTrace();
            holder.contentView.setText("");
        }

    }

    /**
     * 展示图集
     */
    private void showPicAtlas(List<WeiboInteractModel.DataBean.PicBean> list) {
        atlasDialog = new DialogAtlas(context,list);
        atlasDialog.show();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches each row's child views once at creation so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        View vipIcon;
        WeiboTextView contentView;
        ImageView picView;
        TextView picCountView;
        TextView repostCountView;
        TextView commentCountView;
        TextView likeCountView;

        public ViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.sdv_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            vipIcon = v.findViewById(R.id.vip);
            contentView = (WeiboTextView) v.findViewById(R.id.wbtv_text);
            picView = (ImageView) v.findViewById(R.id.sdv_pic);
            picCountView = (TextView) v.findViewById(R.id.tv_pic_num);
            repostCountView = (TextView) v.findViewById(R.id.tv_repost_count);
            commentCountView = (TextView) v.findViewById(R.id.tv_comment_count);
            likeCountView = (TextView) v.findViewById(R.id.tv_like_count);
        }

    }
}
