/*
 * Shows a list of dates grouped into month-and-year sections, each a header row followed by its
 * date rows in ascending order, with a checkbox on each date row for deletion. A
 * DateSectionHandler holds the sections. addDate and removeCheckedItems change it and get back
 * flat adapter positions in a ListModifiedResult, which this class turns into RecyclerView insert,
 * change and remove notifications. The bind methods read the same handler by section and relative
 * position, so the model must already be changed when each notification is sent.
 */
package at.or.wellarel.gui.medication.fragments.plan.calendar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell_;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.medication.SectionHeaderCell;
import at.or.wellarel.gui.medication.SectionHeaderCell_;
import at.or.wellarel.gui.medication.recyclerview.DefaultViewHolder;
import at.or.wellarel.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarDaysAdapter extends SectionAdapter {
    private final static int VIEWTYPE_CALENDAR_DAY = 1;

    private Context mContext;
    private DateSectionHandler mDateSectionHandler;
    /**
     * Passed to each date cell on bind, so a change only shows on rows bound afterwards; setting
     * it sends no refresh by itself.
     */
    private boolean mDeleteModeActive;
    /**
     * -1 means no color was set, and header cells then keep their own title color.
     */
    private int mTitleColor = -1;

    public CalendarDaysAdapter(Context context) {
        mContext = context;
        mDateSectionHandler = new DateSectionHandler();
        mDeleteModeActive = false;
    }

    public List<Date> getDates() {
        return mDateSectionHandler.getDates();
    }

    public void setDeleteModeActive(boolean deleteModeActive) {
        mDeleteModeActive = deleteModeActive;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    /**
     * Returns false only when the handler reports no modified position, which happens for a null
     * date; a duplicate of an existing date is inserted as an extra row. Inserts are notified
     * before the change, whose position already counts the newly inserted rows.
     */
    public boolean addDate(Date date) {
        ListModifiedResult result = mDateSectionHandler.addDate(date);

        if (result.getModifiedItemCount() == 0) {
            return false;
        }

        for (int index : result.getAddedItems()) {
            Log.d("Inserted index " + index);
            notifyItemInserted(index);
        }

        for (int index : result.getChangedItems()) {
            Log.d("Changed index " + index);
            notifyItemChanged(index);
        }

        return true;
    }

    /**
     * The indices are positions in the layout before any removal. They are notified from the
     * highest down, so no removal moves a row still to be notified.
     */
    public boolean removeCheckedItems() {
        ListModifiedResult result = mDateSectionHandler.removeCheckedItems();

        Collections.sort(result.getDeletedItems(), Collections.reverseOrder());
        for(int index : result.getDeletedItems()) {
            notifyItemRemoved(index);
        }

        // Always returns true, even when nothing was checked and no row was removed.
        return true;
    }

    @Override
    public int getItemViewType(int section, int relativePosition) {
        // Only date rows come through here. Headers are built under VIEWTYPE_SECTION_HEADER in
        // onCreateViewHolder.
        return VIEWTYPE_CALENDAR_DAY;
    }

    @Override
    public int getSectionCount() {
        return mDateSectionHandler.getDateSectionCount();
    }

    @Override
    public int getItemCount(int section) {
        return mDateSectionHandler.getDateSectionDatesCount(section);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        SectionHeaderCell v = (SectionHeaderCell)holder.itemView;
        // The second test holds for every valid section, so every header except the first gets a
        // divider; this is why a header pushed down from the top by a new section is reported as
        // changed.
        boolean addDivider = section > 0 && section < getSectionCount();
        DateSection dateSection = mDateSectionHandler.getDateSectionAt(section);
        String text = mContext.getString(dateSection.getMonthNameRes()) + ", " + dateSection.getYear();

        if (mTitleColor != -1) {
            v.setTitleColor(mTitleColor);
        }

        v.bind(text, addDivider);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        BaseSelectableTextCell v = (BaseSelectableTextCell)holder.itemView;
        DateSection dateSection = mDateSectionHandler.getDateSectionAt(section);
        final DeletableItem<Date> deletableItem = dateSection.getItemAt(relativePosition);
        final Date item = deletableItem.getItem();
        Calendar c = Calendar.getInstance();
        c.setTime(item);
        // The weekday name is localised through resources, while the date part always keeps the
        // fixed pattern of two-digit day, two-digit month and four-digit year separated by dots.
        String strDate = getDayText(c.get(Calendar.DAY_OF_WEEK)) + ", " + new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(item);
        
        // The box shows the model item's check state, the listener writes it back, and
        // removeCheckedItems later reads that state from the model.
        v.bind(strDate, deletableItem.isChecked(), mDeleteModeActive, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deletableItem.setChecked(isChecked);
            }
        });
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its weekday string; DAY_OF_WEEK is always one of the
     * seven cases, so null is returned only for other inputs.
     */
    private String getDayText(int day) {
        switch (day) {
            case Calendar.SUNDAY: return mContext.getString(ReminderWeekDays.Day.SUNDAY.getStringResource());
            case Calendar.MONDAY: return mContext.getString(ReminderWeekDays.Day.MONDAY.getStringResource());
            case Calendar.TUESDAY: return mContext.getString(ReminderWeekDays.Day.TUESDAY.getStringResource());
            case Calendar.WEDNESDAY: return mContext.getString(ReminderWeekDays.Day.WEDNESDAY.getStringResource());
            case Calendar.THURSDAY: return mContext.getString(ReminderWeekDays.Day.THURSDAY.getStringResource());
            case Calendar.FRIDAY: return mContext.getString(ReminderWeekDays.Day.FRIDAY.getStringResource());
            case Calendar.SATURDAY: return mContext.getString(ReminderWeekDays.Day.SATURDAY.getStringResource());
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                SectionHeaderCell v1 = SectionHeaderCell_.build(mContext);
                return new DefaultViewHolder(v1);
            case VIEWTYPE_CALENDAR_DAY:
                BaseSelectableTextCell v2 = BaseSelectableTextCell_.build(mContext);
                return new DefaultViewHolder(v2);
        }
    
        return null;
    }

    
}
