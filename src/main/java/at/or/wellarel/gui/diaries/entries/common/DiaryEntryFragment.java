package at.or.wellarel.gui.diaries.entries.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntry;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.fragments.DateTimeFragment;
import at.or.wellarel.gui.common.fragments.DateTimeFragment_;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import javax.inject.Inject;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Base for editing one diary entry. Subclasses supply loading, persisting, deleting and
 * validation. This class drives the menu, the date time child and the listener callbacks.
 */
public abstract class DiaryEntryFragment<T extends DiaryEntry> extends SaveFragment implements NotificationHandler, AlertDialog.AlertDialogListener {

    private static final String FRAGMENT_TAG_DIALOG_DELETE = "DeleteDialogFragment";
    private static final String FRAGMENT_TAG_DATE_TIME = "DateTimeFragment";
    private DatabaseManager mDatabase;

    protected DiaryEntryListener mListener;

    /**
     * -1 marks a new entry. Any other value is the id to load, update or delete, and it decides
     * the title, the menu items and isEditing().
     */
    protected int mDiaryEntryId = -1;

    private DateTimeFragment mDateTimeFragment;

    @Inject
    protected Tracker tracker;

    /**
     * Invoked to provide the container ID where the {@link DateTimeFragment} shall be placed in.
     * Return -1 if the {@link DateTimeFragment} shall not be used.
     *
     * @return the container ID.
     */
    protected abstract int getDateTimeFragmentContainerId();

    /**
     * Invoked to validate the input.
     *
     * @param showError whether an error shall be displayed or not.
     * @return whether the input is valid or not.
     */
    protected abstract boolean isInputValid(boolean showError);

    /**
     * Invoked to query a diary entry from the database.
     *
     * @param databaseManager the {@link DatabaseManager} to load the object from the database.
     * @param profile         the {@link Profile} the diary entry belongs to.
     * @param diaryEntryId    the ID of the diary entry.
     * @return the queried diary entry.
     * @throws SQLException if error occurred while reading from database.
     */
    protected abstract T queryDiaryEntryFromDatabase(DatabaseManager databaseManager, Profile profile, int diaryEntryId) throws SQLException;

    /**
     * Invoked to delete a diary entry from the database.
     *
     * @param databaseManager the {@link DatabaseManager} to delete the object from the database.
     * @param diaryEntry      the diary entry to delete, or null if does not exist in database.
     * @return whether the diary entry was successfully deleted.
     */
    protected abstract boolean deleteDiaryEntry(DatabaseManager databaseManager, T diaryEntry);

