/*
 * Keeps one shared, in-memory list of undeleted running records, newest first, and answers totals,
 * charts and sync requests from it. init loads the list from the running-record table and must run
 * before any other method, because all of them read the list. Adding and deleting go through
 * RunningRecord to write the database first and then update the list, which keeps memory and table
 * in step. getSyncJsonObject and syncData exchange records and achievement states as JSON that
 * carries the current user id.
 */
package com.elrotor.oma.db;

import android.content.Context;

import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.AchievementManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import src.com.blerunning.utils.Logger;

public class DataCenter {

    /**
     * Created eagerly when the class loads, and getInstance returns this one object, so every
     * caller shares one record list.
     */
    private static DataCenter ourInstance = new DataCenter();

    public static DataCenter getInstance() {
        return ourInstance;
    }

    /**
     * Null until init runs. After that it holds only rows with status 0, plus records added
     * through addRunningRecord, sorted by startTime descending.
     */
    private List<RunningRecord> runningRecords;

    private DataCenter() {
    }

    public void init(Context context)
    {
        try {
            // Status 1 marks a deleted row (see RunningRecord.maskAsDeleted), so filtering on 0
            // loads only live records. If this throws, the error is only logged and the list keeps
            // its previous value, which is null on the first call.
            runningRecords = SqliteDAO.getHelper(context).getRunningRecordDao().queryBuilder().where().eq("status",0).query();
            if (runningRecords == null){
                runningRecords = new ArrayList<RunningRecord>();
            }
            Collections.sort(runningRecords, new Comparator<RunningRecord>() {
                @Override
                public int compare(RunningRecord lhs, RunningRecord rhs) {
                    // startTime is a zero-padded yyyy-MM-dd HH:mm:ss string, so comparing the
                    // strings orders them by time. Comparing rhs to lhs gives newest first.
                    return rhs.startTime.compareTo(lhs.startTime);
                }
            });
        }catch (Exception e)
        {
            Logger.e("DataCenter", e.toString());
        }
    }

    /**
     * Returns the live list itself, so changes made by a caller show up in every later total and
     * chart.
     */
    public List<RunningRecord> getRunningRecords(){return runningRecords;}

    public void deleteRunningRecord(Context context, RunningRecord runningRecord) {
        if (runningRecord != null) {
            // The row is flagged in the database before it leaves the list. A database failure is
            // only logged inside maskAsDeleted, so the record still disappears from memory.
            // Removal uses equals, which RunningRecord does not override, so only the same
            // instance is removed.
            runningRecord.maskAsDeleted(context);
            runningRecords.remove(runningRecord);
        }
    }

    public void addRunningRecord(Context context, RunningRecord runningRecord) {
        if (runningRecord != null) {
            // insert assigns an upper-case UUID when id is empty, so the record has an id before
            // it enters the list and later sync lookups can match it.
            runningRecord.insert(context);
            runningRecords.add(runningRecord);
            // Re-sorting after each add keeps the newest-first order that init set up, even for
            // synced records with older start times.
            Collections.sort(runningRecords, new Comparator<RunningRecord>() {
                @Override
                public int compare(RunningRecord lhs, RunningRecord rhs) {
                    return rhs.startTime.compareTo( lhs.startTime);
                }
            });
        }
    }

    /**
     * Sums over the in-memory list only, so deleted rows are not counted. The same holds for the
     * calorie and time totals below.
     */
    public long getTotalDistance(){
        long distance = 0;
        for (RunningRecord r : runningRecords){
            distance += r.distant;
        }
        return distance;
    }

    public long getTotalCalorie(){
        long calorie = 0;
        for (RunningRecord r : runningRecords){
            calorie += r.calorie;
        }
        return calorie;
    }

    public long getTotalTime(){
        long time = 0;
        for (RunningRecord r : runningRecords){
            time += r.runningTime;
        }
        return time;
    }

