/*
 * Stores a run dated today with 2500 distance, 180 calories and 900 time, then opens the week and
 * year diagrams. The last of the 7 week points and the last of the 12 year points must carry the
 * run, with distance shown in thousands. The week point before today must be zero.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;

import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.host.Phone;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowDataDiagramFragmentTest {

    /**
     * Returns the entries of the first line data set in the CombinedChart with the given id on the
     * top activity. It assumes that chart has line data.
     */
    private static List<Entry> points(Phone phone, int chart) {
        CombinedChart view = (CombinedChart) phone.top().findViewById(chart);
        return view.getData().getLineData().getDataSets().get(0).getEntries();
    }

    @Test
    public void aRunOfTodayIsInTodaysPointOfTheWeekAndThisMonthsPointOfTheYear() {
        Phone phone = new Phone();
        phone.launchApp();
        RunningRecord record = new RunningRecord();
        record.setDate(new Date());
        record.distant = 2500;
        record.calorie = 180;
        record.runningTime = 900;
        DataCenter.getInstance().addRunningRecord(phone.app, record);

        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_data_view));
        phone.tap(phone.app.getString(R.string.week_diagram_title));
        // R.id.distantceChart is the resource id as spelled.
        List<Entry> distances = points(phone, R.id.distantceChart);
        assertEquals(7, distances.size());
        // Index 6 is the last of seven points, so the week ends with today; 2500 divided by 1000
        // gives 2.5.
        assertEquals(2.5f, distances.get(6).getVal(), 0.001f);
        // The day before today has no run and so gets a zero point, not a missing one.
        assertEquals(0f, distances.get(5).getVal(), 0.001f);
        // Calories are plotted unscaled.
        assertEquals(180f, points(phone, R.id.calorieChart).get(6).getVal(), 0.001f);

        // The drawer is opened again to reach the year view from the data view entry.
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_data_view));
        phone.tap(phone.app.getString(R.string.year_diagram_title));
        assertEquals(12, points(phone, R.id.distantceChart).size());
        // Index 11 is the last of twelve points, so the year ends with the current month.
        assertEquals(2.5f, points(phone, R.id.distantceChart).get(11).getVal(), 0.001f);
        assertEquals(180f, points(phone, R.id.calorieChart).get(11).getVal(), 0.001f);
    }
}
