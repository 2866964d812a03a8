/*
 * Fragment subclass that inflates the pain editor layout, binds its seek bar and comment field,
 * and then calls initViews. onCreate registers the fragment with its own notifier. onViewCreated
 * fires that notifier, which calls onViewChanged to look the views up in contentView_.
 * onDestroyView clears the view references, and builder() creates instances that carry an argument
 * bundle.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class PainEditorFragment_
    extends PainEditorFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; notifyViewChanged calls only the listeners registered while it was
     * the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so that init_ registers
        // the fragment with it; the previous one is put back afterwards, so the swap stays local
        // to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between them.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null, and it is not attached to the container because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.editor_pain, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references keeps the fragment from holding a destroyed view hierarchy;
        // onViewChanged fills them again on the next onViewCreated.
        contentView_ = null;
        mSeekBar = null;
        mTxtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PainEditorFragment_.FragmentBuilder_ builder() {
        return new PainEditorFragment_.FragmentBuilder_();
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
        mSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.editor_pain));
        mTxtComment = ((EditText) hasViews.internalFindViewById(R.id.editor_comment));
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PainEditorFragment_.FragmentBuilder_, PainEditorFragment>
    {

        @Override
        public PainEditorFragment build() {
            PainEditorFragment_ fragment_ = new PainEditorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
