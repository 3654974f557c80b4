/*
 * Screen where the user enters a duration, their age and a target heart rate for
 * heart-rate-controlled running. Confirm reads the three fields and shows a dialog for any value
 * below its lower bound. Otherwise it builds a RunningHRCMode sized to the connected device's
 * segment count, registers it with RunningMachineManager and opens MachineControlActivity. The
 * fields also get min/max input filters when the screen is created.
 */
package com.elrotor.oma.mode;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.utils.InputFilterMinMax;

import src.com.blerunning.activity.BaseBleActivity;

public class HRCSettingActivity extends BaseBleActivity
{
    //设置心率区间
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrc_setting_activity);

        Button confirmButton = (Button)findViewById(R.id.confirmButton);
        // The fields are looked up on each click and checked in the order time, age, target, so
        // only the first failing value is reported.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText timeEditText = (EditText) findViewById(R.id.timeEditText);
                EditText ageEditText = (EditText) findViewById(R.id.ageEditText);
                EditText targetRateEditText = (EditText) findViewById(R.id.targetRateEditText);

                int time = 0;
                // An empty field counts as 0, which then fails the check below.
                if(timeEditText.getText() != null && !timeEditText.getText().toString().isEmpty())
                    time = Integer.parseInt(timeEditText.getText().toString());

                // Only the lower bound is tested here; for example, entering 3 shows the
                // invalid-time dialog and nothing starts.
                if(time < 5)
                {
                    String msg = String.format("%s (5 =< t < 100)", HRCSettingActivity.this.getResources().getString(R.string.invalid_time_value));
                    HRCSettingActivity.this.showDialog(msg);
                    return;
                }

                int age = 0;
                if(ageEditText.getText() != null && !ageEditText.getText().toString().isEmpty())
                    age = Integer.parseInt(ageEditText.getText().toString());

                // An age of 14 or less, including an empty field, stops here.
                if(age < 15)
                {
                    String msg = String.format("%s (15 =< age <= 80)", HRCSettingActivity.this.getResources().getString(R.string.invalid_age_value));
                    HRCSettingActivity.this.showDialog(msg);
                    return;
                }

                int targetRate = 0;
                if(targetRateEditText.getText() != null && !targetRateEditText.getText().toString().isEmpty())
                    targetRate = Integer.parseInt(targetRateEditText.getText().toString());

                if(targetRate < 80)
                {
                    String msg = String.format("%s (80 =< t < 180)", HRCSettingActivity.this.getResources().getString(R.string.invalid_target_value));
                    HRCSettingActivity.this.showDialog(msg);
                    return;
                }

                // All three values have passed the lower-bound checks.
                onStartHRC(time, age, targetRate);
            }
        });

        EditText targetRateEditText = (EditText) findViewById(R.id.targetRateEditText);
        EditText timeEditText = (EditText) findViewById(R.id.timeEditText);
        EditText ageEditText = (EditText) findViewById(R.id.ageEditText);
        targetRateEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 180) });
        timeEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 99) });
        ageEditText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 80) });
    }

    private void onStartHRC(int time, int age, int targetRate)
    {
        // The constructor takes time, then target rate, then segment count, and age is set
        // separately. The segment count comes from mDeviceInfo, inherited from BaseBleActivity.
        RunningHRCMode modeObject = new RunningHRCMode(time, targetRate, mDeviceInfo.getTotalSegment());
        modeObject.setAge(age);
        // The Intent below carries no extras, so the chosen mode reaches the next screen only
        // through this manager singleton.
        RunningMachineManager.getInstance().setSettingMode(modeObject);

        Intent intent = new Intent(this, MachineControlActivity.class);
        startActivity(intent);
    }
}
