/*
 * Connects MedicineGroupSearchActivity to the AndroidAnnotations runtime and moves two inherited
 * methods onto chosen threads. Extras for a group id and a profile override are copied in before
 * super.onCreate, afterViews runs once the layout is set, and a builder writes the same extras for
 * a launch. addMedicineToList is handed to a background executor and finishWithResult is posted to
 * the UI thread. Each override reaches the inherited body through a qualified super call, so the
 * thread hop happens once.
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

import at.or.wellarel.data.domain.Medicine;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineGroupSearchActivity_
    extends MedicineGroupSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Read by injectExtras_ and written by the builder's mMedicineGroupId setter.
     */
    public static final String M_MEDICINE_GROUP_ID_EXTRA = "mMedicineGroupId";
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class, replaced on a repeated putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this instance's own one is made current
        // first and swapped back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires afterViews once this layout is set.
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
        // Coming after super, this lets afterViews find the views; every overload does it, so a
        // repeated call reruns afterViews.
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

    public static MedicineGroupSearchActivity_.IntentBuilder_ intent(Context context) {
        return new MedicineGroupSearchActivity_.IntentBuilder_(context);
    }

    public static MedicineGroupSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MedicineGroupSearchActivity_.IntentBuilder_(fragment);
    }

    public static MedicineGroupSearchActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MedicineGroupSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Fields whose keys are absent keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_MEDICINE_GROUP_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a non-int value.
                mMedicineGroupId = extras_.getInt(M_MEDICINE_GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(OVERRIDE_PROFILE_ID_EXTRA)) {
                overrideProfileId = extras_.getInt(OVERRIDE_PROFILE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates the injected fields from the new intent without rerunning afterViews.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs each time this instance's notifier reports a new content view.
        afterViews();
    }

    @Override
    void addMedicineToList(final Medicine medicine) {
        // The call returns at once; the inherited addMedicineToList runs later on a background
        // thread, so callers must not expect the medicine to be added when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the inherited body; calling
                    // addMedicineToList plainly would hit this override and queue the work again
                    // endlessly.
                    MedicineGroupSearchActivity_.super.addMedicineToList(medicine);
                } catch (Throwable e) {
                    // Any Throwable from the inherited work is passed to the default uncaught
                    // exception handler instead of being thrown into the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void finishWithResult(final ResultType result) {
        // Posting to the UI thread lets background work, such as the body queued by
        // addMedicineToList, end the activity without touching views from another thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Qualified super call for the same reason as above: an unqualified call would
                // repost to the UI thread without end.
                MedicineGroupSearchActivity_.super.finishWithResult(result);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MedicineGroupSearchActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        /**
         * Set only by the support-fragment constructor; checked before the platform fragment in
         * startForResult.
         */
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MedicineGroupSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MedicineGroupSearchActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MedicineGroupSearchActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result goes to the support fragment (no lastOptions), else the platform fragment,
            // else an Activity context through ActivityCompat. A plain Context gets startActivity,
            // so requestCode is dropped.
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
            // Wraps the builder's context, which is the fragment's activity for fragment launches.
            return new PostActivityStarter(context);
        }

        public MedicineGroupSearchActivity_.IntentBuilder_ mMedicineGroupId(int mMedicineGroupId) {
            // Under M_MEDICINE_GROUP_ID_EXTRA, so injectExtras_ puts it into mMedicineGroupId;
            // returns the builder for chaining.
            return super.extra(M_MEDICINE_GROUP_ID_EXTRA, mMedicineGroupId);
        }

        public MedicineGroupSearchActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            return super.extra(OVERRIDE_PROFILE_ID_EXTRA, overrideProfileId);
        }

    }

}
