/*
 * Feeds a RecyclerView with match schedule rows and picks one of two row layouts from each model's
 * type: a game row with one logo, or a team row with two teams, a score and a best-of count.
 * onBindViewHolder fills the shared time and state fields and shows only the action buttons that
 * fit the match state. It wires those buttons' clicks to a statistics call followed by IntentMap
 * navigation. Callers fill the list with setDate, give the detail URL used by live and appoint
 * clicks with setDataUrl, and give the view that takes D-pad left focus with setNextFocusLeft. The
 * base holder's focus listeners keep each row's selected state in step with its focused button.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.db.model.DBEsportsAppoint;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.statistics.WasuStatistics;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleBaseViewHolder> {

    private String tag = "ScheduleAdapter";
    /**
     * Backing list that setDate refills in place, so the reference never changes and the key
     * listeners read its current size.
     */
    private List<ESportsScheduleModel> models = new ArrayList<>();
    private Context context;
    /**
     * View that takes focus on D-pad left from any row; while it is null the key falls through to
     * default focus search.
     */
    private View nextFocusView;
    /**
     * Passed with live and appoint clicks to the detail page; null until setDataUrl is called.
     */
    private String dataUrl;
    /**
     * Page name sent with every click statistic in this adapter.
     */
    private String pageName = "赛程表";
    /**
     * View-type values expected from ESportsScheduleModel.getType(); onCreateViewHolder treats any
     * value other than SHEDULE_GAME as a team row.
     */
    public static final int SHEDULE_GAME = 1;//游戏比赛
    public static final int SHEDULE_TEAM = 2;//团队比赛

    /**
     * The context is used for inflation, colour lookups and starting intents.
     */
    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public ScheduleAdapter.ScheduleBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than SHEDULE_GAME, unknown values included, gets the team layout, so
        // every holder that is not a GameViewHolder really is a TeamViewHolder and the cast in
        // onBindViewHolder holds.
        if (viewType == SHEDULE_GAME) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_game, parent, false);
            return new GameViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_team, parent, false);
            return new TeamViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleAdapter.ScheduleBaseViewHolder holder, final int position) {
        // The listeners below capture position and model and are set again on every bind, so a
        // recycled holder drops the handlers of the row it showed before.
        final ESportsScheduleModel model = models.get(position);
        if (holder instanceof GameViewHolder) {
            GameViewHolder gameViewHolder = (GameViewHolder) holder;
            gameViewHolder.gameNameTextView.setText(model.getGameName());
            gameViewHolder.raceTitleTextView.setText(model.getRaceTitle());
            FrescoImageFetcherModule.getInstance().attachImage(model.getGameImgUrl(), gameViewHolder.logoView);
        } else {
            TeamViewHolder teamHolder = (TeamViewHolder) holder;
            teamHolder.raceTitleTextView.setText(model.getRaceTitle());
            FrescoImageFetcherModule.getInstance().attachImage(model.getHomeImgUrl(), teamHolder.homeLogoView);
            FrescoImageFetcherModule.getInstance().attachImage(model.getGuessImgUrl(), teamHolder.awayLogoView);
            teamHolder.homeNameTextView.setText(model.getHomeTeam());
            teamHolder.awayNameTextView.setText(model.getGuessTeam());
            // Wraps the score in dashes and prefixes the match count, e.g. score "2:1" becomes "—
            // 2:1 —" and number 3 becomes "Best of 3".
            teamHolder.scoreTextView.setText("— " + model.getScore() + " —");
            teamHolder.bestTextView.setText("Best of " + model.getNumber());
        }
        holder.startTimeTextView.setText(model.getTime());
        holder.stateTextView.setText(model.getState());

        // Holders are recycled, so every action button is hidden first; the state branch below
        // then shows only the buttons that apply.
        holder.appointTextView.setVisibility(View.GONE);
        holder.liveTextView.setVisibility(View.GONE);
        holder.collectionTextView.setVisibility(View.GONE);
        holder.reviewTextView.setVisibility(View.GONE);
        holder.guessTextView.setVisibility(View.GONE);

        // The state is matched against fixed strings. "已结束" (ended) reveals highlights and replay
        // only where both a JSON URL and a layout exist. "未开始" (not started) shows appoint and
        // guess. Any other state is treated as live and shows live and guess.
        if (model.getState().equals("已结束")) {
            holder.stateTextView.setTextColor(context.getResources().getColor(R.color.esports_schedule_text_color_over));
            if (!TextUtils.isEmpty(model.getCollectionJsonUrl()) && !TextUtils.isEmpty(model.getCollectionLayout())) {
                holder.collectionTextView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(model.getReviewJsonUrl()) && !TextUtils.isEmpty(model.getReviewLayout())) {
                holder.reviewTextView.setVisibility(View.VISIBLE);
            }
        } else if (model.getState().equals("未开始")) {
            // The label comes from a database lookup on every bind: "已预约" when an appointment row
            // for this match id is stored, otherwise "预约".
            holder.appointTextView.setText(isAppointed(model) ? "已预约" : "预约");
            holder.stateTextView.setTextColor(context.getResources().getColor(R.color.esports_schedule_text_color_not_start));
            holder.appointTextView.setVisibility(View.VISIBLE);
            holder.guessTextView.setVisibility(View.VISIBLE);
        } else {
            holder.stateTextView.setTextColor(context.getResources().getColor(R.color.esports_schedule_text_color_start));
            holder.liveTextView.setVisibility(View.VISIBLE);
            holder.guessTextView.setVisibility(View.VISIBLE);
        }
        // The listener is attached even while the button is hidden, so the click checks the URL
        // and layout again and shows a toast instead of navigating when either is empty.
        holder.collectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getCollectionJsonUrl()) && !TextUtils.isEmpty(model.getCollectionLayout())) {
                    WasuStatistics.getInstance().spec_Click(pageName, "", "集锦", "赛程表_集锦#0-3");
                    IntentMap.startIntent(context, null, model.getCollectionLayout(), model.getCollectionJsonUrl(), null);
                } else {
                    PrintUtil.toastShort("暂无资源，请稍候。");
                }
            }
        });

        holder.reviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getReviewJsonUrl()) && !TextUtils.isEmpty(model.getReviewLayout())) {
                    WasuStatistics.getInstance().spec_Click(pageName, "", "回看", "赛程表_回看#0-2");
                    IntentMap.startIntent(context, null, model.getReviewLayout(), model.getReviewJsonUrl(), null);
                } else {
                    PrintUtil.toastShort("暂无资源，请稍候。");
                }
            }
        });

        // Live and appoint clicks open the same detail page with the model in the SCHEDULE_MODEL
        // extra and the adapter's dataUrl; only the logged label differs.
        holder.liveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click(pageName, "", "直播", "赛程表_直播#0-4");
                Intent intent = new Intent();
                intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), model);
                IntentMap.startIntent(context, intent, "Esports_live_detail", dataUrl, null);
            }
        });

        holder.appointTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click(pageName, "", "预约", "赛程表_预约#0-1");
                Intent intent = new Intent();
                intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), model);
                IntentMap.startIntent(context, intent, "Esports_live_detail", dataUrl, null);
            }
        });

        // Guess opens the active link through the "Link" target; with no guess data or an empty
        // link it shows a toast saying there is no related guess.
        holder.guessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESportsScheduleModel.GuessData guessData = model.getGuessData();
                if (guessData != null && !TextUtils.isEmpty(guessData.getActiveLink())) {
                    WasuStatistics.getInstance().spec_Click(pageName, "", "竞猜", "赛程表_竞猜#0-5");
                    IntentMap.startIntent(context, null, "Link", guessData.getActiveLink(), null);
                } else {
                    PrintUtil.toastShort("没有相关竞猜");
                }
            }
        });

        // Row-level keys, handled on key down only. D-pad down on the last row is consumed so
        // focus stays in the list. D-pad left moves focus to nextFocusView when one is set. Every
        // other case returns false and follows normal focus search.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (position == models.size() - 1) {
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (nextFocusView != null) {
                                nextFocusView.requestFocus();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Each action button repeats the last-row check: a D-pad down key-down is consumed only on
        // the last row, e.g. with 5 models only position 4 blocks it.
        holder.appointTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return position == models.size() - 1 && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        holder.reviewTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return position == models.size() - 1 && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        holder.collectionTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return position == models.size() - 1 && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        holder.liveTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return position == models.size() - 1 && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });

        holder.guessTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return position == models.size() - 1 && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });
    }

    /**
     * Looks up a stored appointment by matchId. A missing row, or any of the three caught query
     * exceptions (which are printed), counts as not appointed. A returned row counts only when its
     * matchId equals the model's.
     */
    private boolean isAppointed(ESportsScheduleModel model) {
        DBEsportsAppoint appoint = null;
        try {
            appoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", model.getMatchId());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (appoint != null && appoint.matchId == model.getMatchId()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the model itself, so the list given to setDate decides which holder
        // class each row gets.
        if (models.size() >= position) {
            return models.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Copies the given items into the existing list without notifying the adapter, so the caller
     * must trigger a refresh for the RecyclerView to show them. Later changes to the caller's list
     * do not reach the adapter.
     */
    public void setDate(List<ESportsScheduleModel> list) {
        models.clear();
        models.addAll(list);
    }

    /**
     * Holds the view itself, which the row key listener focuses on D-pad left.
     */
    public void setNextFocusLeft(View view) {
        nextFocusView = view;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     * Holder for the fields both layouts share: start time, state and five action buttons. Its
     * focus listeners select the row while one of its buttons holds focus.
     */
    class ScheduleBaseViewHolder extends RecyclerView.ViewHolder {

        TextView startTimeTextView;
        TextView stateTextView;
        TextView reviewTextView;
        TextView collectionTextView;
        TextView liveTextView;
        TextView appointTextView;
        TextView guessTextView;


        public ScheduleBaseViewHolder(View itemView) {
            super(itemView);
            startTimeTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_starttime);
            stateTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_state);
            reviewTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_review);
            collectionTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_collection);
            liveTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_live);
            appointTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_appoint);
            guessTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_guess);
            // Final copies let the review and highlights listeners check each other's focus.
            final TextView collection = collectionTextView;
            final TextView review = reviewTextView;
            // Review and highlights appear together for ended matches. When focus moves from one
            // to the other, the row stays selected because it is deselected only if the other
            // button does not hold focus.
            reviewTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setSelected(true);
                    } else {
                        if (!collection.hasFocus()) {
                            itemView.setSelected(false);
                        }
                    }
                }
            });

            collectionTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setSelected(true);
                    } else {
                        if (!review.hasFocus()) {
                            itemView.setSelected(false);
                        }
                    }
                }
            });


            // Live, appoint and guess deselect the row on any focus loss, even when focus moves to
            // a sibling button. The sibling's listener then selects the row again on gain, since
            // the loss is reported before the gain.
            liveTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            });

            appointTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            });

            guessTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Holder for team rows: race title, both team names and logos, score and best-of text.
     */
    class TeamViewHolder extends ScheduleBaseViewHolder {

        TextView raceTitleTextView;
        TextView homeNameTextView;
        TextView awayNameTextView;

        TextView scoreTextView;
        TextView bestTextView;

        SimpleDraweeView homeLogoView;
        SimpleDraweeView awayLogoView;


        public TeamViewHolder(View itemView) {
            super(itemView);
            raceTitleTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_racetitle);
            homeNameTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_home_name);
            awayNameTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_away_name);
            scoreTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_score);
            bestTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_best);
            homeLogoView = (SimpleDraweeView) itemView.findViewById(R.id.item_schedule_iv_logo_home);
            awayLogoView = (SimpleDraweeView) itemView.findViewById(R.id.item_schedule_iv_logo_away);
        }
    }

    /**
     * Holder for game rows: one logo, the game name and the race title.
     */
    class GameViewHolder extends ScheduleBaseViewHolder {

        SimpleDraweeView logoView;
        TextView gameNameTextView;
        TextView raceTitleTextView;


        public GameViewHolder(View itemView) {
            super(itemView);
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.item_schedule_iv_logo);
            gameNameTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_gamename);
            raceTitleTextView = (TextView) itemView.findViewById(R.id.item_schedule_tv_racetitle);
        }
    }
}
