/*
 * Lists stored specials as rows with a picture, a name and the latest episode count; a focused row
 * is scaled up and shows a delete button. Each bind fills the row, then asks the special's period
 * URL for a newer period. A newer value is saved through FavAndHisModule and shown only if the
 * holder still displays that special. Key listeners throttle left and right presses, stop focus at
 * both ends of the list and on the delete button's down key, and report these edges to
 * OnItemFocusChangeListener. A delete removes the entry from the store and from the shared list,
 * then tells OnItemDeleteListener which position to select next, or that the list is now empty.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.db.model.DBSpecial;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.util.List;

import org.json.JSONObject;

public class SpeRecyclerAdapter extends RecyclerView.Adapter<SpeRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is used directly, not copied, so deletions here shrink it for the caller
     * too.
     */
    private List<DBSpecial> specials;
    private OnItemFocusChangeListener focusChangeListener;
    private OnItemDeleteListener deleteListener;
    /**
     * Tags that tell the key listener which view it serves; only delType enables the down-key
     * handoff.
     */
    private int delType = 2;
    private int contentType = 1;
    /**
     * listMode and index decide the list-end behaviour. The down-key handoff fires only when
     * listMode equals index + 1, e.g. listMode 3 with index 2. When the last item is deleted,
     * listMode 1 reports onAllItemDelete and any other mode reports onItemDelete(-1, index).
     */
    private int listMode = 0;
    private int index = 0;

    /**
     * Time of the last accepted left or right key; presses within 150 ms of it are swallowed.
     */
    private long lastKeyTime = 0;

    public SpeRecyclerAdapter(Context context, List<DBSpecial> specials, int index, int listMode) {
        this.context = context;
        this.specials = specials;
        this.index = index;
        this.listMode = listMode;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Registers the OnItemDeleteListener that deleteClickListener notifies after each deletion.
     */
    public void setOnItemClickListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params in the item layout are ignored and
        // the layout manager supplies its defaults.
        View view = View.inflate(parent.getContext(), R.layout.item_spe, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row is filled first, then the async period check may update the same views once its
        // response arrives.
        final DBSpecial special = specials.get(position);
        bindItem(holder, position, special);
        fetchPeriodUpdate(holder, special);

        holder.itemContentlayout.setOnClickListener(itemClickListener(position));

        holder.itemContentlayout.setOnKeyListener(keyListener(position, contentType));
        holder.itemContentlayout.setOnFocusChangeListener(contentFocusListener(holder, position));

        holder.delTextView.setOnFocusChangeListener(delFocusListener(holder));
        holder.delTextView.setOnKeyListener(keyListener(position, delType));
        holder.delTextView.setOnClickListener(deleteClickListener(holder, position));

    }

    /**
     * The view's tag records the position it last showed. A fresh view, or one last bound at
     * another position, is reset to the loading picture so the old image does not linger while the
     * new one loads.
     */
    private void bindItem(ViewHolder holder, int position, DBSpecial special) {
        if (holder.getView().getTag() == null) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        } else {
            if ((int) holder.getView().getTag() != position) {
                holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
            }
        }

        // A special without a picture URL keeps the loading picture instead of going to Fresco.
        if (TextUtils.isEmpty(special.specialPic)) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(special.specialPic, holder.picImageView);
        }
        holder.nameTextView.setText(special.specialName);
        holder.nameTextView.setVisibility(View.VISIBLE);
        // Shows the stored count, e.g. updateSeries 12 gives "已更新至12" (updated to 12).
        holder.infoTextView.setText("已更新至" + special.updateSeries);
        holder.infoTextView.setVisibility(View.VISIBLE);
        WLog.d("SpeRecyclerAdapter", "programName:" + special.specialName + " updateSeries:" + special.updateSeries);
        // Stores the position that the next bind of this view compares against.
        holder.getView().setTag(position);
    }

    /**
     * Hides the new-episode marker, then fetches the period JSON when a URL exists and reads
     * data.period, where optInt gives 0 if the key is missing and 0 is ignored. E.g. with
     * updateSeries 10 and period 12, the special becomes 12 and is saved, and a still-bound holder
     * shows the marker and "已更新至12". A period of 10 or less only hides the marker.
     */
    private void fetchPeriodUpdate(final ViewHolder holder, final DBSpecial special) {
        holder.newsetView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(special.periodJsonUrl)) {
            DataFetchModule.getInstance().fetchJsonGet(special.periodJsonUrl, new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int error, String msg, JSONObject json) {
                    if (error == 0 && json != null) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            int period = data.optInt("period");
                            if (period != 0 && period > special.updateSeries) {
                                special.updateSeries = period;
                                FavAndHisModule.getInstance().saveSpecial(special);
                                // The response may arrive after the holder was recycled for
                                // another row, so the views are touched only when isBoundTo
                                // confirms the match; the special object and the store are updated
                                // either way.
                                if (isBoundTo(holder, special)) {
                                    holder.newsetView.setVisibility(View.VISIBLE);
                                    holder.infoTextView.setText("已更新至" + period);
                                }
                            } else if (isBoundTo(holder, special)) {
                                holder.newsetView.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * On gaining focus, the whole row grows to 1.1 and the delete button appears. Losing focus
     * clears the name's selection and, unless the delete button took the focus, resets the scale
     * and hides the delete button; the delete button's focus listener and a delete reset it too.
     */
    private View.OnFocusChangeListener contentFocusListener(final ViewHolder holder, final int position) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setItemScale(holder.itemView, 1.1f);
                    holder.nameTextView.setSelected(true);
                    holder.delTextView.setVisibility(View.VISIBLE);
                    if (null != focusChangeListener) {
                        focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView, position, true, index);
                    }
                } else {
                    holder.nameTextView.setSelected(false);
                    if (!holder.delTextView.isFocused()) {
                        setItemScale(holder.itemView, 1.0f);
                        holder.delTextView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }


    /**
     * True only when the holder has a position inside the list and the entry there is the very
     * same object (identity, not equals) that the fetch started with.
     */
    private boolean isBoundTo(ViewHolder holder, DBSpecial special) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < specials.size() && specials.get(pos) == special;
    }

    private void setItemScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Reads the entry by its bound position at click time and opens its layout with its detail
     * URL.
     */
    private View.OnClickListener itemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBSpecial special = specials.get(position);
                Intent intent = new Intent();
                IntentMap.startIntent(context, intent, special.specialLayout, special.detailUrl, null);
            }
        };
    }

    /**
     * Right presses are throttled on any key action and left presses only on key down. E.g. after
     * an accepted press at 1000 ms, a press at 1100 ms is consumed and 1160 ms passes, because
     * rejected presses do not move lastKeyTime.
     */
    private View.OnKeyListener keyListener(final int position, final int type) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    long time = System.currentTimeMillis();
                    if (time - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = time;
                }

                // At the list edges, right on the last item is consumed. Left key-down on the
                // first item is consumed and reported via onFirstItemFocusLeft. Down key-down on a
                // delete button is consumed and reported via onItemFocusDown when listMode equals
                // index + 1. All other cases return false and follow default focus search.
                if (position == getItemCount() - 1 && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                    return true;
                } else if (position == 0 && KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (null != focusChangeListener) {
                        focusChangeListener.onFirstItemFocusLeft();
                    }
                    return true;
                } else if (listMode == index + 1 && type == delType
                        && KeyEvent.KEYCODE_DPAD_DOWN == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (null != focusChangeListener) {
                        focusChangeListener.onItemFocusDown();
                    }
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * When the delete button loses focus back to its own row, the content listener's gain, which
     * runs after this loss, scales the row up and shows the button again.
     */
    private View.OnFocusChangeListener delFocusListener(final ViewHolder holder) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.delTextView.setVisibility(View.VISIBLE);
                } else {
                    setItemScale(holder.itemView, 1.0f);
                    holder.delTextView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Deletes from the store by special id, then from the list. If that empties the list, only the
     * listener is told. Otherwise the adapter is notified, this row's scale is reset, and the rows
     * after the removed one are rebound so their captured positions shift down. The next selection
     * stays at the same index unless the last item was removed, e.g. deleting position 4 of 5
     * selects 3 and deleting position 1 selects 1.
     */
    private View.OnClickListener deleteClickListener(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavAndHisModule.getInstance().deleteSpecial("" + specials.get(position).specialId);
                specials.remove(position);
                if (SpeRecyclerAdapter.this.getItemCount() == 0) {
                    if (listMode == 1) {
                        if (null != deleteListener) {
                            deleteListener.onAllItemDelete();
                        }
                    } else {
                        if (null != deleteListener) {
                            deleteListener.onItemDelete(-1, index);
                        }
                    }
                } else {
                    SpeRecyclerAdapter.this.notifyItemRemoved(position);
                    setItemScale(holder.itemView, 1.0f);
                    if (position < SpeRecyclerAdapter.this.getItemCount()) {
                        SpeRecyclerAdapter.this.notifyItemRangeChanged(position, SpeRecyclerAdapter.this.getItemCount());
                    }
                    int selectPosition = position == SpeRecyclerAdapter.this.getItemCount() ? position - 1 : position;

                    if (null != deleteListener) {
                        deleteListener.onItemDelete(selectPosition, index);
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return specials.size();
    }

    /**
     * Holds the row views; view is the same object as itemView, and its tag carries the position
     * bindItem last bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public RelativeLayout itemContentlayout;
        public ImageView picImageView;
        public View newsetView;
        public TextView nameTextView, infoTextView, delTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            itemContentlayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            picImageView = (ImageView) itemView.findViewById(R.id.pic);
            newsetView = itemView.findViewById(R.id.newset);
            nameTextView = (TextView) itemView.findViewById(R.id.name);
            infoTextView = (TextView) itemView.findViewById(com.ixnoria.sdk.R.id.info);
            delTextView = (TextView) itemView.findViewById(R.id.del);

        }

        public View getView() {
            return view;
        }
    }
}
