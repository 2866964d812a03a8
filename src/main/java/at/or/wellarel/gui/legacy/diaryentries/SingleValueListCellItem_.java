/*
 * Subclass of SingleValueListCellItem that inflates the cell_diaries_3 layout into itself and
 * binds the five TextView fields. Each constructor registers this view as a listener on its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and notifies that notifier,
 * which calls onViewChanged to look up the views by id. The static build methods call
 * onFinishInflate themselves because a view created in code is not inflated from XML; without that
 * call the fields stay null and setValue throws NullPointerException.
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
public final class SingleValueListCellItem_
  extends SingleValueListCellItem
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice when onFinishInflate runs from build and again from
   * the framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public SingleValueListCellItem_(Context context) {
    super(context);
    init_();
  }

  public SingleValueListCellItem_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public SingleValueListCellItem_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public static SingleValueListCellItem build(Context context) {
    SingleValueListCellItem_ instance = new SingleValueListCellItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.cell_diaries_3, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // registerOnViewChangedListener works on whichever notifier is current, so this instance's
    // notifier is swapped in first. The previous notifier is restored right after, so other
    // objects being set up keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static SingleValueListCellItem build(Context context, AttributeSet attrs) {
    SingleValueListCellItem_ instance = new SingleValueListCellItem_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static SingleValueListCellItem build(Context context, AttributeSet attrs, int defStyleAttr) {
    SingleValueListCellItem_ instance = new SingleValueListCellItem_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id must exist in cell_diaries_3, because findViewById returns null for a missing id and
    // that field would stay null.
    mTxtValue = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_3_value));
    mTxtName = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_3_name));
    mTxtUnit = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_3_unit));
    mTxtDate = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_3_date));
    mTxtComment = ((TextView) hasViews.internalFindViewById(R.id.cell_diaries_3_comment));
  }

}
