/*
 * Keeps process-wide caches in static fields: each channel's full carousel schedule, a per-day
 * schedule derived from it, corner-mark icons and a time-limited esports match list.
 * addProgramList stores a channel's schedule and drops its derived entry. getTodayPromgramList
 * later rebuilds that entry through matchTime and keeps it until local midnight changes, when the
 * derived entries of all channels are cleared. getCurProgram and getCurProgramIndex locate the
 * program airing now by comparing parsed start times with the clock. The scans expect schedules
 * sorted by start time, because they stop early and test only the last entry for coverage.
 */
package com.nornezo.cs.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在内存中缓存数据
 */

public class MemoryDateUtil {
    private static String TAG = "MemoryDateUtil";
    /**
     * Lifetime of the cached match list: 600000 ms, i.e. 10 minutes.
     */
    private static final int TIME_UPDATE = 600000;
    private static Map<Integer, List<EsportsCarouselProgram.ProgramBean>> mMap = new HashMap<>(); //key为频道, value为当前频道中轮播台的每个节目
    private static Map<Integer, List<EsportsCarouselProgram.ProgramBean>> mMapToday = new HashMap<>(); //key为频道, value为当前频道中轮播台的每个节目
    private static List<HomeModel.DataBean.ConfigBean.CornerMarksBean> cornerMarks;//角标
    private static List<ESportsScheduleModel> mMatchList = new ArrayList<>();
    /**
     * Time when setmMatchList last stored matches; it starts at class load.
     */
    private static Date now = new Date();
    /**
     * Midnight of the day mMapToday was built for; getTodayPromgramList compares it with the
     * current midnight.
     */
    private static Date today = new Date();

    /**
     * @param channel 频道
     */
    public static List<EsportsCarouselProgram.ProgramBean> getPromgramList(int channel) {
        // Returns the stored list itself; an unknown channel gets a fresh empty list that is not
        // cached.
        List<EsportsCarouselProgram.ProgramBean> list = mMap.get(channel);
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * @return 根据当前频道从内存获取节目列表
     */
    synchronized public static List<EsportsCarouselProgram.ProgramBean> getTodayPromgramList(int channel) {
        // On the same day a cached entry is returned; on a new day every channel's entry is
        // dropped, so schedules are rebuilt against the new midnight.
        if (getStartTime().compareTo(today) == 0) {
            if (mMapToday.get(channel) != null) {
                return mMapToday.get(channel);
            }
        } else {
            mMapToday.clear();
            today = getStartTime();
        }

        List<EsportsCarouselProgram.ProgramBean> list = new ArrayList<>();
        List<EsportsCarouselProgram.ProgramBean> programList = mMap.get(channel);
        // A channel with no schedule caches an empty list, so later calls return it without
        // rescanning until addProgramList or a day change.
        if (programList != null)
            list = matchTime(programList);
        mMapToday.put(channel, list);
        return list;
    }

    /**
     * @return 根据时间匹配，截取从今天零点开始的节目单列表
     */
    public static List<EsportsCarouselProgram.ProgramBean> findTodayData(List<EsportsCarouselProgram.ProgramBean> list) {
        ArrayList<EsportsCarouselProgram.ProgramBean> programList = new ArrayList<>();
        if (list == null || list.isEmpty()) return programList;
        Date startTime = getStartTime();
        Date endTime = new Date(startTime.getTime() + DateUtils.DAY_IN_MILLIS - 1);

        WLog.d(TAG, "list.size = " + list.size());
        // If the last program starts before the end of today, the schedule does not cover today
        // and an empty list is returned.
        if (DateTimeUtil.parseDate(list.get(list.size() - 1).getStartTime()).before(endTime)) {
            return programList;
        }


        // Jumps forward by how far an entry lies before midnight: 49 entries (counting the loop's
        // i++) if more than a day, 16 if more than 12 hours, 5 if more than 2 hours, otherwise
        // single steps. For example, with entries every 30 minutes from 00:00 yesterday, i goes 0
        // (24 h back), 16 (16 h), 32 (8 h), 37 (5.5 h), 42 (3 h), 47 (23:30), then 48, which is
        // today's 00:00 and becomes position.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {

            Date date = DateTimeUtil.parseDate(list.get(i).getStartTime());

            if (startTime.getTime() - date.getTime() > DateUtils.DAY_IN_MILLIS) {
                i += 48;
                continue;
            } else if (startTime.getTime() - date.getTime() > DateUtils.DAY_IN_MILLIS / 2) {
                i += 15;
                continue;
            } else if (startTime.getTime() - date.getTime() > DateUtils.HOUR_IN_MILLIS * 2) {
                i += 4;
                continue;
            }

            // At or past midnight: if the previous entry is also at or past midnight, step back 2
            // net (i -= 3, then i++, not below 0). Otherwise this is the first program of today.
            if (!date.before(startTime)) {
                if (i > 0 && !DateTimeUtil.parseDate(list.get(i - 1).getStartTime()).before(startTime)) {
                    i = Math.max(i - 3, -1);
                    continue;
                } else {
                    position = i;
                    break;
                }
            }
        }

        // If no entry is found, position stays 0 and the whole list is returned; the result is a
        // subList view backed by the caller's list.
        List<EsportsCarouselProgram.ProgramBean> todayList = list.subList(position, list.size());

        WLog.d(TAG, "programList.size = " + todayList.size());
        return todayList;
    }

