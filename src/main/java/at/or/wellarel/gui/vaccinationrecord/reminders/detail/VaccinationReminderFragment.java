/*
 * Lets the user create a new vaccination reminder, or view and delete a stored one, for the
 * current profile. A reminder consists of a disease group, a date and a comment. When
 * mVaccinationReminderId is set, afterViews loads the stored reminder into the date child
 * fragment, the disease label and the comment field. Otherwise it may preselect a disease group
 * from mDiseaseGroupId. The disease group is chosen through a two-entry picker that starts one of
 * two selection activities; their results arrive in onActivityResult. Save and delete outcomes
 * reach the hosting activity through the onItem hooks and VaccinationReminderListener.
 */
package at.or.wellarel.gui.vaccinationrecord.reminders.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmScheduler_;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.dialogs.StringPickerDialog;
import at.or.wellarel.gui.common.fragments.DateFragment;
import at.or.wellarel.gui.common.fragments.DateFragment_;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Also handles string-picker selections and acts as a notification target, of which only the
 * snackbar variant does anything.
 */
public class VaccinationReminderFragment extends SaveFragment implements StringPickerDialog.ItemSelectorListener, NotificationHandler {

    private static final String LOG_TAG = "VaccinationReminderFragment";

    /**
     * Tag for the date child fragment. The same key stores its reference in the saved state, so
     * onCreate can find the instance that survived recreation.
     */
    private static final String FRAGMENT_TAG_DATE = "DateFragment";
    /**
     * Dialog tags are compared in onPositiveClicked to decide what a positive button press means.
     */
    private static final String FRAGMENT_TAG_DIALOG_DELETE = "DeleteDialogFragment";
    private static final String FRAGMENT_TAG_DIALOG_VACCINATION_REMINDER_NO_LONGER_EXISTS = "DialogFragmentVaccinationReminderGone";

    /**
     * Request codes passed to startForResult in itemSelected and matched again in
     * onActivityResult.
     */
    private static final int RC_VACCINATION_SELECTION = 1;
    private static final int RC_DISEASE_SELECTION = 2;

    /**
     * A value of -1 means a new reminder is being created, and isEditing tests exactly this. Any
     * other value is the stored reminder's id, read from the fragment arguments.
     */
    int mVaccinationReminderId = -1;

    /**
     * Optional disease group to preselect for a new reminder; -1 means none. It is ignored while
     * editing.
     */
    int mDiseaseGroupId = -1;

    DataAccessHandler mDataAccessHandler;

    @Inject
    protected Tracker tracker;

    /**
     * Restored from saved state in onCreate, or created and attached in afterViews when nothing
     * was restored.
     */
    DateFragment mDateFragment;

    DatabaseManager mDatabase;

    /**
     * Current disease group choice. validateInput requires it to be non-null, and save writes it
     * into the reminder.
     */
    DiseaseGroup mSelectedDiseaseGroup;

    /**
     * Stays null when the host activity does not implement the interface, in which case every
     * callback is skipped.
     */
    private VaccinationReminderListener mListener;

    TextView txtSectionGeneral;

    TextView txtSectionComment;

    TextView txtDiseaseValue;

    TextView txtDiseaseError;

