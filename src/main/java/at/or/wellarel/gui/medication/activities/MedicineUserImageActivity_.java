/*
 * Subclass of MedicineUserImageActivity that fills its overrideProfileId and medicineDetail fields
 * from the launching Intent and runs afterViews once a content view is in place. onCreate swaps in
 * this instance's OnViewChangedNotifier, reads the extras and registers itself as listener before
 * super.onCreate, then restores the old notifier and sets the toolbar-fragment layout. Each
 * setContentView overload then notifies the listener, which calls afterViews. The nested
 * IntentBuilder_ is the launching side: it writes the same extra keys and starts the activity from
 * a Context, a platform Fragment or a support Fragment.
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
import at.or.wellarel.data.entities.MedicineDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineUserImageActivity_
    extends MedicineUserImageActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; a key that differs between the two
     * sides means the value is never delivered.
     */
    public static final String MEDICINE_DETAIL_EXTRA = "medicineDetail";
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    /**
     * Holds the listeners registered while it is the current static notifier during onCreate; here
     * that is only this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder store keyed by class, so it keeps one bean per class and a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is
        // installed first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the override below this notifies the listener, so afterViews runs after
        // super.onCreate has finished.
        setContentView(R.layout.activity_toolbar_fragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Lands on onViewChangedNotifier_ because of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the view is attached, so afterViews can find its views; a later
        // setContentView call runs afterViews again.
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

    public static MedicineUserImageActivity_.IntentBuilder_ intent(Context context) {
        return new MedicineUserImageActivity_.IntentBuilder_(context);
    }

    public static MedicineUserImageActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MedicineUserImageActivity_.IntentBuilder_(fragment);
    }

    public static MedicineUserImageActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MedicineUserImageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean; a class never passed to putBean gives null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Only keys present in the extras are assigned; a missing key, or no extras at all, leaves
        // the field at its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("overrideProfileId")) {
                // Bundle.getInt yields 0 when the key holds something other than an int.
                overrideProfileId = ((int) extras_.getInt("overrideProfileId"));
            }
            if (extras_.containsKey("medicineDetail")) {
                // A stored Serializable of another type makes this cast throw ClassCastException.
                medicineDetail = ((MedicineDetail) extras_.getSerializable("medicineDetail"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the replacement intent; keys absent from it keep the values
        // injected earlier.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once per notification, that is once per setContentView call.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MedicineUserImageActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor used; startForResult picks its starter
         * from them.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MedicineUserImageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), MedicineUserImageActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MedicineUserImageActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the platform fragment, then whether the context is
            // an Activity; only the last fallback, a non-Activity context such as an Application,
            // uses startActivity and drops the request code, so no result comes back.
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

        public MedicineUserImageActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            // Writes the key that injectExtras_ reads back with getInt.
            return super.extra("overrideProfileId", overrideProfileId);
        }

        public MedicineUserImageActivity_.IntentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
            // injectExtras_ reads this back with getSerializable and a cast to MedicineDetail.
            return super.extra("medicineDetail", medicineDetail);
        }

    }

}
