/*
 * Extends MedicationPlanCalendarDaysFragment so that a Date list and overrideProfileId are taken
 * from fragment arguments, the recycler view is bound, and the options menu is wired to the base
 * handlers. onCreate registers the fragment with its own notifier, turns on the options menu and
 * injects arguments. onCreateView keeps the root view so that internalFindViewById can search it,
 * and onViewCreated fires the notifier. That leads to onViewChanged, which looks up mRecyclerView
 * and calls afterViews. FragmentBuilder_ fills the argument Bundle under the same keys
 * injectFragmentArguments_ reads.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanCalendarDaysFragment_
  extends MedicationPlanCalendarDaysFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * The argument key string differs from the field name mDates; the builder and the injector both
   * use this constant, so both must keep it.
   */
  public static final String M_DATES_ARG = "calendar_days";
  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  /**
   * Root view of the current view hierarchy. It is null before onCreateView and after
   * onDestroyView, which makes view lookups return null at those times.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps the current notifier so it can be reinstated after super.onCreate; the swap directs
    // init_'s registration to onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    // Searches only inside the fragment's own root, not the host activity.
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the base class takes precedence; only when it returns null is
    // fragment_recycler_view inflated. attachToRoot is false, because the fragment manager adds
    // the view to the container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and the recycler view reference keeps a destroyed hierarchy from being
    // held by the fragment.
    contentView_ = null;
    mRecyclerView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Without this flag, onCreateOptionsMenu would not be called, and the add and delete items
    // would never appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies after the base onViewCreated, so the view binding and afterViews in onViewChanged
    // run against the created view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MedicationPlanCalendarDaysFragment_.FragmentBuilder_ builder() {
    return new MedicationPlanCalendarDaysFragment_.FragmentBuilder_();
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
    // Cast to RecyclerView; the result is null if the inflated layout lacks this id.
    mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecyclerView));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // No arguments, or a missing key, leave the field unchanged. A key mapped to null sets mDates
    // to null.
    if (args_!= null) {
      if (args_.containsKey(M_DATES_ARG)) {
        mDates = ((ArrayList<Date>) args_.getSerializable(M_DATES_ARG));
      }
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // Inflated before the base call so the base class sees these items. Each init method then gets
    // the item from findItem, which is null if the menu resource lacks that id.
    menuInflater.inflate(R.menu.menu_medication_plan_calendar_days, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
    initMenuItemDeleteText(menu.findItem(R.id.menu_medication_plan_calendar_days_delete_text));
    initMenuItemDelete(menu.findItem(R.id.menu_medication_plan_calendar_days_delete));
    initMenuItemAdd(menu.findItem(R.id.menu_medication_plan_calendar_days_add));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The three menu ids are consumed here and return true; any other item goes to the base class.
    if (itemId == R.id.menu_medication_plan_calendar_days_add) {
      onAdd();
      return true;
    } else {
      if (itemId == R.id.menu_medication_plan_calendar_days_delete) {
        onDeleteClicked();
        return true;
      } else {
        if (itemId == R.id.menu_medication_plan_calendar_days_delete_text) {
          onDeleteTextClicked();
          return true;
        }
      }
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicationPlanCalendarDaysFragment>
  {

    @Override
    public MedicationPlanCalendarDaysFragment build() {
      // An instance of this subclass is built, so argument injection and view binding take place
      // even though the return type is the base class.
      MedicationPlanCalendarDaysFragment_ fragment_ = new MedicationPlanCalendarDaysFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicationPlanCalendarDaysFragment_.FragmentBuilder_ mDates(ArrayList<Date> mDates) {
      // Stored as Serializable under the calendar_days key, matching the getSerializable cast in
      // injectFragmentArguments_.
      args.putSerializable(M_DATES_ARG, mDates);
      return this;
    }

    public MedicationPlanCalendarDaysFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
      return this;
    }

  }

}
