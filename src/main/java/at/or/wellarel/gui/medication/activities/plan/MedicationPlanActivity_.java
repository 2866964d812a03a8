/*
 * Subclass of MedicationPlanActivity that sets overrideProfileId and medicineDetail from the
 * launching Intent and calls afterViews after the plan layout is set. onCreate installs this
 * instance's OnViewChangedNotifier so init_ can inject extras and register the activity as a
 * listener before super.onCreate, then puts back the previous notifier and calls setContentView.
 * Every setContentView overload notifies the listener, which runs afterViews. IntentBuilder_ is
 * the caller's side: it stores extras under the same keys and starts the activity from a Context,
 * a platform Fragment or a support Fragment.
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
import at.or.wellarel.data.entities.MedicineDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanActivity_
    extends MedicationPlanActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys must match the literals in injectExtras_ and the builder, or an extra arrives under a
     * key nobody reads.
     */
    public static final String MEDICINE_DETAIL_EXTRA = "medicineDetail";
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    /**
     * Receives this activity's registration during onCreate and fires it from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; one bean per class, later puts overwrite.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current static notifier, hence the swap before it and
        // the restore after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate sees the injected values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Happens after the restore; the override still notifies onViewChangedNotifier_, which
        // calls afterViews.
        setContentView(R.layout.activity_medication_plan);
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
        // The notification follows attaching the view so afterViews finds its views; each further
        // call runs afterViews again.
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

    public static MedicationPlanActivity_.IntentBuilder_ intent(Context context) {
        return new MedicationPlanActivity_.IntentBuilder_(context);
    }

    public static MedicationPlanActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MedicationPlanActivity_.IntentBuilder_(fragment);
    }

    public static MedicationPlanActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MedicationPlanActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; null for a class never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Fields change only for keys present; without extras both keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("overrideProfileId")) {
                // Yields 0 when the stored value is not an int.
                overrideProfileId = ((int) extras_.getInt("overrideProfileId"));
            }
            if (extras_.containsKey("medicineDetail")) {
                // A Serializable of another type under this key makes the cast throw
                // ClassCastException.
                medicineDetail = ((MedicineDetail) extras_.getSerializable("medicineDetail"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Applies the new intent's extras on top of the old values; missing keys do not clear
        // fields.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Invoked once per setContentView call.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MedicationPlanActivity_.IntentBuilder_>
    {

        /**
         * Only the constructor used sets one of these; startForResult checks them in turn.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MedicationPlanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment serves as the context.
            super(fragment.getActivity(), MedicationPlanActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MedicationPlanActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of starters: support fragment, platform fragment, Activity context, then plain
            // startActivity for other contexts, where the request code is dropped and no result
            // returns.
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

        public MedicationPlanActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            // Written under the key injectExtras_ reads with getInt.
            return super.extra("overrideProfileId", overrideProfileId);
        }

        public MedicationPlanActivity_.IntentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
            // Read back through getSerializable and cast to MedicineDetail.
            return super.extra("medicineDetail", medicineDetail);
        }

    }

}
