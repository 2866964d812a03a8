/*
 * Inflates cell_deletable_text into the row once, assigns the check box and message view, and
 * routes check box changes to checkedChangeOnDeleteCheckbox through an anonymous listener. The
 * constructors register the instance with its own notifier. onFinishInflate, run by build or by
 * the framework, then triggers the lookup in onViewChanged.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSelectableTextCell_
	extends BaseSelectableTextCell
	implements HasViews, OnViewChangedListener
{
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public BaseSelectableTextCell_(Context context) {
		super(context);
		init_();
	}

	public BaseSelectableTextCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public BaseSelectableTextCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	/**
	 * Creating a cell in code never triggers onFinishInflate, so build calls it to inflate and
	 * wire the views.
	 */
	public static BaseSelectableTextCell build(Context context) {
		BaseSelectableTextCell_ instance = new BaseSelectableTextCell_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Guarded so the layout is added only once, even if onFinishInflate is called again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cell_deletable_text, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration goes to the instance's own notifier, and the previous static notifier is
		// put back right after.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static BaseSelectableTextCell build(Context context, AttributeSet attrs) {
		BaseSelectableTextCell_ instance = new BaseSelectableTextCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseSelectableTextCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		BaseSelectableTextCell_ instance = new BaseSelectableTextCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		checkBox = (CheckBox) hasViews.internalFindViewById(R.id.cell_checkbox);
		txtMessage = (TextView) hasViews.internalFindViewById(R.id.cell_text);
		// findViewById yields null when the layout lacks the id, and the null check skips the
		// listener in that case.
		if (checkBox != null) {
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton rootView, boolean isChecked) {
					BaseSelectableTextCell_.this.checkedChangeOnDeleteCheckbox(rootView, isChecked);
				}
			});
		}
	}

}
