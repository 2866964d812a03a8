/*
 * Binds the screen that lists the medicines of one group onto its MedicineListFragment base.
 * onCreate reads the group id and override profile id from the arguments, fetches a
 * DataAccessHandler_ instance and enables the options menu. onCreateView inflates the list layout,
 * and onViewCreated triggers onViewChanged to bind the recycler view and the empty-state text
 * before afterViews runs. The options menu maps its four group actions onto the select, edit,
 * delete and add-medicine handlers of the base class, and builder() presets the arguments.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineListFragment_
  extends MedicineListFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Must match the literal key that FragmentBuilder_.mMedicineGroupId writes.
   */
  public static final String M_MEDICINE_GROUP_ID_ARG = "medicineGroupId";
  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers this fragment with whichever notifier is current, so the swap must come
    // first. Restoring the previous notifier afterwards leaves outer code unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      // With no view yet, or with the view already destroyed, lookups return null.
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Used only if the base class returns no view. The view is not attached here because the
      // fragment manager adds it.
      contentView_ = inflater.inflate(R.layout.fragment_medication_medicine_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Released so the old hierarchy can be collected; onViewChanged binds these fields again.
    mGroupRecyclerView = null;
    mEmptyView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Fetched in init_, before super.onCreate, so the handler is already set when the base
    // onCreate runs.
    mDataHandler = DataAccessHandler_.getInstance_(getActivity());
    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * The Fragment.Builder_ is used to create a builder called by the enclosing
   * class, in order to set the fragments arguments.
   * 
   */
  public static MedicineListFragment_.FragmentBuilder_ builder() {
    return new MedicineListFragment_.FragmentBuilder_();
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
    mGroupRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_list_recyclerview));
    mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_list_empty));
    // Runs only after both views are bound.
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args!= null) {
      if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      // Absent keys leave their fields at their initial values. For example,
      // builder().overrideProfileId(3).build() sets overrideProfileId to 3 and leaves
      // mMedicineGroupId as initialised.
      if (args.containsKey(M_MEDICINE_GROUP_ID_ARG)) {
        mMedicineGroupId = args.getInt(M_MEDICINE_GROUP_ID_ARG);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The group items are inflated first, so the base class sees them when it gets the menu.
    menuInflater.inflate(R.menu.menu_medication_group, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each matched id calls its handler and returns true to consume the click; for example,
    // menu_medication_group_delete calls onGroupDelete. Any other id goes to super.
    int itemId = item.getItemId();
    if (itemId == R.id.menu_medication_group_select) {
      onGroupSelect();
      return true;
    } else {
      if (itemId == R.id.menu_medication_group_edit) {
        onGroupEdit();
        return true;
      } else {
        if (itemId == R.id.menu_medication_group_delete) {
          onGroupDelete();
          return true;
        } else {
          if (itemId == R.id.menu_medication_group_medicine_add) {
            onAddMedicineToGroup();
            return true;
          }
        }
      }
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicineListFragment>
  {


    @Override
    public MedicineListFragment build() {
      MedicineListFragment_ fragment_ = new MedicineListFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicineListFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt("overrideProfileId", overrideProfileId);
      return this;
    }

    public MedicineListFragment_.FragmentBuilder_ mMedicineGroupId(int mMedicineGroupId) {
      args.putInt("medicineGroupId", mMedicineGroupId);
      return this;
    }

  }

}
