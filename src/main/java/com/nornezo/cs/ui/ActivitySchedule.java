/*
 * Shows a two-pane TV schedule: a vertical list of days on the left and the selected day's matches
 * on the right, driven by remote-control focus. Match data comes from MemoryDateUtil's cached list
 * or, when that is empty, from SchedulePresenter, which calls back loadDataSuccess or
 * loadDataFailed. loadDataSuccess groups the matches into DayLabel entries and a date-keyed map
 * and picks the starting day. focusSelectedDate then moves focus onto that day's row, retrying
 * through the Handler until the row is laid out. Focus changes on a day row swap that day's
 * matches into ScheduleAdapter, and curDatePos and focusOnSchedule keep the highlighted day
 * consistent as focus moves between the lists.
 */
package com.nornezo.cs.ui;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.evenbus.EsportsGameBeginEvent;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.mvp.IView.IScheduleView;
import com.nornezo.cs.mvp.presenter.SchedulePresenter;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.adapter.ScheduleAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赛程表页面
 */
public class ActivitySchedule extends ActivityBase implements IScheduleView {

    @ViewInject(R.id.schedule_aty_rv_date)
    private RecyclerView dateList = null;
    @ViewInject(R.id.schedule_aty_rv_schedule)
    private RecyclerView scheduleList = null;
    private String today;
    private DateAdapter dateAdapter;
    private ScheduleAdapter scheduleAdapter;
    private LinearLayoutManager dateLayoutManager;
    private LinearLayoutManager scheduleLayoutManager;
    private String dataUri;
    private SchedulePresenter presenter;
    private List<DayLabel> dayLabels = new ArrayList<>();
    private Map<String, List<ESportsScheduleModel>> matchesByDate = new HashMap<>();
    private List<ESportsScheduleModel> currentMatches = new ArrayList<>();
    /**
     * Produces the day key, a weekday abbreviation plus month-day, in the device's default locale;
     * today is matched against each model's getDate() by string equality, so both must come out in
     * this same form.
     */
    private DateFormat dateFormat = new SimpleDateFormat("E MM-dd");
    /**
     * Index into dayLabels of the selected day; it is -1 until data is loaded, and
     * focusSelectedDate guesses a row while it is still -1.
     */
    private int curDatePos = -1;
    /**
     * Set only when a label matches today; it stays -1 otherwise, which makes loadDataSuccess fall
     * back to findCurrentPosition.
     */
    private int initialDatePos = -1;
    /**
     * Message 0 is the retry that focusSelectedDate sends while the selected row has no view yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    focusSelectedDate();
                    break;
            }
        }
    };

    /**
     * Set when DPAD_RIGHT leaves a day row, so that the next focus arriving on any day row is
     * redirected to the selected day instead of changing the selection.
     */
    boolean focusOnSchedule = false;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        presenter = new SchedulePresenter();
        presenter.attachView(this);

        // Left from the schedule returns to the day list and right from the day list enters the
        // schedule; down from the schedule list points at its own id instead of another view.
        scheduleList.setNextFocusLeftId(dateList.getId());
        dateList.setNextFocusRightId(scheduleList.getId());

        scheduleList.setNextFocusDownId(scheduleList.getId());

