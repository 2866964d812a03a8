/*
 * Creates the medicine info search fragment and drives its setup. The builder writes the profile
 * id and search text into the arguments, and onCreate copies them into the inherited fields before
 * the base onCreate runs. onCreateView keeps the base class's view or else inflates the search
 * layout. onViewCreated fires the notifier so afterViews runs, and onDestroyView drops the view
 * reference. The options menu is turned on, so the filter item is set up when the menu is created
 * and routed to onFilterClicked when tapped.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineInfoSearchFragment_
  extends MedicineInfoSearchFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  public static final String SEARCH_TEXT_ARG = "searchText";
  /**
   * Root of the current view hierarchy; null before onCreateView and after onDestroyView, when
   * internalFindViewById returns null.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current while init_ registers the listener, and restores the
    // previous one after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class may return its own view; only when it gives null is the layout inflated, with
    // attachToRoot false because the fragment manager adds the view to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_medicine_info_search, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, for example on the back stack; clearing the reference
    // makes lookups return null until onCreateView sets a new view.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Without this the framework does not call onCreateOptionsMenu and onOptionsItemSelected for
    // this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views exist here, so afterViews runs once per created view hierarchy.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MedicineInfoSearchFragment_.FragmentBuilder_ builder() {
    return new MedicineInfoSearchFragment_.FragmentBuilder_();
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
    afterViews();
  }

  /**
   * Only present keys overwrite the fields. Example: builder().searchText("aspirin").build() gives
   * arguments {searchText=aspirin}, so searchText becomes "aspirin" and overrideProfileId keeps
   * its value.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      if (args_.containsKey(SEARCH_TEXT_ARG)) {
        searchText = args_.getString(SEARCH_TEXT_ARG);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    super.onCreateOptionsMenu(menu, menuInflater);
    // Runs after super so the base class can fill the menu first; findItem returns null if the
    // menu has no item with this id.
    onSearchFilterMenuItemInit(menu.findItem(R.id.menu_medicine_search_filter));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_medicine_search_filter) {
      onFilterClicked();
      // Returning true marks the tap as handled; any other item goes to the base class.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicineInfoSearchFragment>
  {

    @Override
    public MedicineInfoSearchFragment build() {
      MedicineInfoSearchFragment_ fragment_ = new MedicineInfoSearchFragment_();
      // Arguments are set before the fragment is attached and are read back in onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicineInfoSearchFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      // Key matches the one injectFragmentArguments_ reads.
      args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
      return this;
    }

    public MedicineInfoSearchFragment_.FragmentBuilder_ searchText(String searchText) {
      args.putString(SEARCH_TEXT_ARG, searchText);
      return this;
    }

  }

}
