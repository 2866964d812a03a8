/*
 * Subclass that inflates the cell_diary_entry_small layout into a DiaryCellSmall and assigns its
 * view fields. Each constructor registers the instance with its own notifier. When onFinishInflate
 * runs for the first time, it inflates the layout and notifies that notifier, which calls
 * onViewChanged to look the views up by id. The build factories call onFinishInflate themselves,
 * so they return a cell that bind can use at once.
 */
package at.or.wellarel.gui.diaries.diary.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiaryCellSmall_
    extends DiaryCellSmall
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag keeps the layout from being inflated twice when onFinishInflate runs both from
     * build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiaryCellSmall_(Context context) {
        super(context);
        init_();
    }

    public DiaryCellSmall_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiaryCellSmall_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_diary_entry_small, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's notifier only during registration,
        // then put back, so this listener ends up on this cell alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: a view of the wrong type fails with ClassCastException where the
        // result is assigned.
        return ((T)findViewById(id));
    }

    public static DiaryCellSmall build(Context context) {
        DiaryCellSmall_ instance = new DiaryCellSmall_(context);
        // A view built in code never gets onFinishInflate from the framework, so it is called here
        // before the cell is returned.
        instance.onFinishInflate();
        return instance;
    }

    public static DiaryCellSmall build(Context context, AttributeSet attrs) {
        DiaryCellSmall_ instance = new DiaryCellSmall_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiaryCellSmall build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiaryCellSmall_ instance = new DiaryCellSmall_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every id must be present in cell_diary_entry_small. A missing one leaves its field null,
        // and bind then fails.
        mCardView = hasViews.internalFindViewById(R.id.cell_diary_entry_small_cardview);
        txtDate = hasViews.internalFindViewById(R.id.cell_diary_entry_small_date);
        txtTitle = hasViews.internalFindViewById(R.id.cell_diary_entry_small_title);
        txtValue = hasViews.internalFindViewById(R.id.cell_diary_entry_small_value);
        imgComment = hasViews.internalFindViewById(R.id.cell_diary_entry_small_comment);
    }

}
