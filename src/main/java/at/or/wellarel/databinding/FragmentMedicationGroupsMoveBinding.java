/*
 * Ties the fragment_medication_groups_move layout to a binding that exposes its views, plus a slot
 * for a MedicineGroupMoveViewModel. The views are a CoordinatorLayout root, an empty-state
 * TextView, a SwitchCompat, a LinearLayout with a separator view, and cancel and move buttons. A
 * subclass supplies the located views to the constructor and implements setViewModel, while
 * getViewModel returns the stored reference. Instances come from the inflate overloads, which
 * build the tree from the layout resource, or from bind, which wraps a tree already inflated from
 * it. Overloads without a component pass DataBindingUtil's default.
 */
package at.or.wellarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.or.wellarel.R;
import at.or.wellarel.modules.MedicineGroupMoveViewModel;

public abstract class FragmentMedicationGroupsMoveBinding extends ViewDataBinding {
  @NonNull
  public final TextView fragmentMedicationGroupsEmpty;

  @NonNull
  public final Button fragmentMedicationGroupsListCancelButton;

  @NonNull
  public final Button fragmentMedicationGroupsListMoveButton;

  @NonNull
  public final SwitchCompat fragmentMedicationGroupsSwitch;

  @NonNull
  public final LinearLayout fragmentMedicationMedicineListLinearLayout;

  @NonNull
  public final View fragmentMedicationMedicineListSeparator;

  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * Null until a subclass's setViewModel stores a model; Bindable lets change notifications refer
   * to this variable.
   */
  @Bindable
  protected MedicineGroupMoveViewModel mViewModel;

  /**
   * All seven views are assigned once here into final fields, so a binding always refers to the
   * view tree it was created for; _localFieldCount goes to ViewDataBinding as the number of
   * observable slots.
   */
  protected FragmentMedicationGroupsMoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fragmentMedicationGroupsEmpty,
      Button fragmentMedicationGroupsListCancelButton,
      Button fragmentMedicationGroupsListMoveButton,
      SwitchCompat fragmentMedicationGroupsSwitch,
      LinearLayout fragmentMedicationMedicineListLinearLayout,
      View fragmentMedicationMedicineListSeparator, CoordinatorLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentMedicationGroupsEmpty = fragmentMedicationGroupsEmpty;
    this.fragmentMedicationGroupsListCancelButton = fragmentMedicationGroupsListCancelButton;
    this.fragmentMedicationGroupsListMoveButton = fragmentMedicationGroupsListMoveButton;
    this.fragmentMedicationGroupsSwitch = fragmentMedicationGroupsSwitch;
    this.fragmentMedicationMedicineListLinearLayout = fragmentMedicationMedicineListLinearLayout;
    this.fragmentMedicationMedicineListSeparator = fragmentMedicationMedicineListSeparator;
    this.rootLayout = rootLayout;
  }

  public abstract void setViewModel(@Nullable MedicineGroupMoveViewModel viewModel);

  @Nullable
  public MedicineGroupMoveViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMedicationGroupsMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMedicationGroupsMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentMedicationGroupsMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_medication_groups_move, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMedicationGroupsMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMedicationGroupsMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add the returned root view to a container.
    return (FragmentMedicationGroupsMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_medication_groups_move, null, false, component);
  }

  public static FragmentMedicationGroupsMoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMedicationGroupsMoveBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Only valid for a view inflated from fragment_medication_groups_move; the cast relies on the
    // library building this binding type for that layout id.
    return (FragmentMedicationGroupsMoveBinding)bind(component, view, R.layout.fragment_medication_groups_move);
  }
}
