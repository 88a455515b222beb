/*
 * Shows a horizontal row of schedule entries, each bound as a game card or a team card according
 * to the model's type. initData copies the caller's list into scheduleList and rebinds everything.
 * When the RecyclerView itself gains focus, it passes focus on to the item at focusPosition, which
 * starts at 0. If that item has no laid-out view yet, requestItemFocus scrolls to it and retries
 * through focusHandler every 100 ms, and pending retries are dropped on detach. Clicks on a card
 * or on its inner block pass that entry's model to OnItemClickListener.
 */
package com.nornezo.cs.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.widget.FocusLinearLayoutManager;
import com.nornezo.cs.widget.TvLinearLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.update.R;

import java.util.ArrayList;
import java.util.List;

public class SeriesMatchRecycleView extends RecyclerView {
    public static final String TAG = "SeriesMatchRecycleView";
    /**
     * Values compared with the model's getType: SHEDULE_GAME picks the game layout, and any other
     * value picks the team layout.
     */
    public static final int SHEDULE_GAME = 1;
    public static final int SHEDULE_TEAM = 2;

    private List<ESportsScheduleModel> scheduleList;
    private LinearLayoutManager layoutManager;
    private MatchAdapter adapter;
    private TranslateAnimation slideAnimation;
    private OnItemClickListener itemClickListener;
    /**
     * -1 means unset and is turned into 0 on the first focus request.
     */
    private int focusPosition = -1;
    private Context context;

