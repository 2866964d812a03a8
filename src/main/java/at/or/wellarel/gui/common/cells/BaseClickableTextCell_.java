/*
 * Gives BaseClickableTextCell its root and message views. Each constructor registers the instance
 * with its own notifier. The first onFinishInflate inflates R.layout.cell_base_clickable_text into
 * this view and fires the notifier, and its callback onViewChanged looks up both views by id. The
 * static build methods construct an instance and call onFinishInflate at once, because the
 * framework sends that callback only to inflated views.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseClickableTextCell_
    extends BaseClickableTextCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Once true, onFinishInflate only forwards to the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseClickableTextCell_(Context context) {
        super(context);
        init_();
    }

    public BaseClickableTextCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseClickableTextCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a cell whose views are already looked up, so bind works at once.
     */
    public static BaseClickableTextCell build(Context context) {
        BaseClickableTextCell_ instance_ = new BaseClickableTextCell_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // The order matters: inflate first so the children exist, then notify so onViewChanged can
        // find them.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_base_clickable_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register this view, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BaseClickableTextCell build(Context context, AttributeSet attrs) {
        BaseClickableTextCell_ instance_ = new BaseClickableTextCell_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseClickableTextCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseClickableTextCell_ instance_ = new BaseClickableTextCell_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpRoot = hasViews.internalFindViewById(R.id.cell_clickable_text_root);
        txtMessage = hasViews.internalFindViewById(R.id.cell_clickable_text);
    }
}
