/*
 * Ties the activity_medicine_group_move layout to a binding object that exposes two views: a
 * FrameLayout content frame and a toolbar view. Callers get an instance from a static inflate
 * method, which builds the view tree from the layout, or from bind, which wraps a tree that
 * already exists. The overloads without a component only fetch DataBindingUtil's default component
 * and delegate to the overloads that take one.
 */
package at.or.wellarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.or.wellarel.R;

public abstract class ActivityMedicineGroupMoveBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout activityContentFrame;

  @NonNull
  public final View medicineGroupMoveToolbar;

  /**
   * Receives views already located by a subclass; _localFieldCount goes straight to
   * ViewDataBinding as the number of observable slots the binding tracks.
   */
  protected ActivityMedicineGroupMoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout activityContentFrame, View medicineGroupMoveToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityContentFrame = activityContentFrame;
    this.medicineGroupMoveToolbar = medicineGroupMoveToolbar;
  }

  @NonNull
  public static ActivityMedicineGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMedicineGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityMedicineGroupMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_medicine_group_move, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMedicineGroupMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMedicineGroupMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return (ActivityMedicineGroupMoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_medicine_group_move, null, false, component);
  }

  public static ActivityMedicineGroupMoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMedicineGroupMoveBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Only valid for a view inflated from this same layout; the layout id tells the library which
    // binding to build, and the cast relies on it being this type.
    return (ActivityMedicineGroupMoveBinding)bind(component, view, R.layout.activity_medicine_group_move);
  }
}
