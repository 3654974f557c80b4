/*
 * Part of the chart stand-in (MPAndroidChart is not served): only the members the app calls.
 * A plain View that draws the bars and lines of its CombinedData over one value scale, with the
 * values, the x labels, a legend and the description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis only stores its settings, and onDraw reads nothing from it, whereas
     * MPAndroidChart draws a right axis with its own labels and grid lines when it is enabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private String description = "";
    private boolean drawGridBackground = true;
    private CombinedData data;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** The plain chart draws no shadow behind its bars. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** The plain chart neither zooms nor scrolls, so touches change nothing. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = 36 * density;
        float top = 24 * density;
        float right = getWidth() - 12 * density;
        float bottom = getHeight() - 36 * density;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        List<DataSet<?>> sets = new ArrayList<>();
        if (data.getBarData() != null) {
            sets.addAll(data.getBarData().getDataSets());
        }
        if (data.getLineData() != null) {
            sets.addAll(data.getLineData().getDataSets());
        }
        float max = 0;
        float min = 0;
        for (DataSet<?> set : sets) {
            for (Entry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
                min = Math.min(min, entry.getVal());
            }
        }
        max = axisLeft.getAxisMaxValue() != null ? axisLeft.getAxisMaxValue() : (max == 0 ? 1 : max * 1.1f);
        min = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue() : min;
        float span = max > min ? max - min : 1;
        int count = Math.max(1, data.getXVals().length);
        float slot = (right - left) / count;

        paint.setTextSize(10 * density);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        if (axisLeft.isDrawGridLinesEnabled()) {
            for (int i = 1; i < 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (axisLeft.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(max), left - 4 * density, top + 10 * density, paint);
            canvas.drawText(format(min), left - 4 * density, bottom, paint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < data.getXVals().length; i += xAxis.getLabelsToSkip() + 1) {
                canvas.drawText(data.getXVals()[i], left + slot * (i + 0.5f), bottom + 14 * density, paint);
            }
        }

        // Only the BAR and LINE steps of the order draw anything here, whereas MPAndroidChart also
        // draws bubble, candle and scatter data at their place in the order.
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) {
                for (DataSet<?> set : data.getBarData().getDataSets()) {
                    paint.setStyle(Paint.Style.FILL);
                    for (Entry entry : set.getEntries()) {
                        float x = left + slot * entry.getXIndex();
                        paint.setColor(set.getColor(entry.getXIndex()));
                        canvas.drawRect(x + slot * 0.15f, y(entry, min, span, top, bottom), x + slot * 0.85f,
                                y(0, min, span, top, bottom), paint);
                    }
                    drawValues(canvas, set, data.getBarData(), left, slot, min, span, top, bottom);
                }
            } else if (order == DrawOrder.LINE && data.getLineData() != null) {
                for (LineDataSet set : data.getLineData().getDataSets()) {
                    paint.setStrokeWidth(set.getLineWidth() * density);
                    Entry previous = null;
                    for (Entry entry : set.getEntries()) {
                        float x = left + slot * (entry.getXIndex() + 0.5f);
                        float y = y(entry, min, span, top, bottom);
                        if (previous != null) {
                            paint.setColor(set.getColor(0));
                            canvas.drawLine(left + slot * (previous.getXIndex() + 0.5f),
                                    y(previous, min, span, top, bottom), x, y, paint);
                        }
                        paint.setColor(set.getCircleColor());
                        canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
                        previous = entry;
                    }
                    drawValues(canvas, set, data.getLineData(), left, slot, min, span, top, bottom);
                }
            }
        }

        // legend at the bottom left, description at the bottom right
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        for (DataSet<?> set : sets) {
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, getHeight() - 14 * density, x + 8 * density, getHeight() - 6 * density, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x + 11 * density, getHeight() - 6 * density, paint);
            x += paint.measureText(set.getLabel()) + 24 * density;
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, right, getHeight() - 6 * density, paint);
    }

    private void drawValues(Canvas canvas, DataSet<?> set, ChartData<?> chartData, float left, float slot,
                            float min, float span, float top, float bottom) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        ValueFormatter formatter = chartData.getValueFormatter();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().density);
        paint.setColor(set.getValueTextColor());
        int index = chartData.getDataSets().indexOf(set);
        for (Entry entry : set.getEntries()) {
            String text = formatter != null ? formatter.getFormattedValue(entry.getVal(), entry, index, null)
                    : format(entry.getVal());
            canvas.drawText(text, left + slot * (entry.getXIndex() + 0.5f),
                    y(entry, min, span, top, bottom) - 4, paint);
        }
    }

    private static float y(Entry entry, float min, float span, float top, float bottom) {
        return y(entry.getVal(), min, span, top, bottom);
    }

    private static float y(float value, float min, float span, float top, float bottom) {
        return bottom - (bottom - top) * (Math.max(min, value) - min) / span;
    }

    private static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
