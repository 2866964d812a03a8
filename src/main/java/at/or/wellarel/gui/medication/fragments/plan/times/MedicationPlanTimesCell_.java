/*
 * Builds a MedicationPlanTimesCell in code, inflating its layout into itself and binding the
 * image, header and value views. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier, which calls
 * onViewChanged to look up the views. The static build methods run onFinishInflate straight away,
 * since a cell made with new is never finished by a layout inflater.
 */
package at.or.wellarel.gui.medication.fragments.plan.times;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanTimesCell_
    extends MedicationPlanTimesCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, as onFinishInflate can be reached both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MedicationPlanTimesCell_(Context context) {
        super(context);
        init_();
    }

    public MedicationPlanTimesCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MedicationPlanTimesCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MedicationPlanTimesCell build(Context context) {
        MedicationPlanTimesCell_ instance = (new MedicationPlanTimesCell_(context));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_medication_plan_times, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one just long enough to register
        // the listener on it. It then restores whichever notifier was current before, so other
        // views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MedicationPlanTimesCell build(Context context, AttributeSet attrs) {
        MedicationPlanTimesCell_ instance = (new MedicationPlanTimesCell_(context, attrs));
        instance.onFinishInflate();
        return instance;
    }

    public static MedicationPlanTimesCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MedicationPlanTimesCell_ instance = (new MedicationPlanTimesCell_(context, attrs, defStyleAttr));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on notifyViewChanged after inflation and fills the fields that the parent's setters
        // read.
        mImage = (ImageView) hasViews.internalFindViewById(R.id.cell_medication_plan_times_image);
        mHeaderText = (TextView) hasViews.internalFindViewById(R.id.cell_medication_plan_times_header);
        mText = (TextView) hasViews.internalFindViewById(R.id.cell_medication_plan_times_text);
    }

}
