/*
 * Shows voice-search results as numbered cards with a poster and a title. It builds on
 * BaseRecycleViewAdapter, whose convert hook fills each holder. Binding also attaches a focus
 * effect and a key handler that shakes the card at either end of the list instead of letting focus
 * move past it.
 */
package com.nornezo.cs.widget.adapter.layoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.custom.recycleview.adapter.BaseRecycleViewAdapter;
import com.nornezo.library.custom.recycleview.adapter.BaseViewHolder;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class VoiceSearchResultAdapter extends BaseRecycleViewAdapter<SearchModel.AssetsItem, BaseViewHolder> {
    Context context;

    public VoiceSearchResultAdapter(List<SearchModel.AssetsItem> data, Context context) {
        super(data);
        this.context = context;
        // Pairs view type 1 with the numbered text layout, and convert fills views only for type
        // 1.
        addItemType(1, R.layout.item_recommend_v_text);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchModel.AssetsItem item) {
        // The first card's poster requests focus each time it is bound, so focus starts on the
        // first result.
        if (0 == helper.getAdapterPosition()) {
            helper.getView(R.id.assets_postr).requestFocus();
        }
        switch (helper.getItemViewType()) {
            case 1:
                FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), (SimpleDraweeView) helper.getView(R.id.assets_postr), 4);
                // A null title is shown as empty text.
                helper.setText(R.id.assets_Name, item.getTitle() == null ? "" : item.getTitle());
                ((TextView) helper.getView(R.id.tv_recommend_v_text_number)).setText(String.valueOf(helper.getAdapterPosition() + 1));
                break;
        }
        helper.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setSelected(hasFocus);
                // Marks the card selected and scales it to 1.05 while it has focus.
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
            }
        });
        helper.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleKeyEvent(keyCode, event, helper);
            }
        });
    }


    /**
     * Consumes key-down left on the first card and right on the last card, shaking the card
     * instead. Every other key, key-up included, returns false and keeps default handling. With a
     * single result, both directions shake.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event, RecyclerView.ViewHolder helper) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (helper.getAdapterPosition() == 0) {
                        helper.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (helper.getAdapterPosition() == getItemCount() - 1) {
                        helper.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    break;
            }
        }
        return false;
    }
}
