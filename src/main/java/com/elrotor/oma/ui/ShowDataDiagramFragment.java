/*
 * Builds two line charts, one for distance and one for calories, from a single statistics model
 * picked by the index set before the view is created. onCreateView looks up both CombinedChart
 * views, then uses mIndex to choose a weekly, monthly or annual init method. That method fetches
 * its model from the DataCenter singleton and turns each data point's date into an x-axis label
 * using a pattern suited to the period. It then passes the model and the labels to both
 * chart-setting methods, which configure the axes and attach LineData with one entry per data
 * point at x index i.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.StatisticDiagramModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShowDataDiagramFragment extends Fragment {
    private CombinedChart distanceChart;
    private CombinedChart calorieChart;
    /**
     * 0 selects weekly, 1 monthly and 2 annual; any other value leaves both charts unconfigured.
     * It is read only in onCreateView, so changing it afterwards does not redraw anything.
     */
    private Integer mIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.show_data_diagram_fragment,
                container,
                false);

        // These fields must be assigned before any init method runs, because the chart-setting
        // methods dereference them.
        distanceChart = (CombinedChart) view.findViewById(R.id.distantceChart);
        calorieChart = (CombinedChart) view.findViewById(R.id.calorieChart);

        // Switching on an Integer unboxes it, so a null index set through setIndex throws here.
        switch (mIndex)
        {
            case 0:
                initWeeklyDiagram();
                break;
            case 1:
                initMonthlyDiagram();
                break;
            case 2:
                initAnnuallyDiagram();
                break;
        }


        return view;
    }

    /**
     * Call before the fragment's view is created; later calls have no effect until the view is
     * rebuilt.
     */
    public void setIndex(Integer index) {
        mIndex = index;
    }


    public void initWeeklyDiagram() {
        // The pattern gives the abbreviated weekday name in the default locale, one label per data
        // point.
        DateFormat dateFormat = new SimpleDateFormat("EE");
        StatisticDiagramModel statisticDiagramModel = DataCenter.getInstance().getWeekDiagram();
        // The label array has the same length as the data list, so label i sits under the entry
        // that the generate methods place at x index i.
        int cntSegment = statisticDiagramModel.statisticData.size();
        String[] xAxisDes = new String[cntSegment];

        for (int i =0;i<cntSegment;i++)
        {
            String des = dateFormat.format(statisticDiagramModel.statisticData.get(i).date);
            xAxisDes[i] = des;
        }

        distanceChartSetting(statisticDiagramModel, xAxisDes);
        calorieChartSetting(statisticDiagramModel, xAxisDes);
    }

    public void initMonthlyDiagram() {
        // The pattern gives month and day as two digits each, separated by a dash.
        DateFormat dateFormat = new SimpleDateFormat("MM-dd");
        StatisticDiagramModel statisticDiagramModel = DataCenter.getInstance().getMonthDiagram();
        int cntSegment = statisticDiagramModel.statisticData.size();
        String[] xAxisDes = new String[cntSegment];

        // only the first and the last day get a label
        for (int i =0;i<cntSegment;i++)
        {
            String des = dateFormat.format(statisticDiagramModel.statisticData.get(i).date);
            // With 30 points, only indices 0 and 29 get text and the other 28 get empty strings;
            // with a single point, index 0 takes the first branch. Blank strings are needed
            // because every label is drawn.
            if(i==0)
            {
                xAxisDes[i] = des;
            }
            else
                if(i==(cntSegment-1))
                {
                    xAxisDes[i] = des;
                }
                else
                {
                    xAxisDes[i] = "";
                }
        }

        distanceChartSetting(statisticDiagramModel, xAxisDes);
        calorieChartSetting(statisticDiagramModel, xAxisDes);
    }

    public void initAnnuallyDiagram() {
        // The pattern gives a two-digit year and a two-digit month, separated by a slash.
        DateFormat dateFormat = new SimpleDateFormat("yy/MM");
        StatisticDiagramModel statisticDiagramModel = DataCenter.getInstance().getAnnualDiagram();
        int cntSegment = statisticDiagramModel.statisticData.size();
        String[] xAxisDes = new String[cntSegment];

        for (int i =0;i<cntSegment;i++)
        {
            String des = dateFormat.format(statisticDiagramModel.statisticData.get(i).date);
            xAxisDes[i] = des;
        }

        distanceChartSetting(statisticDiagramModel, xAxisDes);
        calorieChartSetting(statisticDiagramModel, xAxisDes);
    }


    /**
     * Uses getActivity, so it must run while the fragment is attached. Right-axis labels are
     * hidden because the data set is bound to the left axis.
     */
    private void distanceChartSetting(StatisticDiagramModel statisticDiagramModel, String[] xAxisDes) {
        distanceChart.setDescription(getActivity().getString(R.string.unit_distance_des));

        distanceChart.setDrawGridBackground(false);
        distanceChart.setDrawBarShadow(true);

        distanceChart.setTouchEnabled(true);
        distanceChart.setClickable(true);

        // All five layer types are listed, but only line data is ever attached, so only the LINE
        // position matters.
        distanceChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        YAxis leftAxis = distanceChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = distanceChart.getAxisRight();
        rightAxis.setDrawLabels(false);

        XAxis xAxis = distanceChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // A skip count of 0 draws every x label, which is why the monthly view fills its middle
        // labels with empty strings.
        xAxis.setLabelsToSkip(0);

        // The label array defines the x range, so its length must match the number of entries.
        CombinedData data = new CombinedData(xAxisDes);
        data.setData(generateDistanceLineData(statisticDiagramModel));
        distanceChart.setData(data);
        // Forces a redraw with the new data and settings.
        distanceChart.invalidate();
    }


    /**
     * Mirrors distanceChartSetting, except that the left axis is pinned to start at zero.
     */
    private void calorieChartSetting(StatisticDiagramModel statisticDiagramModel, String[] xAxisDes) {
        calorieChart.setDescription(getActivity().getString(R.string.unit_calorie_des));

        calorieChart.setDrawGridBackground(false);
        calorieChart.setDrawBarShadow(true);

        calorieChart.setTouchEnabled(true);
        calorieChart.setClickable(true);

        calorieChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        calorieChart.getAxisLeft().setDrawGridLines(false);
        calorieChart.getAxisRight().setDrawLabels(false);
        // Without this, the axis minimum follows the smallest value, and small calorie differences
        // would look exaggerated.
        calorieChart.getAxisLeft().setAxisMinValue(0);
        calorieChart.getAxisLeft().setStartAtZero(true);

        calorieChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        calorieChart.getXAxis().setDrawLabels(true);
        calorieChart.getXAxis().setLabelsToSkip(0);

        CombinedData data = new CombinedData(xAxisDes);
        data.setData(generateCalorieLineData(statisticDiagramModel));

        calorieChart.setData(data);
        calorieChart.invalidate();
    }

    /**
     * Formats each point label with one decimal place in the default locale; for example, 2.345
     * becomes "2.3".
     */
    private class DistanceDataFormatter implements ValueFormatter
    {
        public DistanceDataFormatter()
        {

        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.format("%.1f", value);
        }
    }

    /**
     * Each entry's y value is totalDistant divided by 1000, and its x value is the list index. For
     * example, 2345 becomes 2.345f and is labelled "2.3". The 1.f factor keeps the division in
     * floating point even if the field is integral.
     */
    private LineData generateDistanceLineData(StatisticDiagramModel statisticDiagramModel) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        long itemCount = statisticDiagramModel.statisticData.size();
        // meters to kilometers
        for (int i = 0; i < itemCount; i++) {
            entries.add(new Entry(statisticDiagramModel.statisticData.get(i).totalDistant*1.f/1000.f, i));
        }

        LineDataSet set = new LineDataSet(entries, getContext().getString(R.string.chart_distance_des));
        int color = ContextCompat.getColor(getContext(), R.color.distanceColor);
        set.setColor(color);
        set.setLineWidth(2.5f);
        set.setCircleColor(color);
        set.setCircleRadius(5f);
        set.setFillColor(color);
        // Draws a smoothed curve through the points instead of straight segments.
        set.setDrawCubic(true);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(color);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        // Set after the data set is added so the formatter applies to the values of that set.
        d.setValueFormatter(new DistanceDataFormatter());

        return d;
    }

    /**
     * Uses totalCalorie unchanged and sets no custom formatter, so value labels use the chart
     * library's default formatting.
     */
    private LineData generateCalorieLineData(StatisticDiagramModel statisticDiagramModel) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        long itemCount = statisticDiagramModel.statisticData.size();
        for (int i = 0; i < itemCount; i++) {
            entries.add(new Entry(statisticDiagramModel.statisticData.get(i).totalCalorie, i));
        }


        LineDataSet set = new LineDataSet(entries, getContext().getString(R.string.char_calorie_des));
        int color = ContextCompat.getColor(getContext(), R.color.calorieColor);
        set.setColor(color);
        set.setLineWidth(2.5f);
        set.setCircleColor(color);
        set.setCircleRadius(5f);
        set.setFillColor(color);
        set.setDrawCubic(true);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(color);


        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);

        return d;
    }


}
