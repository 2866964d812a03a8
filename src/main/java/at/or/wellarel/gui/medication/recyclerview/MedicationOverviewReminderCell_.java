/*
 * Builds a MedicationOverviewReminderCell in code and binds ten of its child views, from the row
 * container and text lines to the active bar, notification icon, divider and checkbox.
 * Construction registers the instance as a listener on its private OnViewChangedNotifier. The
 * first onFinishInflate inflates cell_medication_overview_reminder into the cell and notifies,
 * which runs onViewChanged to fill the fields. Each static build overload mirrors a constructor
 * and calls onFinishInflate itself, because nothing else finishes a view created with new.
 */
package at.or.wellarel.gui.medication.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationOverviewReminderCell_
    extends MedicationOverviewReminderCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call, for example from the framework after
     * build, skips inflating and binding again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MedicationOverviewReminderCell_(Context context) {
        super(context);
        init_();
    }

    public MedicationOverviewReminderCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MedicationOverviewReminderCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MedicationOverviewReminderCell build(Context context) {
        MedicationOverviewReminderCell_ instance = (new MedicationOverviewReminderCell_(context));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the inflated children directly to the cell, so
            // findViewById on the cell can reach them.
            inflate(getContext(), R.layout.cell_medication_overview_reminder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called after binding, so any finishing work in the parent class finds the view fields
        // already set.
        super.onFinishInflate();
    }

    private void init_() {
        // Restoring the previous static notifier keeps this registration from reaching other views
        // that are being constructed at the same time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's target type must match the view actually found, or a
        // ClassCastException follows where the result is assigned.
        return (T) findViewById(id);
    }

    public static MedicationOverviewReminderCell build(Context context, AttributeSet attrs) {
        MedicationOverviewReminderCell_ instance = (new MedicationOverviewReminderCell_(context, attrs));
        instance.onFinishInflate();
        return instance;
    }

    public static MedicationOverviewReminderCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MedicationOverviewReminderCell_ instance = (new MedicationOverviewReminderCell_(context, attrs, defStyleAttr));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCell = (LinearLayout) hasViews.internalFindViewById(R.id.cell_medication_overview_cell);
        mTakingTimeTxt = (TextView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_time);
        mMedicineTxt = (TextView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_medicine);
        mDosageTxt = (TextView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_dosage);
        mTakingType = (TextView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_type);
        mHintTxt = (TextView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_hint);
        mActiveBar = hasViews.internalFindViewById(R.id.cell_medication_overview_active_bar);
        mNotificationIcon = (ImageView) hasViews.internalFindViewById(R.id.cell_medication_overview_taking_notification_icon);
        mBottomDivider = hasViews.internalFindViewById(R.id.cell_medication_overview_taking_bottom_divider);
        mCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.cell_medication_overview_checkbox);
    }

}