    /**
     * Message 0 is the delayed retry sent by requestItemFocus while the target item is not yet
     * laid out.
     */
    private Handler focusHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                requestItemFocus();
            }
        }
    };

    public SeriesMatchRecycleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SeriesMatchRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SeriesMatchRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * A null list keeps the current entries but still rebinds them.
     */
    public void initData(List<ESportsScheduleModel> list) {
        if (list != null) {
            scheduleList.clear();
            scheduleList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void init(){
        initAnimation();
        // Horizontal list with a 13dp gap on the left of every item.
        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.d_13dp);
            }
        });
        // The RecyclerView takes focus before its children, which fires the listener from
        // initFocusListener and forwards focus to an item.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        adapter = new MatchAdapter();
        adapter.setHasStableIds(true);
        setAdapter(adapter);
        scheduleList = new ArrayList<>();
        initFocusListener();
    }

    private void initFocusListener(){
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestItemFocus();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending retries so none runs after the view has left the window.
        focusHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Example: focusPosition 7 with 5 items is clamped to 4, scrolled into view, and retried after
     * 100 ms. Each retry that still finds no view schedules another. An empty adapter stops
     * without retrying.
     */
    private void requestItemFocus() {
        if (focusPosition == -1) {
            focusPosition = 0;
        }
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(focusPosition);
        if (view == null) {
            if (adapter.getItemCount() == 0) {
                return;
            }
            focusPosition = Math.min(focusPosition, adapter.getItemCount() - 1);
            scrollToPosition(focusPosition);
            focusHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            view.requestFocus();
        }
    }

    /**
     * A short horizontal shake: x moves from +4 to -4 px over 100 ms with an overshoot, reversing
     * on each of 3 repeats, so 4 passes take about 400 ms.
     */
    private void initAnimation() {
        slideAnimation = new TranslateAnimation(
                4.0f, -4.0f, 0.0f, 0.0f);
        slideAnimation.setInterpolator(new OvershootInterpolator());
        slideAnimation.setDuration(100);
        //设置重复次数
        slideAnimation.setRepeatCount(3);
        slideAnimation.setRepeatMode(Animation.REVERSE);
    }

    class MatchAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == SHEDULE_GAME) {
                View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_match_game_view, viewGroup, false);
                return new GameViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_match_team_view, viewGroup, false);
                return new TeamViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The holder's class, not the type value, decides which branch binds, so the two stay
            // in step through onCreateViewHolder.
            final ESportsScheduleModel itemData = scheduleList.get(position);
            if (holder instanceof GameViewHolder) {
                GameViewHolder viewHolder = ((GameViewHolder) holder);
                // The title is split on spaces into its first and last words: "Spring Finals Day
                // 3" gives "Spring" and "3". A single-word title goes whole into the start field,
                // and the end field is cleared.
                String[] split = itemData.getRaceTitle().split(" ");
                if (split.length >= 2) {
                    viewHolder.raceTitleStart.setText(split[0]);
                    viewHolder.raceTitleEnd.setText(split[split.length - 1]);
                } else {
                    viewHolder.raceTitleStart.setText(itemData.getRaceTitle());
                    viewHolder.raceTitleEnd.setText("");
                }
                viewHolder.gameName.setText(itemData.getGameName());
                viewHolder.raceTitle.setText(itemData.getRaceTitle());
                FrescoImageFetcherModule.getInstance().attachImage(itemData.getGameImgUrl(), viewHolder.logo);

                viewHolder.block.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(scheduleList.get(position));
                        }
                    }
                });

                // The selected state follows focus, and the block shows or hides its focus look to
                // match.
                holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        holder.itemView.setSelected(hasFocus);
                        if(hasFocus){
                            viewHolder.block.forceShowFocus();
                        } else {
                            viewHolder.block.hideFocus();
                        }
                    }
                });
            } else {
                TeamViewHolder viewHolder = (TeamViewHolder) holder;
                viewHolder.raceTitle.setText(itemData.getRaceTitle());
                viewHolder.startTime.setText(itemData.getStartTime());
                viewHolder.homeName.setText(itemData.getHomeTeam());
                viewHolder.guessName.setText(itemData.getGuessTeam());

                // Each team card loads two images, one for the home side and one for the guess
                // side.
                FrescoImageFetcherModule.getInstance().attachImage(itemData.getHomeImgUrl(), viewHolder.homeLogo);
                FrescoImageFetcherModule.getInstance().attachImage(itemData.getGuessImgUrl(), viewHolder.guessLogo);

                viewHolder.block.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(scheduleList.get(position));
                        }
                    }
                });

                holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        holder.itemView.setSelected(hasFocus);
                        if(hasFocus){
                            viewHolder.block.forceShowFocus();
                        } else {
                            viewHolder.block.hideFocus();
                        }
                    }
                });
            }

            // The whole card and its inner block both forward the same model on click, so either
            // one being clicked reaches the listener.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(scheduleList.get(position));
                    }
                }
            });
        }


        @Override
        public int getItemViewType(int position) {
            if (scheduleList.size() >= position) {
                return scheduleList.get(position).getType();
            }

            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are on, so each position needs its own id, or a cached holder of another
            // position is reused without being bound again.
            return position;
        }

        @Override
        public int getItemCount() {
            return scheduleList.size();
        }

        class GameViewHolder extends RecyclerView.ViewHolder {
            TextView raceTitleStart;
            TextView raceTitleEnd;
            TextView raceTitle;
            TextView gameName;
            SimpleDraweeView logo;
            TvLinearLayout block;

            public GameViewHolder(View itemView) {
                super(itemView);
                raceTitle = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_tv_race_title);
                raceTitleStart = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_game_tv_race_title);
                logo = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_game__iv_logo);
                gameName = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_game_tv_name);
                raceTitleEnd = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_game_tv_race_date);
                block = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_rl_block);
            }

        }

        class TeamViewHolder extends RecyclerView.ViewHolder {
            TextView raceTitle;
            SimpleDraweeView homeLogo;
            SimpleDraweeView guessLogo;
            TextView homeName;
            TextView guessName;
            TextView startTime;
            TvLinearLayout block;

            public TeamViewHolder(View itemView) {
                super(itemView);
                raceTitle = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_tv_race_title);
                homeLogo = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_iv_home_logo);
                guessLogo = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_iv_guess_logo);
                homeName = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_tv_home_name);
                guessName = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_tv_guess_name);
                startTime = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_tv_time);
                block = itemView.findViewById(cn.com.nornezo.esports.R.id.schedule_view_race_rl_block);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Receives the schedule entry of the clicked card.
     */
    public interface OnItemClickListener {
        void onClick(ESportsScheduleModel data);
    }
}
