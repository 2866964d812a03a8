/*
 * Prepares ProfileFragment before its own onCreate by copying overrideProfileId and mProfileId
 * from the arguments and assigning mDataAccessHandler. Unlike the other wrappers here, it
 * registers no view notifier, so nothing in it runs after the view is made. The nested builder
 * stores both ids as integer arguments under the keys read back in onCreate.
 */
package at.or.wellarel.gui.profile;

import android.os.Bundle;

import at.or.wellarel.data.DataAccessHandler_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Copies the arguments into ProfileFragment and injects the data handler before its onCreate.
 * ProfileFragment inflates fragment_profile and looks up its views itself.
 */
public final class ProfileFragment_
    extends ProfileFragment
    implements BeanHolder
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_PROFILE_ID_ARG = "mProfileId";
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that super.onCreate sees the ids and the handler already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // The fragment is attached by onCreate, so getActivity() gives the handler a non-null
        // context.
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Null for any class not yet stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // Keys missing from the bundle leave the matching field unchanged.
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_PROFILE_ID_ARG)) {
                mProfileId = args.getInt(M_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileFragment> {

        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // The fragment is a ProfileFragment_, so the argument copy and the handler injection
            // run when it is created.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mProfileId(int mProfileId) {
            // For example, mProfileId(4) stores 4, which becomes mProfileId during the fragment's
            // onCreate.
            args.putInt(M_PROFILE_ID_ARG, mProfileId);
            return this;
        }

    }

}
