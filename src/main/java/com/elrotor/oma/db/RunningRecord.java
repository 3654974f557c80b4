/*
 * Maps one run to a row of the runningrecord table through ORMLite annotations, and converts it to
 * and from the JSON used for sync. The start time is stored as formatted text and parsed when
 * needed. Inserts use raw SQL, while deletion only flips the status column.
 */
package com.elrotor.oma.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import src.com.blerunning.utils.Logger;

@DatabaseTable(tableName = "runningrecord")
public class RunningRecord {

    /**
     * The key used for deletion and sync matching. insert fills it with an upper-case random UUID
     * when it is empty.
     */
    @DatabaseField(columnName = "id")
    public String id;
    /** Format:yyyy-MM-dd HH:mm:ss */
    @DatabaseField(columnName = "start_time")
    public String startTime;
    @DatabaseField(columnName = "time_offset")
    public long timeOffset;

    @DatabaseField(columnName = "running_time")
    public long runningTime;

    @DatabaseField(columnName = "distant")
    public long distant;

    @DatabaseField(columnName = "calorie")
    public long calorie;

    /**
     * 0 for live rows and set to 1 by maskAsDeleted. DataCenter loads only rows with 0.
     */
    @DatabaseField(columnName = "status")
    public long isDeleted;

    /**
     * Parses in the default time zone. On null or unparsable text it returns the current time
     * instead of failing.
     */
    public Date getStartDate(){
        Date date;
        DateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateFormat.parse(startTime);
        }catch (Exception e){
            date = new Date();
        }
        return date;
    }

    /**
     * Null stands for now, so the stored text always has the fixed-width format that DataCenter's
     * string sort relies on.
     */
    public void setDate(Date date){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date == null){
            date = new Date();
        }
        startTime = format.format(date);
    }

    public void maskAsDeleted(Context context)
    {
        try {
            Dao<RunningRecord, String> recordDao = SqliteDAO.getHelper(context).getRunningRecordDao();
            UpdateBuilder<RunningRecord, String> ub = recordDao.updateBuilder();
            ub.where().eq("id", id);
            // Updates every row with this id. The row stays in the table and only drops out of
            // DataCenter's status-0 query.
            ub.updateColumnValue("status", "1");
            ub.update();
        } catch (Exception e)
        {
            Logger.e("RunningRecord", e.toString());
        }
    }

    public void insert(Context context)
    {
        if (id == null || id.length() == 0)
        {
            id = UUID.randomUUID().toString().toUpperCase();
        }
        try {
            String sql = "insert into runningrecord" +
                    "                     (id, start_time, time_offset, running_time, distant, calorie)" +
                    "                     VALUES(?, ?, ?, ?, ?, ?);";
            Dao<RunningRecord, String> recordDao = SqliteDAO.getHelper(context).getRunningRecordDao();
            // time_offset is always written as 0 whatever the field holds, and status is not part
            // of the statement. Exceptions are only logged, so a failed insert still returns
            // normally.
            recordDao.updateRaw(sql, id, startTime, String.valueOf(0), String.valueOf(runningTime),
                    String.valueOf(distant), String.valueOf(calorie));
        }catch (Exception e){
            Logger.e("RunningRecord",e.toString());
        }
    }

    public JSONObject getJson(){
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("runningId", id);
            result.put("startTime", startTime);
            result.put("runningDistant", distant);
            result.put("runningTime", runningTime);
            result.put("runningCalorie", calorie);
            // timeOffset always goes out as 0, while the status value goes out as runningStatus.
            result.put("timeOffset", 0);
            result.put("runningStatus", isDeleted);
        }catch (Exception e){
            result = null;
        }
        return result;
    }

    /**
     * Returns null, rather than a partly filled record, if any of the seven keys is missing or has
     * the wrong type.
     */
    public static RunningRecord getByJson(JSONObject json){
        RunningRecord result = new RunningRecord();
        try {
            result.id = json.getString("runningId");
            result.startTime = json.getString("startTime");
            result.timeOffset = json.getLong("timeOffset");
            result.distant = json.getLong("runningDistant");
            result.runningTime = json.getLong("runningTime");
            result.isDeleted = json.getLong("runningStatus");
            result.calorie = json.getLong("runningCalorie");
        }catch (Exception e){
            result = null;
        }
        return result;
    }
}
