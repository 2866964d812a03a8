/*
 * Ties the cell_medication_group_move layout to a binding that exposes a CheckBox and a TextView,
 * plus a slot for a MedicineGroupMoveCellViewModel. Subclasses implement setViewModel to store the
 * model and schedule a rebind, and getViewModel returns the stored reference. Instances come from
 * the static inflate overloads, which build a fresh view tree, or from bind, which wraps an
 * existing one. The overloads without a component fetch DataBindingUtil's default and delegate.
 */
package at.or.wellarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.or.wellarel.R;
import at.or.wellarel.modules.MedicineGroupMoveCellViewModel;

public abstract class CellMedicationGroupMoveBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cellCheckbox;

  @NonNull
  public final TextView cellText;

  /**
   * Null until a subclass assigns it in setViewModel; the Bindable annotation lets property-change
   * notifications refer to this variable.
   */
  @Bindable
  protected MedicineGroupMoveCellViewModel mViewModel;

  protected CellMedicationGroupMoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cellCheckbox, TextView cellText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellCheckbox = cellCheckbox;
    this.cellText = cellText;
  }

  public abstract void setViewModel(@Nullable MedicineGroupMoveCellViewModel viewModel);

  @Nullable
  public MedicineGroupMoveCellViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CellMedicationGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellMedicationGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CellMedicationGroupMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cell_medication_group_move, root, attachToRoot, component);
  }

  @NonNull
  public static CellMedicationGroupMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellMedicationGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with a null parent and attachToRoot false, so whoever calls this attaches
    // the returned root itself.
    return (CellMedicationGroupMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.cell_medication_group_move, null, false, component);
  }

  public static CellMedicationGroupMoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CellMedicationGroupMoveBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Only valid for a view inflated from cell_medication_group_move; the cast relies on the
    // library building this binding type for that layout id.
    return (CellMedicationGroupMoveBinding)bind(component, view, R.layout.cell_medication_group_move);
  }
}
