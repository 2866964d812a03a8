/*
 * View subclass that inflates the medication section header layout into itself once, then binds
 * its divider and title views.
 */
package at.or.wellarel.gui.medication;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionHeaderCell_
	extends SectionHeaderCell
	implements HasViews, OnViewChangedListener
{
	/**
	 * Prevents a second inflation when onFinishInflate runs both from build() and from the
	 * framework.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SectionHeaderCell_(Context context) {
		super(context);
		init_();
	}

	public static SectionHeaderCell build(Context context) {
		SectionHeaderCell_ instance = new SectionHeaderCell_(context);
		// A view created in code never gets onFinishInflate from an inflater, so build() calls it
		// to inflate the layout and bind the views.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cell_medication_section_header, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swapping in this view's notifier makes the registration land on it; the previous
		// notifier is restored at once.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mDivider = hasViews.internalFindViewById(R.id.cell_medication_section_header_divider);
		mTitleTextView = (TextView) hasViews.internalFindViewById(R.id.cell_medication_section_header_title);
	}

}
