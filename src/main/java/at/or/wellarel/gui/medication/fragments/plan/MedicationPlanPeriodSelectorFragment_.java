/*
 * Binds the period selector fragment's views and saved state to the Android fragment lifecycle.
 * onCreate makes this class's own OnViewChangedNotifier current while init_ runs, so init_
 * registers the fragment as a listener and restores five reminder fields from the bundle.
 * onCreateView keeps the view returned by super, or inflates the layout if that is null.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up every view field,
 * attach the frequency click handler and finally run afterViews. onSaveInstanceState writes the
 * same five fields back under keys equal to their field names, and onDestroyView drops all view
 * references.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanPeriodSelectorFragment_
  extends MedicationPlanPeriodSelectorFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is put back after super.onCreate, so views created later register with
    // their own notifier and not with this fragment's.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView, so a lookup made at those times
    // leaves the bound field null.
    return contentView_ == null ? null : (T)contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only when super supplies no view; attachToRoot is false because the
    // fragment manager adds the view to the container itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_medication_plan_period_selector, container, false);
    }
    return contentView_;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Each reference is set again by the next onViewChanged, so clearing it here does not lose
    // anything the new view needs.
    contentView_ = null;
    mFrequencyText = null;
    mAdditionalSelector = null;
    mTimesSelector = null;
    mAdditionalHeader = null;
    mAdditionalText = null;
    mTimesText = null;
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    restoreSavedInstanceState_(savedInstanceState);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // This call binds the fields and runs afterViews, so it happens after super.onViewCreated,
    // once the view hierarchy exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  public <T> T getBean(Class<T> beanName)
  {
    // Returns null when no bean was stored under that class; putBean replaces any earlier bean of
    // the same class.
    return (T)beans_.get(beanName);
  }
  
  public <T> void putBean(Class<T> beanName, T bean)
  {
    beans_.put(beanName, bean);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    mFrequencyText = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_frequency_text));
    mAdditionalSelector = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_unique_container));
    mTimesSelector = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_times_container));
    mAdditionalHeader = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_unique_header));
    mAdditionalText = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_unique_text));
    mTimesText = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_times_text));
    View view_fragment_medication_plan_period_selector_frequency_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_period_selector_frequency_container);
    // The frequency container may be absent from the layout, in which case no click handler is
    // attached and nothing fails.
    if (view_fragment_medication_plan_period_selector_frequency_container != null) {
      view_fragment_medication_plan_period_selector_frequency_container.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          onFrequencyChange();
        }
      });
    }
    // afterViews runs only after all six fields have been looked up, so it can read them, though
    // any id missing from the layout leaves its field null.
    afterViews();
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The keys must stay identical to those read in restoreSavedInstanceState_, or the values come
    // back as null after recreation.
    outState.putSerializable("mReminderWeekDays", mReminderWeekDays);
    outState.putSerializable("mReminderCalendarDays", mReminderCalendarDays);
    outState.putSerializable("mReminderTimes", mReminderTimes);
    outState.putSerializable("mReminderInterval", mReminderInterval);
    outState.putSerializable("mReminderIteration", mReminderIteration);
  }
  
  private void restoreSavedInstanceState_(Bundle savedInstanceState)
  {
    // On first creation there is no bundle, so the fields keep their initial values.
    if (savedInstanceState == null) {
      return;
    }
    // A key missing from the bundle makes getSerializable return null, which then overwrites the
    // field.
    mReminderWeekDays = ((ArrayList) savedInstanceState.getSerializable("mReminderWeekDays"));
    mReminderCalendarDays = ((ArrayList) savedInstanceState.getSerializable("mReminderCalendarDays"));
    mReminderTimes = ((ArrayList) savedInstanceState.getSerializable("mReminderTimes"));
    mReminderInterval = ((ReminderInterval) savedInstanceState.getSerializable("mReminderInterval"));
    mReminderIteration = ((Reminder.ReminderIteration) savedInstanceState.getSerializable("mReminderIteration"));
  }
  
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, MedicationPlanPeriodSelectorFragment>
  {
    public MedicationPlanPeriodSelectorFragment build()
    {
      MedicationPlanPeriodSelectorFragment_ fragment_ = new MedicationPlanPeriodSelectorFragment_();
      // The arguments collected by the builder are attached before the fragment is returned, so
      // the fragment manager can recreate the fragment with the same arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
