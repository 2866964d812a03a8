/*
 * Gives EmergencyFragment its overrideProfileId from the fragment arguments and supplies a builder
 * that attaches those arguments to a new instance. It adds no view lookup or notifier, so any view
 * work stays in EmergencyFragment.
 */
package at.or.wellarel.gui.emergency;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Copies the arguments into EmergencyFragment before its onCreate. EmergencyFragment inflates
 * fragment_emergency itself.
 */
public final class EmergencyFragment_
    extends EmergencyFragment
    implements BeanHolder
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * getBean yields null for a class never put; putBean replaces any bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments or without the key, overrideProfileId keeps its default; a value
            // that is not an int reads as 0.
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EmergencyFragment> {

        @Override
        public EmergencyFragment build() {
            // Each build call returns a new instance carrying the builder's arguments.
            EmergencyFragment_ fragment_ = new EmergencyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            // A repeated call overwrites the earlier value.
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
