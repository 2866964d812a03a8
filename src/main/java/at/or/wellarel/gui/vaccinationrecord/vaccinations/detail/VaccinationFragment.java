/*
 * Lets the user create or edit one vaccination entry for the active profile: a date picker child
 * fragment supplies the date, a separate vaccine-selection activity returns the vaccine, and a
 * text field holds the comment. New entries can also carry a reminder, with its own date picker
 * and comment. When the active profile is reported, the entry is loaded by id or a new one is
 * started, and its values are pushed into the views. save and delete do the database work, and the
 * onItem callbacks pass each outcome to a VaccinationListener host. State runs through onCreate
 * (injection and restoring the child pickers), then afterViews (adding any missing pickers), then
 * onActiveProfileChanged (filling the views).
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.fragments.DateFragment;
import at.or.wellarel.gui.common.fragments.DateFragment_;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Implements NotificationHandler so that load and delete errors can be reported; only the snackbar
 * method does anything.
 */
@EFragment(R.layout.fragment_vaccination)
public class VaccinationFragment extends SaveFragment implements NotificationHandler {

    private static final String LOG_TAG = "VaccinationFragment";

    /**
     * Request code given to startForResult in onVaccineClicked and matched again in
     * onActivityResult.
     */
    private static final int RC_VACCINE_SELECTION = 1;

    /**
     * Tag used both when adding the main date picker and when storing it in the saved-state
     * bundle, so the same instance is found after recreation.
     */
    private static final String FRAGMENT_TAG_DATE = "DateFragment";

    /**
     * -1 means a new entry; any other value is the database id to load, and isEditing, the title
     * and the menu all key off it.
     */
    @FragmentArg
    int mVaccinationId = -1;

    /**
     * Set in onCreate from the application context and used for every vaccination query, save and
     * delete.
     */
    DatabaseManager mDatabase;

    @Bean
    ProfileUtil mProfileUtil;

    /**
     * Stays null unless the host context implements the interface, so every callback below checks
     * it first.
     */
    VaccinationListener mListener;

    DateFragment mDateFragment;

    DateFragment mDateReminderFragment;

    /**
     * Restored after recreation, so a new entry keeps a chosen vaccine across rotation; when
     * editing, onActiveProfileChanged reloads it from the database anyway.
     */
    @InstanceState
    Vaccination mVaccination;

    /**
     * Result of the reminder write in save; onItemSaveSuccess reads isCreated on it to pick the
     * callback, and null means no reminder was written.
     */
    Dao.CreateOrUpdateStatus vaccinationReminderStatus = null;

    @ViewById(R.id.fragment_vaccination_section_general)
    TextView txtSectionGeneral;

    @ViewById(R.id.fragment_vaccination_vaccine)
    TextView txtVaccine;

    @ViewById(R.id.fragment_vaccination_disease)
    TextView txtDisease;

    @ViewById(R.id.fragment_vaccination_vaccine_or_disease_created_manually)
    TextView txtCreatedManually;

    @ViewById(R.id.fragment_vaccination_vaccine_error)
    TextView txtVaccineError;

    @ViewById(R.id.fragment_vaccination_section_comment)
    TextView txtSectionComment;

    @ViewById(R.id.fragment_vaccination_comment_edittext)
    TextInputEditText txtComment;

    @ViewById(R.id.vaccination_section_reminder_layout)
    LinearLayout vaccinationReminderLayout;

    @ViewById(R.id.fragment_vaccination_reminder_switch)
    SwitchCompat vaccinationReminderSwitch;

    @ViewById(R.id.fragment_vaccination_reminder_comment_edittext)
    TextView txtReminderComment;

    @ViewById(R.id.fragment_vaccination_reminder_layout)
    LinearLayout reminderLayout;

    /**
     * Filled by the injection in onCreate and first used in onResume.
     */
    @Inject
    protected Tracker tracker;

    private static final String FRAGMENT_TAG_DIALOG_DELETE = "DeleteDialog";

    private static final String FRAGMENT_TAG_DATE_REMINDER = "DateReminderFragment";

    /**
     * Each id passed is the vaccination's database id, or -1 where the error and delete callbacks
     * find no vaccination or no id.
     */
    public interface VaccinationListener {
        void onVaccinationCreated(int id);

