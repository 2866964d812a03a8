/*
 * Subclass that inflates the cell_diary_entry layout into a DiaryCellLarge and fills in its view
 * fields. Each constructor registers the instance with its own OnViewChangedNotifier. When
 * onFinishInflate runs for the first time, it inflates the layout and notifies that notifier,
 * which calls onViewChanged to look up every view by id. The build factories create an instance in
 * code and call onFinishInflate themselves, so the cell they return is ready for bind.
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

public final class DiaryCellLarge_
    extends DiaryCellLarge
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be reached twice: once from build, and again from the framework when the
     * view is inflated from XML. This flag makes sure the layout is inflated into the cell only
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiaryCellLarge_(Context context) {
        super(context);
        init_();
    }

    public DiaryCellLarge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiaryCellLarge_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_diary_entry, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's notifier only long enough to
        // register this listener, then put back. This way the registration lands on this cell and
        // nothing else that is being set up is disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: if the id belongs to a view of another type, the ClassCastException
        // only shows up where the result is assigned.
        return ((T)findViewById(id));
    }

    public static DiaryCellLarge build(Context context) {
        DiaryCellLarge_ instance = new DiaryCellLarge_(context);
        // A view created in code never gets onFinishInflate from the framework, so it is called
        // here to inflate the layout and bind the fields before the cell is returned.
        instance.onFinishInflate();
        return instance;
    }

    public static DiaryCellLarge build(Context context, AttributeSet attrs) {
        DiaryCellLarge_ instance = new DiaryCellLarge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiaryCellLarge build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiaryCellLarge_ instance = new DiaryCellLarge_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in cell_diary_entry. A missing id leaves its field null, and the next
        // bind call then fails.
        cardView = hasViews.internalFindViewById(R.id.cell_diary_entry_cardview);
        txtDate = hasViews.internalFindViewById(R.id.cell_diary_entry_date);
        txtTitle1 = hasViews.internalFindViewById(R.id.cell_diary_entry_title1);
        txtValue1 = hasViews.internalFindViewById(R.id.cell_diary_entry_value1);
        txtTitle2 = hasViews.internalFindViewById(R.id.cell_diary_entry_title2);
        txtValue2 = hasViews.internalFindViewById(R.id.cell_diary_entry_value2);
        txtTitle3 = hasViews.internalFindViewById(R.id.cell_diary_entry_title3);
        txtValue3 = hasViews.internalFindViewById(R.id.cell_diary_entry_value3);
        imgComment = hasViews.internalFindViewById(R.id.cell_diary_entry_comment);
    }

}
