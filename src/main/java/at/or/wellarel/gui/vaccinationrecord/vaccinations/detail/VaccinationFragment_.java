/*
 * Subclass of VaccinationFragment that does the wiring its annotations ask for. In onCreate it
 * reads the fragment arguments, creates the ProfileUtil bean and restores the saved mVaccination
 * before the parent's onCreate runs. Once the view exists, onViewChanged binds every view field
 * and the vaccine click, then calls afterViews. onDestroyView clears the view fields, and
 * FragmentBuilder_ creates instances with their arguments.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.util.ProfileUtil_;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"all", "unchecked", "cast"})
public final class VaccinationFragment_ extends VaccinationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    // Argument keys; each must match between the builder's setters and injectFragmentArguments_.
    public static final String M_VACCINATION_ID_ARG = "mVaccinationId";
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the listener registration in init_ attach to
        // this instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    // Returns null before the view is created and after it is destroyed, so lookups then yield
    // null fields.
    public <T extends View> T internalFindViewById(int id) {
        View view_ = contentView_;
        if (view_ == null) {
            return null;
        }
        return (T) view_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it makes one; otherwise it inflates the layout without
        // attaching it, which the fragment manager does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vaccination, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references keeps the destroyed hierarchy from being held until the
        // next onCreateView rebinds them.
        super.onDestroyView();
        contentView_ = null;
        txtSectionGeneral = null;
        txtVaccine = null;
        txtDisease = null;
        txtCreatedManually = null;
        txtVaccineError = null;
        txtSectionComment = null;
        txtComment = null;
        vaccinationReminderLayout = null;
        vaccinationReminderSwitch = null;
        txtReminderComment = null;
        reminderLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mProfileUtil = ProfileUtil_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view is bound before afterViews is called at the end, which relies on these fields
        // being set.
        txtSectionGeneral = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_section_general);
        txtVaccine = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_vaccine);
        txtDisease = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_disease);
        txtCreatedManually = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_vaccine_or_disease_created_manually);
        txtVaccineError = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_vaccine_error);
        txtSectionComment = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_section_comment);
        txtComment = (TextInputEditText) hasViews.internalFindViewById(R.id.fragment_vaccination_comment_edittext);
        vaccinationReminderLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vaccination_section_reminder_layout);
        vaccinationReminderSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_vaccination_reminder_switch);
        txtReminderComment = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccination_reminder_comment_edittext);
        reminderLayout = (LinearLayout) hasViews.internalFindViewById(R.id.fragment_vaccination_reminder_layout);
        View view_onVaccineClicked = hasViews.internalFindViewById(R.id.fragment_vaccination_vaccine_container);
        // The click listener is set only when the container exists in the layout.
        if (view_onVaccineClicked != null) {
            view_onVaccineClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VaccinationFragment_.this.onVaccineClicked();
                }
            });
        }
        afterViews();
    }

    // A key is applied only when present, so a missing vaccination id keeps the default -1 and the
    // fragment opens as a new entry.
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // overrideProfileId is a field of a parent class.
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_VACCINATION_ID_ARG)) {
                mVaccinationId = args.getInt(M_VACCINATION_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "mVaccination" must match the one read in restoreSavedInstanceState_.
        outState.putSerializable("mVaccination", mVaccination);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first start there is no bundle, so mVaccination keeps its default.
        if (savedInstanceState == null) {
            return;
        }
        mVaccination = ((Vaccination) savedInstanceState.getSerializable("mVaccination"));
    }

    // For example, builder().mVaccinationId(5).build() gives a fragment that edits entry 5, while
    // build() alone gives a new-entry fragment.
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VaccinationFragment> {

        @Override
        public VaccinationFragment build() {
            VaccinationFragment_ fragment_ = new VaccinationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mVaccinationId(int mVaccinationId) {
            args.putInt(M_VACCINATION_ID_ARG, mVaccinationId);
            return this;
        }
    }
}