    TextInputEditText txtComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the tracker field, which onResume needs.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);

        setHasOptionsMenu(true);

        // After recreation the child manager already holds the date fragment. Keeping the same
        // instance here stops afterViews from adding a second one.
        if (savedInstanceState != null) {
            mDateFragment = (DateFragment) getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_DATE);
        }

        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccinationrecord, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Existing reminders only offer delete, and new reminders only offer save.
        boolean showDelete = isEditing();
        menu.findItem(R.id.menu_vaccinationrecord_delete).setVisible(showDelete);
        menu.findItem(R.id.menu_vaccinationrecord_delete).setVisible(showDelete);

        menu.findItem(R.id.menu_vaccinationrecord_save).setVisible(!showDelete);
        menu.findItem(R.id.menu_vaccinationrecord_save).setVisible(!showDelete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_vaccinationrecord_delete: {
                showDialogDelete();
                return true;
            }
            case R.id.menu_vaccinationrecord_save: {
                // Errors are shown during this validation, and nothing is saved unless both the
                // date and the disease group are valid.
                if (validateInput(true)) {
                    saveItem();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_vaccinations_reminder_create);

        // set title
        if (isEditing()) {
            setTitle(R.string.vaccinationreminder_title_edit);
        } else {
            setTitle(R.string.vaccinationreminder_title_new);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof VaccinationReminderListener) {
            mListener = (VaccinationReminderListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getFragment in onCreate under the same key.
        getChildFragmentManager().putFragment(outState, FRAGMENT_TAG_DATE, mDateFragment);
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // The profile's color resource is resolved to a color value and applied to both section
        // headers.
        int color = ContextCompat.getColor(getContext(), activeProfile.getColor().getColor());
        txtSectionGeneral.setTextColor(color);
        txtSectionComment.setTextColor(color);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        String comment = null;
        DiseaseGroup diseaseGroup = null;
        Date reminderDate = null;

        if (isEditing()) {
            // load vaccination reminder from db
            try {
                SimpleVaccinationReminder vaccinationReminder = mDatabase.querySimpleVaccinationReminder(mVaccinationReminderId);
                if (vaccinationReminder == null) {
                    onVaccinationReminderNoLongerExists();
                } else {
                    reminderDate = vaccinationReminder.getTime();
                    diseaseGroup = vaccinationReminder.getDiseaseGroup();
                    comment = vaccinationReminder.getNotes();
                }
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Could not load existing vaccination reminder from database.", e);
            }
        } else if (mDiseaseGroupId != -1) {
            try {
                diseaseGroup = mDatabase.queryDiseaseGroup(mDiseaseGroupId);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Could not load disease group from database.", e);
            }
        }

        // Only runs when no date fragment was restored. A restored fragment keeps its own state,
        // and the stored date is not applied again.
        if (mDateFragment == null) {
            mDateFragment = DateFragment_.builder().build();

            // add date fragment
            FragmentManager childFm = getChildFragmentManager();
            FragmentTransaction transaction = childFm.beginTransaction();
            transaction.replace(R.id.fragment_vaccinationreminder_date_fragment, mDateFragment, FRAGMENT_TAG_DATE);
            // commit is asynchronous, so the date below is set on the instance before it is
            // attached.
            transaction.commit();

            if (reminderDate != null) {
                mDateFragment.setSelectedDate(LocalDate.fromDateFields(reminderDate));
            }
        }

        // Called even with null so that the label and error visibility are set up. With null while
        // editing, this shows an error.
        onDiseaseGroupSelected(diseaseGroup);
        txtComment.setText(comment);
    }

    @Override
    protected boolean validateInput(boolean showErrors) {
        // Both checks run before combining, so the date and disease errors can appear at the same
        // time.
        boolean isDateValid = mDateFragment.validateInput(showErrors);
        boolean isDiseaseValid = mSelectedDiseaseGroup != null;
        if (!isDiseaseValid && showErrors) {
            showDiseaseError(getString(R.string.common_input_validation_error_mandatory));
        }
        return isDateValid && isDiseaseValid;
    }

    @Override
    protected Dao.CreateOrUpdateStatus save() {
        Dao.CreateOrUpdateStatus status = null;

        Profile profile = getProfile();
        String comment = txtComment.getText().toString();
        // the reminder is due at 8:00 on the selected day
        Date reminderTime = mDateFragment.getSelectedDate() != null
                ? mDateFragment.getSelectedDate().toDateTime(new LocalTime(8, 0)).toDate()
                : null;

        SimpleVaccinationReminder vaccinationReminder;

        // When editing, the stored row is reloaded and its fields are overwritten in place. A
        // query error aborts immediately, and a null row leads to a null status below.
        if (isEditing()) {
            try {
                vaccinationReminder = mDatabase.querySimpleVaccinationReminder(mVaccinationReminderId);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Could not load vaccination reminder from database.", e);
                return null;
            }
        } else if (profile != null && reminderTime != null && mSelectedDiseaseGroup != null) {
            vaccinationReminder = new SimpleVaccinationReminder(profile, reminderTime, mSelectedDiseaseGroup);
        } else {
            vaccinationReminder = null;
        }

        // The same values are set again on new reminders, because the edit path relies on this
        // block to apply the user's input.
        if (vaccinationReminder != null && reminderTime != null && mSelectedDiseaseGroup != null) {
            vaccinationReminder.setDiseaseGroup(mSelectedDiseaseGroup);
            vaccinationReminder.setNotes(comment);
            vaccinationReminder.setTime(reminderTime);

            try {
                status = mDataAccessHandler.createOrUpdateSimpleVaccinationReminder(vaccinationReminder);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Error while persisting vaccination reminder.", e);
            }
        }

        return status;
    }

    private void showDialogDelete() {
        showDialog(R.string.vaccinationreminder_dialog_delete_title,
                R.string.vaccinationreminder_dialog_delete_msg,
                R.string.vaccinationreminder_dialog_delete_button_delete,
                R.string.vaccinationreminder_dialog_delete_button_cancel,
                FRAGMENT_TAG_DIALOG_DELETE);
    }

    @Override
    protected boolean delete() {
        try {
            SimpleVaccinationReminder reminder = mDatabase.querySimpleVaccinationReminder(mVaccinationReminderId);
            if (reminder != null && mDatabase.deleteSimpleVaccinationReminder(reminder)) {
                AlarmScheduler_.getInstance_(getContext()).cancelVaccinationReminder(reminder);
                return true;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Error while deleting vaccination reminder.", e);
        }
        return false;
    }

    @Override
    protected boolean isEditing() {
        return mVaccinationReminderId != -1;
    }

    @Override
    protected void onItemSaveSuccess() {
        if (mListener != null) {
            mListener.onVaccinationReminderSaveSuccess();
        }
    }

    @Override
    protected void onItemSaveError() {
        if (mListener != null) {
            mListener.onVaccinationReminderSaveError();
        }
    }

    @Override
    protected void onItemSaveSkipped() {
        if (mListener != null) {
            mListener.onVaccinationReminderSaveSkipped();
        }
    }

    @Override
    protected void onItemDeleteSuccess() {
        if (mListener != null) {
            mListener.onVaccinationReminderDeleted();
        }
    }

    @Override
    protected void onItemDeleteError() {
        showSnackbarNotification(getString(R.string.vaccinationreminder_delete_error));
    }

    /**
     * The order of the entries must match the indices handled in itemSelected: 0 picks a disease
     * group directly, and 1 picks an existing vaccination.
     */
    void onVaccinationClicked() {
        String title = getString(R.string.vaccinationreminder_dialog_title);
        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.vaccinationreminder_dialog_new_vaccination));
        choices.add(getString(R.string.vaccinationreminder_dialog_existing_vaccination));
        StringPickerDialog dialog = StringPickerDialog.newInstance(title, choices);
        dialog.show(getChildFragmentManager(), "vaccinationDialogFragment");
    }

    @Override
    public void itemSelected(String tag, int index) {
        switch (index) {
            case 0: {
                DiseaseGroupsActivity_.intent(VaccinationReminderFragment.this).startForResult(RC_DISEASE_SELECTION);
                break;
            }
            case 1: {
                VaccinationsActivity_.intent(VaccinationReminderFragment.this).startForResult(RC_VACCINATION_SELECTION);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. The extra keys must match those written by the selection
        // activities.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_VACCINATION_SELECTION: {
                    Vaccination vaccination = (Vaccination) data.getSerializableExtra("at.or.wellarel.SelectedVaccination");
                    onVaccinationSelected(vaccination);
                    break;
                }
                case RC_DISEASE_SELECTION: {
                    DiseaseGroup diseaseGroup = (DiseaseGroup) data.getSerializableExtra("at.or.wellarel.SelectedDisease");
                    onDiseaseGroupSelected(diseaseGroup);
                    break;
                }
            }
        }
    }

    /**
     * The disease group comes from the vaccination's vaccine. A null vaccination or vaccine leaves
     * the current selection unchanged.
     */
    private void onVaccinationSelected(Vaccination vaccination) {
        if (vaccination != null) {
            Vaccine vaccine = vaccination.getVaccine();
            if (vaccine != null) {
                onDiseaseGroupSelected(vaccine.getDiseaseGroup());
            }
        }
    }

    /**
     * A null group clears the selection but keeps the old label text. The error appears here only
     * while editing; for a new reminder, the mandatory-field error comes from validateInput.
     */
    private void onDiseaseGroupSelected(DiseaseGroup diseaseGroup) {
        mSelectedDiseaseGroup = diseaseGroup;

        if (diseaseGroup != null) {
            txtDiseaseValue.setText(diseaseGroup.getName());
            showDiseaseError(null);
        } else {
            if (isEditing()) {
                showDiseaseError(requireContext().getString(R.string.error_reminder_title));
            }
        }
    }

    private void showDiseaseError(String error) {
        // Null or empty input hides the error and shows the value again, so only one of the two
        // views is ever visible.
        if (!TextUtils.isEmpty(error)) {
            txtDiseaseError.setText(error);
            txtDiseaseError.setVisibility(View.VISIBLE);
            txtDiseaseValue.setVisibility(View.GONE);
        } else {
            txtDiseaseError.setVisibility(View.GONE);
            txtDiseaseValue.setVisibility(View.VISIBLE);
        }
    }

    private void onVaccinationReminderNoLongerExists() {
        AlertDialog dialog = AlertDialog.newInstance(
                getString(R.string.vaccinationreminder_dialog_vaccination_no_longer_exists_title),
                getString(R.string.vaccinationreminder_dialog_vaccination_no_longer_exists_msg),
                getString(R.string.common_button_ok),
                null);
        // The dialog cannot be cancelled, so the user must press OK, which onPositiveClicked
        // forwards to the listener.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DIALOG_VACCINATION_REMINDER_NO_LONGER_EXISTS);
    }

    @Override
    public void showDialogNotification(String title, String msg) {
    }

    @Override
    public void showToastNotification(String title, String msg) {
    }

    @Override
    public void showSnackbarNotification(String msg) {
        // Without a view, for example after the view has been destroyed, the message is dropped.
        if (getView() != null) {
            Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositiveClicked(String fragmentTag, Bundle arguments) {
        if (FRAGMENT_TAG_DIALOG_DELETE.equals(fragmentTag)) {
            deleteItem();
        } else if (FRAGMENT_TAG_DIALOG_VACCINATION_REMINDER_NO_LONGER_EXISTS.equals(fragmentTag)) {
            if (mListener != null) {
                mListener.onVaccinationReminderNoLongerExists();
            }
        } else {
            super.onPositiveClicked(fragmentTag, arguments);
        }
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    interface VaccinationReminderListener {
        void onVaccinationReminderSaveSuccess();

        void onVaccinationReminderSaveError();

        void onVaccinationReminderSaveSkipped();

        void onVaccinationReminderDeleted();

        void onVaccinationReminderNoLongerExists();
    }
}
