/*
 * Screen for count-down workouts, where the user picks time, calorie or distance from a
 * radio-style list and enters a target value. Selecting a row changes the description and unit
 * labels, resets the field to a default and swaps its input filter. Confirm checks the value
 * against the range for the selected row, then builds a RunningPlanMode, stores it in
 * RunningMachineManager and opens MachineControlActivity. The list order (time, calorie, distance)
 * is the index convention shared by validation, onItemClick and onStartPlanningMode.
 */
package com.elrotor.oma.mode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.utils.InputFilterMinMax;

import src.com.blerunning.activity.BaseBleActivity;

public class PlanningSettingActivity extends BaseBleActivity implements AdapterView.OnItemClickListener
{
    /**
     * Tracks the selected row; its position drives both the validation range and the mode chosen.
     */
    private PredefineModeSelectedAdapter mPlanningSettingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planning_setting_activity);

        ListView listView = (ListView)findViewById(R.id.planningModeListView);
        // Order matters: everywhere below, index 0 is time, 1 is calorie and 2 is distance.
        String[] modes = new String[] {
                getResources().getString(R.string.running_mode_count_down_time),
                getResources().getString(R.string.running_mode_count_down_calorie),
                getResources().getString(R.string.running_mode_count_down_distance), };

        mPlanningSettingAdapter = new PredefineModeSelectedAdapter(this, modes);
        listView.setAdapter(mPlanningSettingAdapter);
        listView.setOnItemClickListener(this);

        Button confirmButton = (Button)findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                EditText countDownEditText = (EditText) findViewById(R.id.countDownEditText);

                Editable e = countDownEditText.getText();
                int countDownValue = 0;
                // Empty input becomes 0, which fails every range below.
                if(e != null && !e.toString().isEmpty())
                    countDownValue = Integer.parseInt(e.toString());

                // Stays 0 (time) until a row is tapped.
                int index = mPlanningSettingAdapter.getSelectedPosition();
                if(index == 0)
                {
                    // Minutes: for example, 30 passes, while 4 or 100 shows the invalid-time
                    // dialog.
                    if(countDownValue < 5 || countDownValue >= 100)
                    {
                        String msg = String.format("%s (5 =< t < 100)", PlanningSettingActivity.this.getResources().getString(R.string.invalid_time_value));
                        PlanningSettingActivity.this.showDialog(msg);
                        return;
                    }
                }
                else if(index == 1)
                {
                    // For example, 10 fails, 50 passes, and 9990 is the highest value accepted.
                    if(countDownValue < 20 || countDownValue > 9990)
                    {
                        String msg = String.format("%s (20 =< c <= 9990)", PlanningSettingActivity.this.getResources().getString(R.string.invalid_calorie_value));
                        PlanningSettingActivity.this.showDialog(msg);
                        return;
                    }
                }
                else
                {
                    // Distance accepts 1 to 99; any index other than 0 or 1 ends up here.
                    if(countDownValue < 1 || countDownValue >= 100)
                    {
                        String msg = String.format("%s (0 < d < 100)", PlanningSettingActivity.this.getResources().getString(R.string.invalid_distance_value));
                        PlanningSettingActivity.this.showDialog(msg);
                        return;
                    }
                }

                onStartPlanningMode(countDownValue, mPlanningSettingAdapter.getSelectedPosition());
            }
        });

        EditText countDownEditText = (EditText) findViewById(R.id.countDownEditText);
        // The initial filter matches the default time row; onItemClick swaps it when the selection
        // changes.
        countDownEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 99) });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        TextView desText = (TextView) findViewById(R.id.countDownDesText);
        TextView unitText = (TextView) findViewById(R.id.countDownUnitText);
        EditText countDownEditText = (EditText) findViewById(R.id.countDownEditText);

        String description;
        String unitName;
        // ArrayAdapter reports an item's id as its position, so id and position agree here.
        if(id == 0)
        {
            description = getResources().getString(R.string.unit_time_des);
            unitName = getResources().getString(R.string.unit_time_min_name);
            // Each default (30, 50 and 1) lies inside the range that confirm accepts for its row.
            countDownEditText.setText("30");
            countDownEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 99) });
        }
        else if(id == 1)
        {
            description = getResources().getString(R.string.unit_calorie_des);
            unitName = getResources().getString(R.string.unit_calorie_name);
            countDownEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 9990) });
            countDownEditText.setText("50");
        }
        else
        {
            description = getResources().getString(R.string.unit_distance_des);
            unitName = getResources().getString(R.string.unit_distance_name);
            countDownEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 99) });
            countDownEditText.setText("1");
        }
        desText.setText(description);
        unitText.setText(unitName);

        // Stores the selection and redraws the list, so only the tapped row's radio button is
        // checked.
        mPlanningSettingAdapter.setSelectedPosition(position);
        mPlanningSettingAdapter.notifyDataSetChanged();
    }

    /**
     * index must follow the list order from onCreate: 0 gives CountDownTime, 1 gives
     * CountDownCalorie, and anything else gives CountDownDistance.
     */
    public void onStartPlanningMode(int countDownValue, int index)
    {
        RunningPlanMode modeObject = new RunningPlanMode();
        modeObject.setCountDownValue(countDownValue);

        if(index == 0)
            modeObject.setMode(ERunningMode.CountDownTime);
        else if(index == 1)
            modeObject.setMode(ERunningMode.CountDownCalorie);
        else
            modeObject.setMode(ERunningMode.CountDownDistance);
        // Weight and height are fixed here rather than taken from user input.
        modeObject.setWeight(70);
        modeObject.setHeight(175);

        // The Intent carries no extras, so the mode reaches the next screen only through this
        // manager.
        RunningMachineManager.getInstance().setSettingMode(modeObject);

        Intent intent = new Intent(this, MachineControlActivity.class);
        startActivity(intent);
    }
}
