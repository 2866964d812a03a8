/*
 * Turns a list of diary entries into a line chart that does not respond to touch. The public
 * prepareChart keeps at most 30 entries. processData then sorts them by date and collapses each
 * calendar day into one ChartData holding the averages of up to three values. The private
 * prepareChart styles the axes and adds one coloured line for each value that has any point. X
 * positions are day indices 0..n-1, so the date formatter looks dates up by index rather than by
 * time, and days without entries leave no gap on the axis.
 */
package at.or.wellarel.gui.diaries.diary.common.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.diary.DiaryEntry;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChartUtil {

    /**
     * Formats x-axis dates as day and month with a trailing space, e.g. 3 March becomes "03.03 ";
     * one instance is shared by every chart built here.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM ", Locale.GERMAN);

    /**
     * Cap on entries taken from the caller's list before grouping by day, so the chart shows at
     * most 30 days, and fewer when several entries share a day.
     */
    private static final int MAX_AMOUNT_ENTRIES = 30;

    /**
     * A y-axis label; when labels are given, the y formatter picks a label by its list position,
     * e.g. y = 2 shows labels.get(2), and does not read mValue.
     */
    public static class Label implements Serializable {

        private static final long serialVersionUID = -5494315450741697250L;

        int mValue;
        String mLabel;

        public Label(String label, int value) {
            super();
            this.mValue = value;
            this.mLabel = label;
        }

        public int getValue() {
            return mValue;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Same as the five-argument overload with no labels, so the y axis shows raw numbers and only
     * its minimum is fixed.
     */
    public static <T extends DiaryEntry> LineChart prepareChart(List<T> diaryEntries, Context context, double minValue, double maxValue) {
        return prepareChart(diaryEntries, context, minValue, maxValue, null);
    }

    public static <T extends DiaryEntry> LineChart prepareChart(List<T> diaryEntries, Context context, double minValue, double maxValue, List<Label> labels) {
        // With more than 30 entries, the first 30 in the caller's order are kept. Both cases are
        // copied before sorting, so the caller's list (the diary's newest-first order, which the
        // e-mail export reads) is left as it is.
        return prepareChart(
                processData(new ArrayList<>(diaryEntries.size() > MAX_AMOUNT_ENTRIES ?
                        diaryEntries.subList(0, MAX_AMOUNT_ENTRIES) : diaryEntries)),
                context,
                labels,
                minValue,
                maxValue);
    }

    /**
     * Sorts the given list in place by ascending date, then walks it once. It collects the values
     * of consecutive same-day entries and emits one averaged ChartData whenever the day changes,
     * and once more after the last entry. An empty list yields an empty result. Example: entries
     * with value 4 at 08:00 and value 6 at 20:00 on one day, then value 5 at 09:00 the next day,
     * give two points, 5.0 and 5.0.
     */
    private static <T extends DiaryEntry> List<ChartData> processData(List<T> diaryEntries) {

        List<ChartData> data = new ArrayList<>();

        // sort diary entry array ascending by date
        Collections.sort(diaryEntries, new Comparator<DiaryEntry>() {
            @Override
            public int compare(DiaryEntry lhs, DiaryEntry rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });

        Date currentDateProcessing = null;

        // Values of the day being collected; the second and third lists skip nulls, so a day where
        // no entry has that value gets a null average and draws no point.
        List<Double> chartValue1 = new ArrayList<>();
        List<Double> chartValue2 = new ArrayList<>();
        List<Double> chartValue3 = new ArrayList<>();

        for (int diaryEntryIndex = 0; diaryEntryIndex < diaryEntries.size(); diaryEntryIndex++) {

            T diaryEntry = diaryEntries.get(diaryEntryIndex);

            if (currentDateProcessing == null) {
                currentDateProcessing = diaryEntry.getDate();
                chartValue1.add(diaryEntry.getChartValue1());
                if (diaryEntry.getChartValue2() != null) {
                    chartValue2.add(diaryEntry.getChartValue2());
                }
                if (diaryEntry.getChartValue3() != null) {
                    chartValue3.add(diaryEntry.getChartValue3());
                }
            } else {

                // check if current diary entry is from the same day as the current date that is processed
                if (isSameDay(currentDateProcessing, diaryEntry.getDate())) {
                    // add all values to their respective array in order to compute average later
                    chartValue1.add(diaryEntry.getChartValue1());
                    if (diaryEntry.getChartValue2() != null) {
                        chartValue2.add(diaryEntry.getChartValue2());
                    }
                    if (diaryEntry.getChartValue3() != null) {
                        chartValue3.add(diaryEntry.getChartValue3());
                    }
                } else {
                    // date has changed. So create data point for the previous date
                    ChartData chartData = new ChartData(
                            currentDateProcessing,
                            getAverage(chartValue1),
                            getAverage(chartValue2),
                            getAverage(chartValue3));
                    data.add(chartData);

                    // reset date and value lists and start new process.
                    currentDateProcessing = diaryEntry.getDate();
                    // The lists are reused for the next day, so they must be cleared before the
                    // new entry's values go in, or its average would mix in the previous day.
                    chartValue1.clear();
                    chartValue2.clear();
                    chartValue3.clear();

                    chartValue1.add(diaryEntry.getChartValue1());
                    if (diaryEntry.getChartValue2() != null) {
                        chartValue2.add(diaryEntry.getChartValue2());
                    }
                    if (diaryEntry.getChartValue3() != null) {
                        chartValue3.add(diaryEntry.getChartValue3());
                    }
                }
            }

            // check if this is the last diary entry. If that is the case, store average data for currently processed date
            if (diaryEntryIndex == diaryEntries.size() - 1) {
                ChartData chartData = new ChartData(
                        currentDateProcessing,
                        getAverage(chartValue1),
                        getAverage(chartValue2),
                        getAverage(chartValue3));
                data.add(chartData);

                chartValue1.clear();
                chartValue2.clear();
                chartValue3.clear();

                currentDateProcessing = null;
            }
        }
        return data;
    }

    /**
     * Compares calendar year and day of year in the device's default time zone, so two times on
     * one local day match, while 23:59 and 00:01 the next morning do not.
     */
    private static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns null for a missing or empty list, which processData turns into no point for that
     * day; otherwise it sums the non-null values and divides by the list size, e.g. [4.0, 6.0]
     * gives 5.0.
     */
    private static Double getAverage(List<Double> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        double average = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) != null) {
                average += list.get(index);
            }
        }
        return average / list.size();
    }

    /**
     * Builds the chart view from day points: touch, legend and description are off, the right y
     * axis is hidden, and x values are indices into chartData.
     */
    private static LineChart prepareChart(List<ChartData> chartData, Context context, List<Label> labels, double minValue, double maxValue) {
        LineChart chart = new LineChart(context);
        chart.setTouchEnabled(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        Description description = chart.getDescription();
        description.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // Steps of 1 keep x labels on whole indices, so each label matches exactly one day in
        // chartData.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(45f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside 0..size-1 get an empty label instead of an index error; the
                // cast truncates, e.g. 2.0 shows the third day's date.
                return value >= 0 && value < chartData.size()
                        ? mDateFormat.format(chartData.get((int) value).date) : "";
            }
        });
        xAxis.setTextSize(14f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawZeroLine(false);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        // Without labels only the minimum is fixed and the maximum follows the data; with labels
        // both ends are set from the arguments.
        leftAxis.setAxisMinimum((float) minValue);
        leftAxis.setTextSize(14f);

        if (labels != null) {
            leftAxis.setAxisMinimum((float) minValue);
            leftAxis.setAxisMaximum((float) maxValue);
        }

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Without labels the raw axis value is shown, e.g. "120.0"; with labels the value
                // is truncated to an index into labels, and values outside the list show nothing.
                if (labels == null)
                    return Float.toString(value);
                return value >= 0 && value < labels.size()
                        ? labels.get((int) value).getLabel() : "";
            }
        });

        // One entry list per series; a day whose average is null is skipped, so that series' line
        // runs straight from the previous point to the next one.
        List<Entry> entriesValue1 = new ArrayList<>();
        List<Entry> entriesValue2 = new ArrayList<>();
        List<Entry> entriesValue3 = new ArrayList<>();
        for (int i = 0; i < chartData.size(); i++) {
            ChartData data = chartData.get(i);

            Double value1 = data.averageValue1;
            if (value1 != null) {
                entriesValue1.add(new Entry(i, value1.floatValue()));
            }

            Double value2 = data.averageValue2;
            if (value2 != null) {
                entriesValue2.add(new Entry(i, value2.floatValue()));
            }

            Double value3 = data.averageValue3;
            if (value3 != null) {
                entriesValue3.add(new Entry(i, value3.floatValue()));
            }
        }

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        addLineDataSet(lineDataSets, entriesValue1, ContextCompat.getColor(context, R.color.red));
        addLineDataSet(lineDataSets, entriesValue2, ContextCompat.getColor(context, R.color.chart_blue));
        addLineDataSet(lineDataSets, entriesValue3, ContextCompat.getColor(context, R.color.green));
        LineData lineData = new LineData(lineDataSets);
        chart.setData(lineData);

        return chart;
    }

    private static LineDataSet createLineDataSet(List<Entry> entries) {
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(2f);

        return dataSet;
    }

    private static void addLineDataSet(List<ILineDataSet> lineDataSets, List<Entry> entries, int color) {
        // Empty series are left out, so a diary type that never supplies values 2 or 3 shows only
        // the red line.
        if (entries.size() > 0) {
            LineDataSet dataSet = createLineDataSet(entries);
            dataSet.setColor(color);
            dataSet.setCircleColor(color);
            dataSet.setCircleColorHole(color);
            lineDataSets.add(dataSet);
        }
    }
}
