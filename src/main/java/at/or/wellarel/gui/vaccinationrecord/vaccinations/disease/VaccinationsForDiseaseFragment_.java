/*
 * Extends VaccinationsForDiseaseFragment to inject the overrideProfileId and mDisease arguments
 * and a BsRESTClient_ instance, to run afterInject and afterViews at the right moments, and to
 * move loadVaccinationRecommendation onto a background thread. During onCreate, while this
 * fragment's OnViewChangedNotifier is current, init_ registers the listener, reads the arguments,
 * obtains mBsRESTClient and then calls afterInject, all before the superclass onCreate.
 * onViewCreated later fires the notifier, which calls afterViews. FragmentBuilder_ stores the
 * arguments under the same key constants.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.disease;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDate;

public final class VaccinationsForDiseaseFragment_
    extends VaccinationsForDiseaseFragment
    implements HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_DISEASE_ARG = "mDisease";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this fragment's own and restored after
        // super.onCreate, so only the registration in init_ uses it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null whenever no root view is held, before onCreateView and after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Assigned after the arguments are read and before afterInject, so afterInject can rely on
        // both the arguments and mBsRESTClient.
        mBsRESTClient = BsRESTClient_.getInstance_(getActivity(), this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs afterViews through onViewChanged once the superclass has processed the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationsForDiseaseFragment_.FragmentBuilder_ builder() {
        return new VaccinationsForDiseaseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each argument is applied only if its key exists; mDisease is read as a Serializable and
        // cast, so another type under the key would throw ClassCastException.
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(M_DISEASE_ARG)) {
                mDisease = ((Disease) args_.getSerializable(M_DISEASE_ARG));
            }
        }
    }

    @Override
    void loadVaccinationRecommendation(final LocalDate dateOfBirth) {
        // Returns at once; the superclass implementation runs later on a BackgroundExecutor
        // thread, so callers get no result or exception from this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Calls the superclass body, not this override, so the task does not schedule
                    // itself again.
                    VaccinationsForDiseaseFragment_.super.loadVaccinationRecommendation(dateOfBirth);
                } catch (final Throwable e) {
                    // Any throwable from the background work is passed to the default uncaught
                    // exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationsForDiseaseFragment_.FragmentBuilder_, VaccinationsForDiseaseFragment>
    {

        @Override
        public VaccinationsForDiseaseFragment build() {
            VaccinationsForDiseaseFragment_ fragment_ = new VaccinationsForDiseaseFragment_();
            // The Bundle attached here is read back by injectFragmentArguments_ during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VaccinationsForDiseaseFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public VaccinationsForDiseaseFragment_.FragmentBuilder_ mDisease(Disease mDisease) {
            // putSerializable requires the Disease to be Serializable, matching the
            // getSerializable read during injection.
            args.putSerializable(M_DISEASE_ARG, mDisease);
            return this;
        }

    }

}
