/*
 * Binds MedicationOverviewFragment to its views, arguments and threads through the
 * AndroidAnnotations runtime API. onCreate registers this fragment for view changes, reads the
 * overrideProfileId and overviewDate arguments and fetches the data access handler. Once the view
 * exists, onViewChanged looks up the recycler view and layout and runs afterViews. Loading runs on
 * a background executor, while list refresh, UI update and the notice dialog are posted to the UI
 * thread, so the base class's load can call them from the background.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.Profile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationOverviewFragment_
    extends MedicationOverviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();
  public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  public final static String OVERVIEW_DATE_ARG = "overviewDate";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only for init_, so that init_ registers this fragment with its
    // own notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, since contentView_ is only set in
    // between.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses a view from the parent class if it supplies one, otherwise inflates the overview
    // layout.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_medication_overview, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // View references are dropped along with the view; onViewChanged sets them again when a new
    // view is created.
    contentView_ = null;
    parentRecyclerView = null;
    layout = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which needs the view hierarchy to exist before looking up views and
    // calling afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    parentRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_medication_overview_recyclerview));
    layout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.main_content));
    afterViews();
  }

  /**
   * Only keys that are present are copied, so without an overview date the field stays null and
   * the full window is shown.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      if (args_.containsKey(OVERVIEW_DATE_ARG)) {
        overviewDate = ((Date) args_.getSerializable(OVERVIEW_DATE_ARG));
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_medication_overview, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The today menu item scrolls the list to today's card.
    if (item.getItemId() == R.id.menu_medication_overview_today) {
      onTodayClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicationOverviewFragment>
  {


    @Override
    public MedicationOverviewFragment build() {
      // The arguments gathered by the chained setters below go onto a new instance; their keys
      // match those read by injectFragmentArguments_.
      MedicationOverviewFragment_ fragment_ = new MedicationOverviewFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }


    public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
      return this;
    }

    public FragmentBuilder_ overviewDate(Date overviewDate) {
      args.putSerializable(OVERVIEW_DATE_ARG, overviewDate);
      return this;
    }

  }

  @Override
  void onDatasetChanged(final boolean scrollToToday) {
    // Posted with no delay and skipped once the fragment has no activity, for example when a
    // background load finishes after detaching.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        if (getActivity()!= null)
          MedicationOverviewFragment_.super.onDatasetChanged(scrollToToday);
      }

    }
        , 0L);
  }

  @Override
  public void updateUI() {
    // Can be called from any thread; the parent's afterViews always runs on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MedicationOverviewFragment_.super.updateUI();
      }

    }
        , 0L);
  }

  @Override
  void showOldNotificationDialog() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MedicationOverviewFragment_.super.showOldNotificationDialog();
      }

    }
        , 0L);
  }

  @Override
  void loadMedicationOverviewData(final Profile profile) {
    // Runs the whole load, including database queries, off the UI thread. Any throwable that
    // escapes it goes to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          MedicationOverviewFragment_.super.loadMedicationOverviewData(profile);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
