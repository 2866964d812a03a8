/*
 * Runs the home dashboard: a three-column RecyclerView grid driven by DashboardAdapter. The
 * adapter reads the nearby pharmacy and the news list back from this fragment through provider
 * callbacks, and reports tile taps through listener callbacks. afterViews sets up location
 * tracking and the grid. onActiveProfileChanged then builds a new adapter for the profile, checks
 * stored reminder entries, and loads news only when no reminder warning was raised. Tiles launch
 * activities, several for a result, and onActivityResult maps each request code's result enum to a
 * snackbar. Adding a medicine takes two results in a row: RC_MEDICINE stores the pick in
 * mMedicine, then RC_MEDICATION_GROUP files it into the chosen group.
 */
package at.or.wellarel.gui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.News;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.webservice.service.ApoRESTClient;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.ScanResultFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.widgets.SnackbarHelper;
import at.or.wellarel.gui.diaries.DiariesActivity_;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity_;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment;
import at.or.wellarel.gui.health.HealthActivity_;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medication.activities.MedicationActivity_;
import at.or.wellarel.gui.medication.activities.MedicationGroupSelectActivity_;
import at.or.wellarel.gui.medication.activities.MedicineSearchActivity_;
import at.or.wellarel.gui.medicine.MedicineInfoSearchActivity_;
import at.or.wellarel.gui.news.NewsListActitivty_;
import at.or.wellarel.gui.pharmacies.PharmaciesActivity_;
import at.or.wellarel.gui.pharmacies.PharmacyActivity_;
import at.or.wellarel.gui.profile.ProfileActivity;
import at.or.wellarel.gui.profile.ProfileActivity_;
import at.or.wellarel.gui.profile.ProfileFragment;
import at.or.wellarel.gui.profile.ProfilesActivity_;
import at.or.wellarel.gui.settings.backup.BackupActivity;
import at.or.wellarel.gui.settings.backup.BackupActivity_;
import at.or.wellarel.gui.settings.backup.BackupFragment;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.location.LocationManager;
import at.or.wellarel.tracking.ITracker;
import at.or.wellarel.util.BitmapImageUtil;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment for dashboard.
 */
