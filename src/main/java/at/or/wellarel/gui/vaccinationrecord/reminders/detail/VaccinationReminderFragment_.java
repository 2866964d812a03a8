/*
 * Binds the fragment to AndroidAnnotations. onCreate temporarily installs this instance's
 * OnViewChangedNotifier around init_, so the listener registration there targets this fragment.
 * init_ also copies builder arguments into fields, obtains the DataAccessHandler and restores the
 * selected disease group. onViewCreated then triggers onViewChanged, which looks up the views,
 * attaches the click listener and calls afterViews. onDestroyView clears every view reference so
 * that none outlives its layout.
 */
package at.or.wellarel.gui.vaccinationrecord.reminders.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.DiseaseGroup;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaccinationReminderFragment_
    extends VaccinationReminderFragment
    implements HasViews, BeanHolder, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String M_VACCINATION_REMINDER_ID_ARG = "mVaccinationReminderId";
    public final static String M_DISEASE_GROUP_ID_ARG = "mDiseaseGroupId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so registrations made by other
        // instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which leaves the bound fields
        // null in those phases.
        return ((contentView_ == null)?null:contentView_.<T>findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view supplied by the superclass and only inflates the default layout when that
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vaccinationreminder, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.txtSectionGeneral = null;
        this.txtSectionComment = null;
        this.txtDiseaseValue = null;
        this.txtDiseaseError = null;
        this.txtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained per activity before super.onCreate runs, so save can use it later.
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds views and runs afterViews once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationReminderFragment_.FragmentBuilder_ builder() {
        return new VaccinationReminderFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups may return null if an id is missing from the layout. Only the container is
        // null-checked before use.
        txtSectionGeneral = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_section_general);
        txtSectionComment = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_section_comment);
        txtDiseaseValue = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_vaccination_value);
        txtDiseaseError = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_vaccination_error);
        txtComment = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_comment_edittext);
        View view_vaccinationreminder_vaccination_container = hasViews.internalFindViewById(R.id.fragment_vaccinationreminder_vaccination_container);
        if (view_vaccinationreminder_vaccination_container!= null) {
            view_vaccinationreminder_vaccination_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onVaccinationClicked();
                }

            }
            );
        }
        // Runs last, so every field that afterViews and the disease helpers use is already bound.
        afterViews();
    }

    /**
     * Each key is read only if present, so missing arguments leave the -1 defaults, which means a
     * new reminder with no preselection.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(VaccinationReminderFragment_.OVERRIDE_PROFILE_ID_ARG)) {
                // Fills a field declared in a superclass.
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(VaccinationReminderFragment_.M_VACCINATION_REMINDER_ID_ARG)) {
                mVaccinationReminderId = args_.getInt(M_VACCINATION_REMINDER_ID_ARG);
            }
            if (args_.containsKey(VaccinationReminderFragment_.M_DISEASE_GROUP_ID_ARG)) {
                mDiseaseGroupId = args_.getInt(M_DISEASE_GROUP_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selection so that restoreSavedInstanceState_ can bring it back on recreation.
        outState.putSerializable("mSelectedDiseaseGroup", mSelectedDiseaseGroup);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Runs in init_, before views exist and before afterViews calls onDiseaseGroupSelected.
        mSelectedDiseaseGroup = ((DiseaseGroup) savedInstanceState.getSerializable("mSelectedDiseaseGroup"));
    }

    /**
     * Each setter stores one int in the shared arguments bundle and returns the builder for
     * chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationReminderFragment_.FragmentBuilder_, VaccinationReminderFragment>
    {


        @Override
        public VaccinationReminderFragment build() {
            VaccinationReminderFragment_ fragment_ = new VaccinationReminderFragment_();
            // The builder's bundle becomes the fragment arguments that injectFragmentArguments_
            // reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VaccinationReminderFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public VaccinationReminderFragment_.FragmentBuilder_ mVaccinationReminderId(int mVaccinationReminderId) {
            args.putInt(M_VACCINATION_REMINDER_ID_ARG, mVaccinationReminderId);
            return this;
        }

        public VaccinationReminderFragment_.FragmentBuilder_ mDiseaseGroupId(int mDiseaseGroupId) {
            args.putInt(M_DISEASE_GROUP_ID_ARG, mDiseaseGroupId);
            return this;
        }

    }

}
