/*
 * Resolves layout resource ids and view tags to binding objects for three layouts, and maps
 * bindable property ids back to their names. getDataBinder first turns the layout id into a
 * private index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag matches
 * the expected tag string before it constructs the matching binding implementation. getLayoutId
 * does the reverse lookup from tag string to layout id, and convertBrIdToString reads
 * InnerBrLookup. collectDependencies returns three further mapper instances from the base adapters
 * and binding collection adapter packages.
 */
package at.or.wellarel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.or.wellarel.databinding.ActivityMedicineGroupMoveBindingImpl;
import at.or.wellarel.databinding.CellMedicationGroupMoveBindingImpl;
import at.or.wellarel.databinding.FragmentMedicationGroupsMoveBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private indexes start at 1 because SparseIntArray.get returns 0 for an unknown key, and the
   * callers treat a result of 0 or less as a layout not handled here.
   */
  private static final int LAYOUT_ACTIVITYMEDICINEGROUPMOVE = 1;

  private static final int LAYOUT_CELLMEDICATIONGROUPMOVE = 2;

  private static final int LAYOUT_FRAGMENTMEDICATIONGROUPSMOVE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_medicine_group_move, LAYOUT_ACTIVITYMEDICINEGROUPMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_medication_group_move, LAYOUT_CELLMEDICATIONGROUPMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_medication_groups_move, LAYOUT_FRAGMENTMEDICATIONGROUPSMOVE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0, so the method skips the tag checks and returns null instead
    // of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag throws RuntimeException. A tag that is present but differs from the expected
      // "_0" string throws IllegalArgumentException naming the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMEDICINEGROUPMOVE: {
          if ("layout/activity_medicine_group_move_0".equals(tag)) {
            return new ActivityMedicineGroupMoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_medicine_group_move is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLMEDICATIONGROUPMOVE: {
          if ("layout/cell_medication_group_move_0".equals(tag)) {
            return new CellMedicationGroupMoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cell_medication_group_move is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDICATIONGROUPSMOVE: {
          if ("layout/fragment_medication_groups_move_0".equals(tag)) {
            return new FragmentMedicationGroupsMoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_medication_groups_move is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null at once. For a known layout the first view must carry a
    // tag, or RuntimeException is thrown. No binding is built here, so every non-throwing path
    // returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from InnerLayoutIdLookup both map to 0.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..13 return null, since SparseArray.get yields null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl());
    return result;
  }

  /**
   * Indexes match the constants in BR one for one, so a property added in one place must be added
   * in the other.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actionAllowed");
      sKeys.put(2, "activeColor");
      sKeys.put(3, "buttonText");
      sKeys.put(4, "cellText");
      sKeys.put(5, "checked");
      sKeys.put(6, "copyChecked");
      sKeys.put(7, "copyLayoutVisibility");
      sKeys.put(8, "emptyGroupListTextVisibility");
      sKeys.put(9, "headerText");
      sKeys.put(10, "items");
      sKeys.put(11, "loading");
      sKeys.put(12, "mode");
      sKeys.put(13, "viewModel");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder checks, so a tag accepted there resolves here
   * to its layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_medicine_group_move_0", R.layout.activity_medicine_group_move);
      sKeys.put("layout/cell_medication_group_move_0", R.layout.cell_medication_group_move);
      sKeys.put("layout/fragment_medication_groups_move_0", R.layout.fragment_medication_groups_move);
    }
  }
}