    /**
     * @param channel 频道
     * @param list    当前频道中轮播台的每个节目
     */
    synchronized public static void addProgramList(int channel, List<EsportsCarouselProgram.ProgramBean> list) {
        // Null or empty lists are ignored, so an existing channel entry is not wiped. A new list
        // drops the channel's today list, which the next getTodayPromgramList rebuilds from it.
        if (list != null && !list.isEmpty()) {
            mMap.put(channel, list);
            mMapToday.remove(channel);
        }
    }

    /**
     * @param channel 频道
     * @param list    当前频道中轮播台的每个节目
     */
    synchronized public static void addTodayProgramList(int channel, List<EsportsCarouselProgram.ProgramBean> list) {
        // Writes the derived cache directly, so this list is served for the channel until the day
        // changes, clearTodayData runs or addProgramList replaces the schedule.
        if (list != null && !list.isEmpty()) {
            mMapToday.put(channel, list);
        }
    }

    synchronized public static void clearTodayData() {
        mMapToday.clear();
    }

    public static List<HomeModel.DataBean.ConfigBean.CornerMarksBean> getCornerMarks() {
        return cornerMarks;
    }

    public static void setCornerMarks(List<HomeModel.DataBean.ConfigBean.CornerMarksBean> cornerMarks) {
        MemoryDateUtil.cornerMarks = cornerMarks;
    }

    /**
     * Returns the picture URL of the first corner mark whose cmark matches, ignoring case; a
     * missing list, an empty key or no match gives an empty string.
     */
    public static String getCornerMarks(String cmark) {
        if (cornerMarks == null || cornerMarks.size() == 0 || TextUtils.isEmpty(cmark))
            return "";
        for (HomeModel.DataBean.ConfigBean.CornerMarksBean cornerMark : cornerMarks) {
            if (cmark.equalsIgnoreCase(cornerMark.getCmark()))
                return cornerMark.getPicUrl();
        }
        return "";
    }

    /**
     * 节目单多天展示时,截取到24小时之内的节目单列表
     */
    public static List<EsportsCarouselProgram.ProgramBean> matchTime(List<EsportsCarouselProgram.ProgramBean> list) {
        List<EsportsCarouselProgram.ProgramBean> programList = new ArrayList<>();
        if (list == null || list.isEmpty()) return programList;
        Date startTime = getStartTime();
        Date endTime = new Date(startTime.getTime() + DateUtils.DAY_IN_MILLIS - 1);
        // As in findTodayData, if the last entry starts before today's end, the result is an empty
        // list.
        if (DateTimeUtil.parseDate(list.get(list.size() - 1).getStartTime()).before(endTime)) {
            return programList;
        }

        // Keeps entries starting in [midnight, midnight + 1 day - 1 ms) and stops at the first
        // entry after that window; an entry exactly at the window end is neither kept nor stops
        // the scan.
        for (EsportsCarouselProgram.ProgramBean dataBean : list) {
            Date date = DateTimeUtil.parseDate(dataBean.getStartTime());
            if (!date.before(startTime) && date.before(endTime)) {
                programList.add(dataBean);
            } else if (date.after(endTime)) {
                break;
            }
        }
        WLog.d(TAG, "programList.size = " + programList.size());
        return programList;
    }

