/*
 * Connects RecommendationGroupActivity to the AndroidAnnotations runtime. It reads an optional
 * profile id and an optional VaccinationGroup from the launching intent, shows the
 * activity_vaccinationgroup layout, and calls afterViews when the content is set. Extras are
 * injected and the view listener registered during onCreate, before the superclass onCreate runs,
 * so that code already has both values. setContentView then notifies this instance's notifier,
 * which calls onViewChanged. IntentBuilder_ puts the two values under the key constants that
 * injectExtras_ reads, and starts the activity for a result from a fragment, an activity or a
 * plain context.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.VaccinationGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendationGroupActivity_
    extends RecommendationGroupActivity
    implements HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    /**
     * Key for the serialized VaccinationGroup. It is written by IntentBuilder_.mGroup and read in
     * injectExtras_.
     */
    public static final String M_GROUP_EXTRA = "mGroup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ targets whichever notifier is current, so this instance's
        // notifier is made current first. The old one returns once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the instance notifier, which runs afterViews with the extras
        // already in the fields.
        setContentView(R.layout.activity_vaccinationgroup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecommendationGroupActivity_.IntentBuilder_ intent(Context context) {
        return new RecommendationGroupActivity_.IntentBuilder_(context);
    }

    public static RecommendationGroupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RecommendationGroupActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras changes nothing. Each key is optional and checked separately.
        if (extras_ != null) {
            if (extras_.containsKey(OVERRIDE_PROFILE_ID_EXTRA)) {
                overrideProfileId = extras_.getInt(OVERRIDE_PROFILE_ID_EXTRA);
            }
            if (extras_.containsKey(M_GROUP_EXTRA)) {
                // The value must be a VaccinationGroup, or the cast throws. A missing key leaves
                // mGroup unchanged.
                mGroup = ((VaccinationGroup) extras_.getSerializable(M_GROUP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Applying a new intent re-reads both extras. Those not present keep the values from the
        // earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecommendationGroupActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, RecommendationGroupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecommendationGroupActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public RecommendationGroupActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            return super.extra(OVERRIDE_PROFILE_ID_EXTRA, overrideProfileId);
        }

        public RecommendationGroupActivity_.IntentBuilder_ mGroup(VaccinationGroup mGroup) {
            // Stores the group under M_GROUP_EXTRA, so injectExtras_ finds it when the activity is
            // created.
            return super.extra(M_GROUP_EXTRA, mGroup);
        }

    }

}
