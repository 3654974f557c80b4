/*
 * Screen for the built-in workout programs: a single-choice list of oxygen, climb, relax and
 * keep-fit, plus a duration field. Confirm rejects durations under 5. Otherwise
 * onStartPredefineMode maps the selected row to an ERunningMode and builds a RunningPredefinedMode
 * whose speed and incline data come from static helpers for the device's segment count. It then
 * stores the mode in RunningMachineManager and opens MachineControlActivity.
 */
package com.elrotor.oma.mode;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.utils.InputFilterMinMax;

import src.com.blerunning.activity.BaseBleActivity;

public class PredefinedSettingActivity extends BaseBleActivity implements AdapterView.OnItemClickListener
{
    private PredefineModeSelectedAdapter mPredefinedModesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.predefined_setting_activity);

        ListView listView = (ListView)findViewById(R.id.predefinedModeList);
        // Row order fixes the index mapping in onStartPredefineMode: 0 is Oxygen, 1 Climb, 2 Relax
        // and 3 KeepFit.
        String[] predefinedModes = new String[] {
                getResources().getString(R.string.running_mode_oxygen),
                getResources().getString(R.string.running_mode_climb),
                getResources().getString(R.string.running_mode_relax),
                getResources().getString(R.string.running_mode_keep_fit), };
        mPredefinedModesAdapter = new PredefineModeSelectedAdapter(this, predefinedModes);
        listView.setAdapter(mPredefinedModesAdapter);
        listView.setOnItemClickListener(this);

        Button confirmButton = (Button)findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                EditText timeEditText = (EditText) findViewById(R.id.timeEditText);

                int time = 0;
                // Empty input counts as 0 and fails the check below.
                if(timeEditText.getText() != null && !timeEditText.getText().toString().isEmpty())
                    time = Integer.parseInt(timeEditText.getText().toString());

                // Only the lower bound is tested; for example, 3 shows the dialog and 20 goes
                // ahead.
                if(time < 5)
                {
                    String msg = String.format("%s (5 =< t < 100)", PredefinedSettingActivity.this.getResources().getString(R.string.invalid_time_value));
                    PredefinedSettingActivity.this.showDialog(msg);
                    return;
                }

                // Stays 0 until the user taps a row, so the first program is the default.
                int idx = mPredefinedModesAdapter.getSelectedPosition();
                onStartPredefineMode(time, idx);
            }
        });

        EditText timeEditText = (EditText) findViewById(R.id.timeEditText);
        timeEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 99) });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        // Only the selection changes here; nothing starts until confirm is pressed.
        mPredefinedModesAdapter.setSelectedPosition(position);
        mPredefinedModesAdapter.notifyDataSetChanged();
    }

    public void onStartPredefineMode(int time, int selectIndex)
    {
        // Indexes outside 0..4 start nothing; 4 passes this check but matches no case below, so
        // the mode stays Quick.
        if(selectIndex < 0 || selectIndex > 4)
            return;

        ERunningMode mode = ERunningMode.Quick;
        switch (selectIndex)
        {
            case 0:
                mode = ERunningMode.Oxygen;
                break;
            case 1:
                mode = ERunningMode.Climb;
                break;
            case 2:
                mode = ERunningMode.Relax;
                break;
            case 3:
                mode = ERunningMode.KeepFit;
                break;
        }
        // The segment count comes from mDeviceInfo, inherited from BaseBleActivity, and is passed
        // to the constructor and both data helpers.
        int cntSegment = mDeviceInfo.getTotalSegment();
        RunningPredefinedMode modeObject = new RunningPredefinedMode(mode, mDeviceInfo.getTotalSegment());
        modeObject.setCountDownValue(time);
        modeObject.setSpeeds(RunningPredefinedMode.getSpeedSettingData(mode, cntSegment));
        modeObject.setInclines(RunningPredefinedMode.getInclineSettingData(mode, cntSegment));

        RunningMachineManager.getInstance().setSettingMode(modeObject);

        // The Intent has no extras, so the next screen gets the mode only through the manager.
        Intent intent = new Intent(this, MachineControlActivity.class);
        startActivity(intent);
    }
}
