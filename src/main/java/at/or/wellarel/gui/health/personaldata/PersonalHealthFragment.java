/*
 * Shows the active profile's personal and health data as an editable form and writes it back to
 * the database whenever the fragment pauses. onCreate injects the tracker and builds the gender
 * and blood-type item lists. onCreateView binds the views and child picker fragments,
 * onViewStateRestored attaches input watchers, and onActiveProfileChanged fills the form from a
 * Profile. On pause, saveHealthDataToProfile copies only valid values into the current profile,
 * stores it and broadcasts the change. Picker positions and enum ordinals are used
 * interchangeably, so both item lists must stay in enum declaration order.
 */
package at.or.wellarel.gui.health.personaldata;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.DrawablePickerDialog;
import at.or.wellarel.gui.common.fragments.DateFragment;
import at.or.wellarel.gui.common.fragments.ItemSelectionFragment;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.gui.common.inputvalidation.validators.InputValidatorDecimalNumber;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.DecimalFormatUtil;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalDate;

public class PersonalHealthFragment extends ProfileAwareFragment {

    private static final String LOG_TAG = "PersonalHealthFragment";

    /**
     * Obtained in onCreate from the application context; only saveHealthDataToProfile uses it, to
     * store the edited profile.
     */
    DatabaseManager mDatabase;

    private ItemSelectionFragment mGenderFragment;

    private DateFragment mBirthdayFragment;

    private TextInputLayout vgpName;

    private TextInputEditText txtName;

    private TextInputEditText txtInsuranceNumber;

    private TextInputEditText txtInsuranceName;

    private TextInputEditText txtAdditionalInsurances;

    private ItemSelectionFragment mBloodTypeFragment;

    private TextInputLayout vgpHeight;

    private TextInputEditText txtHeight;

    private TextInputLayout vgpWeight;

    private TextInputEditText txtWeight;

    private TextInputEditText txtComment;

    /**
     * Headline views that onActiveProfileChanged tints with the active profile's color.
     */
    List<TextView> sections;

    /**
     * When true, onResume reports the health data screen to the tracker each time the fragment
     * resumes.
     */
    boolean mAutoTrackingEnabled = true;

    /**
     * Created in onViewStateRestored; their validateInput results decide whether name, height and
     * weight are copied into the profile on pause.
     */
    private InputTextWatcher mNameWatcher;
    private InputTextWatcher mHeightWatcher;
    private InputTextWatcher mWeightWatcher;

    /**
     * Picker items whose positions equal the ordinals of Profile.Gender and Profile.BloodType;
     * filled in onCreate, before onCreateView hands them to the picker fragments.
     */
    final List<DrawablePickerDialog.SelectableItem> mGenders = new ArrayList<>();
    final List<DrawablePickerDialog.SelectableItem> mBloodTypes =  new ArrayList<>();

