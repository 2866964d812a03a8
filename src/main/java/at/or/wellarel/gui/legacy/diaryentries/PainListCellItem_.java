/*
 * Concrete PainListCellItem bound to the cell_diaries_2 layout with AndroidAnnotations view
 * support. Each constructor hooks the instance to a notifier of its own. The first onFinishInflate
 * inflates the layout into this frame and fires that notifier, and onViewChanged then fills
 * mTxtTitle and mTxtText, which setValue writes to without checks. Cells built in code get this
 * done by the build factories, which call onFinishInflate before returning.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class PainListCellItem_
    extends PainListCellItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    public PainListCellItem_(Context context) {
        super(context);
        init_();
    }

    public PainListCellItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PainListCellItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // Registration goes through a static current notifier, so this one is swapped in just for
        // the call and the previous one put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PainListCellItem build(Context context) {
        PainListCellItem_ instance = new PainListCellItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PainListCellItem build(Context context, AttributeSet attrs) {
        PainListCellItem_ instance = new PainListCellItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PainListCellItem build(Context context, AttributeSet attrs, int defStyle) {
        PainListCellItem_ instance = new PainListCellItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once; the flag makes further calls pass straight to the
        // superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_diaries_2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Both lookups rely on the layout just inflated, so setValue called before this would meet
     * null views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTxtTitle = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_2_title));
        mTxtText = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_2_text));
    }

}
