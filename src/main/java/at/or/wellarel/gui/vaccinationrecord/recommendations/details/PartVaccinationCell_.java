/*
 * Subclass that inflates cell_partvaccination into itself and binds vgpDate and txtContent. Each
 * constructor registers the cell on its own notifier. onFinishInflate inflates the layout once and
 * fires that notifier, whose onViewChanged looks up the two views. The build factories call
 * onFinishInflate themselves, because a cell constructed in code gets no inflation callback that
 * would fill it.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartVaccinationCell_
    extends PartVaccinationCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against onFinishInflate running twice, which would add the layout's children a second
     * time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PartVaccinationCell_(Context context) {
        super(context);
        init_();
    }

    public PartVaccinationCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PartVaccinationCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PartVaccinationCell build(Context context) {
        PartVaccinationCell_ instance = new PartVaccinationCell_(context);
        // Calling onFinishInflate here inflates and binds the views before the caller gets the
        // instance.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_partvaccination, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes the listener registration target this cell's notifier, and the restore
        // leaves the caller's notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own subtree, which contains the layout's children once
        // onFinishInflate has run.
        return ((T) findViewById(id));
    }

    public static PartVaccinationCell build(Context context, AttributeSet attrs) {
        PartVaccinationCell_ instance = new PartVaccinationCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PartVaccinationCell build(Context context, AttributeSet attrs, int defStyle) {
        PartVaccinationCell_ instance = new PartVaccinationCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpDate = ((LinearLayout) hasViews.internalFindViewById(R.id.cell_partvaccination_title_container));
        txtContent = ((TextView) hasViews.internalFindViewById(R.id.cell_partvaccination_content));
    }

}
