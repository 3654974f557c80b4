/*
 * Shows the totals of all runs from DataCenter above a list of the runs, and deletes a run after a
 * confirming dialog. onCreateView builds the views and calls update(), which fills both the totals
 * text and the adapter from DataCenter. A confirmed delete calls update() again, so the totals and
 * the list are always read back from DataCenter rather than edited in place. The static format
 * helpers are shared by the totals line and each row, so both show time, distance and calories the
 * same way.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.RunningRecord;

/**
 * The totals of all stored runs and the list of runs, newest first. A tap on a run asks whether
 * to delete it.
 */
public class DataManagementFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Both fields are assigned in onCreateView before the first update(), and update() relies on
     * that.
     */
    private TextView mTotalText;
    private RecordAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_management_fragment, container, false);
        mTotalText = (TextView) rootView.findViewById(R.id.totalText);
        ListView listView = (ListView) rootView.findViewById(R.id.recordList);
        mAdapter = new RecordAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Filled before the view is returned, so the first frame already shows the stored data.
        update();
        return rootView;
    }

    private void update() {
        DataCenter dataCenter = DataCenter.getInstance();
        // Three label and value pairs, one per line; totals of 3725 s, 12340 m and 560 give
        // "62:05", "12.3km" and "560cal" after their labels.
        mTotalText.setText(String.format("%s %s\n%s %s\n%s %s",
                getString(R.string.unit_time_des), formatTime(dataCenter.getTotalTime()),
                getString(R.string.unit_distance_des), formatDistance(dataCenter.getTotalDistance()),
                getString(R.string.unit_calorie_des), formatCalorie(dataCenter.getTotalCalorie())));
        // The rows are replaced wholesale, so after a delete the list matches DataCenter exactly,
        // with no stale entry left behind.
        mAdapter.clear();
        mAdapter.addAll(dataCenter.getRunningRecords());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record is taken here by position and kept as an object, so the dialog's button
        // deletes the run that was tapped.
        final RunningRecord record = mAdapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_hint_title)
                .setMessage(R.string.delete_record_confirm)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the delete, update() recomputes the totals as well as the rows.
                        DataCenter.getInstance().deleteRunningRecord(getActivity(), record);
                        update();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    // Time in seconds as minutes:seconds, distance in metres as km, as the run record shows them.
    private static String formatTime(long time) {
        // Minutes are not capped at 60 and may run past two digits: 3725 gives "62:05" and 6000
        // gives "100:00".
        return String.format("%02d:%02d", time / 60, time % 60);
    }

    private static String formatDistance(long distance) {
        // Float division with one decimal: 12340 becomes 12.34 and prints as "12.3km".
        return String.format("%.1fkm", (float) distance / 1000);
    }

    private static String formatCalorie(long calorie) {
        return String.format("%dcal", calorie);
    }

    private static class RecordAdapter extends ArrayAdapter<RunningRecord> {
        RecordAdapter(Context context) {
            // The resource id -1 is never inflated, because getView inflates profile_cell itself.
            super(context, -1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each row is built anew.
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.profile_cell, parent, false);
            RunningRecord record = getItem(position);
            ((TextView) rowView.findViewById(R.id.key)).setText(record.startTime);
            ((TextView) rowView.findViewById(R.id.value)).setText(formatTime(record.runningTime) + "  "
                    + formatDistance(record.distant) + "  " + formatCalorie(record.calorie));
            return rowView;
        }
    }
}
