/*
 * Shows the active profile's vaccination reminders as a list grouped into one section per calendar
 * year, in ascending time order. updateData loads reminders from the database, and
 * sortVaccinationReminders rebuilds the shared mVaccinationRemindersByYear list from them. The
 * inner adapter reads that list directly to draw a year header followed by one cell per reminder.
 * Data is reloaded when the active profile changes, when a local broadcast reports a created
 * reminder, and when the detail activity returns a save or delete result. Tapping a cell or the
 * add menu item opens that detail activity for a result.
 */
package at.or.wellarel.gui.vaccinationrecord.reminders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.BaseVaccinationReminder;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseCellMultiline_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity_;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VaccinationRemindersFragment extends ProfileAwareFragment implements NotificationHandler {

    private static final String LOG_TAG = "VaccinationRemindersFragment";
    /**
     * Shared static formatter. Here it is used only in onBindViewHolder, and SimpleDateFormat is
     * not safe for use from several threads at once.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * Local broadcast action; receiving it makes mBroadcastReceiver reload the reminders for the
     * current profile.
     */
    public static final String ACTION_VACCINATION_REMINDER_CREATED = "at.or.wellarel.VaccinationReminderCreated";

    /**
     * Request code that onActivityResult checks to recognise results coming back from the detail
     * activity.
     */
    private static final int RC_REMINDER_DETAIL = 1;

    DatabaseManager mDatabase;

    /**
     * Sections in ascending year order, each holding its reminders in ascending time. The list is
     * cleared and refilled in place and read live by the adapter, so every rebuild must be
     * followed by notifyDataSetChanged.
     */
    private List<Year> mVaccinationRemindersByYear = new ArrayList<>();

    private VaccinationRemindersAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private TextView mFallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mDatabase = DatabaseManager.getInstance(requireContext().getApplicationContext());

        // register for broadcasts when a vaccination reminder was created
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_VACCINATION_REMINDER_CREATED));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vaccinationreminders, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_vaccinationreminders_add) {
            // Passing null opens the detail screen without a reminder id, so the activity keeps
            // its default id of -1 and starts a new reminder.
            openVaccinationReminderDetailScreen(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        updateData(activeProfile);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vaccinationreminders, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_vaccinationreminders_recyclerview);
        mFallback = view.findViewById(R.id.fragment_vaccinationreminders_fallback);

        // updateData notifies this adapter and showEmptyView toggles the two views found above, so
        // a data load needs the view to have been created first.
        mAdapter = new VaccinationRemindersAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Exactly one of the fallback text and the list is visible at any time.
     */
    private void showEmptyView(boolean empty) {
        mFallback.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void updateData(Profile profile) {
        try {
            // On SQLException the error is only logged; the previous sections and visibility stay
            // as they were.
            List<SimpleVaccinationReminder> reminders = mDatabase.querySimpleVaccinationReminders(profile);
            sortVaccinationReminders(reminders);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not load vaccination reminders.", e);
        }
    }

    private void openVaccinationReminderDetailScreen(BaseVaccinationReminder vaccinationReminder) {
        VaccinationReminderActivity_.IntentBuilder_ intentBuilder = VaccinationReminderActivity_.intent(this);
        if (vaccinationReminder != null) {
            // The id is only added for an existing reminder; otherwise the activity's default of
            // -1 is used.
            intentBuilder.mVaccinationReminderId(vaccinationReminder.getId());
        }

        intentBuilder.startForResult(RC_REMINDER_DETAIL);
    }

    private void sortVaccinationReminders(List<SimpleVaccinationReminder> reminders) {
        mVaccinationRemindersByYear.clear();

        // A null or empty result leaves no sections and shows the fallback text.
        if (reminders == null || reminders.isEmpty())
            showEmptyView(true);
        else {
            // Sorts ascending by time. The grouping below depends on this order, because a year's
            // section is closed as soon as a different year appears.
            Collections.sort(reminders, new Comparator<BaseVaccinationReminder>() {
                @Override
                public int compare(BaseVaccinationReminder o1, BaseVaccinationReminder o2) {
                    return o1.getTime().compareTo(o2.getTime());
                }
            });

            // The year is taken in the device's default time zone, so a reminder near midnight on
            // New Year's Eve can fall into either year.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(reminders.get(0).getTime());
            // Seeded with the first reminder's year, so the first iteration adds to this section
            // instead of closing an empty one.
            Year year = new Year(calendar.get(Calendar.YEAR));
            for (int i = 0; i < reminders.size(); i++) {
                BaseVaccinationReminder reminder = reminders.get(i);
                calendar.setTime(reminder.getTime());
                int reminderYear = calendar.get(Calendar.YEAR);

                // Example: times in 2021, 2021 and 2023. The first two go into Year(2021). The
                // third closes 2021 and starts Year(2023), which is added at the last index,
                // giving two sections.
                if (reminderYear == year.year) {
                    year.reminders.add(reminder);
                } else {
                    mVaccinationRemindersByYear.add(year);

                    year = new Year(reminderYear);
                    year.reminders.add(reminder);
                }

                // The final section is never closed by a year change, so it is added after the
                // last element. This also covers a single reminder.
                if (i == reminders.size() - 1)
                    mVaccinationRemindersByYear.add(year);
            }

            showEmptyView(false);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a profile there is nothing to query, so the broadcast is ignored.
            if (getProfile() != null)
                updateData(getProfile());
        }
    };

    /**
     * One section of the list: a calendar year and its reminders in time order.
     */
    private class Year {

        int year;
        List<BaseVaccinationReminder> reminders;

        private Year(int year) {
            this.year = year;
            this.reminders = new ArrayList<>();
        }
    }

    /**
     * Section i maps to mVaccinationRemindersByYear.get(i): its header shows the year and its
     * items show that year's reminders.
     */
    private class VaccinationRemindersAdapter extends SectionAdapter {

        private static final int VIEWTYPE_VACCINATION_REMINDER = 1;

        @Override
        public int getSectionCount() {
            return mVaccinationRemindersByYear.size();
        }

        @Override
        public int getItemCount(int section) {
            return mVaccinationRemindersByYear.get(section).reminders.size();
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            // The cast relies on onCreateViewHolder having built a ViewWrapper around a
            // BaseSectionHeaderCell for the header view type.
            BaseSectionHeaderCell cell = (BaseSectionHeaderCell) ((ViewWrapper) holder).getView();
            cell.bind(String.valueOf(mVaccinationRemindersByYear.get(section).year));

            // Tints the year header with the active profile's colour; without a profile the cell
            // keeps its own colour.
            if (getProfile() != null)
                cell.setTitleColor(getProfile().getColor().getColor());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int itemPosition, int type) {
            BaseCellMultiline cell = (BaseCellMultiline) ((ViewWrapper) holder).getView();
            final BaseVaccinationReminder reminder = mVaccinationRemindersByYear.get(section).reminders.get(itemPosition);

            Drawable icon = null;
            String text = null;
            String subtext = null;

            // A reminder without a disease group shows an error title, message and alert icon
            // instead of a name; its date is still shown.
            if (reminder.getDiseaseGroup() == null) {
                text = getString(R.string.error_reminder_title);
                subtext = getString(R.string.error_reminder_message);
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert);
            } else {
                text = reminder.getDiseaseGroup().getName();
            }

            // The date is shown as day.month.year, for example 05.03.2024.
            cell.bind(text, mDateFormat.format(reminder.getTime()), icon, subtext);
            // The listener is set again on every bind because cells are recycled; it captures the
            // reminder bound to this position.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVaccinationReminderDetailScreen(reminder);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // section header
                case SectionAdapter.VIEWTYPE_SECTION_HEADER: {
                    BaseSectionHeaderCell cell = BaseSectionHeaderCell_.build(getContext());
                    return new ViewWrapper<>(cell);
                }

                case VIEWTYPE_VACCINATION_REMINDER: {
                    BaseCellMultiline cell = BaseCellMultiline_.build(getContext());
                    return new ViewWrapper<>(cell);
                }

                default:
                    // Only the section header type and the reminder type are built; any other type
                    // fails fast.
                    throw new IllegalArgumentException("viewType not implemented: " + viewType);
            }
        }

        @Override
        public int getItemViewType(int section, int itemPosition) {
            // Every item is a reminder; headers use SectionAdapter.VIEWTYPE_SECTION_HEADER, which
            // onCreateViewHolder handles separately.
            return VIEWTYPE_VACCINATION_REMINDER;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail activity reports every outcome with RESULT_OK and puts the actual result in
        // EXTRA_RESULT; any other result code is ignored here.
        if (requestCode == RC_REMINDER_DETAIL && resultCode == Activity.RESULT_OK) {
            VaccinationReminderActivity.VaccinationReminderResult result = (VaccinationReminderActivity.VaccinationReminderResult) data.getSerializableExtra(VaccinationReminderActivity.EXTRA_RESULT);

            // SAVE_SKIPPED and NO_LONGER_EXISTS reach the default branch: no message and no
            // reload.
            switch (result) {
                case SAVE_SUCCESS:
                    showSnackbarNotification(getString(R.string.vaccinationreminders_save_success));

                    if (getProfile() != null)
                        updateData(getProfile());
                    break;
                case SAVE_ERROR:
                    showSnackbarNotification(getString(R.string.vaccinationreminders_save_error));
                    break;
                case DELETED:
                    showSnackbarNotification(getString(R.string.vaccinationreminders_delete_success));

                    if (getProfile() != null)
                        updateData(getProfile());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dialog and toast notifications are accepted but do nothing on this screen.
     */
    @Override
    public void showDialogNotification(String dialogTitle, String dialogText) {

    }

    @Override
    public void showSnackbarNotification(String message) {
        // A snackbar needs an attached view; without one the message is dropped.
        if (getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToastNotification(String toastTitle, String toastText) {

    }
}