        void onVaccinationUpdated(int id);

        void onVaccinationWithReminderCreated(int id);

        void onVaccinationSaveError(int id);

        void onVaccinationDeleteSuccess(int id);

        void onVaccinationSaveSkipped();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a reference to the main picker so onCreate gets the same instance back; the
        // reminder picker is found by its tag instead.
        getChildFragmentManager().putFragment(outState, FRAGMENT_TAG_DATE, mDateFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VaccinationListener) {
            mListener = (VaccinationListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onResume, which uses the injected tracker.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);

        setHasOptionsMenu(true);

        // Picking up the existing child fragments leaves the fields non-null, so afterViews does
        // not add a second picker into each container.
        if (savedInstanceState != null) {
            mDateFragment = (DateFragment) getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_DATE);
            mDateReminderFragment = (DateFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATE_REMINDER);
        }

        // The application context keeps the database manager from holding on to the activity.
        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccination, menu);

        // Exactly one of the two actions is shown: delete when editing an existing entry, save
        // when creating a new one.
        final boolean editMode = isEditing();

        menu.findItem(R.id.menu_vaccination_delete).setEnabled(editMode);
        menu.findItem(R.id.menu_vaccination_delete).setVisible(editMode);
        menu.findItem(R.id.menu_vaccination_save).setEnabled(!editMode);
        menu.findItem(R.id.menu_vaccination_save).setVisible(!editMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_vaccination_delete:
                showDialogDelete();
                return true;

            case R.id.menu_vaccination_save:
                // Validates with error messages shown, and saves only when every check passes.
                if (validateInput(true)) {
                    saveItem();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // The section headers take the profile's colour.
        int textColor = ContextCompat.getColor(getContext(), profile.getColor().getColor());
        txtSectionGeneral.setTextColor(textColor);
        txtSectionComment.setTextColor(textColor);

        // When editing, the entry is always reloaded from the database; if it is not found or the
        // query fails, mVaccination stays null, a snackbar appears and the views are left empty.
        if (mVaccinationId != -1) {
            try {
                mVaccination = mDatabase.queryVaccinationById(mVaccinationId);
                if (mVaccination == null) {
                    showSnackbarNotification(getString(R.string.vaccination_snack_error_vaccination_not_found));
                }
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Could not load vaccination from database.", e);
                showSnackbarNotification(getString(R.string.vaccination_snack_error_database));
            }
        } else if (mVaccination == null) {
            mVaccination = new Vaccination(profile);
        }
        if (mVaccination != null) {
            Date date = mVaccination.getDate();
            // The picker may be null here, in which case the stored date is not shown.
            if (date != null && mDateFragment != null) {
                mDateFragment.setSelectedDate(LocalDate.fromDateFields(date));
            }
            showVaccineInfo(mVaccination.getVaccine());
            txtComment.setText(mVaccination.getNotes());
        }
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();
        // Date selection
        if (this.mDateFragment == null) {
            this.mDateFragment = DateFragment_.builder().build();
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_vaccination_date_fragment_container, this.mDateFragment, FRAGMENT_TAG_DATE);
            transaction.commit();
        }
        // Date reminder selection
        if (this.mDateReminderFragment == null) {
            this.mDateReminderFragment = DateFragment_.builder().build();
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_vaccination_reminder_date_fragment_container, this.mDateReminderFragment, FRAGMENT_TAG_DATE_REMINDER);
            transaction.commit();
        }
        //set listener to show or hide reminder layout
        if (isEditing()) {
            vaccinationReminderLayout.setVisibility(View.GONE);
        } else {
            vaccinationReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reminderLayout.setVisibility(View.VISIBLE);
                    } else {
                        reminderLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title follows the same -1 rule as isEditing.
        if (mVaccinationId == -1) {
            setTitle(R.string.vaccination_title_new);
        } else {
            setTitle(R.string.vaccination_title_edit);
        }

        tracker.sendScreen(R.string.ga_keyword_vaccinations_add_or_edit);
    }

