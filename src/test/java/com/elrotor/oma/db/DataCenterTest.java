/*
 * These tests add 1 km runs on chosen days through DataCenter, then read the week, month and
 * annual diagrams. distances() writes each bucket's kilometres as digits, one bucket after
 * another, so with one or two runs per bucket each character is one bucket.
 */
package com.elrotor.oma.db;

import static org.junit.Assert.assertEquals;

import com.elrotor.oma.host.Phone;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    private Phone phone;

    @Before
    public void launch() {
        phone = new Phone();
        phone.launchApp();
    }

    /** A run of 1 km on the given day at noon, days and months from today. */
    private void runOn(int daysAgo, int monthsAgo) {
        // Months are taken off before days, and noon keeps the record inside its day whatever the
        // current hour.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -monthsAgo);
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        RunningRecord record = new RunningRecord();
        record.setDate(day.getTime());
        record.distant = 1000;
        DataCenter.getInstance().addRunningRecord(phone.app, record);
    }

    private static String distances(StatisticDiagramModel model) {
        StringBuilder text = new StringBuilder();
        for (StatisticDataModel bucket : model.statisticData) {
            text.append(bucket.totalDistant / 1000);
        }
        return text.toString();
    }

    @Test
    public void theWeekHoldsSevenDaysUpToTodayAndTheYearTwelveMonthsUpToThisOne() {
        Calendar now = Calendar.getInstance();
        RunningRecord today = new RunningRecord();
        today.setDate(now.getTime());
        today.distant = 1000;
        DataCenter.getInstance().addRunningRecord(phone.app, today);
        runOn(6, 0);
        runOn(7, 0);
        runOn(0, 12);
        runOn(0, 11);

        // Oldest bucket first: the run of 6 days ago is the first '1' and today's is the last. The
        // run of 7 days ago falls outside the week.
        assertEquals("1000001", distances(DataCenter.getInstance().getWeekDiagram()));
        List<StatisticDataModel> month = DataCenter.getInstance().getMonthDiagram().statisticData;
        // Today's record, added at the current time, is the only one in the month's last bucket.
        assertEquals(1000, month.get(month.size() - 1).totalDistant);
        String year = distances(DataCenter.getInstance().getAnnualDiagram());
        // The run of 11 months ago fills the first annual bucket, and the one of 12 months ago
        // falls outside.
        assertEquals(12, year.length());
        assertEquals('1', year.charAt(0));
        // today's run, and the runs of six and seven days ago when they fall in this month
        int thisMonth = 1 + (now.get(Calendar.DATE) > 6 ? 1 : 0) + (now.get(Calendar.DATE) > 7 ? 1 : 0);
        // For example, on the 7th only the run of 6 days ago also falls in this month, giving '2'.
        assertEquals(Character.forDigit(thisMonth, 10), year.charAt(11));
    }

    @Test
    public void theWeekBeforeTodayCountsYesterdayButNeitherTodayNorEightDaysAgo() {
        runOn(0, 0);
        runOn(1, 0);
        runOn(8, 0);
        // Yesterday counts; today and 8 days ago do not, which leaves 1.
        assertEquals(1, DataCenter.getInstance().getRunningTimesInOneWeekExceptToday());
    }
}
