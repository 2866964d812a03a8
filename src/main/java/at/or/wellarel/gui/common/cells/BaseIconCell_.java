/*
 * Gives BaseIconCell its root, image and text views. Each constructor registers the instance with
 * a private notifier. The first onFinishInflate inflates R.layout.cell_with_icon into this view
 * and fires the notifier, and its callback onViewChanged looks up the three views by id. The build
 * factories call onFinishInflate right after construction. BaseIconCell's setOnClickListener
 * override needs the root view, so it only works on an instance that has passed through this step.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseIconCell_
    extends BaseIconCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseIconCell_(Context context) {
        super(context);
        init_();
    }

    public BaseIconCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseIconCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Construct the cell through this factory so that its views and click routing are ready before
     * use.
     */
    public static BaseIconCell build(Context context) {
        BaseIconCell_ instance_ = new BaseIconCell_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // super.onFinishInflate runs on every call, but inflation and notification happen only on
        // the first.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_with_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier without leaving that notifier as the current
        // one for other views.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BaseIconCell build(Context context, AttributeSet attrs) {
        BaseIconCell_ instance_ = new BaseIconCell_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BaseIconCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseIconCell_ instance_ = new BaseIconCell_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpRoot = hasViews.internalFindViewById(R.id.cell_with_icon_root);
        imgIcon = hasViews.internalFindViewById(R.id.cell_with_icon_image);
        txtTitle = hasViews.internalFindViewById(R.id.cell_with_icon_text);
    }
}
