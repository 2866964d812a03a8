/*
 * Gives BaseCellMultilineInverted its title and subtitle views. Each constructor registers the
 * instance with its own notifier. onFinishInflate inflates R.layout.cell_base_multiline_inverted
 * into this view once, then fires the notifier, whose callback onViewChanged looks up the two text
 * views by id. The build factories call onFinishInflate right after construction, so the returned
 * cell can be bound at once. Inflating from XML reaches the same path when the framework calls
 * onFinishInflate.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseCellMultilineInverted_
    extends BaseCellMultilineInverted
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflation and go straight to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseCellMultilineInverted_(Context context) {
        super(context);
        init_();
    }

    public BaseCellMultilineInverted_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseCellMultilineInverted_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code is never sent that callback by the
     * framework.
     */
    public static BaseCellMultilineInverted build(Context context) {
        BaseCellMultilineInverted_ instance_ = new BaseCellMultilineInverted_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // The inflation and the notification must come before super.onFinishInflate. The lookups
        // in onViewChanged depend on the children that inflate has just added.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_base_multiline_inverted, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is held statically. Replacing it, registering and then restoring it
        // keeps this registration off any notifier another view is using.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks only among this view's descendants, which after inflation means the children of
        // the inflated layout.
        return ((T) findViewById(id));
    }

    public static BaseCellMultilineInverted build(Context context, AttributeSet attrs) {
        BaseCellMultilineInverted_ instance_ = new BaseCellMultilineInverted_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseCellMultilineInverted build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseCellMultilineInverted_ instance_ = new BaseCellMultilineInverted_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = hasViews.internalFindViewById(R.id.cell_base_multiline_inverted_title);
        txtSubtitle = hasViews.internalFindViewById(R.id.cell_base_multiline_inverted_subtitle);
    }
}
