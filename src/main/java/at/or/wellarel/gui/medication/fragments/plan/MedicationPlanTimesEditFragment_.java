/*
 * Fragment subclass that fills inherited fields from its arguments, supplies the plan-times
 * layout, binds the two section header TextViews and then calls afterViews. In onCreate a
 * per-instance notifier is made current so that init_ registers this object on it. Later,
 * onViewCreated fires that notifier, which leads to onViewChanged. The nested builder writes
 * arguments under the same key constants that injectFragmentArguments_ reads back.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.ReminderTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanTimesEditFragment_
  extends MedicationPlanTimesEditFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  public static final String REMINDER_TIMES_ARG = "reminderTimes";
  /**
   * Root view set in onCreateView and cleared in onDestroyView; internalFindViewById searches only
   * inside it.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this instance's notifier makes the registration inside init_ attach to it. The
    // earlier notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Arguments are injected before super.onCreate, so overrideProfileId and reminderTimes are
    // already set when the superclass onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, so lookups outside the view's
    // lifetime yield null instead of throwing.
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass wins; the layout is inflated only when it returns null, and it is
    // not attached to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_medication_plan_times_edit, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these references lets the old hierarchy be released while the fragment lives on;
    // the next onViewCreated binds them again.
    contentView_ = null;
    mSectionHeaderDefault = null;
    mSectionHeaderCustom = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MedicationPlanTimesEditFragment_.FragmentBuilder_ builder() {
    return new MedicationPlanTimesEditFragment_.FragmentBuilder_();
  }

  @Override
  public <T >T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mSectionHeaderDefault = ((TextView) hasViews.internalFindViewById(R.id.mSectionHeaderDefault));
    mSectionHeaderCustom = ((TextView) hasViews.internalFindViewById(R.id.mSectionHeaderCustom));
    // afterViews runs after both lookups; a header id absent from the layout leaves its field
    // null.
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      // Each key is read only when present, so an argument that was never set leaves the field's
      // current value untouched.
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      if (args_.containsKey(REMINDER_TIMES_ARG)) {
        reminderTimes = ((ArrayList<ReminderTime>) args_.getSerializable(REMINDER_TIMES_ARG));
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicationPlanTimesEditFragment>
  {

    @Override
    public MedicationPlanTimesEditFragment build() {
      MedicationPlanTimesEditFragment_ fragment_ = new MedicationPlanTimesEditFragment_();
      // The Bundle filled by the setter methods becomes the fragment's arguments, which
      // injectFragmentArguments_ reads back in onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicationPlanTimesEditFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
      return this;
    }

    public MedicationPlanTimesEditFragment_.FragmentBuilder_ reminderTimes(ArrayList<ReminderTime> reminderTimes) {
      args.putSerializable(REMINDER_TIMES_ARG, reminderTimes);
      return this;
    }

  }

}
