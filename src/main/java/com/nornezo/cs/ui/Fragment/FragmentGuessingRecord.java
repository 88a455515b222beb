/*
 * Fetches the signed-in user's guess (bet) records from a remote endpoint through Retrofit and
 * RxJava and shows them in a RecyclerView, or shows a "no record" hint when the list comes back
 * empty. onCreateView builds the API client, starts the request on an IO thread and receives the
 * result on the main thread, then inflates the layout. The result either toggles the hint or
 * installs a RecordAdapter, which binds one record per row and handles D-pad keys. Left-key
 * presses move focus to a view the host supplies through setLeftFocusView, and onDestroyView
 * disposes the pending request.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GuessingRecordModel;
import com.nornezo.cs.ui.ActivityBase;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.module.log.WLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class FragmentGuessingRecord extends Fragment {
    /**
     * Retrofit service: the call is a GET on findOrders.do relative to the base URL, with app,
     * token and userKey as query parameters, emitting one parsed GuessingRecordModel.
     */
    interface RecordApi {
        @GET("findOrders.do")
        Observable<GuessingRecordModel> fetchRecords(@Query("app") String app, @Query("token") String token, @Query("userKey") String userKey);
    }

    /**
     * Renders the records in reverse of the order the server returned them, turning each record's
     * kind code and prize status into localized text, colors and icons.
     */
    private class RecordAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<GuessingRecordModel.DataBean> data;

        /**
         * Used for both match time and bet time on the main thread during binding, so one shared
         * SimpleDateFormat instance is enough here.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * Kind codes with no entry here render as an empty label in the summary line.
         */
        private Map<String, String> kindNames = new HashMap<>();

        public RecordAdapter(Context context, List<GuessingRecordModel.DataBean> data) {
            this.context = context;
            this.data = data;
            // Reverses the caller's list in place, so the model's own list changes too: server
            // order A, B, C is shown and stored as C, B, A.
            Collections.reverse(data);
            // These getString calls go through the enclosing Fragment, so the adapter must be
            // built while the fragment is attached.
            kindNames.put("SPF", getString(R.string.SPF));
            kindNames.put("RQSF", getString(R.string.RQSF));
            kindNames.put("DXQ", getString(R.string.DXQ));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever produces RecordViewHolder
            // instances.
            bindHolder((RecordViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guessing_record, parent, false));
        }

        public void bindHolder(RecordViewHolder holder, int position) {
            GuessingRecordModel.DataBean bean = data.get(position);
            holder.matchTime.setText(dateFormat.format(bean.getMatch_time()));
            holder.matchTeam.setText(bean.getHometeam_name() + " VS " + bean.getAwayteam_name());
            // For kind "RQSF" the text is the innintymins string, then the RQSF label, then the
            // matchresult string; an unknown kind leaves the middle empty.
            holder.summarize.setText(getString(R.string.innintymins) + (kindNames.containsKey(bean.getKind()) ? kindNames.get(bean.getKind()) : "") + getString(R.string.matchresult));
            holder.myGuessTeam.setText(getResources().getString(R.string.my_guess) + bean.getBet_name());
            holder.rate.setText(getResources().getString(R.string.odds) + Double.toString(bean.getBetodds()));
            holder.guessTime.setText(getResources().getString(R.string.cathectic_time) + dateFormat.format(bean.getBet_time()));
            holder.coinIn.setText(getResources().getString(R.string.cathectic) + bean.getBet_fee() + getString(R.string.coin));
            if(bean.getPrize_status() == 0) {
                // Status 0 (no draw yet) hides the winning team but keeps its space, so the row
                // layout does not shift.
                holder.winTeam.setVisibility(View.INVISIBLE);
            } else {
                // recycled holders may have been hidden by a previous item
                holder.winTeam.setVisibility(View.VISIBLE);
                holder.winTeam.setText(getResources().getString(R.string.the_winer_team) + bean.getBet_result());
            }
            setGuessingState(holder.guessingState, holder.stateIcon, bean.getPrize_status());
            // Both listeners are set on every bind, so a recycled row always carries handlers for
            // its current use; neither depends on the position.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    FocusAnimUtils.animItem(view, b, 1.02f);
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only key-down events are examined; key-up and other actions are passed on
                    // unhandled.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Consuming RIGHT keeps focus from leaving the list sideways.
                                return true;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // When no left view has been set, control falls through to default
                                // and returns false, leaving the key to normal focus search.
                                if(leftFocusView != null) {
                                    leftFocusView.requestFocus();
                                    return true;
                                }
                            default:
                                return false;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Status -1 is shown the same as 1 (win), and refunds (3) reuse the failure icon in
         * yellow. Any other value returns without touching either view, so they keep whatever this
         * holder was last given.
         */
        private void setGuessingState(@android.support.annotation.NonNull TextView text, @android.support.annotation.NonNull ImageView imageView, @android.support.annotation.NonNull int state) {
            // 0=>不开奖 1=>中奖 2=>不中奖 3=>退款
            switch (state) {
                case 0:
                    text.setTextColor(getResources().getColor(R.color.white));
                    text.setText(R.string.nolottery);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.guess_nuknown));
                    break;
                case 1:
                case -1:
                    text.setTextColor(getResources().getColor(R.color.red));
                    text.setText(R.string.win);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.guess_succeed));
                    break;
                case 2:
                    text.setTextColor(getResources().getColor(R.color.green_text));
                    text.setText(R.string.unwin);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.guess_failed));
                    break;
                case 3:
                    text.setTextColor(getResources().getColor(R.color.yellow));
                    text.setText(R.string.refunding);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.guess_failed));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Looks each child view up once per inflated row, so binding only sets values.
         */
        class RecordViewHolder extends RecyclerView.ViewHolder {
            TextView matchTime;
            TextView matchTeam;
            TextView summarize;
            TextView myGuessTeam;
            TextView guessingState;
            TextView winTeam;
            TextView rate;
            TextView coinIn;
            TextView guessTime;
            ImageView stateIcon;

            public RecordViewHolder(View itemView) {
                super(itemView);
                matchTime = (TextView) itemView.findViewById(R.id.match_time);
                matchTeam = (TextView) itemView.findViewById(R.id.match_team);
                summarize = (TextView) itemView.findViewById(R.id.summarize);
                myGuessTeam = (TextView) itemView.findViewById(R.id.my_guess_team);
                guessingState = (TextView) itemView.findViewById(R.id.guessing_state);
                winTeam = (TextView) itemView.findViewById(R.id.win_team);
                rate = (TextView) itemView.findViewById(R.id.rate);
                coinIn = (TextView) itemView.findViewById(R.id.coin_in);
                guessTime = (TextView) itemView.findViewById(R.id.guess_time);
                stateIcon = (ImageView) itemView.findViewById(R.id.iv_guessing_state);
            }
        }
    }

    private RecyclerView recyclerView;
    private TextView noRecordHint;
    /**
     * Stays null until setLeftFocusView is called; while null, LEFT presses on rows are not
     * consumed.
     */
    private View leftFocusView;
    private RecordApi api;
    /**
     * Captured in onSubscribe so the request can be cancelled when the view is torn down.
     */
    private Disposable recordDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Retrofit requires the base URL to end with a slash, or build() throws; the Gson
        // converter parses the body and the RxJava2 adapter lets the interface return an
        // Observable.
        api = new Retrofit.Builder().baseUrl(BuilderTypeManager.getInstance().getMATCH_BET_NUM_INFO())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(RecordApi.class);
        // App parameter and bet token come from BuilderTypeManager, and the user key from AuthSDK.
        // The results are observed on the main thread, so no callback can run before this method
        // returns and recyclerView and noRecordHint are assigned.
        api.fetchRecords(BuilderTypeManager.getInstance().getAPP_PARAMETER(), BuilderTypeManager.getInstance().getBET_TOKEN(), AuthSDK.getInstance().getValue("userKey"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuessingRecordModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        recordDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull GuessingRecordModel records) {
                        // A null or empty data list hides the RecyclerView and shows the hint
                        // instead of installing an adapter.
                        if(records.getData() == null || records.getData().size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noRecordHint.setVisibility(View.VISIBLE);
                        } else {
                            // The activity is passed as the inflation context for rows.
                            recyclerView.setAdapter(new RecordAdapter(getActivity(), records.getData()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ((ActivityBase)getActivity()).hideLoading();
                        // The error path hides the loading indicator itself, since onComplete is
                        // not called after an error.
                        Toast.makeText(getActivity(), R.string.fetch_data_failed_hint, Toast.LENGTH_SHORT).show();
                        // Only the exception's string form is logged, under the fragment's tag.
                        WLog.e("FragmentGuessingRecord", "onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        ((ActivityBase)getActivity()).hideLoading();
                    }
                });
        // The view is inflated after the request starts; this is fine because results are only
        // delivered by a later main-thread callback.
        View view = inflater.inflate(R.layout.layout_guessing_record, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recordrv);
        noRecordHint = (TextView) view.findViewById(R.id.no_record_hint);
        initLayoutManager();
        return view;
    }

    /**
     * A vertical LinearLayoutManager, the default orientation, lays the records out one per row.
     */
    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops pending callbacks from touching views or getActivity() after the view is
        // destroyed; clearing the field drops the reference.
        if (recordDisposable != null) {
            recordDisposable.dispose();
            recordDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * The host sets the view that should take focus when the user presses LEFT on any record row.
     */
    public void setLeftFocusView(@android.support.annotation.NonNull View leftFocusView) {
        this.leftFocusView = leftFocusView;
    }
}
