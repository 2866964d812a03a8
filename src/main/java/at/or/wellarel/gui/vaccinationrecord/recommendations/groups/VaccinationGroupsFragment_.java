/*
 * Wires VaccinationGroupsFragment to its layout, its arguments, a REST client and background
 * loading. onCreate reads the optional profile id argument, registers for view callbacks and
 * obtains a BsRESTClient_ instance. onViewCreated then binds the swipe-refresh layout and recycler
 * view and calls afterViews. loadVaccinationGroups runs the superclass loader on a background
 * executor. onLoadSuccess and onLoadError move the results back to the UI thread and discard them
 * if the fragment is no longer attached to an activity. FragmentBuilder_ creates the fragment with
 * the profile id argument under the key read here.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.springframework.web.client.RestClientException;

public final class VaccinationGroupsFragment_
    extends VaccinationGroupsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key used by both FragmentBuilder_.overrideProfileId and injectFragmentArguments_.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, i.e. before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept. Otherwise the default layout is inflated
        // without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recommendationgroup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed hierarchy. onViewChanged reassigns these fields for the next
        // view.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs inside onCreate, when getActivity is expected to return the host activity that the
        // client is obtained with.
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationGroupsFragment_.FragmentBuilder_ builder() {
        return new VaccinationGroupsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts require these ids to have these widget types in the inflated layout. A missing
        // id leaves the field null.
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_swiperefreshlayout));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_recyclerview));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    void onLoadSuccess(final List<VaccinationGroup> targetGroups, final List<VaccinationGroup> specialGroups) {
        // Background results are posted to the UI thread with no delay, because the superclass
        // callback touches views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // A load that finishes after the fragment has detached is dropped here instead of
                // reaching the superclass.
                if (getActivity() != null) {
                    VaccinationGroupsFragment_.super.onLoadSuccess(targetGroups, specialGroups);
                }
            }
        }, 0L);
    }

    @Override
    void onLoadError(final RestClientException e) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Same detach check as for success, so an error after detaching is ignored.
                if (getActivity() != null) {
                    VaccinationGroupsFragment_.super.onLoadError(e);
                }
            }
        }, 0L);
    }

    @Override
    void loadVaccinationGroups() {
        // Moves the superclass loader off the calling thread. Its results return through the
        // onLoadSuccess and onLoadError overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    VaccinationGroupsFragment_.super.loadVaccinationGroups();
                } catch (final Throwable e) {
                    // A failure inside the loader is not rethrown. It is handed to the default
                    // uncaught-exception handler with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationGroupsFragment_.FragmentBuilder_, VaccinationGroupsFragment>
    {

        @Override
        public VaccinationGroupsFragment build() {
            VaccinationGroupsFragment_ fragment_ = new VaccinationGroupsFragment_();
            // Arguments are set before the fragment is returned, so injectFragmentArguments_ finds
            // them during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VaccinationGroupsFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
