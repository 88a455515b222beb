/*
 * Lists help entries as rows of HTML-formatted titles in a RecyclerView. setData stores the list
 * by reference without notifying, so callers refresh the adapter themselves. Each bound row
 * forwards clicks and focus changes to a single OnItemListener with its position, and every row
 * shares the key listener supplied by the caller.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.GuessHelpModel;

import java.util.List;

public class GuessHelpListAdapter extends RecyclerView.Adapter<GuessHelpListAdapter.ViewHolder> {

    private Context context;
    private View.OnKeyListener keyListener;
    private List<GuessHelpModel.GuessHelpBean> beans;
    private OnItemListener itemListener;

    public void setOnItemClickListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Stores the list as given and does not notify the adapter; call a notify method afterwards so
     * the rows rebind.
     */
    public void setData(List<GuessHelpModel.GuessHelpBean> beans) {
        this.beans = beans;
    }

    public GuessHelpListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_help_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GuessHelpModel.GuessHelpBean bean = beans.get(position);
        // The title is parsed as HTML, so markup such as bold tags renders as styled text.
        holder.titleView.setText(Html.fromHtml(bean.getItemTitle()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onItemClick(position);
            }
        });
        // Fires both when the row gains focus and when it loses it; the listener gets only the
        // position, not which of the two happened.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (itemListener != null) itemListener.onItemFocusChange(position);
            }
        });
        // The same listener instance, possibly null, is shared by every row.
        holder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return beans == null ? 0 : beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }

    public interface OnKeyListener {
        boolean onKey(View v, int keyCode, KeyEvent event);
    }

    public interface OnItemListener {
        void onItemClick(int position);

        void onItemFocusChange(int position);
    }
}
