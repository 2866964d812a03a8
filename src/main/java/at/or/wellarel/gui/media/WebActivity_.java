/*
 * Activity subclass that copies intent extras into WebActivity's fields, sets the web layout and
 * then calls afterViews. onCreate installs its own notifier, injects the extras and registers
 * itself, runs the superclass onCreate, restores the previous notifier and then sets the content
 * view. Every setContentView overload fires the notifier, whose onViewChanged calls afterViews.
 * The static intent methods return a builder that writes the URL, title, tracking key, share flag
 * and profile override under the key constants and then starts the activity.
 */
package at.or.wellarel.gui.media;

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

public final class WebActivity_
    extends WebActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder's setters and injectExtras_, so both sides must use the
     * same names.
     */
    public static final String OVERRIDE_PROFILE_ID_EXTRA = "overrideProfileId";
    public static final String M_URL_EXTRA = "mUrl";
    public static final String M_TITLE_EXTRA = "mTitle";
    public static final String M_TRACKING_KEY_EXTRA = "mTrackingKey";
    public static final String M_SHARE_ENABLED_EXTRA = "mShareEnabled";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this instance's notifier because it is current at that
        // moment; the previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the superclass onCreate fires the notifier, so afterViews runs
        // once the extras are injected and the superclass is set up.
        setContentView(R.layout.activity_web);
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

    public static WebActivity_.IntentBuilder_ intent(Context context) {
        return new WebActivity_.IntentBuilder_(context);
    }

    public static WebActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebActivity_.IntentBuilder_(fragment);
    }

    public static WebActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WebActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // A null bundle leaves every field unchanged, and each field is overwritten only when its
        // key is present.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(OVERRIDE_PROFILE_ID_EXTRA)) {
                overrideProfileId = extras_.getInt(OVERRIDE_PROFILE_ID_EXTRA);
            }
            if (extras_.containsKey(M_URL_EXTRA)) {
                mUrl = extras_.getString(M_URL_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(M_TRACKING_KEY_EXTRA)) {
                mTrackingKey = extras_.getString(M_TRACKING_KEY_EXTRA);
            }
            if (extras_.containsKey(M_SHARE_ENABLED_EXTRA)) {
                // getBoolean is reached only when the key exists, so an absent extra leaves
                // mShareEnabled at its prior value.
                mShareEnabled = extras_.getBoolean(M_SHARE_ENABLED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when the intent is replaced; nothing on screen is reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here; afterViews runs directly once the layout is set, and again on
        // any later setContentView call.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, WebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WebActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: a support fragment first (without the launch options), then a
            // framework fragment, then an Activity context. Any other context uses plain
            // startActivity with no request code, so no result comes back.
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

        public WebActivity_.IntentBuilder_ overrideProfileId(int overrideProfileId) {
            return super.extra(OVERRIDE_PROFILE_ID_EXTRA, overrideProfileId);
        }

        public WebActivity_.IntentBuilder_ mUrl(String mUrl) {
            return super.extra(M_URL_EXTRA, mUrl);
        }

        public WebActivity_.IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

        public WebActivity_.IntentBuilder_ mTrackingKey(String mTrackingKey) {
            return super.extra(M_TRACKING_KEY_EXTRA, mTrackingKey);
        }

        /**
         * Stores the flag as a boolean extra; if this setter is never called, the extra is absent.
         */
        public WebActivity_.IntentBuilder_ mShareEnabled(boolean mShareEnabled) {
            return super.extra(M_SHARE_ENABLED_EXTRA, mShareEnabled);
        }

    }

}
