/*
 * Lets the user create a new profile or edit an existing one; an mProfileId of -1 means create
 * mode. When editing, onCreateView loads the profile and the profile count from DatabaseManager.
 * It then fills the child pickers for gender, birth date, symbol and color, whose selected indices
 * map by position onto enum values. The menu runs the base class's saveItem() after validateInput,
 * or deleteItem() after a confirmation dialog, and the save(), delete() and onItem... overrides
 * here report results to a ProfileListener. Toolbar and section heading colors follow the
 * profile's color, or the active profile's color while creating.
 */
package at.or.wellarel.gui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Profile.Gender;
import at.or.wellarel.data.entities.Profile.ProfileColor;
import at.or.wellarel.data.entities.Profile.ProfileSymbol;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.dialogs.DrawablePickerDialog.SelectableItem;
import at.or.wellarel.gui.common.fragments.DateFragment;
import at.or.wellarel.gui.common.fragments.ItemSelectionFragment;
import at.or.wellarel.gui.common.fragments.ItemSelectionFragment_;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public class ProfileFragment extends SaveFragment implements NotificationHandler, ItemSelectionFragment.ItemSelectionListener {

    /**
     * Tag of the delete confirmation dialog; onPositiveClicked compares against it to decide
     * whether to delete.
     */
    private static final String FRAGMENT_TAG_DIALOG_DELETE = "DeleteDialogFragment";
    /**
     * Tag of the color picker, which is added in code rather than declared in the layout;
     * initColorFragment and onSaveInstanceState look it up by this tag.
     */
    private static final String FRAGMENT_TAG_PROFILE_COLOR = "ColorFragment";

    private static final String LOG_TAG = "ProfileFragment";

    /**
     * -1 selects create mode; any other value is the id of the profile to edit, as read by
     * isEditing().
     */
    int mProfileId = -1;
    /**
     * Stays -1 unless loaded in onCreateView while editing; isLastProfile counts -1 as "last", so
     * delete stays hidden when creating or when loading failed.
     */
    long mProfilesCount = -1;

    /**
     * Loaded once in onCreateView when editing; in create mode it stays null until save() builds
     * it.
     */
    Profile mProfile;
    DatabaseManager mDatabase;

    TextInputEditText txtName;

    TextInputLayout vgpName;

    TextView txtSectionBasicInfo;

    TextView txtSectionRecognition;

    /**
     * Performs the actual profile deletion in delete().
     */
    DataAccessHandler mDataAccessHandler;

    ItemSelectionFragment mGenderFragment;

    DateFragment mDateFragment;

    ItemSelectionFragment mSymbolFragment;

    private InputTextWatcher mNameWatcher;

    /**
     * One item per Gender in enum order, so picker index i means Gender.values()[i]; built in
     * onCreate.
     */
    private final ArrayList<SelectableItem> mGenders = new ArrayList<>();
    /**
     * One item per ProfileSymbol in enum order, so picker index i means ProfileSymbol.values()[i].
     */
    private final ArrayList<SelectableItem> mSymbols = new ArrayList<>();

    ItemSelectionFragment mColorFragment;
    /**
     * All ProfileColor values in enum order; color picker indices are positions in this list.
     */
    private final ArrayList<ProfileColor> mProfileColors = new ArrayList<>();

    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null first.
     */
    private ProfileListener mListener;


    public interface ProfileListener {
        void onProfileCreated();
        void onProfileSaveSuccess();
        void onProfileSaveError();
        void onProfileSaveSkipped();
        void onProfileDeleted();
    }


    /**
     * Filled here because it needs no resources, unlike the gender and symbol lists, which call
     * getString.
     */
    public ProfileFragment() {
        Collections.addAll(mProfileColors, ProfileColor.values());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Uses the application context so the database manager does not hold on to the fragment's
        // context.
        mDatabase = DatabaseManager.getInstance(this.getContext().getApplicationContext());
        // Built in onCreate because getString needs the fragment to be attached.
        initGenders();
        initSymbols();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Delete shows only when editing and more than one profile exists; save shows only when
        // creating. Example: creating gives a count of -1, so delete is hidden and save is
        // visible; editing with three profiles shows delete and hides save.
        final boolean editing = isEditing();
        final MenuItem itemDelete = menu.findItem(R.id.menu_profile_delete);
        final MenuItem itemSave = menu.findItem(R.id.menu_profile_save);

        // disable actions in certain cases
        if (isLastProfile()) {
            itemDelete.setVisible(false);
            itemDelete.setEnabled(false);
        } else {
            itemDelete.setEnabled(editing);
            itemDelete.setVisible(editing);
        }

        itemSave.setEnabled(!editing);
        itemSave.setVisible(!editing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile_save:
                // Passing true makes every invalid field show its error; nothing is saved unless
                // all five fields pass.
                if (validateInput(true)) {
                    saveItem();
                }
                return true;
            case R.id.menu_profile_delete:
                // Deletion waits for the dialog's positive button, which reaches deleteItem
                // through onPositiveClicked.
                showDialogDelete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isEditing()) {
            setTitle(R.string.profile_title_edit);
        } else {
            setTitle(R.string.profile_title_create);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // A listening parent fragment takes priority over the host context; the instanceof check
        // already rules out null.
        if (parentFragment != null && parentFragment instanceof ProfileListener) {
            mListener = (ProfileListener) parentFragment;
        } else if (context instanceof ProfileListener) {
            mListener = (ProfileListener) context;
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

        // Keep the color fragment across configuration changes.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_PROFILE_COLOR);
        if (fragment != null) {
            childFragmentManager.putFragment(outState, FRAGMENT_TAG_PROFILE_COLOR, fragment);
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // update our layout colors to the active profile while creating a new profile
        if (!isEditing()) {
            // In create mode the headings follow the active profile; in edit mode they keep the
            // edited profile's own color.
            updateSectionColors(activeProfile.getColor().getColor());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        txtSectionBasicInfo = root.findViewById(R.id.fragment_profile_section_basic_info);
        txtSectionRecognition = root.findViewById(R.id.fragment_profile_section_recognition_help);
        txtName = root.findViewById(R.id.fragment_profile_name_edittext);
        vgpName = root.findViewById(R.id.fragment_profile_name_inputlayout);

        // load profile if we are editing
        if (isEditing() && mProfile == null) {
            try {
                mProfile = mDatabase.queryProfile(mProfileId);
                mProfilesCount = mDatabase.countOfProfiles();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Could not load profile.", e);
                showSnackbarNotification(getString(R.string.profile_snackbar_error_loading));
            }
        }

        // look if fragments have already been created (e.g. because of config change)
        mGenderFragment = (ItemSelectionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_profile_gender);
        mDateFragment = (DateFragment) getChildFragmentManager().findFragmentById(R.id.fragment_profile_date);
        mSymbolFragment = (ItemSelectionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_profile_symbol);

        // color fragment is a special case, it is added by tag
        initColorFragment(mProfile);

        // update fields with data on first run
        if (savedInstanceState == null) {
            mGenderFragment.setTitle(getString(R.string.profile_gender));
            mGenderFragment.setPickerTitle(getString(R.string.profile_gender));
            mGenderFragment.setItems(mGenders);
            mDateFragment.setTitle(getString(R.string.profile_birthday));
            // Birth dates after today are rejected with the given error text.
            mDateFragment.setMaximumDate(LocalDate.now(), getString(R.string.profile_birthday_error));
            mSymbolFragment.setTitle(getString(R.string.profile_symbol));
            mSymbolFragment.setPickerTitle(getString(R.string.profile_symbol));
            mSymbolFragment.setItems(mSymbols);

            if (isEditing()) {
                // populate with existing data
                getActivity().invalidateOptionsMenu();
                if (mProfile != null) {
                    if (mProfile.getGender() != null) {
                        // The ordinal equals the picker index because mGenders was built in
                        // Gender.values() order.
                        mGenderFragment.setSelectedIndex(mProfile.getGender().ordinal());
                    }
                    mDateFragment.setSelectedDate(mProfile.getDateOfBirth());
                    txtName.setText(mProfile.getName());
                    mSymbolFragment.setSelectedIndex(mProfile.getSymbol().ordinal());
                }
            }
        }

        // update toolbar and section colors
        if (savedInstanceState == null && mProfile != null && isEditing()) {
            updateToolbarColor(mProfile.getColor());
            updateSectionColors(mProfile.getColor().getColor());
        } else if (savedInstanceState != null) {
            if (mColorFragment != null && mColorFragment.getSelectedIndex() != -1) {
                final int index = mColorFragment.getSelectedIndex();
                final ProfileColor color = mProfileColors.get(index);
                updateToolbarColor(color);
                updateSectionColors(color.getColor());
            }
        }

        return root;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // register TextWatcher after state was restored
        mNameWatcher = new InputTextWatcher(vgpName, true);
        mNameWatcher.register();
    }

    /**
     * Builds the color picker only if none is found under its tag, lists one item per
     * ProfileColor, preselects the given profile's color if there is one, and attaches the picker
     * at once.
     */
    private void initColorFragment(Profile profileWithColor) {
        // look if fragments were already created (e.g. because of config change)
        final FragmentManager fragmentManager = getChildFragmentManager();
        mColorFragment = (ItemSelectionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_PROFILE_COLOR);

        // create new instance only if necessary
        if (mColorFragment == null) {
            mColorFragment = ItemSelectionFragment_.builder().build();

            if (mColorFragment != null) {
                mColorFragment.setTitle(getString(R.string.profile_color));
                mColorFragment.setPickerTitle(getString(R.string.profile_color));
            }

            List<SelectableItem> selectableColors = new ArrayList<>();

            for (ProfileColor color : mProfileColors) {
                // Every ProfileColor needs a case. A color without one adds no item, and later
                // picker indices would no longer match mProfileColors.
                switch (color) {

                    case BLUE:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_blue), R.drawable.shape_circle_blue));
                        break;
                    case CYAN:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_cyan), R.drawable.shape_circle_cyan));
                        break;
                    case ORANGE:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_orange), R.drawable.shape_circle_orange));
                        break;
                    case GREEN:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_green), R.drawable.shape_circle_green));
                        break;
                    case PURPLE:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_purple), R.drawable.shape_circle_purple));
                        break;
                    case RED:
                        selectableColors.add(new SelectableItem(getString(R.string.profile_color_red), R.drawable.shape_circle_red));
                        break;

                }
            }

            mColorFragment.setItems(selectableColors);

            if (profileWithColor != null) {
                // The index is the color's position in mProfileColors; in create mode the profile
                // is null, so nothing is preselected.
                final int colorIndex = mProfileColors.indexOf(profileWithColor.getColor());
                mColorFragment.setSelectedIndex(colorIndex);
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_profile_color, mColorFragment, FRAGMENT_TAG_PROFILE_COLOR);
            // commitNow attaches the picker synchronously, so onCreateView and later lookups by
            // tag find it right away.
            transaction.commitNow();
        }
    }

    @Override
    protected boolean validateInput(boolean showErrorNotifications) {
        // All five validators run without short-circuiting, so every invalid field shows its error
        // at the same time.
        final boolean validGender = mGenderFragment.validateInput(showErrorNotifications);
        final boolean validDate = mDateFragment.validateInput(showErrorNotifications);
        final boolean validName = mNameWatcher.validateInput(showErrorNotifications);
        final boolean validColor = mColorFragment.validateInput(showErrorNotifications);
        final boolean validSymbol = mSymbolFragment.validateInput(showErrorNotifications);
        return validGender && validDate && validName && validColor && validSymbol;
    }

    @Override
    protected CreateOrUpdateStatus save() {
        try {
            final String name = txtName.getText().toString();
            final LocalDate dateOfBirth = mDateFragment.getSelectedDate();

            final Gender gender;
            if (mGenderFragment.getSelectedIndex() != -1) {
                // A selected index maps to the enum constant at that ordinal; -1 means nothing is
                // selected and leads to a null gender.
                gender = Gender.values()[mGenderFragment.getSelectedIndex()];
            } else {
                gender = null;
            }

            final ProfileColor color;
            if (mColorFragment.getSelectedIndex() != -1) {
                // Color indices go through mProfileColors, the same list the picker items were
                // built from.
                color = mProfileColors.get(mColorFragment.getSelectedIndex());
            } else {
                color = null;
            }

            final ProfileSymbol symbol;
            if (mSymbolFragment.getSelectedIndex() != -1) {
                symbol = ProfileSymbol.values()[mSymbolFragment.getSelectedIndex()];
            } else {
                symbol = null;
            }

            if (dateOfBirth != null && gender != null && color != null && symbol != null) {
                // Create mode builds a new Profile; edit mode updates the loaded object in place,
                // so its id is kept for the update.
                if (mProfile == null) {
                    mProfile = new Profile(name, dateOfBirth, gender, color, symbol);
                } else {
                    mProfile.setName(name);
                    mProfile.setDateOfBirth(dateOfBirth);
                    mProfile.setGender(gender);
                    mProfile.setColor(color);
                    mProfile.setSymbol(symbol);
                }
                CreateOrUpdateStatus status = mDatabase.createOrUpdateProfile(mProfile);

                // Create the default medicine groups only when the profile was newly created.
                if (status.isCreated()) {
                    mDatabase.createMedicineGroupsDefault(mProfile);
                }
                return status;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Error while saving profile.", e);
        }
        return null;
    }

    /**
     * Opens a confirmation dialog; its tag sends the positive click to deleteItem.
     */
    private void showDialogDelete() {
        showDialog(R.string.profile_dialog_delete_title,
                R.string.profile_dialog_delete_msg,
                R.string.profile_dialog_delete_button_delete,
                R.string.profile_dialog_delete_button_cancel,
                FRAGMENT_TAG_DIALOG_DELETE);
    }

    @Override
    protected boolean delete() {
        try {
            if (mProfile != null) {
                boolean deleted = mDataAccessHandler.deleteProfile(mProfile);
                if (deleted && mProfile.getId() == ApoAppPreferences.getActiveProfileId(getContext())) {
                    // Deleted profile was the active profile -> choose a replacement if possible.
                    Profile replacement = null;
                    List<Profile> list = mDatabase.queryProfiles();
                    if (!list.isEmpty()) {
                        replacement = list.get(0);
                    }
                    if (replacement != null) {
                        ApoAppPreferences.setActiveProfileId(getContext(), replacement.getId());
                        ProfileUtil.sendActiveProfileChangedBroadcast(getContext(), replacement);
                    }
                }
                ProfileUtil.sendProfileChangedBroadcast(getContext(), mProfile);
                return deleted;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not delete profile.", e);
        }
        return false;
    }

    @Override
    protected boolean isEditing() {
        // -1 is the create-mode value of mProfileId.
        return mProfileId != -1;
    }

    @Override
    protected void onItemSaveSuccess() {
        if (mListener != null) {
            if (isEditing()) {
                mListener.onProfileSaveSuccess();
            } else {
                if (mProfile != null) {
                    // Set created profile as active but don't load it.
                    ApoAppPreferences.setActiveProfileId(getContext(), mProfile.getId());
                    // The active profile is set directly, so mark the migration reminder as shown.
                    ApoAppPreferences.setProfileMigrationReminderShown(getContext(), true);
                }
                mListener.onProfileCreated();
            }
        }
        if (mProfile != null) {
            ProfileUtil.sendProfileChangedBroadcast(getContext(), mProfile);
        }
    }

    @Override
    protected void onItemSaveError() {
        if (mListener != null) {
            mListener.onProfileSaveError();
        }
    }

    @Override
    protected void onItemDeleteSuccess() {
        if (mListener != null) {
            mListener.onProfileDeleted();
        }
    }

    @Override
    protected void onItemDeleteError() {
        showSnackbarNotification(getString(R.string.profile_snackbar_delete_error));
    }

    @Override
    protected void onItemSaveSkipped() {
        if (mListener != null) {
            mListener.onProfileSaveSkipped();
        }
    }

    private void initGenders() {
        mGenders.clear();
        for (Gender g : Gender.values()) {
            switch (g) {
                case UNKNOWN:
                    mGenders.add(new SelectableItem(getString(R.string.profile_gender_unknown), null));
                    break;
                case MALE:
                    mGenders.add(new SelectableItem(getString(R.string.profile_gender_male), null));
                    break;
                case FEMALE:
                    mGenders.add(new SelectableItem(getString(R.string.profile_gender_female), null));
                    break;
            }
        }
    }


    private void initSymbols() {
        mSymbols.clear();
        for (ProfileSymbol symbol : ProfileSymbol.values()) {
            mSymbols.add(new SelectableItem(getString(symbol.getStringRes()),
                    symbol.getDrawableRes()));
        }
    }

    private boolean isLastProfile() {
        // Any count of 1 or less counts as the last profile, and so does -1 when no count was
        // loaded.
        return mProfilesCount <= 1;
    }

    @Override
    public void onItemSelected(int index, int viewId) {
        if (viewId == R.id.fragment_profile_color) {
            if (isEditing()) {
                // ProfileColor.values() lines up with mProfileColors because that list
                // holds all values in order.
                final ProfileColor selectedColor = ProfileColor.values()[index];
                updateToolbarColor(selectedColor);
                updateSectionColors(selectedColor.getColor());
            }
        }
    }

    private void updateToolbarColor(ProfileColor color) {
        final FragmentActivity fragmentActivity = getActivity();
        // The toolbar is restyled only when the host is a ProfileActivity; the dark shade goes to
        // the status bar.
        if (fragmentActivity instanceof ProfileActivity) {
            final int statusBarColorRes = color.getColorDark();
            final int colorRes = color.getColor();
            ((ProfileActivity) fragmentActivity).updateToolbarStyle(statusBarColorRes, colorRes);
        }
    }

    private void updateSectionColors(int colorRes) {
        // colorRes is a color resource id, turned into an actual color value here.
        final int color = ContextCompat.getColor(getContext(), colorRes);
        txtSectionBasicInfo.setTextColor(color);
        txtSectionRecognition.setTextColor(color);
    }

    @Override
    public void showDialogNotification(String title, String message) {
        // not implemented
    }

    @Override
    public void showSnackbarNotification(String message) {
        // Snackbar notifications are shown as a long Toast.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToastNotification(String title, String message) {
        // not implemented
    }

    @Override
    public void onPositiveClicked(String tag, Bundle params) {
        // Only the delete dialog is handled here; other dialog tags go to the base class.
        if (FRAGMENT_TAG_DIALOG_DELETE.equals(tag)) {
            deleteItem();
        } else {
            super.onPositiveClicked(tag, params);
        }
    }

}
