/*
 * Holds one month of one year and the dates that fall into it, kept sorted ascending, each wrapped
 * so it can carry a checked flag. Year and month are taken from the first date using the default
 * Calendar, and fitsSection decides which later dates belong here. compareTo orders sections by
 * year and then month only, ignoring the days.
 */
package at.or.wellarel.gui.medication.fragments.plan.calendar;

import at.or.wellarel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class DateSection implements Comparable<DateSection> {
    private List<DeletableItem<Date>> mDates = new ArrayList<DeletableItem<Date>>();
    private int mYear;
    private int mMonth;
    private boolean mChecked;

    DateSection(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDates.add(new DeletableItem<Date>(date));
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the item's flag and also records the same value as the section's flag, so isChecked
     * reflects only the latest call.
     */
    public void setChecked(int relativePosition, boolean isChecked) {
        mDates.get(relativePosition).setChecked(isChecked);
        mChecked = isChecked;
    }

    /**
     * An out-of-range position gives null rather than an exception.
     */
    DeletableItem<Date> getItemAt(int relativePosition) {
        if (relativePosition >=0 && relativePosition < mDates.size()) {
            return mDates.get(relativePosition);
        }

        return null;
    }

    int getDatesCount() {
        return mDates.size();
    }

    public int getYear() {
        return mYear;
    }

    private int getMonth() {
        return mMonth;
    }

    /**
     * Returns the new date's position within this section, or -1 if it belongs to another month.
     * It goes before the first date that is equal or later, so a duplicate lands ahead of its
     * twin; for example, inserting the 10th into [5th, 12th] returns 1.
     */
    int addDate(Date date) {
        if (!fitsSection(date)) {
            return -1;
        }

        for (int i = 0; i < mDates.size(); i++) {
            if (mDates.get(i).getItem().compareTo(date) >= 0) {
                mDates.add(i, new DeletableItem<Date>(date));
                return i;
            }
        }
        
        mDates.add(new DeletableItem<Date>(date));
        return mDates.size() - 1;
    }

    /**
     * mMonth holds Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    int getMonthNameRes() {
        switch (mMonth) {
            case 0: return R.string.month_january;
            case 1: return R.string.month_february;
            case 2: return R.string.month_march;
            case 3: return R.string.month_april;
            case 4: return R.string.month_may;
            case 5: return R.string.month_june;
            case 6: return R.string.month_july;
            case 7: return R.string.month_august;
            case 8: return R.string.month_september;
            case 9: return R.string.month_october;
            case 10: return R.string.month_november;
            case 11: return R.string.month_december;
        }

        return -1;
    }

    /**
     * Returns the live list, so changes made through it change this section.
     */
    public List<DeletableItem<Date>> getItems() {
        return mDates;
    }

    void removeItems(List<DeletableItem<Date>> itemsToRemove) {
        for (DeletableItem<Date> item : itemsToRemove) {
            removeItem(item);
        }
    }

    private void removeItem(DeletableItem<Date> item) {
        mDates.remove(item);
    }

    boolean fitsSection(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.get(Calendar.YEAR) == mYear && c.get(Calendar.MONTH) == mMonth;
    }

    @Override
    public int compareTo(DateSection other) {
        if (mYear < other.getYear()) {
            return -1;
        } else if (mYear > other.getYear()) {
            return 1;
        } else {
            if (mMonth < other.getMonth()) {
                return -1;
            } else if (mMonth > other.getMonth()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