    @Inject
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run here, before onResume calls tracker.sendScreen.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());

        initGenders();
        initBloodTypes();
    }

    /**
     * Adds one labelled item per Profile.Gender constant in declaration order, so item index 1 is
     * Gender.values()[1]. A constant without a case would add no item and shift the indices of the
     * constants after it. Clearing first makes a repeated call rebuild the list rather than append
     * to it.
     */
    private void initGenders()
    {
        mGenders.clear();

        for(Profile.Gender g : Profile.Gender.values())
        {
            switch (g) {
                case MALE:
                    mGenders.add(new DrawablePickerDialog.SelectableItem(getString(R.string.profile_gender_male), null));
                    break;
                case FEMALE:
                    mGenders.add(new DrawablePickerDialog.SelectableItem(getString(R.string.profile_gender_female), null));
                    break;
                case UNKNOWN:
                    mGenders.add(new DrawablePickerDialog.SelectableItem(getString(R.string.profile_gender_unknown), null));
                    break;
            }
        }
    }

    /**
     * Follows the same index-equals-ordinal rule as initGenders, with labels taken from each
     * BloodType's string resource.
     */
    private void initBloodTypes()
    {
        mBloodTypes.clear();
        for(Profile.BloodType b : Profile.BloodType.values())
            mBloodTypes.add(new DrawablePickerDialog.SelectableItem(getString(b.getStringRes()), null));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoTrackingEnabled) {
            tracker.sendScreen(R.string.ga_keyword_healthdata);
        }
    }

    /**
     * Because saving happens on every pause, leaving the screen, switching apps or rotating
     * persists the form without an explicit save action.
     */
    @Override
    public void onPause() {
        super.onPause();

        // saving data
        saveHealthDataToProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_health, container, false);
        // The gender, birthday and blood-type pickers are child fragments declared in the layout,
        // so they are looked up through the child fragment manager after inflation.
        FragmentManager fm = getChildFragmentManager();
        mGenderFragment = (ItemSelectionFragment)fm.findFragmentById(R.id.fragment_personal_health_gender);
        mBirthdayFragment = (DateFragment)fm.findFragmentById(R.id.fragment_personal_health_birthday);
        vgpName = view.findViewById(R.id.fragment_personal_health_name_inputlayout);
        txtName = view.findViewById(R.id.fragment_personal_health_name_edittext);
        txtInsuranceNumber = view.findViewById(R.id.fragment_personal_health_insurance_number_edittext);
        txtInsuranceName = view.findViewById(R.id.fragment_personal_health_insurance_name_edittext);
        txtAdditionalInsurances = view.findViewById(R.id.fragment_personal_health_additional_insurances_edittext);
        mBloodTypeFragment = (ItemSelectionFragment)fm.findFragmentById(R.id.fragment_personal_health_bloodtype);
        vgpHeight = view.findViewById(R.id.fragment_personal_health_height_inputlayout);
        txtHeight = view.findViewById(R.id.fragment_personal_health_height_edittext);
        vgpWeight = view.findViewById(R.id.fragment_personal_health_weight_inputlayout);
        txtWeight = view.findViewById(R.id.fragment_personal_health_weight_edittext);
        txtComment = view.findViewById(R.id.fragment_personal_health_comment_edittext);

        // Titles, items and the birthday limit are set only when there is no saved state, so a
        // recreated view does not call these setters again.
        if(savedInstanceState == null) {
            mGenderFragment.setTitle(getString(R.string.profile_gender));
            mGenderFragment.setPickerTitle(getString(R.string.profile_gender));

            mGenderFragment.setItems(mGenders);

            mBirthdayFragment.setTitle(getString(R.string.profile_birthday));
            // Birthdays after today are rejected with the given error message.
            mBirthdayFragment.setMaximumDate(LocalDate.now(), getString(R.string.profile_birthday_error));

            mBloodTypeFragment.setTitle(getString(R.string.health_info_bloodgroup));
            mBloodTypeFragment.setPickerTitle(getString(R.string.health_info_bloodgroup));

            mBloodTypeFragment.setItems(mBloodTypes);
        }

        return view;
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // color headlines
        for (TextView header : sections) {
            header.setTextColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
        }

        if(profile.getGender() != null) {
            // The picker index is the enum ordinal, matching how initGenders built the list. A
            // null gender leaves the current selection unchanged, and so do a null birth date and
            // a null blood type below.
            mGenderFragment.setSelectedIndex(profile.getGender().ordinal());
        }
        if(profile.getDateOfBirth() != null)
            mBirthdayFragment.setSelectedDate(profile.getDateOfBirth());
        txtName.setText(profile.getName());
        txtInsuranceNumber.setText(profile.getInsuranceNumber());
        txtInsuranceName.setText(profile.getInsuranceName());
        txtAdditionalInsurances.setText(profile.getAdditionalInsurances());
        if(profile.getBloodType() != null)
            mBloodTypeFragment.setSelectedIndex(profile.getBloodType().ordinal());
        // Height and weight are formatted with DecimalFormatUtil, the same helper whose parse
        // reads them back on save.
        txtHeight.setText(DecimalFormatUtil.formatDouble(profile.getHeight()));
        txtWeight.setText(DecimalFormatUtil.formatDouble(profile.getWeight()));
        txtComment.setText(profile.getComment());
    }

    /**
     * The watchers are rebuilt each time the view state is restored, which happens before
     * onResume, so they exist by the time onPause saves. Height and weight also get a
     * decimal-number validator; no validator is added to the name watcher here.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        mNameWatcher = new InputTextWatcher(vgpName, true);
        mNameWatcher.register();

        mHeightWatcher = new InputTextWatcher(vgpHeight, false);
        mHeightWatcher.add(new InputValidatorDecimalNumber(true));
        mHeightWatcher.register();

        mWeightWatcher = new InputTextWatcher(vgpWeight, false);
        mWeightWatcher.add(new InputValidatorDecimalNumber(true));
        mWeightWatcher.register();
    }

    /**
     * Copies each form field into the active profile under its own rule, then stores the profile
     * and broadcasts it. A picker counts only when it has a selection that validates; index -1
     * means nothing is selected. Name, height and weight count only when their watcher validates
     * and the trimmed text is non-empty, so clearing them keeps the stored value. The insurance
     * fields and the comment are always overwritten, even with an empty string. Nothing happens
     * when there is no active profile.
     */
    private void saveHealthDataToProfile()
    {
        Profile profile = getProfile();

        if(profile != null)
        {
            // For example, a valid selection at index 0 becomes Profile.Gender.values()[0].
            if(mGenderFragment.getSelectedIndex() != -1 && mGenderFragment.validateInput(false))
                profile.setGender(Profile.Gender.values()[mGenderFragment.getSelectedIndex()]);
            if(mBirthdayFragment != null && mBirthdayFragment.getSelectedDate() != null && mBirthdayFragment.validateInput(false))
                profile.setDateOfBirth(mBirthdayFragment.getSelectedDate());
            if(mNameWatcher.validateInput(false))
            {
                // Because of the trim, a name made only of spaces counts as empty and the old name
                // stays in place.
                String profileName = txtName.getText().toString().trim();
                if(!TextUtils.isEmpty(profileName))
                    profile.setName(profileName);
            }
            profile.setInsuranceNumber(txtInsuranceNumber.getText().toString());
            profile.setInsuranceName(txtInsuranceName.getText().toString());
            profile.setAdditionalInsurances(txtAdditionalInsurances.getText().toString());

            if(mBloodTypeFragment.getSelectedIndex() != -1 && mBloodTypeFragment.validateInput(false))
                profile.setBloodType(Profile.BloodType.values()[mBloodTypeFragment.getSelectedIndex()]);

            if(mHeightWatcher.validateInput(false))
            {
                String height = txtHeight.getText().toString().trim();
                if(!TextUtils.isEmpty(height))
                {
                    // A parse failure is logged and leaves the previous height unchanged; the
                    // remaining fields are still saved.
                    try
                    {
                        profile.setHeight(DecimalFormatUtil.parse(height));
                    }
                    catch (ParseException e)
                    {
                        Log.e(LOG_TAG, "Could not parse weight.", e);
                    }
                }
            }
            if(mWeightWatcher.validateInput(false)) {
                String weight = txtWeight.getText().toString().trim();
                if (!TextUtils.isEmpty(weight)) {
                    try {
                        profile.setWeight(DecimalFormatUtil.parse(weight));
                    } catch (ParseException e) {
                        Log.e(LOG_TAG, "Could not parse weight.", e);
                    }
                }
            }
            profile.setComment(txtComment.getText().toString());

            // The broadcast runs only after a successful write. An SQLException is logged and
            // skips it, so other profile-aware views are not told about the change, although this
            // profile object is already modified.
            try
            {
                mDatabase.createOrUpdateProfile(profile);

                // Notify other profile aware views
                ProfileUtil.sendProfileChangedBroadcast(getContext(), profile);
            }
            catch (SQLException exc)
            {
                Log.e(LOG_TAG, "Could not update profile.", exc);
            }
        }
    }
}