        showLoading();
        today = dateFormat.format(new Date());
        WLog.d("ActivitySchedule", "today = " + today);
        setupLists();
        // A non-empty cached match list is used directly and the fetch is skipped, so
        // loadDataSuccess then runs synchronously inside doCreate.
        if (MemoryDateUtil.getmMatchList().isEmpty()) {
            presenter.dataFetch(dataUri);
        } else {
            loadDataSuccess(MemoryDateUtil.getmMatchList());
        }
    }

    /**
     * Both lists use MiddleLayoutManager vertically; the adapters must exist before
     * loadDataSuccess can notify them, which is why doCreate calls this before loading data.
     */
    private void setupLists() {
        dateLayoutManager = new MiddleLayoutManager(this);
        scheduleLayoutManager = new MiddleLayoutManager(this);
        dateLayoutManager.setOrientation(MiddleLayoutManager.VERTICAL);
        scheduleLayoutManager.setOrientation(MiddleLayoutManager.VERTICAL);
        dateList.setLayoutManager(dateLayoutManager);
        scheduleList.setLayoutManager(scheduleLayoutManager);

        scheduleAdapter = new ScheduleAdapter(this);
        scheduleList.setAdapter(scheduleAdapter);
        scheduleAdapter.setNextFocusLeft(dateList);
        scheduleAdapter.setDataUrl(dataUri);
        dateAdapter = new DateAdapter();
        dateList.setAdapter(dateAdapter);

        // When the RecyclerView itself takes focus, for example through the left move from the
        // schedule, focus is passed on to the selected day's row.
        dateList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    focusSelectedDate();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every match row each time the screen returns to the foreground.
        if (scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadDataFailed(int id, String message) {
        hideLoading();
        showErrorExitDlg(message);
    }

    @Override
    public void loadDataSuccess(List<ESportsScheduleModel> models) {
        hideLoading();
        // Null or empty data is treated as a failure and ends in the same exit dialog as
        // loadDataFailed.
        if (models == null || models.isEmpty()) {
            showErrorExitDlg("获取数据失败");
            return;
        }
        // Groups consecutive models that share a date string: each change of date starts a new
        // DayLabel and a new list stored under that date. A date that comes back after a different
        // one gets a second label and replaces its map entry. For example, dates A, A, B yield
        // labels [A, B] holding two matches and one match.
        String curDate = "";
        List<ESportsScheduleModel> matches = new ArrayList<>();
        for (ESportsScheduleModel esportsScheduleModel : models) {
            String time = esportsScheduleModel.getDate();
            if (!curDate.equals(time)) {
                dayLabels.add(new DayLabel(esportsScheduleModel.getStartDay(), time));
                matches = new ArrayList<>();
                // Only today's group is assigned to currentMatches here; when no group is today,
                // currentMatches keeps its earlier value until a day row gains focus.
                if (time.equals(today)) {
                    curDatePos = dayLabels.size() - 1;
                    initialDatePos = curDatePos;
                    currentMatches = matches;
                }
                matchesByDate.put(time, matches);
                curDate = time;
            }
            matches.add(esportsScheduleModel);
        }
        // No day matched today, so the first day whose start lies after now is chosen instead.
        if (initialDatePos == -1) {
            curDatePos = findCurrentPosition(dayLabels);
        }
        dateAdapter.notifyDataSetChanged();
        // Scrolls so the row can be created, then waits half a second for layout before moving
        // focus onto it.
        dateLayoutManager.scrollToPosition(curDatePos);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusSelectedDate();
            }
        }, 500);

        scheduleAdapter.setDate(currentMatches);
        scheduleList.setVisibility(View.VISIBLE);
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Counts labels whose startDay is not after the current time, which gives the index of the
     * first future day when labels are ascending. With start days past, past, future the loop
     * stops at 2. With all three in the past, pos reaches 3 and is clamped to 2, the last day. An
     * empty list returns 0, and an exception inside the loop returns the count reached so far.
     */
    private int findCurrentPosition(List<DayLabel> list) {
        if (list == null || list.isEmpty()) {
            WLog.e("ActivitySchedule", "list.isEmpty()list.isEmpty() ");
            return 0;
        }
        int pos = 0;
        WLog.d("ActivitySchedule", "list.size = " + list.size());
        try {
            Date now = new Date();
            for (DayLabel dayLabel : list) {
                if (dayLabel.startDay.after(now)) {
                    break;
                }
                pos++;
            }
            if (pos >= list.size()) {
                pos = list.size() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WLog.d("ActivitySchedule", "pos = " + pos);
        return pos;
    }

    @Override
    public boolean uiIsFinishing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, this reports true once the activity is either finishing or
            // destroyed.
            return isFinishing() || isDestroyed();
        } else {
            return isFinishing();
        }
    }

    @Override
    public void reTry(int id) {
        if (presenter != null) {
            presenter.dataFetch(dataUri);
        }
    }

    /**
     * Only a row that is on screen can be unhighlighted; an off-screen row is skipped and takes
     * its state from bindHolder when rebound. The cast relies on the item layout's root being a
     * RelativeLayout.
     */
    private void clearDateSelection() {
        RelativeLayout item = (RelativeLayout) dateLayoutManager.findViewByPosition(curDatePos);
        if (item == null) {
            return;
        }
        item.setSelected(false);
    }

    /**
     * With no selection yet, this guesses the row three below the first visible one. If the
     * selected row has no view, it scrolls there and retries every 100 ms through message 0 until
     * the view exists. Otherwise it brings the row fully on screen and focuses it, which fires
     * that row's focus listener.
     */
    private void focusSelectedDate() {
        if (curDatePos == -1) {
            curDatePos = dateLayoutManager.findFirstVisibleItemPosition() + 3;
        }
        WLog.d("ActivitySchedule", "mCurDatePos = " + curDatePos);
        if (dateLayoutManager == null) {
            return;
        }
        View item = dateLayoutManager.findViewByPosition(curDatePos);
        if (item == null) {
            dateLayoutManager.scrollToPosition(curDatePos);
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            dateLayoutManager.requestChildRectangleOnScreen(dateList, item,
                    new Rect(0, 0, item.getWidth(), item.getHeight()), false);
            item.requestFocus();
        }
    }

    /**
     * Adapter for the day column; each row's listeners capture the position it was bound at and
     * update the selection state shared with the activity.
     */
    private class DateAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            bindHolder((DateAdapter.LabelHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return dayLabels != null ? dayLabels.size() : 0;
        }

        public DateAdapter.LabelHolder createHolder(ViewGroup parent, int viewType) {
            return new DateAdapter.LabelHolder(LayoutInflater.from(ActivitySchedule.this).inflate(
                    R.layout.item_vertical_label_list, parent, false));
        }

        public void bindHolder(final DateAdapter.LabelHolder holder, final int position) {
            // Today's row shows the text 今天 instead of its date.
            if (today.equals(dayLabels.get(position).date)) {
                holder.title.setText("今天");
            } else {
                holder.title.setText(dayLabels.get(position).date);
            }
            // The highlight follows curDatePos, so rows rebound after scrolling keep the
            // selection.
            holder.itemView.setSelected(curDatePos == position);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    WLog.d("ActivitySchedule", "onFocusChange position = " + position
                            + ", hasFoucs =  " + hasFocus);
                    if (hasFocus) {
                        // Focus is coming back from the schedule: rather than selecting whichever
                        // row the framework picked, the flag is cleared and the previously
                        // selected day is refocused.
                        if (focusOnSchedule) {
                            focusOnSchedule = false;
                            focusSelectedDate();
                            return;
                        }
                        // Moving to another date clears the old highlight and swaps in that day's
                        // matches, once the list's layout (which may hand the focus here) is done.
                        clearDateSelection();
                        curDatePos = position;

                        currentMatches = matchesByDate.get(dayLabels.get(position).date);
                        scheduleList.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleAdapter.setDate(currentMatches);
                                scheduleAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // On losing focus the row stays highlighted only if it is still the
                        // selected day, so the choice remains visible while the schedule has
                        // focus.
                        holder.itemView.setSelected(curDatePos == position);
                    }
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Consuming DPAD_DOWN on the last row and DPAD_UP on the first
                                // keeps focus from leaving the day list at either end.
                                if (position == dayLabels.size() - 1) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Records this day as selected and hands focus to the schedule,
                                // consuming the key so the default focus search does not run.
                                curDatePos = position;
                                holder.itemView.setSelected(true);
                                focusOnSchedule = true;
                                scheduleList.requestFocus();
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        class LabelHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
            TextView title;

            public LabelHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_vertical_list_tv_title);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.requestFocus();
                }
                return false;
            }
        }
    }

    /**
     * startDay feeds findCurrentPosition; date is both the row text and the key into
     * matchesByDate.
     */
    class DayLabel {
        public Date startDay;
        public String date;

        public DayLabel(Date startDay, String date) {
            this.startDay = startDay;
            this.date = date;
        }
    }

    // ************************************
    // 比赛预约事件
    // ************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EsportsGameBeginEvent event) {
        // Acts only while ActivityManager reports this activity as the current one, and refreshes
        // the schedule rows when the event's matchId belongs to the shown day; each matching entry
        // triggers its own refresh.
        if (!(ActivityManager.getInstance().get() instanceof ActivitySchedule)) {
            return;
        }
        if (currentMatches == null || currentMatches.isEmpty()) {
            return;
        }
        for (ESportsScheduleModel match : currentMatches) {
            if (match.getMatchId() == event.getAppoint().matchId) {
                scheduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 500 ms focus runnable and any retry messages so they cannot touch
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
