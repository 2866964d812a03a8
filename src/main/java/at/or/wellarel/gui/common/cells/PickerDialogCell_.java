/*
 * Inflates cell_picker_dialog into the cell once and assigns the radio button, title and icon
 * views that bind writes to. Each constructor registers the instance with its private notifier.
 * onFinishInflate, called by build or by the framework after XML inflation, adds the layout and
 * fires that notifier so onViewChanged does the lookups.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickerDialogCell_
	extends PickerDialogCell
	implements HasViews, OnViewChangedListener
{
	/**
	 * Set on first inflation, so repeat onFinishInflate calls skip adding the layout again.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PickerDialogCell_(Context context) {
		super(context);
		init_();
	}

	public PickerDialogCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public PickerDialogCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public static PickerDialogCell build(Context context) {
		PickerDialogCell_ instance = new PickerDialogCell_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cell_picker_dialog, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Temporarily makes the instance's notifier current so registerOnViewChangedListener
		// attaches to it, then restores the previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked; the field cast in onViewChanged throws ClassCastException if the
		// view has another type.
		return (T) findViewById(id);
	}

	public static PickerDialogCell build(Context context, AttributeSet attrs) {
		PickerDialogCell_ instance = new PickerDialogCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static PickerDialogCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		PickerDialogCell_ instance = new PickerDialogCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup returns null when the layout has no such id, and bind then fails on that
		// field.
		rbnSelected = (RadioButton) hasViews.internalFindViewById(R.id.cell_picker_dialog_radiobutton);
		txtTitle = (TextView) hasViews.internalFindViewById(R.id.cell_picker_dialog_title);
		imgIcon = (ImageView) hasViews.internalFindViewById(R.id.cell_picker_dialog_icon);
	}

}
