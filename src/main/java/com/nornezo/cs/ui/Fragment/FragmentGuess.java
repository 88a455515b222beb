/*
 * Shows match guess records in a vertical list driven by a TV remote. onCreateView binds the
 * views, installs key and focus listeners, starts the asynchronous record query and then builds
 * the adapter. The query callback turns each GuessRecord into a display MatchGuessModel in
 * guessList, the one list the adapter reads, and switches between the record block and the
 * no-record block. The hosting activity receives left-key presses through the listener it
 * registers, and can re-run the query with refresh.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.bo.UserBo;
import com.nornezo.cs.model.MatchGuessModel;
import com.nornezo.cs.model.guess.GuessRecord;
import com.nornezo.cs.model.guess.RecordRequestModel;
import com.nornezo.cs.retrofit.base.BaseUGSObserver;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuess extends Fragment {
    private RecyclerView recyclerView;
    private GuessAdapter adapter;
    private RelativeLayout recordBlock;
    private LinearLayoutManager layoutManager;
    private OnItemFocusChangeUIListener focusListener;
    private List<MatchGuessModel> guessList = new ArrayList<>();
    private RelativeLayout noRecordBlock;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess, container, false);
        bindViews(view);
        setListeners();
        // The query starts before initRecyclerView creates the adapter. handleRecords calls
        // adapter.notifyDataSetChanged, so it depends on the result arriving after this method has
        // returned.
        loadGuessRecords();
        initRecyclerView();
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.guess_match_rv_his);
        recordBlock = (RelativeLayout) view.findViewById(R.id.guess_rl_record_block);
        noRecordBlock = (RelativeLayout) view.findViewById(R.id.guess_rl_no_record_block);

        // The scrollbar starts hidden and never fades. The focus listener shows it only while the
        // list has focus.
        recyclerView.setScrollbarFadingEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void setListeners() {
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Key-up events, other keys, and left with no
                // listener all return false, so default focus handling still runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left is consumed only when a listener is registered, and 4 is passed to
                        // it. With no listener the key falls through.
                        if (focusListener != null) {
                            focusListener.onItemRequestFocus(4);
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up and down scroll by the d_220dp dimension in pixels instead of moving
                        // focus between items. Both are consumed even at the top or bottom edge,
                        // so this listener never lets them move focus out of the list.
                        if (recyclerView.canScrollVertically(-1)) {
                            recyclerView.scrollBy(0,
                                    -(int) getResources().
                                            getDimension(com.nornezo.library.R.dimen.d_220dp));
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (recyclerView.canScrollVertically(1)) {
                            recyclerView.scrollBy(0,
                                    (int) getResources()
                                            .getDimension(com.nornezo.library.R.dimen.d_220dp));
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                WLog.d("FragmentGuess", "hasFocus = " + hasFocus);
                recyclerView.setVerticalScrollBarEnabled(hasFocus);
            }
        });
    }

    private void loadGuessRecords() {
        UserBo.queryGuessRecode(new RecordRequestModel(), new BaseUGSObserver() {

            @Override
            public void onSuccess(Object o) {
                handleRecords((List<GuessRecord>) o);
            }

            public void handleRecords(List<GuessRecord> records) {
                WLog.d("FragmentGuess", JsonUtil.toJson(records));
                // Emptied first so that a reload replaces the previous records rather than
                // appending to them.
                guessList.clear();
                if (records != null && !records.isEmpty()) {
                    recordBlock.setVisibility(View.VISIBLE);
                    noRecordBlock.setVisibility(View.GONE);
                    for (GuessRecord record : records) {
                        int status = record.getStatus();
                        String coinGet;
                        String state;
                        // Status picks the coin and state columns. 0 is unsettled with "--". 1 is
                        // settled and shows the earned coins, e.g. earn_coin 50 gives "50金币". Any
                        // other value is settled with the thanks-for-taking-part text.
                        if (status == 0){
                            coinGet = "--";
                            state = "未结算";
                        }else if (status == 1){
                            coinGet = record.getEarn_coin() + "金币";
                            state = "已结算";
                        } else {
                            coinGet = "谢谢参与";
                            state = "已结算";
                        }
                        // The reward column always gets earn_coin plus 金币, whatever the status. A
                        // status-2 record with earn_coin 50 therefore shows "50金币" as its reward
                        // and the thank-you text as its coin result.
                        guessList.add(new MatchGuessModel(
                                record.getYmd(),
                                record.getOption(),
                                record.getTitle(),
                                record.getEarn_coin() + "金币",
                                coinGet, state));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    noRecordBlock.setVisibility(View.VISIBLE);
                    recordBlock.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                WLog.d("FragmentGuess", "error code = " + errorCode + "error" + msg);
                // On failure the no-record block is shown, while guessList keeps whatever the last
                // successful load put in it.
                noRecordBlock.setVisibility(View.VISIBLE);
                recordBlock.setVisibility(View.GONE);
            }
        });
    }

    private void initRecyclerView() {
        // Recreated on every onCreateView, so a rebuilt view gets a fresh adapter over the same
        // guessList field.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuessAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The parameter is the activity type but is assigned to an OnItemFocusChangeUIListener field,
     * so ActivityFavAndHistory implements that interface.
     */
    public void setOnItemFocusChangeUIListener(ActivityFavAndHistory listener) {
        this.focusListener = listener;
    }

    /**
     * Moves focus into the list only when it holds more than 10 records, e.g. 11 but not 10. The
     * result is always false, whether or not focus was requested.
     */
    public boolean requestFocus() {
        if (guessList.size() > 10)
            recyclerView.requestFocus();
        return false;
    }

    public void refresh() {
        loadGuessRecords();
    }

    /**
     * Raw adapter over guessList. The cast in onBindViewHolder holds because createItemHolder is
     * the only source of holders and always returns a GuessHolder.
     */
    class GuessAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((GuessHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public GuessHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_guess_match, parent, false);
            return new GuessHolder(view);
        }

        /**
         * Each text is set only when it is non-empty, so an empty model field leaves that view's
         * existing text untouched.
         */
        public void bindItem(@NonNull GuessHolder holder, int position) {
            MatchGuessModel model = guessList.get(position);
            if (!TextUtils.isEmpty(model.getMatchTime()))
                holder.matchTimeView.setText(model.getMatchTime());
            if (!TextUtils.isEmpty(model.getTeam()))
                holder.teamView.setText(model.getTeam());
            if (!TextUtils.isEmpty(model.getEvent()))
                holder.eventView.setText(model.getEvent());
            if (!TextUtils.isEmpty(model.getReward()))
                holder.rewardView.setText(model.getReward());
            if (!TextUtils.isEmpty(model.getCoinGet()))
                holder.coinGetView.setText(model.getCoinGet());
            if (!TextUtils.isEmpty(model.getState()))
                holder.stateView.setText(model.getState());
        }

        @Override
        public int getItemCount() {
            // guessList is assigned at construction and never reassigned in this class, so the
            // count is simply its size.
            return guessList != null ? guessList.size() : 0;
        }
    }

    /**
     * Looks up the six item text views once per inflated row, so bindItem does not search the
     * layout on every bind.
     */
    class GuessHolder extends RecyclerView.ViewHolder {
        TextView matchTimeView;
        TextView teamView;
        TextView eventView;
        TextView rewardView;
        TextView coinGetView;
        TextView stateView;

        public GuessHolder(View itemView) {
            super(itemView);
            matchTimeView = (TextView) itemView.findViewById(R.id.guess_match_item_time);
            teamView = (TextView) itemView.findViewById(R.id.guess_match_item_team);
            eventView = (TextView) itemView.findViewById(R.id.guess_match_item_event);
            rewardView = (TextView) itemView.findViewById(R.id.guess_match_item_reward);
            coinGetView = (TextView) itemView.findViewById(R.id.guess_match_item_coinget);
            stateView = (TextView) itemView.findViewById(R.id.guess_match_item_state);
        }
    }
}