    /**
     * 获获取当前节目
     *
     * @param list 当天节目单列表
     */
    public static EsportsCarouselProgram.ProgramBean getCurProgram(List<EsportsCarouselProgram.ProgramBean> list) {
        // Picks the last entry starting before now and stops at the first entry after now. pos
        // counts the entries scanned, so programPosition becomes the index of the last entry not
        // after now. For example, starts 10:00, 11:00, 12:00 at 11:30 give the 11:00 entry and
        // programPosition 1. If every entry is in the future, the first entry is returned and
        // programPosition is -1.
        if (list != null && !list.isEmpty()) {
            WLog.d(TAG, "list.size = " + list.size());
            EsportsCarouselProgram.ProgramBean dataBean = null;
            Date nowDate = new Date();
            int pos = 0;
            for (EsportsCarouselProgram.ProgramBean bean : list) {
                Date programBeginDate = DateTimeUtil.parseDate(bean.getStartTime());
                if (programBeginDate.before(nowDate)) {
                    dataBean = bean;
                } else if (programBeginDate.after(nowDate)) {
                    break;
                }
                pos++;
            }
            WLog.d(TAG, "pos = " + pos);
            WasuPlayerConstant.programPosition = pos - 1;
            if (dataBean == null)
                dataBean = list.get(0);
            WLog.d(TAG, "dataBean = " + dataBean.getStartTime());
            return dataBean;

        } else {
            WLog.e(TAG, "list.isEmpty()" + "list.isEmpty() ");
            return null;
        }

    }

    /**
     * Counts entries whose start is not after now and subtracts one, giving the current program's
     * index. The result is -1 when all entries start in the future and 0 for a null or empty list.
     */
    public static int getCurProgramIndex(List<EsportsCarouselProgram.ProgramBean> list) {
        int pos;
        if (list != null && !list.isEmpty()) {
            WLog.d(TAG, "list.size = " + list.size());
            Date nowDate = new Date();
            pos = 0;
            for (EsportsCarouselProgram.ProgramBean bean : list) {
                Date programBeginDate = DateTimeUtil.parseDate(bean.getStartTime());
                if (programBeginDate.after(nowDate)) {
                    break;
                }
                pos++;
            }
            pos--;
            WLog.d(TAG, "pos = " + pos);
            return pos;

        } else {
            WLog.e(TAG, "list.isEmpty()" + "list.isEmpty() ");
            pos = 0;
        }
        return pos;
    }

    public static List<ESportsScheduleModel> getmMatchList() {
        Date date = new Date();
        // cached match list expires TIME_UPDATE milliseconds after it was set
        boolean isLonger = date.getTime() - now.getTime() > TIME_UPDATE;
        // On expiry the stored list is also cleared, so it stays empty until setmMatchList stores
        // new matches.
        if (isLonger) {
            mMatchList.clear();
            return new ArrayList<>();
        }
        return mMatchList;
    }

    public static void setmMatchList(List<ESportsScheduleModel> mMatchList) {
        // Copies the entries into the held list and restarts the 10-minute timer. A null list is
        // ignored; an empty list clears the cache and still restarts the timer.
        if (mMatchList != null) {
            MemoryDateUtil.now = new Date();
            MemoryDateUtil.mMatchList.clear();
            MemoryDateUtil.mMatchList.addAll(mMatchList);
        }
    }

    /**
     * Start of today in the default time zone, with all smaller fields zeroed, so that compareTo
     * in getTodayPromgramList sees equal values throughout a day.
     */
    private static Date getStartTime() {
        java.util.Calendar currentDate = java.util.Calendar.getInstance();
        currentDate.setTime(new Date());
        currentDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
        currentDate.set(java.util.Calendar.MINUTE, 0);
        currentDate.set(java.util.Calendar.SECOND, 0);
        currentDate.set(java.util.Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }
}
