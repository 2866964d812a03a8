/*
 * Keeps the month sections in ascending order and translates model changes into flat adapter
 * positions. Each section takes one header position followed by one position per date. addDate
 * finds or creates the section for a date, and removeCheckedItems drops checked dates and any
 * section left empty; both report the affected positions as a ListModifiedResult. getDates
 * flattens all sections back into one ascending list.
 */
package at.or.wellarel.gui.medication.fragments.plan.calendar;

import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSectionHandler {
    private List<DateSection> mDateSections = new ArrayList<DateSection>();

    DateSectionHandler() {

    }

    int getDateSectionCount() {
        return mDateSections.size();
    }

    /**
     * Returns -1 for an out-of-range section instead of throwing.
     */
    int getDateSectionDatesCount(int section) {
        if (section >= 0 && section < mDateSections.size()) {
            return mDateSections.get(section).getDatesCount();
        }

        return -1;
    }

    /**
     * Positions are counted while walking the layout, and each section's removal runs only after
     * its walk, so every index refers to the layout before this call. For example, a section with
     * its header at 0 and dates at 1 and 2, both checked, records 1 and 2, then 0 for its emptied
     * header.
     */
    ListModifiedResult removeCheckedItems() {
        ListModifiedResult result = new ListModifiedResult();        
        List<DateSection> datesections_to_remove = new ArrayList<DateSection>();
        int datesIndex = 0;
        
        for (DateSection dateSection : mDateSections) {
            int headerIndex = datesIndex;
            // skip the section header position
            datesIndex++;
            List<DeletableItem<Date>> items_to_remove = new ArrayList<DeletableItem<Date>>();
                        
            for (DeletableItem<Date> dateItem : dateSection.getItems()) {
                if (dateItem.isChecked()) {
                    Log.d(dateItem.getItem().toString());
                    result.addItemDeletedIndex(datesIndex);
                    items_to_remove.add(dateItem);
                }

                datesIndex++;
            }

            // Checked items are collected first and removed afterwards, because removing from the
            // list being iterated would make the loop throw.
            dateSection.removeItems(items_to_remove);

            if (dateSection.getDatesCount() == 0) {
                datesections_to_remove.add(dateSection);
                result.addItemDeletedIndex(headerIndex);
            }
        }

        removeDateSections(datesections_to_remove);
        return result;
    }

    List<Date> getDates() {
        List<Date> dates = new ArrayList<Date>();

        for(DateSection section : mDateSections) {
            for (DeletableItem<Date> date : section.getItems()) {
                dates.add(date.getItem());
            }
        }
        
        return dates;
    }

    private void removeDateSections(List<DateSection> sections_to_remove) {
        for (DateSection section : sections_to_remove) {
            removeDateSection(section);
        }
    }

    private void removeDateSection(DateSection section) {
        mDateSections.remove(section);
    }

    DateSection getDateSectionAt(int section) {
        if (section >= 0 && section < mDateSections.size()) {
            return mDateSections.get(section);
        }

        return null;
    }

    ListModifiedResult addDate(Date date) {
        ListModifiedResult result = new ListModifiedResult();

        if (date == null) {
            return result;
        }

        int absolute_index = 0;
                 
        for (int section = 0; section < mDateSections.size(); section++) {
            DateSection dateSection = mDateSections.get(section);

            if (dateSection.fitsSection(date)) {
                int added_index = dateSection.addDate(date);
                
                absolute_index++;
                // Adds one position for the header plus the date's place in its section. For
                // example, after a January section with two dates (positions 0 to 2), a March date
                // added after March's one existing date gets 3 + 1 + 1 = 5.
                absolute_index += added_index;
                result.addItemAddedIndex(absolute_index);

                return result;
            } else {
                absolute_index += dateSection.getDatesCount() + 1;
            }
        }

        DateSection newSection = new DateSection(date);
        absolute_index = 0;

        for (int section = 0; section < mDateSections.size(); section++) {
            DateSection dateSection = mDateSections.get(section);

            // The new section goes before the first section that is not earlier; an equal section
            // cannot exist here, since the first loop would have used it.
            if (newSection.compareTo(dateSection) <= 0) {
                mDateSections.add(section, newSection);
                result.addItemAddedIndex(absolute_index++);
                result.addItemAddedIndex(absolute_index++);
                // The new header and date take two positions, and the following section's header,
                // now pushed to the third position, is reported as changed so its divider is bound
                // again.
                result.addItemChangedIndex(absolute_index++);
                return result;
            } else {
                absolute_index += dateSection.getDatesCount() + 1;
            }
        }

        mDateSections.add(newSection);
        result.addItemAddedIndex(absolute_index++);
        result.addItemAddedIndex(absolute_index++);
        return result;
    }

}
