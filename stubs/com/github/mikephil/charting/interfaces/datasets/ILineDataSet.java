// Stands in for MPAndroidChart (not served): what a line chart reads from one of its lines.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    /** In dp. */
    float getLineWidth();

    int getCircleColor();

    int getCircleHoleColor();

    boolean isDrawValuesEnabled();
}