public class DashboardFragment extends ScanResultFragment implements
        DashboardAdapter.NearbyPharmacyProvider, DashboardAdapter.NewsProvider, DashboardAdapter.DashboardInteractionListener,
        NotificationHandler, ProfileFragment.ProfileListener, DiaryEntryFragment.DiaryEntryListener, VaccinationFragment.VaccinationListener,
        DashboardShortcutsDialog.DashboardShortcutsListener, BackupFragment.BackupListener, AlertDialog.AlertDialogListener {
    private static final String LOG_TAG = "DashboardFragment";
    /**
     * Permission request code checked in onRequestPermissionsResult. Permission results and
     * activity results reach different callbacks, so sharing the value 1 with RC_PROFILE causes no
     * clash.
     */
    private static final int REQUEST_PERMISSIONS_LOCATION = 1;
    /**
     * Bundle key that carries the id of the profile with broken reminders from
     * onActiveProfileChanged to onPositiveClicked.
     */
    private static final String EXTRA_PROFILE_ID = "profile_id";

    /**
     * Each dialog tag is used three ways: to show the dialog, to look up an existing instance so
     * repeated taps do not stack duplicates, and to route onPositiveClicked.
     */
    private static final String FRAGMENT_TAG_DASHBOARD_SHORTCUTS_DIALOG = "DashboardShortcutsDialog";
    private static final String FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE = "ProfileIncompleteDialog";
    private static final String FRAGMENT_REMINDER_ERROR_DIALOG = "reminder_error_dialog";

    /**
     * Request codes for startForResult. onActivityResult switches on them, so the six values must
     * stay distinct from one another.
     */
    private static final int RC_PROFILE = 1;
    private static final int RC_BACKUP = 2;
    private static final int RC_DIARY_ENTRY = 3;
    private static final int RC_VACCINATION = 4;
    private static final int RC_MEDICINE = 5;
    private static final int RC_MEDICATION_GROUP = 6;

    /**
     * Filled in by the component injection in onCreate, before onResume sends the screen event.
     */
    @Inject
    protected ITracker tracker;
    @Inject
    MedicineRepository medicineRepository;
    /**
     * Source of the news list in loadNews and the sink for new medicines in addMedicineToGroup.
     */
    DataAccessHandler mDataAccessHandler;

    /**
     * Replaced on every active-profile change and null before the first one. For that reason the
     * span lookup, the item decoration and every notify call check it for null.
     */
    DashboardAdapter mDashboardAdapter;
    RecyclerView mRecyclerView;

    /**
     * The same list instance is handed to the adapter through getNews. loadNews clears and refills
     * it in place, so the adapter's reference stays current.
     */
    private List<News> mNews = new ArrayList<>();
    /**
     * Null until a location fix yields a result. onPharmacyClicked treats null as a request to
     * open the full pharmacy list.
     */
    private Pharmacy mNearbyPharmacy;

    LocationManager mLocationManager;
    BsRESTClient mRestClient;
    ApoRESTClient mApoRestClient;
    DatabaseManager mDatabase;
    ProfileUtil mProfileUtil;
    /**
     * Holds the medicine picked under RC_MEDICINE until the group pick under RC_MEDICATION_GROUP
     * arrives.
     */
    protected Medicine mMedicine;

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the tracker and the medicine repository through an activity component built
        // around this fragment.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_main);
    }

    private void updateTitle(Profile activeProfile) {
        setTitle(activeProfile.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so the connection follows the fragment's started
        // state.
        mLocationManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationManager.disconnect();
    }

    /*
     * UI (overrides)
     */

    @Override
    protected void afterViews() {
        // Uses the application context rather than the fragment's context.
        mDatabase = DatabaseManager.getInstance(requireContext().getApplicationContext());

        initLocationManager();
        // At this point mDashboardAdapter may still be null. The grid is ready, and the adapter is
        // attached later in onActiveProfileChanged.
        initDashboard();

        super.afterViews();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        updateTitle(profile);

        // Passes this fragment in for the pharmacy provider, news provider and interaction
        // listener roles.
        mDashboardAdapter = new DashboardAdapter(this, profile, this, this, this);
        mRecyclerView.setAdapter(mDashboardAdapter);

        //request to load news means not showing some kind of warning
        //so we do not need to load news by default and only disable it when there is a warning
        boolean suppressNewsLoadRequest = false;

        // Checks the active profile's own reminder entries first. If they are invalid, a snackbar
        // is shown whose action opens the vaccination record.
        if (mDatabase != null && mDatabase.checkForInvalidProfileReminderEntries(profile)) {
            suppressNewsLoadRequest = true;
            showInvalidReminderSnackbar(getString(R.string.error_reminder_snackbar_message), profile, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVaccinationRecordClicked();
                }
            });
        } else if (mDatabase != null) {
            try {
                // Otherwise the whole database is checked. If queryProfile finds no profile for
                // the returned id, no dialog appears and news still loads.
                int invalidProfileId = mDatabase.checkForInvalidDBReminderEntriesId();
                Profile invalidProfile = mDatabase.queryProfile(invalidProfileId);
                if (invalidProfile != null) {
                    suppressNewsLoadRequest = true;
                    Bundle data = new Bundle();
                    // Stores the id in the dialog bundle so that a positive click can switch to
                    // that profile.
                    data.putInt(EXTRA_PROFILE_ID, invalidProfileId);
                    AlertDialog dialog = AlertDialog.newInstance(
                            getString(R.string.error_reminder_other_profiles_dialog_title),
                            getString(R.string.error_reminder_other_profiles_dialog_message, invalidProfile.getName()),
                            getString(R.string.error_reminder_other_profiles_dialog_cta),
                            getString(R.string.common_button_cancel),
                            data
                    );
                    dialog.show(getChildFragmentManager(), FRAGMENT_REMINDER_ERROR_DIALOG);
                }
            } catch (SQLException e) {
                // The flag is only set after a profile is found, so an SQL failure here still lets
                // news load.
                Timber.tag(LOG_TAG).e(e, "Error while querying for profile");
            }
        }

        if (!suppressNewsLoadRequest) {
            //load news after Database was checked for inconsistencies
            loadNews();
        }
    }

    /**
     * The snackbar is tinted with the profile's colour and uses the shared "show" button label for
     * its action.
     */
    private void showInvalidReminderSnackbar(String message, Profile profile, View.OnClickListener clickListener) {
        SnackbarHelper.showProfileColorSnackbar(
                this,
                message,
                true,
                false,
                profile.getColor().getColor(),
                getString(R.string.error_show_button),
                clickListener
        );
    }

    void onMenuShortcutsClicked() {
        Profile activeProfile = getProfile();
        // Does nothing without an active profile, or when the shortcuts dialog is already showing.
        if (activeProfile != null && getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DASHBOARD_SHORTCUTS_DIALOG) == null) {
            DashboardShortcutsDialog.newInstance(activeProfile).show(getChildFragmentManager(), FRAGMENT_TAG_DASHBOARD_SHORTCUTS_DIALOG);
        }
    }

    void initDashboard() {
        // Three columns: full-width rows take span 3, and tiles take span 1 each.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a section header followed by six tiles lays out as one header row and
                // then two rows of three tiles.
                if (mDashboardAdapter != null) {
                    int viewType = mDashboardAdapter.getItemViewType(position);
                    // these view types take the full row width
                    switch (viewType) {
                        case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                        case DashboardAdapter.VIEWTYPE_WARNING:
                        case DashboardAdapter.VIEWTYPE_MEDICINE:
                        case DashboardAdapter.VIEWTYPE_CALL:
                        case DashboardAdapter.VIEWTYPE_NEWS:
                        case DashboardAdapter.VIEWTYPE_FOOTER:
                            return 3;
                        default:
                            return 1;
                    }
                }
                // Before any adapter exists, every position gets a single column.
                return 1;
            }
        });

        RecyclerView.ItemDecoration verticalSpaceItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Converts 16 dp to pixels for the current screen density.
                int innerSpace = BitmapImageUtil.DPI2PX(requireContext(), 16);

                // The first item gets top padding and the last item gets bottom padding. A
                // one-item list hits only the first branch, so it gets top padding but no bottom
                // padding.
                if (position == 0) {
                    outRect.top = innerSpace;
                } else if (mDashboardAdapter != null && position == mDashboardAdapter.getItemCount() - 1) {
                    outRect.bottom = innerSpace;
                } else {
                    // Middle items keep the default offsets.
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        mRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        // mDashboardAdapter may be null here; the real adapter is set in onActiveProfileChanged.
        mRecyclerView.setAdapter(mDashboardAdapter);
    }

    /*
     * Location
     */

    private void initLocationManager() {
        // Anonymous subclass that routes location callbacks back into this fragment.
        mLocationManager = new LocationManager(getContext()) {
            @Override
            public void onPermissionMissing(String[] permissions) {
                // Skipped when the fragment is detached, because Fragment.requestPermissions
                // throws IllegalStateException without a host.
                if (DashboardFragment.this.isAdded()) {
                    DashboardFragment.this.requestPermissions(permissions, REQUEST_PERMISSIONS_LOCATION);
                }
            }

            @Override
            public void gpsFound(Location location) {
                // Each fix triggers a nearby-pharmacy lookup.
                DashboardFragment.this.updateNearbyPharmacy(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void noGpsFound() {
                // Currently not needed
            }
        };
        // Asks for a location straight after creation. A missing permission comes back through
        // onPermissionMissing.
        mLocationManager.refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
            // Only the first result is checked. A denial, or an empty array from a cancelled
            // request, goes to noGpsFound, which does nothing here, so the pharmacy stays null.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationManager.refresh();
            } else {
                mLocationManager.noGpsFound();
            }
        }
    }

    /*
     * Scanner
     */

    @Override
    protected void onScanResult(String result) {
        Log.d("Scan result is " + result);
        // The scanned code is used as the search text for the medicine info search.
        MedicineInfoSearchActivity_.intent(getContext()).searchText(result).start();
    }


    /**
     * Add medicine to selected group.<br>
     * If unsuccessful shows notification to user.<br>
     *
     * @param medicine to be added
     * @param groupId  id of the group to add medicine to
     */
    void addMedicineToGroup(Medicine medicine, int groupId) {
        // A null medicine, for example a group pick with no prior RC_MEDICINE result, shows the
        // error snackbar.
        if (medicine != null) {
            try {
                // Blocking web-service call made on the calling thread. The group looked up by
                // groupId is attached as returned.
                MedicineDetail medicineDetail = medicineRepository.getMedicineByPharmaNumberFromWebServiceBlocking(medicine.getPharmaNumber());
                MedicineGroup medicineGroup = mDatabase.queryMedicineGroupById(groupId);
                if (medicineDetail != null) {
                    medicineDetail.setMedicineGroup(medicineGroup);
                    mDataAccessHandler.addMedicine(medicineDetail);
                    onMedicineSaveSuccess();
                } else {
                    onMedicineSaveError();
                }
            } catch (Exception e) {
                Log.e(e);
                onMedicineSaveError();
            }
        } else {
            onMedicineSaveError();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are passed straight to the superclass without inspection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_PROFILE:
                    // Result enums arrive as Serializable extras. A missing extra gives null, and
                    // then nothing happens.
                    ProfileActivity.ProfileResult profileResult = (ProfileActivity.ProfileResult) data.getSerializableExtra(ProfileActivity.EXTRA_RESULT);
                    if (profileResult != null) {
                        switch (profileResult) {
                            case CREATED:
                                onProfileCreated();
                                break;
                            case UPDATED:
                                onProfileSaveSuccess();
                                break;
                            case SAVE_ERROR:
                                onProfileSaveError();
                                break;
                            case SAVE_SKIPPED:
                                onProfileSaveSkipped();
                                break;
                            case DELETE_SUCCESS:
                                onProfileDeleted();
                                break;
                        }
                    }
                    break;
                case RC_BACKUP:
                    // Backup and vaccination results are read under the same
                    // "at.or.wellarel.Result" key.
                    BackupActivity.BackupResult backupResult = (BackupActivity.BackupResult) data.getSerializableExtra("at.or.wellarel.Result");
                    if (backupResult != null) {
                        switch (backupResult) {
                            case BACKUP_ENABLED:
                                onBackupEnabled();
                                break;
                            case BACKUP_DISABLED:
                                onBackupDisabled();
                                break;
                        }
                    }
                    break;
                case RC_DIARY_ENTRY:
                    DiaryEntryActivity.ResultType diaryEntryResult = (DiaryEntryActivity.ResultType) data.getSerializableExtra("result");
                    // The id defaults to -1 when the extra is missing.
                    int diaryEntryId = data.getIntExtra("diaryEntryId", -1);
                    if (diaryEntryResult != null) {
                        switch (diaryEntryResult) {
                            case SAVE_SUCCESS:
                                onDiaryEntrySaveSuccess(diaryEntryId);
                                break;
                            case SAVE_ERROR:
                                onDiaryEntrySaveError(diaryEntryId);
                                break;
                            case SAVE_SKIPPED:
                                onDiaryEntrySaveSkipped();
                                break;
                            case DELETE_SUCCESS:
                                onDiaryEntryDeleteSuccess(diaryEntryId);
                                break;
                        }
                    }
                    break;
                case RC_VACCINATION:
                    VaccinationActivity.VaccinationResult vaccinationResult = (VaccinationActivity.VaccinationResult) data.getSerializableExtra("at.or.wellarel.Result");
                    int vaccinationId = data.getIntExtra("at.or.wellarel.VaccinationId", -1);
                    if (vaccinationResult != null) {
                        switch (vaccinationResult) {
                            case CREATED:
                                onVaccinationCreated(vaccinationId);
                                break;
                            case CREATED_WITH_REMINDER:
                                onVaccinationWithReminderCreated(vaccinationId);
                                break;
                            case UPDATED:
                                onVaccinationUpdated(vaccinationId);
                                break;
                            case SAVE_ERROR:
                                onVaccinationSaveError(vaccinationId);
                                break;
                            case SAVE_SKIPPED:
                                onVaccinationSaveSkipped();
                                break;
                            case DELETE_SUCCESS:
                                onVaccinationDeleteSuccess(vaccinationId);
                                break;
                        }
                    }
                    // Unlike the other handled cases, the vaccination result is also forwarded to
                    // the superclass.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                case RC_MEDICINE:
                    // First step: keep the chosen medicine, then ask for a group. The second step,
                    // under RC_MEDICATION_GROUP, completes the add.
                    mMedicine = data.getParcelableExtra("medicine");
                    MedicationGroupSelectActivity_.intent(this).startForResult(RC_MEDICATION_GROUP);
                    break;
                case RC_MEDICATION_GROUP:
                    // The group id is -1 when the extra is absent, and it is passed on unchanged.
                    int groupID = data.getIntExtra("medicine_group_id", -1);
                    Log.d("Group id is " + groupID);
                    addMedicineToGroup(mMedicine, groupID);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Nearby Pharmacy
     */

    void updateNearbyPharmacy(double lat, double lon) {
        try {
            // Synchronous REST call. On failure the exception skips the assignment, so the
            // previous pharmacy is kept and a snackbar reports the error.
            mNearbyPharmacy = mRestClient.getPharmacyNearby(lat, lon);
            onPharmacyResult();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not load nearby pharmacy.", e);
            ErrorHandler.showSnackbar(e, this);
        }
    }

    void onPharmacyResult() {
        // The adapter reads the new value back through getNearbyPharmacy.
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Pharmacy getNearbyPharmacy() {
        return mNearbyPharmacy;
    }

    /*
     * News
     */

    void loadNews() {
        try {
            // If getNews throws, mNews keeps its previous contents, because the clear has not run
            // yet.
            List<News> news = mDataAccessHandler.getNews();
            mNews.clear();
            mNews.addAll(news);

            int updatedNewsCount = 0;
            // With the preference set, news is compared to the database to count updates.
            // Otherwise the list is cached, the preference is set, and the count stays 0, so the
            // first load shows no snackbar.
            if (ApoAppPreferences.shouldCheckUpdatedNews(getContext())) {
                updatedNewsCount = mDataAccessHandler.getUpdatedNewsCountAndUpdateDatabase(news);
            } else {
                //update cached news
                ApoAppPreferences.setShouldCheckUpdatedNews(getContext(), true);
                mDatabase.createNews(news);
            }

            onNewsResult(updatedNewsCount);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while loading news.", e);
            ErrorHandler.showSnackbar(e, this);
        }
    }

    /**
     * Refreshes the adapter. A snackbar follows only when the count is positive and there is an
     * active profile.
     */
    void onNewsResult(int updatedNewsCount) {
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
            Profile profile = getProfile();
            if (updatedNewsCount > 0 && profile != null) {
                // Counts of 10 or more show as "9+". For example, 4 displays as 4 and 12 displays
                // as "9+".
                Object computedNewsCount = updatedNewsCount >= 10 ? "9+" : Integer.valueOf(updatedNewsCount);
                SnackbarHelper.showProfileColorSnackbar(
                        this,
                        getString(R.string.news_updated_message, computedNewsCount),
                        true,
                        false,
                        profile.getColor().getColor(),
                        getString(R.string.news_updated_show_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The snackbar's action opens the full news list.
                                NewsListActitivty_.intent(getContext()).start();
                            }
                        });
            }
        }
    }

    @Override
    public List<News> getNews() {
        return mNews;
    }

    /*
     * Callbacks
     */

    @Override
    public void onMedicationMigrationWarningClicked() {
        MedicationActivity_.intent(this).start();
    }

    @Override
    public void onProfileMigrationWarningClicked() {
        ProfilesActivity_.intent(this).start();
    }

    @Override
    public void onBackupWarningClicked() {
        BackupActivity_.intent(this).startForResult(RC_BACKUP);
    }

    @Override
    public void onPharmacyClicked(Pharmacy nearbyPharmacy) {
        // With no known nearby pharmacy, the full pharmacy list opens instead of a detail screen.
        if (nearbyPharmacy != null) {
            PharmacyActivity_.intent(this).mPharmacyId(nearbyPharmacy.getId()).start();
        } else {
            PharmaciesActivity_.intent(this).start();
        }
    }

    @Override
    public void onDiariesClicked() {
        DiariesActivity_.intent(this).start();
    }

    @Override
    public void onQuickScanClicked() {
        startScan();
    }

    @Override
    public void onSearchMedicineClicked() {
        MedicineInfoSearchActivity_.intent(getContext()).start();
    }

    @Override
    public void onMedicationClicked() {
        MedicationActivity_.intent(this).start();
    }

    @Override
    public void onVaccinationRecordClicked() {
        Profile profile = getProfile();
        if (profile != null) {
            // An incomplete profile gets the alert instead. Its positive button opens
            // ProfileActivity for RC_PROFILE through onPositiveClicked.
            if (ProfileUtil.isProfileComplete(profile)) {
                VaccinationRecordActivity_.intent(this).start();
            } else if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE) == null) {
                AlertDialog dialog = AlertDialog.newInstance(
                        getString(R.string.sidemenu_warning_profile_title),
                        getString(R.string.sidemenu_warning_profile_msg),
                        getString(R.string.sidemenu_warning_profile_button),
                        null
                );
                dialog.show(getChildFragmentManager(), FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE);
            }
        }
    }

    @Override
    public void onHealthDataClicked() {
        HealthActivity_.intent(this).start();
    }

    @Override
    public void onNewsItemClicked(News news) {
        // Opens the item's detail link in the web screen, titled with the news title.
        WebActivity_.intent(this).mTitle(news.getTitle()).mUrl(news.getDetailLink()).start();
    }

    @Override
    public void onMedicineClicked() {
        // Starts the two-step add; the result is handled under RC_MEDICINE.
        MedicineSearchActivity_.intent(this).title(R.string.medicine_selection_title).startForResult(RC_MEDICINE);
    }

    @Override
    public void onVaccinationClicked() {
        VaccinationActivity_.intent(this).startForResult(RC_VACCINATION);
    }

    @Override
    public void onBloodPressureClicked() {
        // All five diary shortcuts share RC_DIARY_ENTRY. The diary type is not read back from the
        // result.
        DiaryEntryActivity_.intent(this).mDiaryType(DiaryType.BLOOD_PRESSURE).startForResult(RC_DIARY_ENTRY);
    }

    @Override
    public void onBloodGlucoseClicked() {
        DiaryEntryActivity_.intent(this).mDiaryType(DiaryType.BLOOD_GLUCOSE).startForResult(RC_DIARY_ENTRY);
    }

    @Override
    public void onWeightClicked() {
        DiaryEntryActivity_.intent(this).mDiaryType(DiaryType.WEIGHT).startForResult(RC_DIARY_ENTRY);
    }

    @Override
    public void onMenstruationClicked() {
        DiaryEntryActivity_.intent(this).mDiaryType(DiaryType.MENSTRUATION).startForResult(RC_DIARY_ENTRY);
    }

    @Override
    public void onMigraineClicked() {
        DiaryEntryActivity_.intent(this).mDiaryType(DiaryType.MIGRAINE).startForResult(RC_DIARY_ENTRY);
    }

    /*
     * Listeners
     */

    @Override
    public void showDialogNotification(String title, String message) {
        // Nothing to do here
    }

    /**
     * Of the NotificationHandler methods, only snackbars are shown; dialog and toast requests are
     * ignored.
     */
    @Override
    public void showToastNotification(String title, String message) {
        // Nothing to do here
    }

    @Override
    public void showSnackbarNotification(String message) {
        // The message is dropped when there is no view, before creation or after destruction.
        if (getView() != null) {
            Snackbar snackbar = Snackbar
                    .make(getView(), message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    @Override
    public void onProfileCreated() {
        showSnackbarNotification(getString(R.string.profile_snackbar_created));
    }

    @Override
    public void onProfileDeleted() {
        showSnackbarNotification(getString(R.string.profile_snackbar_delete_success));
    }

    @Override
    public void onProfileSaveSuccess() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_success));
    }

    @Override
    public void onProfileSaveError() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_error));
    }

    @Override
    public void onProfileSaveSkipped() {
        // Do nothing
    }

    @Override
    public void onVaccinationCreated(int id) {
        showSnackbarNotification(getString(R.string.vaccinations_save_created));
    }

    @Override
    public void onVaccinationWithReminderCreated(int id) {
        showSnackbarNotification(getString(R.string.vaccinations_and_reminder_save_created));
    }

    @Override
    public void onVaccinationUpdated(int id) {
        showSnackbarNotification(getString(R.string.vaccinations_save_updated));
    }

    @Override
    public void onVaccinationSaveError(int id) {
        showSnackbarNotification(getString(R.string.vaccinations_save_error));
    }

    @Override
    public void onVaccinationSaveSkipped() {
        // Do nothing
    }

    @Override
    public void onVaccinationDeleteSuccess(int id) {
        showSnackbarNotification(getString(R.string.vaccinations_delete_success));
    }

    @Override
    public void onDiaryEntrySaveSuccess(int id) {
        showSnackbarNotification(getString(R.string.diary_entry_save_success));
    }

    @Override
    public void onDiaryEntrySaveError(int id) {
        showSnackbarNotification(getString(R.string.diary_entry_save_error));

    }

    @Override
    public void onDiaryEntrySaveSkipped() {
        // Do nothing
    }

    @Override
    public void onDiaryEntryDeleteSuccess(int id) {
        showSnackbarNotification(getString(R.string.diary_entry_delete_success));
    }

    public void onMedicineSaveSuccess() {
        showSnackbarNotification(getString(R.string.medication_group_medicine_added));
    }

    public void onMedicineSaveError() {
        showSnackbarNotification(getString(R.string.medication_group_medicine_add_error));
    }

    @Override
    public void onBackupDisabled() {
        // Rebinds the adapter so the dashboard rows are rebuilt after the backup setting changes.
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
        }
        showSnackbarNotification(getString(R.string.settings_snack_backup_deactivated));
    }

    @Override
    public void onBackupEnabled() {
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
        }
        showSnackbarNotification(getString(R.string.settings_snack_backup_activated));
    }

    @Override
    public void onPositiveClicked(String tag, Bundle data) {
        // Routes by dialog tag: profile-incomplete opens the profile editor for the active
        // profile.
        if (FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE.equals(tag)) {
            Profile profile = getProfile();
            if (profile != null) {
                ProfileActivity_.intent(this).mProfileId(profile.getId()).startForResult(RC_PROFILE);
            }
        } else if (FRAGMENT_REMINDER_ERROR_DIALOG.equals(tag)) {
            try {
                if (data != null) {
                    // Switches the active profile by saving its id and broadcasting the change,
                    // then opens the vaccination record through the usual completeness check.
                    int profileId = data.getInt(EXTRA_PROFILE_ID);
                    Profile newProfile = mDatabase.queryProfile(profileId);
                    if(newProfile != null) {
                        ApoAppPreferences.setActiveProfileId(getContext(), newProfile.getId());
                        ProfileUtil.sendActiveProfileChangedBroadcast(requireContext(), newProfile);
                        onVaccinationRecordClicked();
                    }
                } else {
                    // Reached only when the dialog returned no bundle.
                    Timber.tag(LOG_TAG).w("Could not retrieve profile-id from alert-dialog bundle.");
                }
            } catch (SQLException e) {
                Timber.tag(LOG_TAG).e(e, "Error while querying for profile");
            }
        } else {
            // Tags that are not handled here fall through to the superclass.
            super.onPositiveClicked(tag, data);
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // No handling of its own; every negative click goes to the superclass.
        super.onNegativeClicked(tag);
    }

}
