/*
 * Keeps an in-memory list of achievements loaded from the database and unlocks them from a
 * finished run's time, distance, calories and run history. init must run first, because it fills
 * the list that findAchievementByType scans. Each activate method looks up its tiers in that list
 * and calls markAsActive on any tier still inactive. activateAchievementByRunningRecord calls the
 * four category checks in turn and collects what each one newly unlocked. All callers share the
 * list and its Achievement objects through the single instance, so marking one active is visible
 * to later lookups.
 */
package com.elrotor.oma.utils;

import android.content.Context;

import com.elrotor.oma.db.Achievement;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.SqliteDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import src.com.blerunning.utils.Logger;

public class AchievementManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static AchievementManager ourInstance = new AchievementManager();

    /**
     * Sorted by ascending id after init, and null until init succeeds. getAchievements hands out
     * this same list, not a copy.
     */
    private List< Achievement> achievements;

    public static AchievementManager getInstance() {
        return ourInstance;
    }

    private AchievementManager() {
    }


    /**
     * Loads every stored achievement through the DAO, replaces a null result with an empty list,
     * then sorts by id. An exception is only logged, and the list stays as it was before the call.
     */
    public void init(Context context) {
        try {
            achievements = SqliteDAO.getHelper(context).getAchievementDAO().queryForAll();

            if (null == achievements) {
                achievements = new ArrayList< Achievement >();
            }

            Collections.sort(achievements, new Comparator< Achievement >() {
                @Override
                public int compare(Achievement lhs, Achievement rhs) {
                    // Orders by id difference: ids 3 and 7 give -4, so 3 comes first.
                    return lhs.id.intValue() - rhs.id.intValue();
                }
            });
        } catch (Exception e) {
            Logger.e("AchievementManager", e.toString());
        }
    }

    public List< Achievement > getAchievements() {
        return achievements;
    }

    /**
     * Scans the list in order and compares each title with the enum constant's toString. Returns
     * the first match, or null when no title matches.
     */
    public Achievement findAchievementByType(Achievement.AchievementType achievementType) {
        Achievement targetAchievement = null;

        for (Achievement achievement : achievements) {
            if (achievement.achievementTitle.equals(achievementType.toString())) {
                targetAchievement = achievement;
                break;
            }
        }

        return targetAchievement;
    }

    /**
     * Runs the distance, time, calorie and miscellaneous checks in that order; each may mark
     * several achievements active but reports at most one. Returns null, not an empty list, when
     * nothing new was unlocked.
     */
    public List< Achievement > activateAchievementByRunningRecord(Context context, long runningTime, long runningDistant, long
            runningCalorie) {
        List< Achievement > activatedAchievements = new ArrayList< Achievement >();
        Achievement distantA = activateAchievementByDistance(context, runningDistant);
        Achievement timeA = activateAchievementByTime(context, runningTime);
        Achievement calorieA = activateAchievementByCalorie(context, runningCalorie);
        Achievement miscA = activeMiscAchievementByRunningRecord(context);

        if (null != distantA) {
            activatedAchievements.add(distantA);
        }

        if (null != timeA) {
            activatedAchievements.add(timeA);
        }

        if (null != calorieA) {
            activatedAchievements.add(calorieA);
        }

        if (null != miscA) {
            activatedAchievements.add(miscA);
        }

        if (activatedAchievements.size() == 0) {
            activatedAchievements = null;
        }

        return activatedAchievements;
    }

    /**
     * Compares time with 15, 30, 60 and 100 times 60. Every passed tier that is still inactive
     * gets marked, and the last one marked is returned. For example, 2000 marks the 15- and
     * 30-minute tiers and returns the 30-minute one.
     */
    public Achievement activateAchievementByTime(Context context, long time) {
        Achievement activateA = null;

        if (time >= 15 * 60) {
            //For 15mins
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_TIME_15MINS);

            // Tiers that are already active are skipped, so a repeated run of the same length
            // unlocks nothing and the method returns null.
            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (time >= 30 * 60) {
            //For 30mins
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_TIME_30MINS);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (time >= 60 * 60) {
            //For 60mins
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_TIME_60MINS);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (time >= 100 * 60) {
            //For 100mins
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_TIME_100MINS);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        return activateA;
    }

    /**
     * Follows the same tier pattern as the time check, with thresholds from 500 to 10000. The 0.5
     * and 1.5 factors make these comparisons run in double, which is exact for these values. For
     * example, 3200 passes 500, 1000, 1500 and 3000 and returns the highest of those newly marked.
     */
    public Achievement activateAchievementByDistance(Context context, long distance) {
        Achievement activateA = null;

        if (distance >= 0.5 * 1000) {
            //For 0.5km
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_500M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (distance >= 1 * 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_1000M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (distance >= 1.5 * 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_1500M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (distance >= 3 * 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_3000M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (distance >= 5 * 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_5000M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (distance >= 10 * 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_DISTANT_10000M);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        return activateA;
    }

    /**
     * Checks seven thresholds from 100 to 10000, and as with time and distance only the highest
     * newly marked tier is returned. For example, 600 can mark 100, 250 and 500 and returns 500.
     */
    public Achievement activateAchievementByCalorie(Context context, long calorieConsume) {
        Achievement activateA = null;

        if (calorieConsume >= 100) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_100CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 250) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_250CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 500) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_500CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 1000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_1000CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 2000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_2000CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 5000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_5000CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        if (calorieConsume >= 10000) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_CALORIE_10000CAL);

            if (!a.isActive()) {
                a.markAsActive(context);
                activateA = a;
            }
        }

        return activateA;
    }

    /**
     * Takes from DataCenter the run count over one week, excluding today. A count above 6, 4 or 2
     * unlocks the SERVEN, FIVE and THERE running tiers, checked from the highest down, so the
     * lowest newly marked weekly tier is the one kept.
     */
    public Achievement activeMiscAchievementByRunningRecord(Context context) {
        Achievement achievement = null;
        long runningTimes = DataCenter.getInstance().getRunningTimesInOneWeekExceptToday();

        if (runningTimes > 6) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_SERVEN_RUNNING);
            if (!a.isActive()) {
                a.markAsActive(context);
                achievement = a;
            }
        }

        if (runningTimes > 4) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_FIVE_RUNNING);
            if (!a.isActive()) {
                a.markAsActive(context);
                achievement = a;
            }
        }

        if (runningTimes > 2) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_MIX_ONE_WEEK_THERE_RUNNING);

            if (!a.isActive()) {
                a.markAsActive(context);
                achievement = a;
            }
        }

        // Exactly one stored running record marks the first-run achievement. This check comes
        // last, so when it fires it replaces any weekly tier as the returned value.
        if (DataCenter.getInstance().getRunningRecords().size() == 1) {
            Achievement a = findAchievementByType(Achievement.AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_RUN);

            if (!a.isActive()) {
                a.markAsActive(context);
                achievement = a;
            }
        }

        return achievement;
    }
}
