/*
 * Creates DisclaimerCell rows that inflate their own layout and find their text view. Each
 * constructor registers the cell as a listener on its own notifier. onFinishInflate then inflates
 * cell_disclaimer into the cell and fires that notifier, which calls onViewChanged to look up
 * txtText. The static build methods call onFinishInflate themselves, so cells created in code can
 * be bound as soon as they are returned. Cells inflated from XML get the same call from the
 * framework.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerCell_
    extends DisclaimerCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate idempotent: a second call skips both inflation and notification and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisclaimerCell_(Context context) {
        super(context);
        init_();
    }

    public DisclaimerCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DisclaimerCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // Temporarily makes this cell's notifier the current one so the static registration lands
        // on it. The previous notifier is then restored, so registrations by any enclosing object
        // are not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DisclaimerCell build(Context context) {
        DisclaimerCell_ instance = new DisclaimerCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_disclaimer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static DisclaimerCell build(Context context, AttributeSet attrs) {
        DisclaimerCell_ instance = new DisclaimerCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DisclaimerCell build(Context context, AttributeSet attrs, int defStyle) {
        DisclaimerCell_ instance = new DisclaimerCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtText = ((TextView) hasViews.internalFindViewById(R.id.cell_disclaimer_text));
    }

}
