package at.or.wellarel.gui.diaries.diary.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntry;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity_;
import at.or.wellarel.tracking.Tracker;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Base for displaying a diary.
 *
 * Generics placeholder:
 * VH is the viewHolder in charge of drawing the contents of the diary's entries.
 * T is the entity (extending DiaryEntry) which contains the data of the diary.
 *
 */
public abstract class DiaryFragment<VH extends RecyclerView.ViewHolder, T extends DiaryEntry> extends ProfileAwareFragment
        implements NotificationHandler, AlertDialog.AlertDialogListener {

    /**
     * Request codes for the entry screen and the storage permission; they must stay distinct
     * because each result callback tells its caller apart only by these values.
     */
    private static final int RC_DIARY_ENTRY = 1;
    private static final int RC_PERMISSION_WRITE_EXTERNAL_STORAGE = 10;
    private static final String FRAGMENT_TAG_DIALOG_CLEAR_DIARY = "ClearDiaryDialog";
    private static final String FRAGMENT_TAG_DIALOG_STORAGE_PERMISSION_DENIED = "StoragePermissionDeniedDialog";
    /**
     * Section headers print the month name and year in German, for example a header reads like the
     * full month name followed by the four-digit year.
     */
    private final static DateTimeFormatter mDateformat = DateTimeFormat.forPattern("MMMM yyyy").withLocale(Locale.GERMAN);
    /**
     * Only the newest entries go into the mail body, since sortData orders them newest first; the
     * attachment always holds every entry.
     */
    private static final int MAX_ENTRIES_IN_EMAIL_EXPORT_BODY = 20;

    @Inject protected Tracker tracker;

    private RecyclerView mRecyclerView;
    private LineChart mLineChart;
    private View mEmptyView;
    private DatabaseManager mDatabase;
    private final List<DiaryFragment<VH, T>.Section> mSamplesBySection;
    private final DiaryFragment<VH, T>.DiaryAdapter mAdapter;
    private final List<T> mEntries;

    /**
     * The lists are created once and never replaced, so the adapter and the menu logic always read
     * the same objects that updateData refills.
     */
    public DiaryFragment() {
        mAdapter = new DiaryAdapter();
        mSamplesBySection = new ArrayList<>();
        mEntries = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getContext() != null) {
            // The application context is used for the shared database instance so it does not hold
            // on to this fragment's activity. If there is no context yet, mDatabase stays null.
            mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_diary, container, false);
        mRecyclerView = root.findViewById(R.id.fragment_diary_recyclerview);
        mEmptyView = root.findViewById(R.id.fragment_diary_fallback_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    /**
     * The diary title is displayed as an appbar title. This function should provide a fitting title.
     *
     * @return the title for this diary (may not be null)
     */
    @NonNull
    protected abstract String getDiaryTitle();

    /**
     * From the diaryType the appropriate detail diary can be inflated. Since each diary may need
     * its own view for displaying data, each diary needs its own viewHolder to manage that.
     *
     * @return the diaryType associated with this diary
     */
    @NonNull
    protected abstract DiaryType getDiaryType();

    /**
     * Returns all entries that belong to a profile.
     *
     * @param database must not be null
     * @param profile  must not be null
     * @return all entries or null in case an error occurred
     * @throws SQLException a possible exception when querying the database
     */
    @Nullable
    protected abstract List<T> getAvailableEntries(@NonNull DatabaseManager database, @NonNull Profile profile)
            throws SQLException;

    /**
     * Binds the entry to the newly created viewHolder defined by the diary implementation. Expects
     * row to be of type T. A call like
     * <pre>
     * {@code
     *
     * @code T entry = (T)row;
     * @code FragmentXXXViewHolder holder = (FragmentXXXViewHolder)viewHolder;
     * }
     * </pre>
     * should work fine.
     */
    protected abstract void bindDiaryEntryViewHolder(@NonNull VH viewHolder, @NonNull T row);

    /**
     * Similar to {@link #bindDiaryEntryViewHolder(RecyclerView.ViewHolder, DiaryEntry)} the actual
     * implementation creates the view for the row defined by the implementors and returns it. It is
     * given to the adapter's onCreateViewHolder method which will try to display it.
     *
     * @param parent a possible view parent, used to inflate a new view
     * @return the newly created and inflated view
     */
    @NonNull
    protected abstract VH createDiaryEntryViewHolder(@NonNull ViewGroup parent);

    /**
     * Delete all entries from the database that belong to a profile.
     *
     * @param database must not be null
     * @param profile  must not be null
     * @return true in case the deletion was successful, otherwise false
     */
    protected abstract boolean deleteAllEntries(@NonNull DatabaseManager database, @NonNull Profile profile);

    /**
     * The complete contents of this diary provided in a single string, usually to send via email.
     */
    protected abstract String parseDiaryEntriesForEmailExport(List<T> entries);

    /**
     * Get a chart visualizing the diary entries.
     */
    protected abstract LineChart getChartForEntries(List<T> entries);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_diary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem sendEmail = menu.findItem(R.id.menu_diary_send_via_email),
                clear = menu.findItem(R.id.menu_diary_clear);

        // Sending and clearing are offered only when entries exist; sortData and clearDiary call
        // invalidateOptionsMenu so this is re-evaluated after each data change.
        boolean isVisible = !mEntries.isEmpty();

        sendEmail.setVisible(isVisible);
        sendEmail.setEnabled(isVisible);

        clear.setVisible(isVisible);  // only allow to clear if there are entries displayed
        clear.setEnabled(isVisible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_diary_add:
                onAddDiaryEntry();
                return true;
            case R.id.menu_diary_clear:
                showDialogDelete();
                return true;
            case R.id.menu_diary_send_via_email:
                onExportViaEmail(mEntries);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getDiaryTitle(),
                screenName = getString(R.string.ga_keyword_diary, title);
        tracker.sendScreen(screenName);

        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile newActiveProfile) {
        updateData(newActiveProfile);
    }

    /**
     * Reloads all entries of the given profile and rebuilds the month sections. A null result is
     * treated as an empty diary. On a database error the previous entries and sections are kept
     * unchanged and only a snackbar is shown.
     */
    protected void updateData(Profile activeUser) {
        try {
            List<T> data = getAvailableEntries(mDatabase, activeUser);
            mEntries.clear();
            if (data != null) {
                mEntries.addAll(data);
            }
            sortData();
        } catch (SQLException sqlEx) {
            Timber.tag(getClass().getSimpleName()).e(sqlEx, "Could not load diary entries.");
            showSnackbarNotification(getString(R.string.diary_common_error_database));
        }
    }

    /**
     * Sorts data in descending order by date and collects entries from the same month in a
     * section.
     */
    protected void sortData() {
        mSamplesBySection.clear();
        if (!mEntries.isEmpty()) {
            showEmptyView(false);

            // Comparing t1 against entry reverses the natural order, so the newest entry comes
            // first.
            Collections.sort(mEntries, new Comparator<DiaryEntry>() {
                @Override
                public int compare(DiaryEntry entry, DiaryEntry t1) {
                    return t1.getDate().compareTo(entry.getDate());
                }
            });

            // The first section starts from the newest entry, so the first loop pass always adds
            // to it rather than closing an empty section.
            LocalDate date = LocalDate.fromDateFields(mEntries.get(0).getDate());
            Section section = new Section(date);
            for (int i = 0; i < mEntries.size(); i++) {
                T entry = mEntries.get(i);
                date = LocalDate.fromDateFields(entry.getDate());

                // Both month and year must match; otherwise the same month in different years
                // would merge. Because the list is sorted, each month forms one run, so three
                // entries spread over two months give exactly two sections.
                if (date.getMonthOfYear() == section.date.getMonthOfYear()
                        && date.getYear() == section.date.getYear()) {
                    section.entries.add(entry);
                } else {
                    mSamplesBySection.add(section);
                    section = new Section(date);
                    section.entries.add(entry);
                }

                // A section is only stored when the next month begins, so the last open section
                // must be stored here. A single entry gives one section holding that entry.
                if (i == mEntries.size() - 1) {  // reached last elem
                    mSamplesBySection.add(section);
                }
            }
        } else {
            showEmptyView(true);
        }

        // The menu is invalidated so onPrepareOptionsMenu shows or hides send and clear for the
        // new entry count.
        mAdapter.notifyDataSetChanged();
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    private int getEntriesInMonth(int section) {
        return mSamplesBySection.get(section).entries.size();
    }

    /**
     * Opens the DiaryDetail interface of the clicked item
     *
     * @param diaryEntryId the id of the clicked diary entry
     */
    protected void openDiaryEntryDetail(int diaryEntryId) {
        DiaryEntryActivity_.intent(this)
                .mDiaryType(getDiaryType())
                .mDiaryEntryId(diaryEntryId)
                .startForResult(RC_DIARY_ENTRY);
    }

    private void showEmptyView(boolean isEmpty) {
        // Show the empty view if there is no data
        mEmptyView.setVisibility((isEmpty) ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility((isEmpty) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_DIARY_ENTRY && resultCode == Activity.RESULT_OK) {
            int diaryEntryId = data.getIntExtra("diaryEntryId", -1);
            DiaryEntryActivity.ResultType result =
                    (DiaryEntryActivity.ResultType) data.getSerializableExtra("result");
            switch (result) {
                case SAVE_SUCCESS:
                    onDiaryEntrySaveSuccess(diaryEntryId);
                    break;
                case SAVE_ERROR:
                    onDiaryEntrySaveError();
                    break;
                case DELETE_SUCCESS:
                    onDiaryEntryDeleteSuccess(diaryEntryId);
                    break;
            }
        }
    }

    private void onDiaryEntrySaveSuccess(int entryId) {
        Timber.tag(getClass().getSimpleName()).d("Diary entry '%d' saved.", entryId);
        showSnackbarNotification(getString(R.string.diary_entry_save_success));
        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    private void onDiaryEntrySaveError() {
        showSnackbarNotification(getString(R.string.diary_entry_save_error));
    }

    private void onDiaryEntryDeleteSuccess(int entryId) {
        Timber.tag(getClass().getSimpleName()).d("Diary entry '%d' deleted.", entryId);
        showSnackbarNotification(getString(R.string.diary_entry_delete_success));
        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    /**
     * Opens the entry screen to add a new diary entry
     */
    private void onAddDiaryEntry() {
        DiaryType type = getDiaryType();
        DiaryEntryActivity_.intent(this).mDiaryType(type).startForResult(RC_DIARY_ENTRY);
    }

    private void showDialogDelete() {
        showDialog(R.string.diaries_dialog_delete_title,
                R.string.diaries_dialog_delete_msg,
                R.string.diaries_dialog_delete_button_delete,
                R.string.diaries_dialog_delete_button_cancel,
                FRAGMENT_TAG_DIALOG_CLEAR_DIARY);
    }

    /**
     * Runs only after the user confirms the clear dialog. Without an active profile nothing is
     * deleted and the error snackbar is shown.
     */
    private void clearDiary() {
        Profile profile = getProfile();
        boolean success = (profile != null) && deleteAllEntries(mDatabase, profile);
        if (success) {
            // The item count is read before the lists are cleared, because afterwards the adapter
            // reports zero and the removed range would be empty.
            int items = mAdapter.getItemCount();
            mEntries.clear();
            mSamplesBySection.clear();
            mAdapter.notifyItemRangeRemoved(0, items);
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            showEmptyView(true);
            showSnackbarNotification(getString(R.string.diary_common_clear_success));
        } else {
            showSnackbarNotification(getString(R.string.diary_common_clear_error));
        }
    }

    /**
     * Exports a few diary entries (configurable with MAX_ENTRIES_IN_EMAIL_EXPORT_BODY) into the
     * email body.
     */
    private void onExportViaEmail(List<T> entries) {
        // Example: with 35 entries the body holds the newest 20 and the attachment all 35; with 5
        // entries both hold all 5.
        String bodyMsg = parseDiaryEntriesForEmailExport(entries.subList(0, Math.min(entries.size(), MAX_ENTRIES_IN_EMAIL_EXPORT_BODY)));
        String attachmentMsg = parseDiaryEntriesForEmailExport(entries);
        Context context = getContext();
        if (context != null) {
            // From Android 13 on the system denies WRITE_EXTERNAL_STORAGE without asking; the
            // app-specific export folder needs no permission there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The export does not continue here; onRequestPermissionsResult starts it again
                // once the permission is granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                // The date in the subject is always formatted as day-month-year with dashes.
                String today = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN).format(new Date());
                String subject = getString(R.string.diarydetail_mail_subject, getDiaryTitle(), today);
                String note = String.format("%s\n%s", bodyMsg, getString(R.string.diarydetail_mail_info_text));
                // mLineChart is the chart most recently built by the adapter's chart row.
                EmailExportUtil.startEmailExport(getContext(), mLineChart, subject, note, attachmentMsg);
            }
        }
    }

    @Override
    public void showSnackbarNotification(String text) {
        // If the view is gone or lacks the root, the message is dropped without being shown.
        View root = getView() != null ? getView().findViewById(R.id.fragment_diary_root) : null;
        if (root != null) {
            Snackbar.make(root, text, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastNotification(String title, String text) {
    }

    @Override
    public void showDialogNotification(String title, String text) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_WRITE_EXTERNAL_STORAGE:
                // An empty grant array means the request was interrupted, and nothing happens
                // then.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onExportViaEmail(mEntries);
                    } else {
                        // When the system will no longer show a rationale after a denial, further
                        // requests are not shown to the user, so a dialog offers to open the app
                        // settings instead.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            showDialog(getString(R.string.permission_request_write_external_storage_title),
                                    getString(R.string.permission_request_write_external_storage_msg),
                                    getString(R.string.permission_request_write_external_storage_button),
                                    null,
                                    FRAGMENT_TAG_DIALOG_STORAGE_PERMISSION_DENIED);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPositiveClicked(String fragmentTag, Bundle extras) {
        if (FRAGMENT_TAG_DIALOG_CLEAR_DIARY.equals(fragmentTag)) {
            clearDiary();
        } else if (FRAGMENT_TAG_DIALOG_STORAGE_PERMISSION_DENIED.equals(fragmentTag)) {
            // Opens this app's system settings page so the user can grant the storage permission
            // manually.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:at.or.wellarel")));
        }
    }

    @Override
    public void onNegativeClicked(String fragmentTag) {
    }

    /**
     * The adapter/glue between the data and the RecyclerView responsible for drawing the data/items.
     * A LinearLayoutManager is used to position childViews inside the RecyclerView itself
     *
     */
    private class DiaryAdapter extends SectionAdapter {

        private static final int SECTION_CHART = 0;
        private static final int VIEWTYPE_CHART = 1;
        private static final int VIEWTYPE_DIARY_ENTRY = 2;

        @Override
        public int getSectionCount() {
            final int sections = mSamplesBySection.size();
            // increase section count to account for the diary-chart in between
            return sections > 0 ? sections + 1 : 0;
        }

        @Override
        public int getItemCount(int section) {
            if (section != SECTION_CHART) {
                // if section != CHART it lies behind CHART (since section 0 is the chart)
                return getEntriesInMonth(section - 1);
            }

            // section == CHART, therefore there is only one item in that section
            return 1;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder row, int section) {
            BaseSectionHeaderCell view = (BaseSectionHeaderCell) ((ViewWrapper) row).getView();

            if (section == SECTION_CHART) {
                // The chart section's header gets no title.
                view.bind(null);
            } else {
                Section sec = mSamplesBySection.get(section - 1);
                view.bind(mDateformat.print(sec.date));
                if (getProfile() != null) {
                    view.setTitleColor(getProfile().getColor().getColor());
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder row, int section, int offset, int viewType) {
            if (section != SECTION_CHART) {
                T entry = mSamplesBySection.get(section - 1).entries.get(offset);
                bindDiaryEntryViewHolder((VH) row, entry);
            } else {
                ViewHolderChart chartRow = (ViewHolderChart) row;
                // The chart is rebuilt from all entries on each bind. Old children are removed
                // first because a recycled holder would otherwise keep its previous chart next to
                // the new one.
                mLineChart = getChartForEntries(mEntries);
                chartRow.chartContainer.removeAllViews();
                chartRow.chartContainer.addView(mLineChart);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            switch (viewType) {
                case VIEWTYPE_CHART:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_diary_chart, parent, false);
                    return new ViewHolderChart(view);
                case VIEWTYPE_DIARY_ENTRY:
                    return createDiaryEntryViewHolder(parent);
                // The chart and entry view types are 1 and 2, leaving 0 to this header case.
                case SectionAdapter.VIEWTYPE_SECTION_HEADER:  // section header
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
            }

            // Any view type other than 0, 1 or 2 has no holder and ends here.
            throw new IllegalArgumentException(String.format("No viewHolder provided for viewType '%d'.", viewType));
        }

        @Override
        public int getItemViewType(int section, int position) {
            if (section != SECTION_CHART) {
                return VIEWTYPE_DIARY_ENTRY;
            }
            return VIEWTYPE_CHART;
        }
    }

    /**
     * One month of entries. date is the date of the month's newest entry, and only its month and
     * year are used.
     */
    private class Section {
        final LocalDate date;
        final List<T> entries;

        private Section(LocalDate date) {
            this.date = date;
            entries = new ArrayList<>();
        }
    }
}
