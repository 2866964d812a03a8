/*
 * Keeps one checkbox row in step with a MedicineGroupMoveCellViewModel and sends taps on the row
 * back to it. setViewModel stores the model, observes it in slot 0 and marks the binding dirty.
 * onChangeViewModel turns the model's change notifications into bits of mDirtyFlags.
 * executeBindings later reads those bits, pulls checked and cellText from the model and pushes
 * them into the views. Clicks on the root LinearLayout go through mCallback1 into
 * _internalCallbackOnClick, which calls the model's onItemClick.
 */
package at.or.wellarel.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.or.wellarel.generated.callback.OnClickListener;
import at.or.wellarel.modules.MedicineGroupMoveCellViewModel;

public class CellMedicationGroupMoveBindingImpl extends CellMedicationGroupMoveBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, all three slots (root, checkbox, text) are found through the views'
        // tags, which the constructor then clears with setTag(null).
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public CellMedicationGroupMoveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CellMedicationGroupMoveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, slot 0, shared by updateRegistration in setViewModel and
        // case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (CheckBox) bindings[1]
            , (TextView) bindings[2]
            );
        this.cellCheckbox.setTag(null);
        this.cellText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone suffices because both view masks, 0xb and 0xd, contain it, so a
                // full pass refreshes the checkbox, the text and the click listener. This also
                // replaces the all-ones starting value during construction.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13: viewModel variable id
        if (13 == variableId) {
            setViewModel((MedicineGroupMoveCellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MedicineGroupMoveCellViewModel ViewModel) {
        // Stops observing the previous model and starts observing this one, so later checked or
        // cellText notifications reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((MedicineGroupMoveCellViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(MedicineGroupMoveCellViewModel ViewModel, int fieldId) {
        // 0: all properties changed
        if (fieldId == 0) {
            // fieldId 0 means every property changed; setting 0x1 is enough because both view
            // masks include it.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 5: checked
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // 4: cellText
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so any change arriving while the views update sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelChecked = false;
        String viewModelCellText = null;
        MedicineGroupMoveCellViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x1|0x2|0x8: the checkbox refreshes when the model is replaced, when checked
            // changes or after invalidateAll. With a null model it is set to false.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.checked
                        viewModelChecked = viewModel.getChecked();
                    }
            }
            // 0xd is 0x1|0x4|0x8, the same rule for cellText; a null model sets the text to null.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cellText
                        viewModelCellText = viewModel.getCellText();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.cellCheckbox, viewModelChecked);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.cellText, viewModelCellText);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // mCallback1 is created once in the constructor with source id 1 and reused; it is
            // attached only on a full pass.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        MedicineGroupMoveCellViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        // The model is read once into a local, so a concurrent setViewModel cannot null it between
        // the check and the call. Taps with no model do nothing.
        if (viewModelJavaLangObjectNull) {



            viewModel.onItemClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.checked
        flag 2 (0x4L): viewModel.cellText
        flag 3 (0x8L): null
    flag mapping end*/
}
