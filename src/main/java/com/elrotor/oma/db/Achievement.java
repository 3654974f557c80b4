/*
 * Maps one row of the "achievement" table through ORMLite and keeps the row and the in-memory
 * object in step when an achievement is unlocked. The achievementTitle column holds one of the
 * enum constant names, which getLocalizeTitle turns into a string resource of the same name for
 * display. Both markAsActive overloads first set the object's activation flag and time, then issue
 * an UPDATE of those two columns for the row with this id through the DAO from
 * SqliteDAO.getHelper. getJson and getByJson round-trip only the id and activation time. Database
 * and JSON failures are caught here: updates are only logged, and JSON conversion returns null.
 */
package com.elrotor.oma.db;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elrotor.oma.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import src.com.blerunning.utils.Logger;

/**
 * ORMLite reads and writes the public fields by the column names given on each field, so renaming
 * a column string breaks the mapping to existing rows.
 */
@DatabaseTable(tableName = "achievement")
public class Achievement {

    /**
     * toString returns exactly the constant's name, matching the literals that getLocalizeTitle
     * compares against the stored title.
     */
    public enum AchievementType {
        ACHIEVEMENT_CATEGORY_TIME_15MINS, ACHIEVEMENT_CATEGORY_TIME_30MINS, ACHIEVEMENT_CATEGORY_TIME_60MINS,
        ACHIEVEMENT_CATEGORY_TIME_100MINS, ACHIEVEMENT_CATEGORY_DISTANT_500M, ACHIEVEMENT_CATEGORY_DISTANT_1000M,
        ACHIEVEMENT_CATEGORY_DISTANT_1500M, ACHIEVEMENT_CATEGORY_DISTANT_3000M, ACHIEVEMENT_CATEGORY_DISTANT_5000M,
        ACHIEVEMENT_CATEGORY_DISTANT_10000M, ACHIEVEMENT_CATEGORY_CALORIE_100CAL, ACHIEVEMENT_CATEGORY_CALORIE_250CAL,
        ACHIEVEMENT_CATEGORY_CALORIE_500CAL, ACHIEVEMENT_CATEGORY_CALORIE_1000CAL, ACHIEVEMENT_CATEGORY_CALORIE_2000CAL,
        ACHIEVEMENT_CATEGORY_CALORIE_5000CAL, ACHIEVEMENT_CATEGORY_CALORIE_10000CAL, ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN,
        ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE, ACHIEVEMENT_CATEGORY_MIX_FIRST_INVITE, ACHIEVEMENT_CATEGORY_MIX_FIRST_PROMOTION,
        ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING, ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING, ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING;

        @Override
        public String toString() {
            // Each of the 24 constants has its own case, so the empty default only shows up if a
            // constant is added without a matching case.
            String des = "";
            switch (this) {
                case ACHIEVEMENT_CATEGORY_TIME_15MINS:
                    des = "ACHIEVEMENT_CATEGORY_TIME_15MINS";
                    break;
                case ACHIEVEMENT_CATEGORY_TIME_30MINS:
                    des = "ACHIEVEMENT_CATEGORY_TIME_30MINS";
                    break;
                case ACHIEVEMENT_CATEGORY_TIME_60MINS:
                    des = "ACHIEVEMENT_CATEGORY_TIME_60MINS";
                    break;
                case ACHIEVEMENT_CATEGORY_TIME_100MINS:
                    des = "ACHIEVEMENT_CATEGORY_TIME_100MINS";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_500M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_500M";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_1000M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_1000M";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_1500M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_1500M";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_3000M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_3000M";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_5000M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_5000M";
                    break;
                case ACHIEVEMENT_CATEGORY_DISTANT_10000M:
                    des = "ACHIEVEMENT_CATEGORY_DISTANT_10000M";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_100CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_100CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_250CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_250CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_500CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_500CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_1000CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_1000CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_2000CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_2000CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_5000CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_5000CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_CALORIE_10000CAL:
                    des = "ACHIEVEMENT_CATEGORY_CALORIE_10000CAL";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN:
                    des = "ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE:
                    des = "ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_FIRST_INVITE:
                    des = "ACHIEVEMENT_CATEGORY_MIX_FIRST_INVITE";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_FIRST_PROMOTION:
                    des = "ACHIEVEMENT_CATEGORY_MIX_FIRST_PROMOTION";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING:
                    des = "ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING:
                    des = "ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING";
                    break;
                case ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING:
                    des = "ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING";
                    break;
                default:
                    break;
            }
            return des;
        }

    }

    /**
     * Declared with id = true rather than generatedId, so the caller must supply the key, and
     * markAsActive uses it to pick the row to update.
     */
    @DatabaseField(columnName = "id", id = true)
    public Integer id;
    /**
     * Compared with equals in getLocalizeTitle without a null check, so a row with a null title
     * makes that method throw a NullPointerException.
     */
    @DatabaseField(columnName = "achievement_title")
    public String achievementTitle;
    @DatabaseField(columnName = "achievement_des")
    public String achievementDes;
    /**
     * Stored as an Integer flag where 1 means unlocked. isActive unboxes it, so a null value
     * throws instead of reading as inactive.
     */
    @DatabaseField(columnName = "activated")
    public Integer isActivated;
    @DatabaseField(columnName = "category_id")
    public Integer categoryId;
    @DatabaseField(columnName = "sub_category_id")
    public Integer subCategoryId;

