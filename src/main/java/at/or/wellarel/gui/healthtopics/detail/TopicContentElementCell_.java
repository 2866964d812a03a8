/*
 * Does the inflation and view lookup for TopicContentElementCell. Each constructor registers the
 * instance with its own OnViewChangedNotifier. onFinishInflate then inflates cell_topic_content
 * into the cell once and notifies, which calls onViewChanged to assign imgIcon, txtTitle and
 * txtSubTitle. The static build methods create an instance and call onFinishInflate themselves, so
 * a cell made in code can be bound as soon as build returns.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicContentElementCell_
    extends TopicContentElementCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice, for instance when build has already called
     * onFinishInflate and a layout inflater calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicContentElementCell_(Context context) {
        super(context);
        init_();
    }

    public TopicContentElementCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopicContentElementCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Creates the cell in code. Calling onFinishInflate here is what inflates the children and
     * assigns the fields.
     */
    public static TopicContentElementCell build(Context context) {
        TopicContentElementCell_ instance = new TopicContentElementCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_topic_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this cell's notifier only for the registration, then restores the previous one.
        // The listener therefore lands on this instance's notifier without replacing whichever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TopicContentElementCell build(Context context, AttributeSet attrs) {
        TopicContentElementCell_ instance = new TopicContentElementCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopicContentElementCell build(Context context, AttributeSet attrs, int defStyle) {
        TopicContentElementCell_ instance = new TopicContentElementCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called from notifyViewChanged after inflation. If an id is missing from the layout,
     * findViewById yields null for that field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imgIcon = hasViews.internalFindViewById(R.id.cell_topic_content_image);
        txtTitle = hasViews.internalFindViewById(R.id.cell_topic_content_title);
        txtSubTitle = hasViews.internalFindViewById(R.id.cell_topic_content_text);
    }

}
