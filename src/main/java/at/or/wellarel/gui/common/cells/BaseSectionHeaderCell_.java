/*
 * Turns a section header cell into a ready view by inflating cell_section_header into it once and
 * assigning the content container, title and right button fields of the superclass. Construction
 * registers the instance with its own notifier. Inflation fires that notifier, which calls
 * onViewChanged to look the children up. The build methods run onFinishInflate themselves, since a
 * cell created in code is not finished by an XML inflater.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSectionHeaderCell_
	extends BaseSectionHeaderCell
	implements HasViews, OnViewChangedListener
{
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public BaseSectionHeaderCell_(Context context) {
		super(context);
		init_();
	}

	public BaseSectionHeaderCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public BaseSectionHeaderCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public static BaseSectionHeaderCell build(Context context) {
		BaseSectionHeaderCell_ instance = new BaseSectionHeaderCell_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps inflation to one pass, whether onFinishInflate comes from build or from
		// the framework; a second pass would add a duplicate set of children.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cell_section_header, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier current just long enough to register, then restores the
		// previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static BaseSectionHeaderCell build(Context context, AttributeSet attrs) {
		BaseSectionHeaderCell_ instance = new BaseSectionHeaderCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseSectionHeaderCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		BaseSectionHeaderCell_ instance = new BaseSectionHeaderCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById gives null for an id the layout lacks, which leaves that field null.
		vgpContentContainer = (ViewGroup) hasViews.internalFindViewById(R.id.cell_section_header_content_container);
		txtTitle = (TextView) hasViews.internalFindViewById(R.id.cell_section_header_title);
		btnRight = (Button) hasViews.internalFindViewById(R.id.cell_section_header_button);
	}

}
