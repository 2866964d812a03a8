/*
 * Concrete BooleanValueEditorCell that wires itself to the switch cell layout through
 * AndroidAnnotations view support. Each constructor registers the instance as a listener on its
 * own notifier. onFinishInflate then inflates the layout into this frame and fires that notifier,
 * which calls onViewChanged to look up the name label and toggle and run initView. The build
 * factories call onFinishInflate themselves, so a cell made in code is ready at once, while one
 * inflated from XML reaches the same point through the framework's own onFinishInflate call.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class BooleanValueEditorCell_
    extends BooleanValueEditorCell
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    public BooleanValueEditorCell_(Context context) {
        super(context);
        init_();
    }

    public BooleanValueEditorCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BooleanValueEditorCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the static registration lands on it,
        // then restores whatever was current so enclosing views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BooleanValueEditorCell build(Context context) {
        BooleanValueEditorCell_ instance = new BooleanValueEditorCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BooleanValueEditorCell build(Context context, AttributeSet attrs) {
        BooleanValueEditorCell_ instance = new BooleanValueEditorCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BooleanValueEditorCell build(Context context, AttributeSet attrs, int defStyle) {
        BooleanValueEditorCell_ instance = new BooleanValueEditorCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Set before inflating, so any repeated call only reaches the superclass and never adds
        // the layout's children twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.editor_cell_switch, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTxtName = ((TextView) hasViews.internalFindViewById(R.id.txt_name));
        mBtnValue = ((ToggleButton) hasViews.internalFindViewById(R.id.btn_value));
        initView();
    }

}
