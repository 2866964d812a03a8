/*
 * Inflates cell_text into the cell once and assigns the root group and message view, so the bind
 * methods of the superclass can set text. The notifier registered at construction is fired after
 * inflation and calls onViewChanged, which performs the lookups.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseTextCell_
	extends BaseTextCell
	implements HasViews, OnViewChangedListener
{
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public BaseTextCell_(Context context) {
		super(context);
		init_();
	}

	public BaseTextCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public BaseTextCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	/**
	 * A cell made in code gets no onFinishInflate from the framework, so build calls it to add the
	 * layout and assign the views before returning.
	 */
	public static BaseTextCell build(Context context) {
		BaseTextCell_ instance = new BaseTextCell_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cell_text, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// super.onFinishInflate runs on every call, whether or not this call inflated.
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// The listener lands on this instance's notifier because that notifier is the current one
		// between the two replaceNotifier calls.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static BaseTextCell build(Context context, AttributeSet attrs) {
		BaseTextCell_ instance = new BaseTextCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseTextCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		BaseTextCell_ instance = new BaseTextCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup for an id the layout lacks gives null, and bind would then fail on txtMessage.
		vgpRoot = (ViewGroup) hasViews.internalFindViewById(R.id.cell_text_root);
		txtMessage = (TextView) hasViews.internalFindViewById(R.id.cell_text);
	}

}
