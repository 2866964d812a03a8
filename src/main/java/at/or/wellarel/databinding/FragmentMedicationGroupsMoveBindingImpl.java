/*
 * Keeps a layout in step with a MedicineGroupMoveViewModel. The layout holds a header, a copy
 * switch row, an empty-list message, a pull-to-refresh list and cancel and move buttons. When the
 * view model reports a property change, onChangeViewModel sets that property's bit in mDirtyFlags.
 * executeBindings later takes and clears those bits under the object's lock, calls only the
 * getters whose bits are set and pushes each value into its view. Clicks on three views come back
 * through OnClickListener objects with source ids 1 to 3 to _internalCallbackOnClick, which
 * forwards them to whatever view model is current.
 */
package at.or.wellarel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import at.or.wellarel.R;

/**
 * Implementing the click Listener here lets the three callbacks made in the constructor route
 * every click back to this object.
 */
public class FragmentMedicationGroupsMoveBindingImpl extends FragmentMedicationGroupsMoveBinding implements at.or.wellarel.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no expressions get slots 9 to 12 of the bindings array, so
        // mapBindings still finds them and the super constructor receives the empty text, list
        // layout, separator and root layout.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root_layout, 9);
        sViewsWithIds.put(R.id.fragment_medication_groups_empty, 10);
        sViewsWithIds.put(R.id.fragment_medication_medicine_list_linear_layout, 11);
        sViewsWithIds.put(R.id.fragment_medication_medicine_list_separator, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout mboundView5;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView6;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * One bit per tracked property, as in the flag mapping below; the starting -1 is replaced by
     * invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentMedicationGroupsMoveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the bindings array size: slots 0 to 8 for views with expressions plus the four
        // id-mapped slots 9 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMedicationGroupsMoveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only field 0, the view model, is ever
        // registered (in setViewModel).
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[12]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[9]
            );
        // Tags are cleared once each view has been taken from the bindings array.
        this.fragmentMedicationGroupsListCancelButton.setTag(null);
        this.fragmentMedicationGroupsListMoveButton.setTag(null);
        this.fragmentMedicationGroupsSwitch.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new at.or.wellarel.generated.callback.OnClickListener(this, 2);
        mCallback4 = new at.or.wellarel.generated.callback.OnClickListener(this, 3);
        mCallback2 = new at.or.wellarel.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x400 is the full-refresh bit and is part of every mask in executeBindings. Assigning it
        // rather than OR-ing loses nothing, since the next pass rebinds every view and reattaches
        // the click listeners.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that setViewModel and onChangeViewModel take when setting
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 13 (viewModel) is accepted; any other id returns false so the caller
        // knows it was not set here.
        boolean variableSet = true;
        // 13: viewModel
        if (13 == variableId) {
            setViewModel((at.or.wellarel.modules.MedicineGroupMoveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable at.or.wellarel.modules.MedicineGroupMoveViewModel ViewModel) {
        // Moves observation of local field 0 to the new view model, so its change callbacks reach
        // onFieldChange with localFieldId 0; a null argument just stops observing.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is in every mask in executeBindings, so every value is reread from the new view
            // model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any field other than the registered view model returns false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((at.or.wellarel.modules.MedicineGroupMoveViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(at.or.wellarel.modules.MedicineGroupMoveViewModel ViewModel, int fieldId) {
        // Each property id gets its own bit, while fieldId 0 takes the same bit as a new view
        // model. Unknown ids return false and cause no rebind. Example: fieldId 6 sets 0x4, and
        // the mask 0x405 then rereads copyChecked and sets the switch.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means a change reported during
        // this pass sets fresh bits for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps one view model for the whole pass even if setViewModel runs
        // meanwhile.
        at.or.wellarel.modules.MedicineGroupMoveViewModel viewModel = mViewModel;
        boolean viewModelActionAllowed = false;
        boolean viewModelCopyChecked = false;
        int viewModelCopyLayoutVisibility = 0;
        int viewModelActiveColor = 0;
        java.util.List viewModelItems = null;
        boolean viewModelLoading = false;
        int viewModelEmptyGroupListTextVisibility = 0;
        java.lang.String viewModelButtonText = null;
        java.lang.String viewModelHeaderText = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding itemBindingValue = null;

        // 0x7ff covers all eleven bits. Each mask below is one property bit plus 0x1 and 0x400;
        // for example 0x481 is items 0x80 plus 0x1 plus 0x400.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // The row template is read even when the view model is null, so the adapter call
            // always gets one.
            if ((dirtyFlags & 0x481L) != 0) {
                    // read itemBinding value
                    itemBindingValue = at.or.wellarel.presentation.binding.ListItemTemplates.getSelectableMedicineGroupTemplate();
            }
            // With a null view model the getters are skipped, and views receive the defaults
            // above: false, 0, or null.
            if (viewModel != null) {
                if ((dirtyFlags & 0x501L) != 0) {
                    // read viewModel.actionAllowed
                    viewModelActionAllowed = viewModel.getActionAllowed();
                }
                if ((dirtyFlags & 0x405L) != 0) {
                    // read viewModel.copyChecked
                    viewModelCopyChecked = viewModel.getCopyChecked();
                }
                if ((dirtyFlags & 0x403L) != 0) {
                    // read viewModel.copyLayoutVisibility
                    viewModelCopyLayoutVisibility = viewModel.getCopyLayoutVisibility();
                }
                if ((dirtyFlags & 0x411L) != 0) {
                    // read viewModel.activeColor
                    viewModelActiveColor = viewModel.getActiveColor();
                }
                if ((dirtyFlags & 0x481L) != 0) {
                    // read viewModel.items
                    viewModelItems = viewModel.getItems();
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                if ((dirtyFlags & 0x421L) != 0) {
                    // read viewModel.emptyGroupListTextVisibility
                    viewModelEmptyGroupListTextVisibility = viewModel.getEmptyGroupListTextVisibility();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    // read viewModel.buttonText
                    viewModelButtonText = viewModel.getButtonText();
                }
                if ((dirtyFlags & 0x409L) != 0) {
                    // read viewModel.headerText
                    viewModelHeaderText = viewModel.getHeaderText();
                }
            }
        }
        // Listeners are attached only on a full refresh. They look up mViewModel at click time, so
        // a new view model needs no reattaching.
        if ((dirtyFlags & 0x400L) != 0) {

            this.fragmentMedicationGroupsListCancelButton.setOnClickListener(mCallback3);
            this.fragmentMedicationGroupsListMoveButton.setOnClickListener(mCallback4);
            this.mboundView1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.fragmentMedicationGroupsListMoveButton.setEnabled(viewModelActionAllowed);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentMedicationGroupsListMoveButton, viewModelButtonText);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            this.fragmentMedicationGroupsSwitch.setChecked(viewModelCopyChecked);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            this.mboundView1.setVisibility(viewModelCopyLayoutVisibility);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelHeaderText);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.mboundView3.setTextColor(viewModelActiveColor);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            this.mboundView4.setVisibility(viewModelEmptyGroupListTextVisibility);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            // One loading value both enables the SwipeRefreshLayout and shows its spinner, so
            // pulling to refresh works only while loading is true.
            this.mboundView5.setEnabled(viewModelLoading);
            this.mboundView5.setRefreshing(viewModelLoading);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            // Hands the list and row template to bindingcollectionadapter2 with no custom adapter,
            // item ids, view holder factory or diff config.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView6, itemBindingValue, viewModelItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig)null);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                at.or.wellarel.modules.MedicineGroupMoveViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCancelClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                at.or.wellarel.modules.MedicineGroupMoveViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionClick();
                }
                break;
            }
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                at.or.wellarel.modules.MedicineGroupMoveViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCopyClick();
                }
                break;
            }
        }
    }
}
// flag mapping
//   flag 0 (0x1L): viewModel
//   flag 1 (0x2L): viewModel.copyLayoutVisibility
//   flag 2 (0x4L): viewModel.copyChecked
//   flag 3 (0x8L): viewModel.headerText
//   flag 4 (0x10L): viewModel.activeColor
//   flag 5 (0x20L): viewModel.emptyGroupListTextVisibility
//   flag 6 (0x40L): viewModel.loading
//   flag 7 (0x80L): viewModel.items
//   flag 8 (0x100L): viewModel.actionAllowed
//   flag 9 (0x200L): viewModel.buttonText
//   flag 10 (0x400L): null