    /**
     * Invoked to persist a diary entry to the database.
     *
     * @param databaseManager the {@link DatabaseManager} to create or update the object in the database.
     * @param diaryEntry      the diary entry to update in the database, or null if it should be created at the database.
     * @param profile         the profile the diary entry belongs to.
     * @return the result of the persisting transaction.
     */
    protected abstract Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager, T diaryEntry, Profile profile);

    /**
     * Invoked after all fields have been set.
     *
     * @param diaryEntry the queried or null if item does not exist.
     */
    protected abstract void afterViews(T diaryEntry);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save date time fragment.
        if (mDateTimeFragment != null) {
            // Stores the child reference so onCreate can restore it rather than add a second date
            // time fragment.
            getChildFragmentManager().putFragment(outState, FRAGMENT_TAG_DATE_TIME, mDateTimeFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set menu visibility to true.
        setHasOptionsMenu(true);

        // Restore the date time fragment.
        if (savedInstanceState != null) {
            // With the reference restored, initDateTimeFragment skips creation, and the date the
            // user picked is kept.
            mDateTimeFragment = (DateTimeFragment) getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_DATE_TIME);
        }

        // Init database.
        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_diary_entry, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Delete is offered only for existing entries, and save only for new ones.
        final boolean isEditing = isEditing();
        menu.findItem(R.id.menu_diary_entry_delete).setVisible(isEditing);
        menu.findItem(R.id.menu_diary_entry_delete).setVisible(isEditing);

        menu.findItem(R.id.menu_diary_entry_save).setVisible(!isEditing);
        menu.findItem(R.id.menu_diary_entry_save).setVisible(!isEditing);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_diary_entry);

        if (mDiaryEntryId == -1) {
            setTitle(R.string.diary_entry_new_title);
        } else {
            setTitle(R.string.diary_entry_edit_title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attach diary entry listener.
        if (context instanceof DiaryEntryListener) {
            mListener = (DiaryEntryListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Detach diary entry listener.
        mListener = null;

        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_diary_entry_delete:
                showDialogDelete();
                return true;
            case R.id.menu_diary_entry_save:
                // The item is consumed even when validation fails; errors are shown and nothing is
                // saved.
                if (validateInput(true)) saveItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // Load diary entry from database, if editing.
        T diaryEntry = null;
        // A failed load is logged and leaves diaryEntry null. The views are then filled as for a
        // new entry.
        if (mDiaryEntryId != -1) {
            try {
                diaryEntry = queryDiaryEntryFromDatabase(mDatabase, activeProfile, mDiaryEntryId);
            } catch (SQLException e) {
                Log.e(getClass().getSimpleName(), "Could not load entry from database.", e);
            }
        }

        // Get date.
        Date date = diaryEntry != null ? diaryEntry.getDate() : new Date();

        // Initialize date time fragment.
        final int dateTimeFragmentContainerId = getDateTimeFragmentContainerId();
        if (dateTimeFragmentContainerId != -1) {
            initDateTimeFragment(dateTimeFragmentContainerId, date);
        }

        // Let fragments initialize views.
        afterViews(diaryEntry);
    }

    /**
     * Both parts are evaluated before combining, so each shows its own errors in the same pass.
     */
    @Override
    protected boolean validateInput(boolean showError) {
        // Validate date time fragment.
        boolean validDateTimeFragment = true;
        if (mDateTimeFragment != null) {
            validDateTimeFragment = mDateTimeFragment.validateInput(showError);
        }

        // Validate the diary entry type.
        boolean validInput = isInputValid(showError);

        // Do we have valid input?
        return validDateTimeFragment && validInput;
    }

    private void showDialogDelete() {
        showDialog(R.string.diary_common_dialog_delete_title, R.string.diary_common_dialog_delete_msg,
                R.string.diary_common_dialog_delete_button_delete, R.string.diary_common_dialog_delete_button_cancel, FRAGMENT_TAG_DIALOG_DELETE);
    }

    @Override
    protected boolean delete() {
        try {
            // Get current active profile.
            Profile activeProfile = getProfile();

            // Load diary entry from database, if it exists.
            T diaryEntry = null;
            // With no id or no active profile, deleteDiaryEntry receives null.
            if (mDiaryEntryId != -1 && activeProfile != null) {
                diaryEntry = queryDiaryEntryFromDatabase(mDatabase, activeProfile, mDiaryEntryId);
            }

            return deleteDiaryEntry(mDatabase, diaryEntry);
        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), "Error while saving diary entry to database.", e);
            return false;
        }
    }

    @Override
    protected Dao.CreateOrUpdateStatus save() {
        try {
            // Get current active profile.
            Profile activeProfile = getProfile();
            // No active profile gives a null status, the same result as a database error.
            if (activeProfile == null) return null;

            // Load diary entry from database, or keep null to create a new one.
            T diaryEntry = null;
            // When not editing, null is passed, which tells persistDiaryEntry to create the entry.
            if (isEditing()) {
                diaryEntry = queryDiaryEntryFromDatabase(mDatabase, activeProfile, mDiaryEntryId);
            }

            return persistDiaryEntry(mDatabase, diaryEntry, activeProfile);
        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), "Error while saving diary entry to database.", e);
            return null;
        }
    }

    @Override
    protected boolean isEditing() {
        return mDiaryEntryId != -1;
    }

    @Override
    protected void onItemSaveSuccess() {
        // Passes mDiaryEntryId, so a newly created entry is reported with -1.
        if (mListener != null) mListener.onDiaryEntrySaveSuccess(mDiaryEntryId);
    }

    @Override
    protected void onItemSaveError() {
        if (mListener != null) mListener.onDiaryEntrySaveError(mDiaryEntryId);
    }

    @Override
    protected void onItemSaveSkipped() {
        if (mListener != null) mListener.onDiaryEntrySaveSkipped();
    }

    @Override
    protected void onItemDeleteSuccess() {
        if (mListener != null) mListener.onDiaryEntryDeleteSuccess(mDiaryEntryId);
    }

    @Override
    protected void onItemDeleteError() {
        showSnackbarNotification(getString(R.string.diary_entry_delete_error));
    }

    private void initDateTimeFragment(int containerId, Date date) {
        // Only one date time fragment is ever added. An existing or restored one keeps its own
        // date.
        if (mDateTimeFragment == null) {
            DateTimeFragment_.FragmentBuilder_ dateTimeFragmentBuilder = DateTimeFragment_.builder();
            // A null date leaves the builder's defaults in place.
            if (date != null) {
                dateTimeFragmentBuilder.mSelectedDate(LocalDate.fromDateFields(date)).mSelectedTime(LocalTime.fromDateFields(date));
            }

            mDateTimeFragment = dateTimeFragmentBuilder.build();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerId, mDateTimeFragment, FRAGMENT_TAG_DATE_TIME);
            fragmentTransaction.commit();
        }
    }

    /**
     * Null when the subclass returns -1 as the container, or before the active profile is known.
     */
    protected Date getSelectedDate() {
        if (mDateTimeFragment != null) {
            return mDateTimeFragment.getSelectedDate();
        }

        return null;
    }

    @Override
    public void showToastNotification(String message, String dummy) {
        // Do nothing.
    }

    @Override
    public void showSnackbarNotification(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialogNotification(String title, String message) {
        // Do nothing.
    }

    @Override
    public void onPositiveClicked(String fragmentTag, Bundle args) {
        // Only the delete dialog is handled here. Other tags go to the superclass.
        if (FRAGMENT_TAG_DIALOG_DELETE.equals(fragmentTag)) {
            deleteItem();
        } else {
            super.onPositiveClicked(fragmentTag, args);
        }
    }

    @Override
    public void onNegativeClicked(String fragmentTag) {
        super.onNegativeClicked(fragmentTag);
    }

    /**
     * Implement this interface to listen to diary entry changes. The activity which
     * wraps the appropriate {@link DiaryEntryFragment} shall implement this interface.
     */
    public interface DiaryEntryListener {

        /**
         * Invoked when the diary entry was successfully saved to the database.
         *
         * @param diaryEntryId the ID of the newly created or saved diary entry.
         */
        void onDiaryEntrySaveSuccess(int diaryEntryId);

        /**
         * Invoked when an error occurred while saving the diary entry to the database.
         *
         * @param diaryEntryId the ID of the diary entry we tried to save.
         */
        void onDiaryEntrySaveError(int diaryEntryId);

        /**
         * Invoked when diary entry was successfully deleted from the database.
         *
         * @param diaryEntryId the ID of the deleted diary entry.
         */
        void onDiaryEntryDeleteSuccess(int diaryEntryId);

        /**
         * Invoked when saving to database was skipped.
         */
        void onDiaryEntrySaveSkipped();
    }
}
