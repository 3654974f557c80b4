/*
 * Holds one chart's ordered buckets and finds the largest distance and calorie totals among them.
 */
package com.elrotor.oma.db;

import java.util.ArrayList;
import java.util.List;

public class StatisticDiagramModel {
    public List<StatisticDataModel> statisticData = new ArrayList<>();
    String viewTitle;
    String viewSubTitle;
    String unitText;
    /**
     * Starts from 0, so an empty list or all-negative totals give 0.
     */
    public long getMaxDistance()
    {
        long max = 0;
        for(StatisticDataModel s : statisticData)
        {
            if (s.totalDistant > max)
                max = s.totalDistant;
        }
        return max;
    }
    public long getMaxCalorie()
    {
        long max = 0;
        for(StatisticDataModel s : statisticData)
        {
            if (s.totalCalorie > max)
                max = s.totalCalorie;
        }
        return max;
    }
}
