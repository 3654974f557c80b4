/*
 * Reads the distance, calorie and time extras, each 0 when missing. On first creation it builds a
 * RunningRecord dated back by the run time and saves it through DataCenter, and AchievementManager
 * returns any achievements the run unlocked. It then fills the three summary texts and the
 * achievement list. On a recreation the achievement list stays empty, so the list view is removed.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.view.ViewManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.db.Achievement;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;
import com.elrotor.oma.utils.AchievementManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * Shows the summary of a finished run from intent extras and saves it. The first onCreate stores
 * one record and checks achievements; a recreation, such as after a rotation, stores nothing again.
 */
public class RunningRecordActivity extends BaseBleActivity {
    private List<Achievement> mAchievements = new ArrayList<>();
    private long mDistance;
    private long mCalorie;
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_record_activity);

        mDistance = this.getIntent().getLongExtra("distance", 0);
        mCalorie = this.getIntent().getLongExtra("calorie", 0);
        mTime = this.getIntent().getLongExtra("time", 0);

        //Save running record to DB
        if (savedInstanceState == null) {
            RunningRecord record = new RunningRecord();
            record.distant = mDistance;
            record.calorie = mCalorie;
            record.runningTime = mTime;

            Calendar calendar = Calendar.getInstance();
            // The record is dated at the run's start, found by going back mTime seconds from now.
            // With mTime 1800 the date is 30 minutes before the screen opened.
            calendar.add(Calendar.SECOND, (int) mTime * -1);
            record.setDate(calendar.getTime());

            DataCenter.getInstance().addRunningRecord(this, record);
            List<Achievement> achievements = AchievementManager.getInstance().activateAchievementByRunningRecord(this, mTime, mDistance, mCalorie);
            // A null result leaves the empty list, which later removes the list view.
            if (achievements != null) {
                mAchievements = achievements;
            }
        }

        ListView listView = (ListView) findViewById(android.R.id.list);
        // Time is treated as seconds and shown as minutes:seconds, so 125 gives 02:05, and the
        // minutes can run past two digits. Distance is metres shown as kilometres, so 1500 gives
        // 1.5km. Calories are shown as a whole number.
        TextView timeTV = (TextView) findViewById(R.id.recordTime);
        TextView distanceTV = (TextView) findViewById(R.id.recordDistance);
        TextView calorieTV = (TextView) findViewById(R.id.recordCalorie);

        //Set running record
        timeTV.setText(String.format("%02d:%02d", mTime / 60, mTime % 60));
        distanceTV.setText(String.format("%.1fkm", ((float) mDistance / 1000)));
        calorieTV.setText(String.format("%dcal", mCalorie));

        AchievementAdapter adapter = new AchievementAdapter(RunningRecordActivity.this, mAchievements);
        listView.setAdapter(adapter);
        // With no achievements the list view is taken out of its parent, which must be a ViewGroup
        // for the cast to ViewManager.
        if (mAchievements.size() == 0) {
            ViewManager manager = (ViewManager) listView.getParent();
            manager.removeView(listView);
        }
    }
}
