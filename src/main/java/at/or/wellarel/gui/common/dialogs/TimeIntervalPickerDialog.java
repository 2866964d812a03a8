/*
 * Restricts a material time picker to quarter-hour slots between a minimum and a maximum time.
 * newInstance builds the dialog with zero seconds and the second layout version. setMinMaxTimes
 * then turns the bounds into an explicit list of selectable times that replaces free choice. When
 * the minimum is not before the maximum, the list instead runs from the minimum to the end of the
 * day.
 */
package at.or.wellarel.gui.common.dialogs;

import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.List;

public class TimeIntervalPickerDialog extends com.wdullaer.materialdatetimepicker.time.TimePickerDialog {
    /**
     * Seconds are fixed at 0, so every offered time carries only an hour and a minute.
     */
    public static TimeIntervalPickerDialog newInstance(OnTimeSetListener callBack, int hourOfDay, int minute,
                                                       boolean is24HourMode) {
        TimeIntervalPickerDialog tpd = new TimeIntervalPickerDialog();
        tpd.initialize(callBack, hourOfDay, minute, 0, is24HourMode);
        tpd.setVersion(Version.VERSION_2);
        return tpd;
    }

    /**
     * Does nothing if either bound is null, leaving any earlier selectable times in place.
     */
    public void setMinMaxTimes(Timepoint min, Timepoint max) {
        if (min != null && max != null) {
            Timepoint selectableTimes[] = getTimesWith15MinutesInterval(min, max);
            setSelectableTimes(selectableTimes);
        }
    }

    /**
     * Steps :00, :15, :30, :45 and then the next full hour, including both ends. Example: min 8:30
     * and max 9:15 yield 8:30, 8:45, 9:00 and 9:15, because the next step, 9:30, is past max and
     * ends the loop.
     */
    private Timepoint[] getTimesWith15MinutesInterval(Timepoint min, Timepoint max) {
        List<Timepoint> timePoints = new ArrayList<>();
        Timepoint startTimePoint = new Timepoint(min);
        // minimum not before maximum: offer every remaining quarter hour of the day
        if (startTimePoint.compareTo(max) >= 0) {
            for (int hour = startTimePoint.getHour(); hour < 24; ) {
                timePoints.add(startTimePoint);
                if (startTimePoint.getMinute() == 0) {
                    startTimePoint = new Timepoint(hour, 15);
                } else if (startTimePoint.getMinute() == 15) {
                    startTimePoint = new Timepoint(hour, 30);
                } else if (startTimePoint.getMinute() == 30) {
                    startTimePoint = new Timepoint(hour, 45);
                } else {
                    hour += 1;
                    startTimePoint = new Timepoint(hour, 0);
                }
            }
        }
        // The hour is counted apart from startTimePoint and only grows at the :45 step, so the
        // hour < 24 test caps the walk at the end of the day.
        for (int hour = startTimePoint.getHour(); startTimePoint.compareTo(max) <= 0 && hour < 24; ) {
            timePoints.add(startTimePoint);
            if (startTimePoint.getMinute() == 0) {
                startTimePoint = new Timepoint(hour, 15);
            } else if (startTimePoint.getMinute() == 15) {
                startTimePoint = new Timepoint(hour, 30);
            } else if (startTimePoint.getMinute() == 30) {
                startTimePoint = new Timepoint(hour, 45);
            } else {
                hour += 1;
                startTimePoint = new Timepoint(hour, 0);
            }
        }

        return timePoints.toArray(new Timepoint[timePoints.size()]);
    }
}
