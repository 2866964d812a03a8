/*
 * Wires the add-medicine-group screen onto its MedicineGroupAddFragment base. onCreate reads the
 * fragment arguments, obtains a ProfileUtil_ instance and enables the options menu. onCreateView
 * supplies the layout, and onViewCreated triggers onViewChanged, which binds the two text inputs
 * and then calls afterViews and initViews. The save menu item is routed to
 * onSaveOptionsItemClicked, and builder() presets the arguments bundle that onCreate reads back.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;
import at.or.wellarel.util.ProfileUtil_;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineGroupAddFragment_
  extends MedicineGroupAddFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle key for the group id. FragmentBuilder_.mMedicineGroupId writes the same literal string,
   * so the two must stay equal or the id is silently dropped.
   */
  public static final String M_MEDICINE_GROUP_ID_ARG = "medicineGroupId";
  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's own notifier is made current before init_, so registerOnViewChangedListener
    // attaches the fragment to it and not to another notifier. The previous notifier is put back
    // after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      // Before onCreateView or after onDestroyView there is no hierarchy, so lookups give null
      // instead of throwing.
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates only when the base class returned no view. attachToRoot is false because the
      // fragment manager adds the returned view to the container itself.
      contentView_ = inflater.inflate(R.layout.fragment_medication_groups_add, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the destroyed view hierarchy be collected. onViewChanged
    // binds them again when a new view is created.
    contentView_ = null;
    mGroupNameTextInputLayout = null;
    mGroupNameText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    mProfileUtil = ProfileUtil_.getInstance_(getActivity(), this);
    // Without this the system does not call onCreateOptionsMenu, and the save action would not
    // appear.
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
  public static MedicineGroupAddFragment_.FragmentBuilder_ builder() {
    return new MedicineGroupAddFragment_.FragmentBuilder_();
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
    // The fields are bound before afterViews and initViews run, so both can rely on them being set
    // for the current view.
    mGroupNameTextInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.fragment_medication_groups_add_text_layout));
    mGroupNameText = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_medication_groups_add_text_name));
    afterViews();
    initViews();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // A missing key leaves its field at its initial value. For example,
    // builder().mMedicineGroupId(5).build() sets mMedicineGroupId to 5 and leaves
    // overrideProfileId untouched.
    if (args!= null) {
      if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      if (args.containsKey(M_MEDICINE_GROUP_ID_ARG)) {
        mMedicineGroupId = args.getInt(M_MEDICINE_GROUP_ID_ARG);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_medication_group_add, menu);
    initMenuItemAdd(menu.findItem(R.id.menu_medication_group_save));
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_medication_group_save:
        onSaveOptionsItemClicked();
        // Returning true marks the click as handled; other item ids fall through to the base
        // class.
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicineGroupAddFragment>
  {


    @Override
    public MedicineGroupAddFragment build() {
      MedicineGroupAddFragment_ fragment_ = new MedicineGroupAddFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicineGroupAddFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt("overrideProfileId", overrideProfileId);
      return this;
    }

    public MedicineGroupAddFragment_.FragmentBuilder_ mMedicineGroupId(int mMedicineGroupId) {
      args.putInt("medicineGroupId", mMedicineGroupId);
      return this;
    }

  }

}
