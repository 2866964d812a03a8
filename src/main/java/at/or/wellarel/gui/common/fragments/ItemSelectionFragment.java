/*
 * Shows a titled cell whose value is one item from a list, opens a picker dialog to change it, and
 * reports the chosen index to a parent fragment or the host activity. Callers set the title,
 * picker title, items and selected index, and updateValue copies that state into the views. A tap
 * goes through onCellClicked to the picker. Its callback, onItemSelected, stores the position,
 * refreshes the views and notifies the listener together with this fragment's id. validateInput
 * treats the index -1 as missing input.
 */
package at.or.wellarel.gui.common.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.DrawablePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectionFragment extends BaseFragment implements DrawablePickerDialog.DrawablePickerListener {

    private static final String FRAGMENT_TAG_PICKER = "PickerDialog";

    // UI Views:
    TextView txtTitle;
    TextView txtValue;
    ImageView imgValueIcon;
    TextView txtError;

    String mTitle;
    String mPickerTitle;
    ArrayList<DrawablePickerDialog.SelectableItem> mItems = new ArrayList<>();
    /**
     * -1 means nothing is selected; any other value is used directly as an index into mItems, so
     * it must lie within the list.
     */
    int mSelectedIndex = -1;

    private ItemSelectionListener mListener;

    @Override
    public void setTitle(String title) {
        mTitle = title;
        updateValue();
    }

    public void setPickerTitle(final String pickerTitle) {
        mPickerTitle = pickerTitle;
    }

    /**
     * Copies into the existing list without touching mSelectedIndex, so callers must keep the
     * index valid for the new items.
     */
    public void setItems(final List<DrawablePickerDialog.SelectableItem> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void setSelectedIndex(final int index) {
        mSelectedIndex = index;
        updateValue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Fragment parentFragment = getParentFragment();
        // A parent fragment that implements the listener takes precedence over the host activity;
        // if neither does, mListener stays null and selections are not reported.
        if (parentFragment != null && parentFragment instanceof ItemSelectionListener) {
            mListener = (ItemSelectionListener)parentFragment;
        } else if (context instanceof ItemSelectionListener) {
            mListener = (ItemSelectionListener)context;
        }
    }

    void afterViews() {
        updateValue();
    }

    /**
     * With index -1 only the title is written, and the value, icon and error views keep their
     * previous state. For example, index 2 shows item 2's title, its drawable if it has one, and
     * hides any error.
     */
    void updateValue() {
        txtTitle.setText(mTitle);
        if (mSelectedIndex != -1) {
            // ArrayList.get throws IndexOutOfBoundsException for an index outside mItems.
            final DrawablePickerDialog.SelectableItem selectedItem = mItems.get(mSelectedIndex);
            txtValue.setText(selectedItem.getTitle());
            Integer selectedItemDrawable = selectedItem.getDrawableRes();
            if (selectedItemDrawable != null) {
                imgValueIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), selectedItemDrawable));
                imgValueIcon.setVisibility(View.VISIBLE);
            } else {
                imgValueIcon.setVisibility(View.GONE);
            }
            showError(txtValue, txtError, null); // also clear error
        }
    }

    void onCellClicked() {
        // Does not open a second picker while one with this tag is shown, which guards against
        // repeated taps, and opens none when no picker title was set.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_PICKER) == null
                && mPickerTitle != null) {
            final DrawablePickerDialog picker = DrawablePickerDialog.newInstance(mPickerTitle, mItems, mSelectedIndex);
            picker.show(getChildFragmentManager(), FRAGMENT_TAG_PICKER);
        }
    }

    /**
     * Called when a picker was closed and an item was selected. Updates the selection and the UI and notifies
     * the listener.
     *
     * @param position          The position of the selected item.
     * @param selectableItem    The item.
     */
    @Override
    public void onItemSelected(int position, DrawablePickerDialog.SelectableItem selectableItem) {
        // Update selection and UI
        mSelectedIndex = position;
        updateValue();
        // Notify the listener that a selection was made
        if (mListener != null) {
            // getId identifies this fragment, so a parent hosting several selection cells can tell
            // which one changed.
            mListener.onItemSelected(position, getId());
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public boolean validateInput(boolean showErrors) {
        boolean isValid = true;

        // Only a missing selection is invalid. It shows the mandatory error only when showErrors
        // is set, while a valid selection clears the error whenever the fragment is added.
        if (mSelectedIndex == -1) {
            isValid = false;
            if (isAdded() && showErrors) {
                showError(txtValue, txtError, getString(R.string.common_input_validation_error_mandatory));
            }
        } else {
            if (isAdded()) {
                showError(txtValue, txtError, null);
            }
        }

        return isValid;
    }

    private void showError(TextView valueView, TextView errorView, String error) {

        // Views are touched only while the fragment is added to its host.
        if (!isAdded()) {
            return;
        }

        if (error != null) /* show error */ {
            valueView.setVisibility(View.GONE);
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    public interface ItemSelectionListener {

        void onItemSelected(int index, int fragmentId);

    }

}
