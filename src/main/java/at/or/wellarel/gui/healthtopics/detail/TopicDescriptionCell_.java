/*
 * Does the inflation and view lookup for TopicDescriptionCell. Constructors register the instance
 * with a private OnViewChangedNotifier. onFinishInflate inflates cell_topic_description once and
 * notifies, and onViewChanged then assigns txtDescription. The build methods run onFinishInflate
 * immediately, so the returned cell is ready for bind.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicDescriptionCell_
    extends TopicDescriptionCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflation and only run the
     * superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicDescriptionCell_(Context context) {
        super(context);
        init_();
    }

    public TopicDescriptionCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopicDescriptionCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Construction alone leaves txtDescription null, and this explicit onFinishInflate call fills
     * it.
     */
    public static TopicDescriptionCell build(Context context) {
        TopicDescriptionCell_ instance = new TopicDescriptionCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_topic_description, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is replaced only for the duration of the registration and then put
        // back, tying this listener to the instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TopicDescriptionCell build(Context context, AttributeSet attrs) {
        TopicDescriptionCell_ instance = new TopicDescriptionCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopicDescriptionCell build(Context context, AttributeSet attrs, int defStyle) {
        TopicDescriptionCell_ instance = new TopicDescriptionCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The id must match the TextView in cell_topic_description, or the field stays null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txtDescription = hasViews.internalFindViewById(R.id.cell_topic_description_text);
    }

}