    @Click(R.id.fragment_vaccination_vaccine_container)
    void onVaccineClicked() {
        // The chosen vaccine comes back through onActivityResult under RC_VACCINE_SELECTION.
        VaccinesActivity_.intent(this).startForResult(RC_VACCINE_SELECTION);
    }

    @Override
    protected boolean validateInput(boolean showValidationErrorMessages) {
        boolean validInput = mDateFragment.validateInput(showValidationErrorMessages);
        boolean validReminderDateInput = true;
        // The reminder date is checked only while the switch is on; otherwise it counts as valid.
        if (vaccinationReminderSwitch.isChecked()) {
            validReminderDateInput = mDateReminderFragment.validateInput(showValidationErrorMessages);
        }
        boolean validVaccineInput = false;

        // Check vaccine
        if (mVaccination == null || mVaccination.getVaccine() == null) {
            if (showValidationErrorMessages) {
                showVaccineError(getString(R.string.common_input_validation_error_mandatory));
            }
            validVaccineInput = false;
        } else {
            validVaccineInput = true;
        }

        // Equivalent to validInput && validVaccineInput && validReminderDateInput.
        return !(!validInput || !validVaccineInput || !validReminderDateInput);
    }

    @Override
    protected Dao.CreateOrUpdateStatus save() {
        try {
            final String comment = txtComment.getText().toString();

            LocalDate selectedDate = mDateFragment.getSelectedDate();
            Date date = selectedDate != null ? selectedDate.toDate() : null;

            // Both a picked date and a loaded entry are required; without them nothing is written.
            if (date != null && mVaccination != null) {
                mVaccination.setDate(date);
                mVaccination.setNotes(comment);
                // A reminder is written only when the switch is on and a reminder date is picked.
                if (vaccinationReminderSwitch.isChecked()) {
                    LocalDate selectedReminderDate = mDateReminderFragment.getSelectedDate();
                    Date remindDate = selectedReminderDate != null ? selectedReminderDate.toDate() : null;
                    if (remindDate != null) {
                        final Profile profile = getProfile();
                        String reminderComment = txtReminderComment.getText().toString();
                        Date reminderDate = null;
                        if (mDateReminderFragment.getSelectedDate() != null) {
                            // The reminder fires at a fixed 08:00 local time on the picked day,
                            // whatever day that is.
                            LocalTime localTime = new LocalTime(8, 00);
                            reminderDate = mDateReminderFragment.getSelectedDate().toDateTime(localTime).toDate();
                        }
                        // The reminder belongs to the vaccine's disease group; a vaccine without
                        // one, or a missing profile, skips the reminder.
                        DiseaseGroup diseaseGroup = mVaccination.getVaccine().getDiseaseGroup();
                        if (reminderDate != null && diseaseGroup != null && profile != null) {
                            SimpleVaccinationReminder simpleVaccinationReminder = new SimpleVaccinationReminder(profile, reminderDate, diseaseGroup);
                            simpleVaccinationReminder.setNotes(reminderComment);
                            simpleVaccinationReminder.setTime(reminderDate);
                            // A failed reminder write is only logged, so the vaccination itself is
                            // still saved.
                            try {
                                vaccinationReminderStatus = DataAccessHandler_.getInstance_(requireContext()).createOrUpdateSimpleVaccinationReminder(simpleVaccinationReminder);
                            } catch (SQLException e) {
                                Log.e(LOG_TAG, "Error while persisting vaccination reminder.", e);
                            }
                        }
                    }
                }
                // The reminder is written before the vaccination, and only the vaccination's
                // status is returned.
                return mDatabase.createOrUpdateVaccination(mVaccination);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not save vaccination.", e);
        }
        return null;
    }

    @Override
    protected boolean delete() {
        if (mVaccination != null) {
            try {
                mDatabase.deleteVaccination(mVaccination);
                return true;
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Could not delete vaccination.", e);
            }
        }

        return false;
    }

    @Override
    protected boolean isEditing() {
        return mVaccinationId != -1;
    }

    @Override
    protected void onItemSaveSuccess() {
        if (mListener != null) {
            int id = mVaccination != null ? mVaccination.getId() : -1;
            // A newly created reminder takes precedence, so a new entry with a reminder reports
            // onVaccinationWithReminderCreated instead of onVaccinationCreated.
            if (vaccinationReminderStatus != null && vaccinationReminderStatus.isCreated()) {
                mListener.onVaccinationWithReminderCreated(id);
            } else if (isEditing()) {
                mListener.onVaccinationUpdated(id);
            } else {
                mListener.onVaccinationCreated(id);
            }
        }
    }

    @Override
    protected void onItemSaveError() {
        if (mListener != null) {
            // Falls back to -1 when there is no entry or it has no id yet.
            int id = mVaccination != null && mVaccination.getId() != null ? mVaccination.getId() : -1;
            mListener.onVaccinationSaveError(id);
        }
    }

    @Override
    protected void onItemDeleteError() {
        showSnackbarNotification(getString(R.string.vaccinations_delete_error));
    }

    @Override
    protected void onItemDeleteSuccess() {
        if (mListener != null) {
            int id = mVaccination != null && mVaccination.getId() != null ? mVaccination.getId() : -1;
            mListener.onVaccinationDeleteSuccess(id);
        }
    }

    @Override
    protected void onItemSaveSkipped() {
        if (mListener != null) {
            mListener.onVaccinationSaveSkipped();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_VACCINE_SELECTION && resultCode == Activity.RESULT_OK) {
            // Reads the selected vaccine as a Serializable extra under this key.
            Vaccine selectedVaccine = (Vaccine) data.getSerializableExtra("at.or.wellarel.Vaccine");
            if (selectedVaccine != null && mVaccination != null) {
                mVaccination.setVaccine(selectedVaccine);
                showVaccineInfo(selectedVaccine);
            }
        }
    }

    /**
     * A null vaccine leaves the views as they are. Otherwise any error is cleared, name and
     * disease group are shown, and the manual-entry hint appears when either the vaccine or its
     * disease group was created manually.
     */
    private void showVaccineInfo(Vaccine vaccine) {
        if (vaccine != null) {
            showVaccineError(null);
            txtVaccine.setText(vaccine.getName());
            txtVaccine.setVisibility(View.VISIBLE);
            DiseaseGroup diseaseGroup = vaccine.getDiseaseGroup();
            if (diseaseGroup != null) {
                txtDisease.setText(diseaseGroup.getName());
                txtDisease.setVisibility(View.VISIBLE);
            } else {
                txtDisease.setVisibility(View.GONE);
            }
            if ((diseaseGroup != null && diseaseGroup.isCreatedManually()) || vaccine.isCreatedManually()) {
                txtCreatedManually.setVisibility(View.VISIBLE);
            } else {
                txtCreatedManually.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty message replaces the vaccine views with the error; null or empty only hides the
     * error, and showVaccineInfo shows the vaccine views again.
     */
    private void showVaccineError(String error) {
        txtVaccineError.setText(error);
        if (!TextUtils.isEmpty(error)) {
            txtVaccine.setVisibility(View.GONE);
            txtDisease.setVisibility(View.GONE);
            txtCreatedManually.setVisibility(View.GONE);
            txtVaccineError.setVisibility(View.VISIBLE);
        } else {
            txtVaccineError.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDialogNotification(String title, String message) {
        // Not supported
    }

    @Override
    public void showToastNotification(String title, String message) {
        // Not supported
    }

    @Override
    public void showSnackbarNotification(String message) {
        // A snackbar needs an attached view, so without one the message is dropped.
        if (getView() != null) {
            final Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    private void showDialogDelete() {
        // The dialog is tagged so that its positive click can be recognised in onPositiveClicked.
        showDialog(R.string.vaccination_dialog_delete_title, R.string.vaccination_dialog_delete_msg,
                R.string.vaccination_dialog_delete_button_delete, R.string.vaccination_dialog_delete_button_cancel,
                FRAGMENT_TAG_DIALOG_DELETE);
    }

    @Override
    public void onPositiveClicked(String fragmentTag, Bundle dialogData) {
        // Only the delete dialog is handled here; other tags go to the base class.
        if (FRAGMENT_TAG_DIALOG_DELETE.equals(fragmentTag)) {
            deleteItem();
        } else {
            super.onPositiveClicked(fragmentTag, dialogData);
        }
    }
}
