/*
 * Supplies the views behind BaseCellCardView. Each constructor registers the instance with its own
 * notifier. onFinishInflate inflates R.layout.cell_base_cardview into this view once and then
 * fires that notifier, which calls back onViewChanged. onViewChanged looks up the card, close
 * button, title, message and first button by id and stores them in the parent's fields. The static
 * build methods construct an instance and call onFinishInflate themselves, because a view built in
 * code gets no inflation callback from the framework.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseCellCardView_
    extends BaseCellCardView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is added only once, whether build or the framework
     * calls it first.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseCellCardView_(Context context) {
        super(context);
        init_();
    }

    public BaseCellCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseCellCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Callers that build the cell in code should use this instead of the constructor. A bare
     * constructor leaves every view field null until onFinishInflate runs.
     */
    public static BaseCellCardView build(Context context) {
        BaseCellCardView_ instance_ = new BaseCellCardView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // Without this flag, a second call would add a second copy of the layout's children and
        // rebind the fields to whichever lookup matches first.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_base_cardview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one, registers this view with it, then
        // restores the previous notifier. As a result, notifyViewChanged on this view's notifier
        // reaches only this view's onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BaseCellCardView build(Context context, AttributeSet attrs) {
        BaseCellCardView_ instance_ = new BaseCellCardView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseCellCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseCellCardView_ instance_ = new BaseCellCardView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpCardView = hasViews.internalFindViewById(R.id.cell_base_cardview_root);
        btnClose = hasViews.internalFindViewById(R.id.cell_base_cardview_button_close);
        txtTitle = hasViews.internalFindViewById(R.id.cell_base_cardview_title);
        txtMessage = hasViews.internalFindViewById(R.id.cell_base_cardview_message);
        btnFirst = hasViews.internalFindViewById(R.id.cell_base_cardview_button_first);
    }
}
