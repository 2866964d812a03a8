/*
 * Subclass of MyMedicineDetailActivity that injects overrideProfileId and uniqueDatabaseId from
 * the launching Intent and calls afterViews after the medicine detail layout is set. During
 * onCreate it makes its own OnViewChangedNotifier the current one so that init_ can read the
 * extras and register this activity as listener; super.onCreate then runs and the prior notifier
 * is restored before setContentView. The setContentView overrides fire the notifier, which leads
 * back to onViewChanged and afterViews. IntentBuilder_ builds the matching Intent with the same
 * keys and starts the activity from a Context or a fragment.
 */
package at.or.wellarel.gui.medication.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMedicineDetailActivity_
    extends MyMedicineDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key constants matching the literals used by injectExtras_ and the builder setters.
     */
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    public static final String UNIQUE_DATABASE_ID_EXTRA = "uniqueDatabaseId";
    /**
     * Per-instance notifier; it only holds listeners while it is the static current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean map backing getBean and putBean; putting the same class twice keeps the
     * last bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registerOnViewChangedListener in init_ target this instance's notifier; restored
        // right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are in the fields before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override triggers onViewChanged, so afterViews runs here, after the
        // parent's onCreate.
        setContentView(R.layout.activity_medication_medicine_detail);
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
        // Notifies after the view is attached so afterViews can look up views; calling any
        // overload again reruns afterViews.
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

    public static MyMedicineDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MyMedicineDetailActivity_.IntentBuilder_(context);
    }

    public static MyMedicineDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyMedicineDetailActivity_.IntentBuilder_(fragment);
    }

    public static MyMedicineDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyMedicineDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Each field is assigned only when its key is present; a missing key or null extras leave
        // the field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("overrideProfileId")) {
                // Gives 0 if the key maps to a non-int value.
                overrideProfileId = ((int) extras_.getInt("overrideProfileId"));
            }
            if (extras_.containsKey("uniqueDatabaseId")) {
                // getString returns null when the key holds a non-String value.
                uniqueDatabaseId = extras_.getString("uniqueDatabaseId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the fields from the new intent; keys it lacks keep earlier values.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every notification from setContentView.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyMedicineDetailActivity_.IntentBuilder_>
    {

        /**
         * Exactly one constructor sets one of these; with neither set, startForResult falls back
         * to the context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MyMedicineDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context the Intent is built with.
            super(fragment.getActivity(), MyMedicineDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyMedicineDetailActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context. Every path passes lastOptions.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the request code is ignored and no result is
                        // returned.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MyMedicineDetailActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            // Same key that injectExtras_ reads with getInt.
            return super.extra("overrideProfileId", overrideProfileId);
        }

        public MyMedicineDetailActivity_.IntentBuilder_ uniqueDatabaseId(String uniqueDatabaseId) {
            // Read back with getString in injectExtras_.
            return super.extra("uniqueDatabaseId", uniqueDatabaseId);
        }

    }

}
