/*
 * Subclass of MedicationPlanCalendarDaysActivity that fills overrideProfileId and the date list
 * mDates from the launching Intent, then calls afterViews and initUI once the toolbar-fragment
 * layout is set. In onCreate it swaps in its own OnViewChangedNotifier so that init_ can inject
 * extras and register this activity before super.onCreate; the previous notifier is restored
 * before setContentView. The setContentView overrides notify the listener, which runs afterViews
 * followed by initUI. IntentBuilder_ writes the same extras, with the dates under the key
 * calendar_days, and starts the activity from a Context or fragment.
 */
package at.or.wellarel.gui.medication.activities.plan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import at.or.wellarel.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanCalendarDaysActivity_
    extends MedicationPlanCalendarDaysActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The key is calendar_days, not the field name; injectExtras_ and mDates both use this
     * literal.
     */
    public static final String M_DATES_EXTRA = "calendar_days";
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    /**
     * Holds this activity's listener registration from onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, one bean per class, last put wins.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ensures init_ registers on this instance's notifier; the old one returns after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Notifies through the override, so afterViews and initUI run after super.onCreate.
        setContentView(R.layout.activity_toolbar_fragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after attaching the view; any later setContentView reruns afterViews and
        // initUI.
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

    public static MedicationPlanCalendarDaysActivity_.IntentBuilder_ intent(Context context) {
        return new MedicationPlanCalendarDaysActivity_.IntentBuilder_(context);
    }

    public static MedicationPlanCalendarDaysActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MedicationPlanCalendarDaysActivity_.IntentBuilder_(fragment);
    }

    public static MedicationPlanCalendarDaysActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MedicationPlanCalendarDaysActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; null if the class was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Only present keys are assigned; missing keys or null extras leave fields as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("overrideProfileId")) {
                // Bundle.getInt gives 0 when the value is not an int.
                overrideProfileId = ((int) extras_.getInt("overrideProfileId"));
            }
            if (extras_.containsKey("calendar_days")) {
                // Unchecked cast of the Serializable; element types are not checked here, so a
                // wrong list shows up only when elements are used.
                mDates = ((ArrayList<Date> ) extras_.getSerializable("calendar_days"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Applies the new intent's extras; keys it lacks keep the earlier values.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
        // Runs after afterViews, so initUI can rely on whatever afterViews set up.
        initUI();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MedicationPlanCalendarDaysActivity_.IntentBuilder_>
    {

        /**
         * At most one is set, by the chosen constructor; startForResult checks them in turn.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MedicationPlanCalendarDaysActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is taken as the context.
            super(fragment.getActivity(), MedicationPlanCalendarDaysActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MedicationPlanCalendarDaysActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context; any other
            // context gets startActivity without the request code, so no result is delivered.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MedicationPlanCalendarDaysActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            // Stored under the key injectExtras_ reads with getInt.
            return super.extra("overrideProfileId", overrideProfileId);
        }

        public MedicationPlanCalendarDaysActivity_.IntentBuilder_ mDates(ArrayList<Date> mDates) {
            // Stored under calendar_days; injectExtras_ reads it back with getSerializable into
            // mDates.
            return super.extra("calendar_days", mDates);
        }

    }

}
