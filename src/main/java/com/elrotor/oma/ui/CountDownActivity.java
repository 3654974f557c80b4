/*
 * Shows the countdown value from each device status update and closes itself five seconds after
 * creation, or at once when stop is pressed, which first asks the device to stop.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotor.oma.R;

import src.com.blerunning.activity.BaseBleActivity;

public class CountDownActivity extends BaseBleActivity {

    /**
     * Five seconds in milliseconds.
     */
    private static long FIVE_SECOND = 5 * 1000;
    TextView mCountDownTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
        initView();
        // The delay starts at creation no matter what the device reports; the Runnable runs even
        // if the screen was already closed by the stop button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 这里可以加锁或者check
                finish();
            }
        }, FIVE_SECOND);
    }

    private void initView() {
        mCountDownTextView = (TextView) findViewById(R.id.tv_count_down);
        Button stopButton = (Button) findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseBleActivity) view.getContext()).requestStop();
                CountDownActivity.this.finish();
            }
        });
    }

    @Override
    public void onDeviceStatusGet(byte[] sourceValue) {
        super.onDeviceStatusGet(sourceValue);
        updateCountDownUI();
    }

    private void updateCountDownUI() {
        // Joining with "" makes the count a string; setText given a bare int would treat it as a
        // resource id.
        mCountDownTextView.setText("" + mDeviceStatus.getCountDown());
    }
}
