/*
 * Up to three numeric values an object offers for plotting as separate chart lines.
 */
package at.or.wellarel.gui.diaries.diary.common.chart;

public interface ChartDataProvider {

    Double getChartValue1();

    Double getChartValue2();

    Double getChartValue3();

}
