/*
 * One day's point for the diary chart: a date plus up to three averaged values, where a null value
 * means that series has no point on that day.
 */
package at.or.wellarel.gui.diaries.diary.common.chart;

import java.util.Date;

public class ChartData {

    Date date;
    Double averageValue1;
    Double averageValue2;
    Double averageValue3;

    ChartData(Date date, Double averageValue1) {
        this.date = date;
        this.averageValue1 = averageValue1;
        this.averageValue2 = null;
        this.averageValue3 = null;
    }

    ChartData(Date date, Double averageValue1, Double averageValue2,
              Double averageValue3) {
        this(date, averageValue1);

        this.averageValue2 = averageValue2;
        this.averageValue3 = averageValue3;
    }
}