    /**
     * Plain text, not a date column. The one-argument markAsActive writes it as "yyyy-MM-dd
     * HH:mm:ss" in the device's default time zone, while the two-argument overload stores whatever
     * string it is given.
     */
    @DatabaseField(columnName = "activated_time")
    public String activatedTime;

    /**
     * Walks an if/else chain of exact, case-sensitive matches and looks up the resource in the
     * context's current locale. For example, the title "ACHIEVEMENT_CATEGORY_DISTANT_1500M"
     * resolves R.string.ACHIEVEMENT_CATEGORY_DISTANT_1500M. A title that matches no branch returns
     * "" rather than the raw title. The order of the branches does not matter because the titles
     * are distinct.
     */
    public String getLocalizeTitle(Context context) {

        String localizedTitle = "";
        if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_TIME_15MINS")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_TIME_15MINS);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_TIME_30MINS")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_TIME_30MINS);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_TIME_60MINS")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_TIME_60MINS);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_TIME_100MINS")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_TIME_100MINS);
        }  else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_500M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_500M);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_1000M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_1000M);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_1500M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_1500M);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_3000M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_3000M);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_5000M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_5000M);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_DISTANT_10000M")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_DISTANT_10000M);
        }
        else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_100CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_100CAL);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_250CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_250CAL);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_500CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_500CAL);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_1000CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_1000CAL);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_2000CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_2000CAL);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_5000CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_5000CAL);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_CALORIE_10000CAL")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_CALORIE_10000CAL);
        }

        else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN);
        } else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_FIRST_INVITE")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_FIRST_INVITE);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_FIRST_PROMOTION")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_FIRST_PROMOTION);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING);
        }else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING);
        }
        else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING);
        }
        else if (achievementTitle
                .equals("ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE")) {
            localizedTitle = context.getString(R.string.ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE);
        }

        return localizedTitle;
    }

    public boolean isActive() {
        // Integer == int unboxes the field, so only the value 1 counts as active. Values such as 0
        // or 2 read as inactive.
        return isActivated == 1;
    }

    /**
     * The object is marked active in memory before the database write. If the update throws, the
     * exception is only logged, and the object then reports active while the stored row may not.
     */
    public void markAsActive(Context context) {

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat simpleCreationTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        activatedTime = simpleCreationTimeFormat.format(date);
        isActivated=1;

        try {
            // Builds UPDATE achievement SET activated, activated_time WHERE id = this.id. No other
            // column is touched, so the title, description and category columns keep their stored
            // values.
            UpdateBuilder<Achievement, Integer> updateBuilder = SqliteDAO
                    .getHelper(context).getAchievementDAO()
                    .updateBuilder();

            updateBuilder.where().eq("id", id);
            // The flag is passed as the string "1" and ORMLite binds it to the activated column.
            // The value must stay 1 to agree with the test in isActive.
            updateBuilder.updateColumnValue("activated",
                    "1");
            updateBuilder.updateColumnValue("activated_time",
                    activatedTime);

            // The returned row count is ignored, so an id with no matching row changes nothing and
            // raises no error.
            updateBuilder.update();
        } catch (Exception e) {
            Logger.e("Achievement", e.toString());
        }
    }

    /**
     * Stores the caller's timestamp unchanged, with no format check. The steps after that are the
     * same as in the one-argument overload: the in-memory fields are set first, then the two
     * columns are updated by id, and failures are logged.
     */
    public void markAsActive(Context context,String activedTime) {

        this.activatedTime=activedTime;
        isActivated=1;
        try {
            UpdateBuilder<Achievement, Integer> updateBuilder = SqliteDAO
                    .getHelper(context).getAchievementDAO()
                    .updateBuilder();

            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("activated",
                    "1");
            updateBuilder.updateColumnValue("activated_time",
                    activatedTime);

            updateBuilder.update();
        } catch (Exception e) {
            Logger.e("Achievement", e.toString());
        }
    }

    /**
     * Holds only the id and activation time under the keys "achievementId" and "activatedTime",
     * the same keys getByJson reads back. If activatedTime is null, put removes that key, so the
     * result has no "activatedTime" entry. Callers must handle a null return when the catch is
     * taken.
     */
    public JSONObject getJson(){
        JSONObject json=null;
        try {
            json=new JSONObject();
            json.put("achievementId",id);
            json.put("activatedTime",activatedTime);
        }catch (Exception e){
            json=null;
        }
        return json;
    }

    /**
     * Rebuilds a partial Achievement from the keys written by getJson. A null json, a missing key
     * or a non-numeric id is caught and returns null.
     */
    public static Achievement getByJson(JSONObject json){
        Achievement achievement=null;
        try {
            achievement=new Achievement();
            // getString throws when "activatedTime" is absent, so an object produced by getJson
            // with a null time cannot be read back and yields null.
            achievement.activatedTime=json.getString("activatedTime");
            // The id is read as a long and cast to int, so a value outside the int range wraps
            // instead of failing. The returned object has no title or flag set, so isActive() or
            // getLocalizeTitle() on it throws a NullPointerException.
            achievement.id=(int)json.getLong("achievementId");
        }catch (Exception e){
            achievement=null;
        }
        return achievement;
    }

}
