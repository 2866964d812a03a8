/*
 * Gives BaseCellMultiline its title, subtitle, error and icon views. Each constructor registers
 * the instance with a private notifier. The first onFinishInflate inflates
 * R.layout.cell_base_multiline into this view and fires that notifier, which runs onViewChanged to
 * look up the four views by id. Every build factory calls onFinishInflate before returning, so the
 * fields are set by the time callers use bind. XML-inflated instances reach the same path when the
 * framework calls onFinishInflate.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseCellMultiline_
    extends BaseCellMultiline
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen once per instance. Calling onFinishInflate again, from build and then
     * from the framework, would otherwise duplicate the children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseCellMultiline_(Context context) {
        super(context);
        init_();
    }

    public BaseCellMultiline_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseCellMultiline_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Without the explicit onFinishInflate call, the returned cell's fields would be null and bind
     * would throw.
     */
    public static BaseCellMultiline build(Context context) {
        BaseCellMultiline_ instance_ = new BaseCellMultiline_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // Inflating and notifying must happen before the superclass call. Without the guard, each
        // later call would add the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_base_multiline, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view only with its own notifier by temporarily making that notifier the
        // current one and then restoring whatever was current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the inflated layout. The field then stays null until
        // bind dereferences it.
        return ((T) findViewById(id));
    }

    public static BaseCellMultiline build(Context context, AttributeSet attrs) {
        BaseCellMultiline_ instance_ = new BaseCellMultiline_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseCellMultiline build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseCellMultiline_ instance_ = new BaseCellMultiline_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = hasViews.internalFindViewById(R.id.cell_base_multiline_title);
        txtSubtitle = hasViews.internalFindViewById(R.id.cell_base_multiline_subtitle);
        txtError = hasViews.internalFindViewById(R.id.cell_base_multiline_error);
        imgIcon = hasViews.internalFindViewById(R.id.cell_base_multiline_icon);
    }
}
