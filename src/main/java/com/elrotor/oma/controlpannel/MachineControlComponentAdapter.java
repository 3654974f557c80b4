/*
 * Builds the rows of a machine control screen, turning each item string into a cell through
 * MachineControlCellType.getByString and one builder per type: speed/incline chart, time,
 * distance, heart rate, calorie, or the button panel. Every builder reads the shared
 * MachinePanelData held here. The time, distance, calorie and chart builders also read the setting
 * or current mode from the RunningMachineManager singleton to show targets and per-segment
 * profiles. Button clicks change only speed and incline in MachinePanelData locally and forward
 * actions to IMachineControlPanelCallback. Running and pause state come from outside through
 * getMachinePanelData, and they show only when the list calls getView again.
 */
package com.elrotor.oma.controlpannel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.elrotor.oma.R;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningPlanMode;
import com.elrotor.oma.ui.CountDownActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import src.com.blerunning.activity.BaseBleActivity;
import src.com.blerunning.utils.Logger;

/**
 * Adapter class for making a output over machine control page
 */

public class MachineControlComponentAdapter extends ArrayAdapter<String> {
    /**
     * Used for loading progress drawables and starting activities; the chart code instead casts
     * getContext() to BaseBleActivity for device info and running state.
     */
    private Context mContext;
    /**
     * Receiver of all panel button actions; every click handler checks it for null, so a null
     * callback silently ignores all clicks.
     */
    private IMachineControlPanelCallback mPanelEventListener;
    private String TAG = MachineControlComponentAdapter.class.getSimpleName();
    /**
     * The single panel state shared by every cell; created once here and mutated both by the
     * speed/incline buttons and by whoever holds it through getMachinePanelData.
     */
    private MachinePanelData mMachinePanelData;
    private String[] mComponents;
    private Boolean isOddNumber = false;

    /**
     * Passes -1 as the layout resource because getView never uses ArrayAdapter's default row
     * inflation; every cell inflates its own layout.
     */
    public MachineControlComponentAdapter(Context context, String[] components, IMachineControlPanelCallback callback) {
        super(context, -1, components);
        mComponents = components;
        mContext = context;
        this.mPanelEventListener = callback;
        mMachinePanelData = new MachinePanelData();
    }

    /**
     * Returns the live instance, so updates made through it take effect on the next getView call
     * for each row.
     */
    public MachinePanelData getMachinePanelData() {return mMachinePanelData;}

