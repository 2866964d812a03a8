/*
 * Makes IngredientFragment take its profile override and ingredient id from its arguments, inflate
 * fragment_ingredient when the base gives no view, and bind the name and comment input layouts and
 * edit texts before afterViews. onCreate registers the fragment on its own notifier and reads the
 * arguments before the base onCreate. onViewCreated fires the notifier, so binding and afterViews
 * follow each new view. onDestroyView clears the view and all four bound fields.
 */
package at.or.wellarel.gui.health.intolerances;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IngredientFragment_
    extends IngredientFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_INGREDIENT_ID_ARG = "mIngredientId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; an absent class yields null, and a repeated put overwrites.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With our notifier current, init_ registers on it; the previous notifier is put back
        // after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then fail quietly.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the base wins; only a null result inflates fragment_ingredient, unattached
        // because the framework adds the returned root.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ingredient, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The four fields are cleared so no destroyed view is kept; onViewChanged rebinds them for
        // the next view.
        vgpName = null;
        txtName = null;
        vgpComment = null;
        txtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the base call, so the view is complete before binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IngredientFragment_.FragmentBuilder_ builder() {
        return new IngredientFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are bound before afterViews reads them; an id missing from the layout
        // leaves its field null.
        vgpName = ((TextInputLayout) hasViews.internalFindViewById(R.id.ingredient_name_inputlayout));
        txtName = ((TextInputEditText) hasViews.internalFindViewById(R.id.ingredient_name_edittext));
        vgpComment = ((TextInputLayout) hasViews.internalFindViewById(R.id.ingredient_comment_inputlayout));
        txtComment = ((TextInputEditText) hasViews.internalFindViewById(R.id.ingredient_comment_edittext));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key is applied only if present, so an argument bundle with just mIngredientId
            // leaves overrideProfileId at its default; non-int values read as 0.
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_INGREDIENT_ID_ARG)) {
                mIngredientId = args.getInt(M_INGREDIENT_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, IngredientFragment>
    {

        @Override
        public IngredientFragment build() {
            IngredientFragment_ fragment_ = new IngredientFragment_();
            // Each build gives a new instance carrying the builder's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public IngredientFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public IngredientFragment_.FragmentBuilder_ mIngredientId(int mIngredientId) {
            // Repeated calls keep the last id.
            args.putInt(M_INGREDIENT_ID_ARG, mIngredientId);
            return this;
        }

    }

}
