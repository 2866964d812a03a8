/*
 * Inflates the topic cell layout into a TopicCell and wires up its title and image views. Each
 * constructor registers the instance as a listener on its own notifier. onFinishInflate then
 * inflates the layout once and fires that notifier, which calls onViewChanged to look up the
 * views. The build methods call onFinishInflate explicitly, because views created in code are not
 * inflated from XML and would otherwise never get their views.
 */
package at.or.wellarel.gui.healthtopics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicCell_
    extends TopicCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once, for
     * example by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicCell_(Context context) {
        super(context);
        init_();
    }

    public TopicCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopicCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TopicCell build(Context context) {
        TopicCell_ instance = new TopicCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_topic, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so the registration
        // lands there, then restores the previous notifier for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static TopicCell build(Context context, AttributeSet attrs) {
        TopicCell_ instance = new TopicCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopicCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        TopicCell_ instance = new TopicCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = hasViews.internalFindViewById(R.id.cell_topic_title);
        imgPhoto = hasViews.internalFindViewById(R.id.cell_topic_image);
    }
}
