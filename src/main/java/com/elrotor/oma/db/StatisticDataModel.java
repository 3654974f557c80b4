/*
 * One chart bucket: its start date and the totals summed over it.
 */
package com.elrotor.oma.db;

import java.util.Date;

public class StatisticDataModel {
    public Date date;
    public long totalRunningTime;
    public long totalDistant;
    public long totalCalorie;
}