    /**
     * Ignores convertView and inflates a fresh view on each call, so each rendered cell fully
     * reflects the current MachinePanelData and mode at that moment.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertedView = null;

        String cellDes = getItem(position);
        // The item string selects the cell kind, so the order of the components array decides the
        // order of cells on screen.
        MachineControlCellType cellType = MachineControlCellType.getByString(cellDes);
        switch (cellType) {
            case SpeedAndIncline:
                convertedView =  getBarChartView(inflater, parent);
                break;
            case Time:
                convertedView =  getTimeCell(inflater, parent);
                break;
            case Distance:
                convertedView =  getDistantCell(inflater, parent);
                break;
            case HeartRate:
                convertedView =  getHeartRateCell(inflater, parent);
                break;
            case Calorie:
                convertedView =  getCalorieCell(inflater, parent);
                break;
            case ControlPanel:
                convertedView =  getControlPanelCell(inflater, parent);
                break;
        }
        // Clears any listener on the row itself so the list row does not react to taps; the
        // panel's inner buttons keep their own listeners.
        convertedView.setOnClickListener(null);
        return convertedView;
    }

    //Get Time Cell
    private View getTimeCell(LayoutInflater inflater, ViewGroup parent) {
        // Shares the generic info-cell layout with the distance, heart rate and calorie cells;
        // only icon, unit, text and progress drawable differ.
        View rowView = inflater.inflate(R.layout.control_pancel_info_cell, parent, false);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.icon);
        TextView textView = (TextView)rowView.findViewById(R.id.des);
        TextView unitText = (TextView)rowView.findViewById(R.id.unit);
        ProgressBar progressBar = (ProgressBar)rowView.findViewById(R.id.progressBar);
        unitText.setText("");
        imageView.setImageResource(R.drawable.control_pancel_time_icon);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_time_line));

        int time = 0;
        // When idle (neither running nor paused) and the chosen mode counts down time, the cell
        // shows the full target; the countdown value is minutes, so 30 becomes 1800 seconds and
        // displays "30:00". Idle in any other mode shows "00:00".
        if (!mMachinePanelData.isRunning() && (!mMachinePanelData.isPause())) {
            if ((RunningMachineManager.getInstance().getSettingMode() != null)
                    && ((RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.CountDownTime) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.HRC) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Oxygen) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Climb) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.KeepFit) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Relax) ||
                    (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.ManuallyPredefined))) {
                time = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue() * 60;
            }
        } else {
            // While running or paused the cell shows the elapsed or remaining seconds reported in
            // MachinePanelData.
            time = mMachinePanelData.getTime();
        }

        if  ((RunningMachineManager.getInstance().getSettingMode() != null)
                && ((RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.CountDownTime) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.HRC) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Oxygen) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Climb) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.KeepFit) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.Relax) ||
                (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.ManuallyPredefined))) {
            // Only while running does the bar track progress; idle and paused both show a full
            // bar.
            if (mMachinePanelData.isRunning()) {
                int maxTime = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue();
                maxTime = maxTime * 60;
                int curProgress = 0;
                // A zero countdown target would divide by zero, so progress stays at 0 instead.
                if (maxTime != 0) {
                    // Multiplies before dividing so integer division does not truncate to zero:
                    // with a max of 100, time 900 and a 30-minute target of 1800 seconds, progress
                    // is 100 * 900 / 1800 = 50.
                    curProgress = (progressBar.getMax() * time / maxTime);
                }
                progressBar.setProgress(curProgress);
            } else {
                progressBar.setProgress(progressBar.getMax());
            }
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Non-countdown modes, or no mode at all, hide the bar but keep its space in the
            // layout.
            progressBar.setVisibility(View.INVISIBLE);
        }

        int minute = time / 60;
        int second = time % 60;
        // "#00" pads to at least two digits, so 65 seconds shows "01:05"; minutes above 99 simply
        // grow to three digits.
        DecimalFormat formatter = new DecimalFormat("#00");
        textView.setText(String.format("%s:%s", formatter.format(minute), formatter.format(second)));
        return  rowView;
    }

    //Get Distant Cell
    private View getDistantCell(LayoutInflater inflater, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.control_pancel_info_cell, parent, false);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.icon);
        TextView textView = (TextView)rowView.findViewById(R.id.des);
        TextView unitText = (TextView)rowView.findViewById(R.id.unit);
        ProgressBar progressBar = (ProgressBar)rowView.findViewById(R.id.progressBar);
        // Distance is held in tenths of the shown unit, so all values here are divided by 10 for
        // display.
        unitText.setText("km");

        int distant = 0;
        if (!mMachinePanelData.isRunning() && (!mMachinePanelData.isPause())) {
            if ((RunningMachineManager.getInstance().getSettingMode() != null)  && (RunningMachineManager.getInstance()
                    .getSettingMode().getCurMode() == ERunningMode.CountDownDistance)){
                // Idle in distance countdown mode shows the target: a countdown value of 5 becomes
                // 50 tenths and displays "5.0".
                distant = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue() * 10;
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            distant = mMachinePanelData.getDistant();
        }

        // Unlike the time cell, progress is computed even when idle; then distant equals the
        // target, so the bar is full.
        if  ((RunningMachineManager.getInstance().getSettingMode() != null)
                && (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.CountDownDistance)) {
            int maxDistance = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue();
            maxDistance = maxDistance * 10;
            int curProgress = 0;
            if (maxDistance != 0) {
                // Running example: max 100, distant 25 tenths and a target of 50 tenths give 100 *
                // 25 / 50 = 50.
                curProgress = (progressBar.getMax() * distant / maxDistance);
            }
            progressBar.setProgress(curProgress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Shows one decimal place, for example 37 tenths as "3.7".
        textView.setText(String.format("%.1f", (float)distant / 10.0f));
        if (imageView != null)
            imageView.setImageResource(R.drawable.control_pancel_distant_icon);
        if (progressBar != null)
            progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_distance_line));
        return  rowView;
    }

    //Get Heart Rate Cell
    private View getHeartRateCell(LayoutInflater inflater, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.control_pancel_info_cell, parent, false);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.icon);
        TextView textView = (TextView)rowView.findViewById(R.id.des);
        TextView unitText = (TextView)rowView.findViewById(R.id.unit);
        ProgressBar progressBar = (ProgressBar)rowView.findViewById(R.id.progressBar);
        unitText.setText("");
        // Shows the raw heart rate from MachinePanelData with no unit and no target, so the
        // progress bar is always hidden.
        textView.setText(String.valueOf(mMachinePanelData.getHeartRate()));
        if (imageView != null)
            imageView.setImageResource(R.drawable.control_pancel_hrc_icon);
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        return  rowView;
    }


    //Get Calorie Cell
    private View getCalorieCell(LayoutInflater inflater, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.control_pancel_info_cell, parent, false);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.icon);
        TextView textView = (TextView)rowView.findViewById(R.id.des);
        TextView unitText = (TextView)rowView.findViewById(R.id.unit);
        ProgressBar progressBar = (ProgressBar)rowView.findViewById(R.id.progressBar);
        unitText.setText("cal");

        int calorie = 0;
        // Calorie targets are used as-is, with no scaling, both for the idle display and for the
        // progress maximum.
        if (!mMachinePanelData.isRunning() && (!mMachinePanelData.isPause())) {
            if ((RunningMachineManager.getInstance().getSettingMode() != null)
                    && (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.CountDownCalorie)) {
                calorie = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue();
            }
        } else {
            calorie = mMachinePanelData.getCalorie();
        }

        // As with distance, progress is computed in any state of calorie countdown mode, so an
        // idle panel shows a full bar.
        if ((RunningMachineManager.getInstance().getSettingMode() != null)
                && (RunningMachineManager.getInstance().getSettingMode().getCurMode() == ERunningMode.CountDownCalorie)) {
            int maxCalorie = ((RunningPlanMode)RunningMachineManager.getInstance().getSettingMode()).getCountDownValue();
            int curProgress = 0;
            if (maxCalorie != 0) {
                // Example: max 100, 150 calories burned against a 300 target gives 50.
                curProgress = (progressBar.getMax() * calorie / maxCalorie);
            }
            progressBar.setProgress(curProgress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        textView.setText(String.valueOf(calorie));
        if (imageView != null)
            imageView.setImageResource(R.drawable.control_pancel_calorie_icon);
        if (progressBar != null)
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.progress_calorie_line));
        return  rowView;
    }

    //Get Control Panel Cell
    private View getControlPanelCell(LayoutInflater inflater, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.control_panel_control_cell, parent, false);
        ImageButton speedUpButton = (ImageButton)rowView.findViewById(R.id.speed_up);
        ImageButton speedDownButton = (ImageButton)rowView.findViewById(R.id.speed_down);
        ImageButton inclineUpButton = (ImageButton)rowView.findViewById(R.id.incline_up);
        ImageButton inclineDownButton = (ImageButton)rowView.findViewById(R.id.incline_down);
        Button startButton = (Button)rowView.findViewById(R.id.startButton);
        Button pauseButton = (Button)rowView.findViewById(R.id.pauseButton);
        Button stopButton = (Button)rowView.findViewById(R.id.stopButton);
        Button resumeButton = (Button)rowView.findViewById(R.id.resumeButton);

        if (speedDownButton != null) {
            speedDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Speed changes are allowed only while running and not banned. Speed is in
                    // tenths, so one click lowers it by 0.1 of the shown unit and never below 10
                    // (shown as 1.0).
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned())
                            && mMachinePanelData.isRunning()) {
                        int resultedValue = mMachinePanelData.getSpeed() - 10;
                        if (resultedValue < 10)
                            resultedValue = 10;
                        // Writes the new value locally before notifying so a quick second click
                        // steps from it: two clicks from 50 send 40 then 30, without waiting for
                        // the machine to report back.
                        mMachinePanelData.setSpeed(resultedValue);
                        mPanelEventListener.onSpeedDownClicked(resultedValue);
                    }
                }
            });
        }

        if (speedUpButton != null) {
            speedUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned())
                            && mMachinePanelData.isRunning()) {
                        // Raises speed by one tenth, capped at the panel's max speed; with max 120
                        // and speed 115 the result is clamped to 120.
                        int resultedValue = mMachinePanelData.getSpeed() + 10;
                        if (resultedValue > mMachinePanelData.getMaxSpeed())
                            resultedValue = mMachinePanelData.getMaxSpeed();
                        mMachinePanelData.setSpeed(resultedValue);
                        mPanelEventListener.onSpeedUpClicked(resultedValue);
                    }
                }
            });
        }

        if (inclineUpButton != null) {
            inclineUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned())
                            && mMachinePanelData.isRunning()) {
                        // Incline moves in whole steps of 1, capped at the panel's max incline,
                        // and is stored locally before the callback for the same reason as speed.
                        int resultedValue = mMachinePanelData.getIncline() + 1;
                        if (resultedValue > mMachinePanelData.getMaxIncline())
                            resultedValue = mMachinePanelData.getMaxIncline();
                        mMachinePanelData.setIncline(resultedValue);
                        mPanelEventListener.onInclineUpClicked(resultedValue);
                    }
                }
            });
        }

        if (inclineDownButton != null) {
            inclineDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned())
                            && mMachinePanelData.isRunning()) {
                        // Incline never goes below 0.
                        int resultedValue = mMachinePanelData.getIncline() - 1;
                        if (resultedValue < 0)
                            resultedValue = 0;
                        mMachinePanelData.setIncline(resultedValue);
                        mPanelEventListener.onInclineDownClicked(resultedValue);
                    }
                }
            });
        }

        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i(TAG, "StartButton Clicked Banned: "+ mMachinePanelData.isBanned() + " Running: " + mMachinePanelData.isRunning());
                    // Start is offered only when not running, which covers both the idle and
                    // paused states.
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned())
                            && (!mMachinePanelData.isRunning())) {
                        mPanelEventListener.onStartClicked();
                    }
                    Logger.i(TAG, "Machine Data is: " + mMachinePanelData.toString());
                }
            });
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i(TAG, "Pause Button Click Banned: "+ mMachinePanelData.isBanned() + " Running: " + mMachinePanelData.isRunning());
                    // Pause is accepted only while running.
                    if ((mPanelEventListener != null) &&(!mMachinePanelData.isBanned() && mMachinePanelData.isRunning())) {
                        mPanelEventListener.onPauseClicked();
                    }
                }
            });
        }

        if (stopButton != null) {
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i(TAG, "Stop Button Clicked Banned: "+ mMachinePanelData.isBanned() + " Running: " + mMachinePanelData.isRunning());
                        // Stop is accepted while running or paused, so a paused session can be
                        // ended without resuming.
                        if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned()) && (mMachinePanelData.isRunning() || mMachinePanelData.isPause())) {
                        mPanelEventListener.onStopClicked();
                    }
                }
            });

        }

        if (resumeButton != null) {
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i(TAG, "Resume Clicked Banned: "+ mMachinePanelData.isBanned() + " Running: " + mMachinePanelData.isRunning());

                    // Resume sends the same onStartClicked action as Start under the same guard;
                    // the receiver has to tell a fresh start from a resume by its own state.
                    if ((mPanelEventListener != null) && (!mMachinePanelData.isBanned()) && (!mMachinePanelData.isRunning())) {
                        mPanelEventListener.onStartClicked();
                    }
                    Logger.i(TAG, "Machine Data is: " + mMachinePanelData.toString());
                }
            });
        }

        //Check button status
        if (!mMachinePanelData.isRunning()) {
            //Start Btn Available, Pause and stop is disabled
            if (!mMachinePanelData.isPause()) {
                // Idle state: only Start is visible. INVISIBLE rather than GONE keeps the button
                // positions fixed.
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                resumeButton.setVisibility(View.INVISIBLE);
            } else {    //Pause Mean, Start is not at all possible for user
                // Paused state: Stop and Resume are visible, so a paused session cannot be
                // restarted from Start.
                startButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                resumeButton.setVisibility(View.VISIBLE);
            }
        } else {
            //Start is not at all possible for user
            startButton.setVisibility(View.INVISIBLE);
            // Running state: Pause and Stop are visible. Nothing in this adapter sets running or
            // pause, so these only change when the list re-renders after outside updates.
            pauseButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.INVISIBLE);
        }

        TextView speedText = (TextView)rowView.findViewById(R.id.speed_text);
        TextView inclineText = (TextView)rowView.findViewById(R.id.incline_text);
        // Speed is stored in tenths, so 55 displays as "5.5"; incline is shown as a whole number.
        speedText.setText(String.format("%.1f",1.0f * mMachinePanelData.getSpeed() / 10.0f));
        inclineText.setText(String.valueOf(mMachinePanelData.getIncline()));
        return  rowView;
    }

    //Start Count Down Activity
    private void startCountDownActivity() {
        Intent countDownActivity = new Intent(mContext, CountDownActivity.class);
        mContext.startActivity(countDownActivity);
    }



    //Generate Bar Chart View
    private View getBarChartView(LayoutInflater inflater, ViewGroup parent) {
        // The chart plots speed bars and an incline line, one entry per machine segment; touch and
        // clicks are disabled, so it is display only.
        View rowView = inflater.inflate(R.layout.control_panel_bar_cell, parent, false);
        CombinedChart barChart = (CombinedChart)rowView.findViewById(R.id.barChart);
        //Init bar chart description
        barChart.setDescription("");
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setTouchEnabled(false);
        barChart.setClickable(false);
        // Later entries draw on top, so BAR first puts the incline line over the speed bars.
        barChart.setDrawOrder(new CombinedChart.DrawOrder[] {CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

        // Device max speed is in tenths, like panel speed, so both axes top out in the same units
        // the bars use. The activity context must be a BaseBleActivity, or this cast throws.
        float maxSpeed = ((BaseBleActivity)getContext()).mDeviceInfo.getMaxSpeed() / 10.0f;
        //Init right axis
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Both axes get the same maximum, so the two sides of the chart line up.
        rightAxis.setAxisMaxValue(maxSpeed);

        //Init Left Axis
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMaxValue(maxSpeed);

        XAxis xLabels = barChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // Skipping zero labels means every segment number is drawn on the x axis.
        xLabels.setLabelsToSkip(0);

        // The segment count comes from the connected device, not from the mode, so the mode's
        // arrays are checked against it before plotting.
        int cntSegment =  ((BaseBleActivity)getContext()).mDeviceInfo.getTotalSegment();
        String[] xAxisDes = new String[cntSegment];
        for (int i = 0; i < cntSegment; i++) {
            // Labels are 1-based, so a 10-segment machine shows "1" through "10".
            xAxisDes[i] = String.valueOf(i + 1);
        }

        // Line data is set before bar data, but the draw order set above still decides which layer
        // is on top.
        CombinedData data = new CombinedData(xAxisDes);
        data.setData(generateLineData(cntSegment));
        data.setData(generateBarData(cntSegment));
        barChart.setData(data);
        barChart.invalidate();
        return rowView;
    }

    //Generate Line Data
    private LineData generateLineData(int itemCount) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        int[] inclines;
        try {
            RunningPlanMode planMode;
            // Uses the active mode while the activity is running and the configured mode
            // otherwise, so the chart shows the live profile during a run and the planned one
            // before it.
            if (((BaseBleActivity) getContext()).isRunning()) {
                 planMode = (RunningPlanMode) RunningMachineManager.getInstance().getCurMode();
            } else {
                 planMode = (RunningPlanMode) RunningMachineManager.getInstance().getSettingMode();
            }
            inclines = planMode.getInclines();
            // As for the bars, a mode that does not match the machine's segment count draws a
            // flat line at zero.
            if ((planMode.getTotalSegments() != itemCount) || (planMode.getSpeeds().length != itemCount)
                    || (planMode.getInclines().length != itemCount)) {
                inclines = new int[itemCount];
            }
        } catch (Exception e) {
            inclines = new int[itemCount];
            Logger.e(TAG, "The Total Segment of mode object is not equal to total Segment of Machine E: " + e.toString());
        }

        for (int i = 0; i < itemCount; i++) {
            // Each incline value is plotted unscaled at its segment index; since the line is bound
            // to the left axis, inclines share the speed scale.
            entries.add(new Entry(inclines[i], i));
        }

        LineDataSet set = new LineDataSet(entries, getContext().getString(R.string.char_incline_des));
        int lineColor = ContextCompat.getColor(getContext(), R.color.calorieColor);
        set.setColor(lineColor);
        set.setLineWidth(2.5f);
        set.setCircleColor(lineColor);
        set.setCircleRadius(5f);
        set.setFillColor(lineColor);
        // Cubic drawing smooths the line between segment points instead of joining them with
        // straight segments.
        set.setDrawCubic(true);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(lineColor);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        // Incline values are labeled as whole numbers through the formatter below.
        d.setValueFormatter(new ChartInclineDataFormatter());
        return d;
    }

    //Generate Bar Data
    private BarData generateBarData(int itemCount) {
        BarData d = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        int[] speeds;
        try {
            RunningPlanMode planMode;
            if (((BaseBleActivity) getContext()).isRunning()) {
                planMode = (RunningPlanMode) RunningMachineManager.getInstance().getCurMode();
            } else {
                planMode = (RunningPlanMode) RunningMachineManager.getInstance().getSettingMode();
            }
            speeds = planMode.getSpeeds();
            // The same three-way check as for the line: segment count, speeds length and inclines
            // length must all match the machine, or every bar drops to zero.
            if ((planMode.getTotalSegments() != itemCount) || (planMode.getSpeeds().length != itemCount)
                    || (planMode.getInclines().length != itemCount)) {
                speeds = new int[itemCount];
                Logger.e(TAG, "The Total Segment of mode object is not equal to total Segment of Machine");
            }
        } catch (Exception e) {
            speeds = new int[itemCount];
            Logger.e(TAG, "The Total Segment of mode object is not equal to total Segment of Machine Speed E: " + e.toString());
        }

        for (int i = 0; i < itemCount; i++) {
            // Speeds are in tenths, so a segment speed of 65 draws a bar of height 6.5.
            entries.add(new BarEntry(speeds[i] / 10.0f, i));
        }

        BarDataSet set = new BarDataSet(entries, getContext().getString(R.string.chart_speed_des));
        int barColor = ContextCompat.getColor(getContext(), R.color.mainLightThemeColor);

        // While running, the bar for the machine's current section is drawn red and the rest in
        // the theme color.
        if (((BaseBleActivity)getContext()).isRunning()) {
            int curSection =  ((BaseBleActivity)getContext()).mDeviceStatus.getSection();
            int[] colors = new int[itemCount];
            for (int i = 0; i < itemCount; i++) {
                // The section number is 1-based: section 3 highlights index 2. A section of 0 or
                // beyond the segment count highlights no bar.
                if (i == (curSection - 1)) {
                    colors[i] = ContextCompat.getColor(getContext(), R.color.redFontColor);
                } else {
                    colors[i] = ContextCompat.getColor(getContext(), R.color.mainLightThemeColor);
                }
            }
            set.setColors(colors);
        } else {
            set.setColor(barColor);
        }

        // Value labels keep the theme color even on the highlighted bar.
        set.setValueTextColor(barColor);
        set.setValueTextSize(10f);
        d.addDataSet(set);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Bar labels show one decimal place to match the speed display in the control cell.
        d.setValueFormatter(new ChartSpeedDataFormatter());
        return d;
    }

    //Private Chart Speed Data Formatter
    private class ChartSpeedDataFormatter implements ValueFormatter{
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Formats with one decimal place, for example 6.5 shows as "6.5".
            return String.format("%.1f", value);
        }
    }

    //Private Chart Incline Data Formatter
    private class ChartInclineDataFormatter implements ValueFormatter{
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The cast truncates toward zero, so 3.9 would be labeled "3"; incline entries come
            // from int arrays, so normally nothing is lost.
            return String.format("%d", (int)value);
        }
    }
}
