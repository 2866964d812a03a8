// Stands in for MPAndroidChart (not served): the settings both chart axes share: range, label step, lines, text size and label text.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float textSize = 10f;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private IAxisValueFormatter valueFormatter;

    /** The smallest step between two labels, in axis units; 0 lets the chart choose. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** A fixed lower end; NaN (the default) takes it from the data. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** A fixed upper end; NaN (the default) takes it from the data. */
    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : Float.toString(value);
    }
}