    /**
     * Counts records that start strictly after this same moment seven days ago and strictly before
     * midnight at the start of today, so today's runs are left out. Any exception resets the count
     * to 0.
     */
    public long getRunningTimesInOneWeekExceptToday(){
        long times = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            DateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
            //整理到今天的0分
            Date endDate = calendar.getTime();
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, which leaves
            // midnight today in the default time zone.
            endDate = dateFormat.parse(dateFormat.format(endDate));
            // The calendar itself still holds the current time, so the lower bound keeps the
            // current hour and minute, seven days back.
            calendar.add(Calendar.DATE, -7);
            Date startDate = calendar.getTime();
            for (RunningRecord r : runningRecords){
                Date date = r.getStartDate();
                // getStartDate returns the current time for an unparsable startTime. That time is
                // never before today's midnight, so such records are not counted.
                if (date.before(endDate) && date.after(startDate)){
                    //如果在时间区间内
                    times++;
                }
            }
        } catch (Exception e){
            times = 0;
        }
        return times;
    }

    /**
     * Builds seven daily buckets, today and the six days before it. Each bucket sums calorie,
     * distance and running time of the records that started inside that day, and the list comes
     * back oldest first.
     */
    public StatisticDiagramModel getWeekDiagram(){
        StatisticDiagramModel model = new StatisticDiagramModel();
        Calendar calendar = Calendar.getInstance();
        // Starting one day ahead lets the first pass use tomorrow as the upper bound and today as
        // the lower one.
        calendar.add(Calendar.DATE,1);
        Date date;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date dateTemp;
            Date dateTemp2;
            //7天
            for (int i =0; i < 7; i++){
                //日期从后面往前推
                date = calendar.getTime();
                // Each pass steps back one day. On the first pass, date is this time tomorrow and
                // dateTemp2 is this time today, and truncation turns these into tomorrow's and
                // today's midnight.
                calendar.add(Calendar.DATE, -1);
                dateTemp2 = calendar.getTime();

                //去掉时分秒
                dateTemp = dateFormat.parse(dateFormat.format(date));
                dateTemp2 = dateFormat.parse(dateFormat.format(dateTemp2));
                StatisticDataModel dataModel = new StatisticDataModel();
                // The bucket is labelled with its lower bound, the midnight that starts the day.
                dataModel.date = dateTemp2;
                for (RunningRecord r : runningRecords){
                    Date newDate = r.getStartDate();

                    // Both bounds are exclusive. A record counts only when it starts after this
                    // day's midnight and before the next one.
                    if (newDate.after(dateTemp2) && newDate.before(dateTemp)){
                        //存数据
                        dataModel.totalCalorie += r.calorie;
                        dataModel.totalDistant += r.distant;
                        dataModel.totalRunningTime += r.runningTime;
                    }
                }
                model.statisticData.add(dataModel);
            }
        }catch (Exception e){
            // On any exception the partly filled model is dropped and an empty one is returned, so
            // callers get either all buckets or none.
            model = new StatisticDiagramModel();
        }
        //根据日期升序排列
        Collections.sort(model.statisticData
                ,new Comparator<StatisticDataModel>(){
            @Override
            public int compare(StatisticDataModel lhs, StatisticDataModel rhs) {
                // Buckets were added newest first, so sorting by date puts them oldest first for
                // the chart.
                if (lhs.date.before(rhs.date))return -1;
                else if (!lhs.date.before(rhs.date))return 1;
                else return 0;
            }
        });
        return model;
    }

    /**
     * Uses the same day-by-day bucketing as getWeekDiagram. The number of passes comes from
     * getActualMaximum, which is re-read from the calendar as it moves back, so it is the day
     * count of whichever month the calendar is in at each check.
     */
    public StatisticDiagramModel getMonthDiagram(){
        StatisticDiagramModel model = new StatisticDiagramModel();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,1);
        Date date;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date dateTemp;
            Date dateTemp2;
            //n天
            for (int i =0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++){
                //日期从后面往前推, 包括今天
                date = calendar.getTime();
                calendar.add(Calendar.DATE, -1);
                dateTemp2 = calendar.getTime();

                //去掉时分秒
                dateTemp = dateFormat.parse(dateFormat.format(date));
                dateTemp2 = dateFormat.parse(dateFormat.format(dateTemp2));
                StatisticDataModel dataModel = new StatisticDataModel();
                // As in the weekly chart, each bucket is labelled with the midnight that starts
                // its day.
                dataModel.date = dateTemp2;
                for (RunningRecord r : runningRecords){
                    Date newDate = r.getStartDate();
                    if (newDate.after(dateTemp2) && newDate.before(dateTemp)){
                        //存数据
                        dataModel.totalCalorie += r.calorie;
                        dataModel.totalDistant += r.distant;
                        dataModel.totalRunningTime += r.runningTime;
                    }
                }
                model.statisticData.add(dataModel);
            }
        }catch (Exception e){
            model = new StatisticDiagramModel();
        }
        //根据日期升序排列
        Collections.sort(model.statisticData
                ,new Comparator<StatisticDataModel>(){
            @Override
            public int compare(StatisticDataModel lhs, StatisticDataModel rhs) {
                if (lhs.date.before(rhs.date))return -1;
                else if (!lhs.date.before(rhs.date))return 1;
                else return 0;
            }
        });
        return model;
    }

    /**
     * Builds twelve monthly buckets, the current month and the eleven before it. Each is labelled
     * with the first day of its month, and the list is returned oldest first.
     */
    public StatisticDiagramModel getAnnualDiagram()
    {
        StatisticDiagramModel model = new StatisticDiagramModel();
        Calendar calendar = Calendar.getInstance();
        Date date;
        try{
            Date curDate = calendar.getTime();
            DateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
            // Truncating to midnight first means the month boundaries built below also fall at
            // midnight.
            curDate = dateFormat.parse(dateFormat.format(curDate));
            //过去的一年包括本月, 从下个月的第一天开始往前推
            calendar.setTime(curDate);
            calendar.add(Calendar.MONTH,1);
            // If today is the 17th, these two steps leave the calendar at midnight on the 1st of
            // next month. The first pass then covers the 1st of this month up to the 1st of next
            // month.
            calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

            for (int i = 0; i < 12; i++){
                //日期从后面往前推
                date =calendar.getTime();
                calendar.add(Calendar.MONTH,-1);
                curDate = calendar.getTime();
                //数据装载
                StatisticDataModel dataModel = new StatisticDataModel();
                //日期记录
                dataModel.date = curDate;
                for (RunningRecord r : runningRecords){
                    Date newDate = r.getStartDate();

                    // Exclusive on both ends, like the daily charts. curDate is the month's first
                    // midnight and date is the next month's first midnight.
                    if (newDate.after(curDate) && newDate.before(date)){
                        //存数据
                        dataModel.totalCalorie += r.calorie;
                        dataModel.totalDistant += r.distant;
                        dataModel.totalRunningTime += r.runningTime;
                    }
                }

                model.statisticData.add(dataModel);
            }
        }catch (Exception e){
            model = new StatisticDiagramModel();
        }
        //根据日期升序排列
        Collections.sort(model.statisticData
                ,new Comparator<StatisticDataModel>(){
            @Override
            public int compare(StatisticDataModel lhs, StatisticDataModel rhs) {
                if (lhs.date.before(rhs.date))return -1;
                else if (!lhs.date.before(rhs.date))return 1;
                else return 0;
            }
        });
        return model;
    }

    /**
     * Returns null when there is nothing to send or when building the JSON fails. Otherwise it
     * returns an object with the user id under playerId, plus the runningRecord and achievement
     * arrays, each only when its list is non-empty.
     */
    public JSONObject getSyncJsonObject(Context context){
        List<Achievement> achievements = AchievementManager.getInstance().getAchievements();
        JSONObject result = null;
        if (runningRecords.size() == 0 && achievements.size() == 0)
        {
            result = null;
        }
        else {
            result = new JSONObject();
            try {
                if (runningRecords.size() != 0)
                {
                    JSONArray runningJsons = new JSONArray();
                    for (RunningRecord rr : runningRecords)
                    {
                        // A record whose getJson fails yields null and is skipped, so the array
                        // can be shorter than the list, or even empty.
                        JSONObject json = rr.getJson();
                        if (json != null)
                            runningJsons.put(json);
                    }
                    result.put("runningRecord", runningJsons);
                }
                if (achievements.size() != 0)
                {
                    JSONArray achievementJsons = new JSONArray();
                    for(Achievement achievement : achievements) {
                        // Only active achievements are sent, so a non-empty local list can still
                        // produce an empty achievement array.
                        if (achievement.isActive())
                            achievementJsons.put(achievement.getJson());
                    }
                    result.put("achievement", achievementJsons);
                }
                result.put("playerId", UserUtils.getUserId(context));
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Reads all three keys with throwing getters, so input missing any of them changes nothing.
     * Any exception ends the merge silently and keeps whatever was already added. Nothing happens
     * unless playerId equals the current user id.
     */
    public void syncData(Context context, JSONObject jsonObject){
        try {
            JSONArray runningRecordJsons = jsonObject.getJSONArray("runningRecord");
            JSONArray achievementsJsons = jsonObject.getJSONArray("achievement");
            String playerId = jsonObject.getString("playerId");
            if (playerId.equals(UserUtils.getUserId(context))) {
                for (int i = 0; i < runningRecordJsons.length(); i++) {
                    RunningRecord rr = RunningRecord.getByJson(runningRecordJsons.getJSONObject(i));
                    Boolean isExist = false;
                    for (RunningRecord runningRecord : runningRecords) {
                        // Records are matched only by id against the in-memory list. An incoming
                        // record that is already present is left unchanged, and one with a new id
                        // is inserted into both the database and the list.
                        if (runningRecord.id.equals(rr.id)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        addRunningRecord(context, rr);
                    }
                }
                List<Achievement> localAchievements = AchievementManager.getInstance().getAchievements();
                for (int i = 0; i < achievementsJsons.length(); i++) {
                    // Incoming achievements never create local ones. Only a local achievement with
                    // the same id is marked active, and it takes the incoming activatedTime.
                    Achievement achievement = Achievement.getByJson(achievementsJsons.getJSONObject(i));
                    for (Achievement localAchievement : localAchievements) {
                        if (localAchievement.id.equals(achievement.id)) {
                            localAchievement.markAsActive(context, achievement.activatedTime);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
