/*
 * Lets the user pick one entry from a list of titled items, each with an optional drawable, and
 * reports the chosen index and item to a host listener. newInstance parcels the title, items and
 * preselected index into the fragment arguments. onCreate reads them back and creates the adapter,
 * and onCreateDialog hands that adapter to a single-choice alert. The listener comes from the
 * parent fragment first and the activity second and is cleared on detach. Tapping an item reports
 * it and closes the dialog.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import at.or.wellarel.gui.common.cells.PickerDialogCell;
import at.or.wellarel.gui.common.cells.PickerDialogCell_;

import java.util.ArrayList;

public class DrawablePickerDialog extends DialogFragment {

    /**
     * Parcelable so that a list of items can be stored in the arguments Bundle; drawableRes may be
     * null for items without an image.
     */
    public static class SelectableItem implements Parcelable {
        private String title;
        private Integer drawableRes;

        public SelectableItem(String title, Integer drawableRes) {
            this.title = title;
            this.drawableRes = drawableRes;
        }

        protected SelectableItem(Parcel in) {
            // Fields must be read in the order writeToParcel writes them: the title, then a flag
            // byte, then the resource id only when the flag is 1.
            title = in.readString();
            //A leading flag marks whether a drawable resource follows.
            drawableRes = in.readByte() == 0 ? null : in.readInt();
        }

        public String getTitle() {
            return title;
        }

        public Integer getDrawableRes() {
            return drawableRes;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // Example: an item with a resource id writes the title, byte 1, then the id; an item
            // without one writes the title and byte 0 only.
            if(drawableRes == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(drawableRes);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SelectableItem> CREATOR = new Creator<SelectableItem>() {
            @Override
            public SelectableItem createFromParcel(Parcel in) {
                return new SelectableItem(in);
            }

            @Override
            public SelectableItem[] newArray(int size) {
                return new SelectableItem[size];
            }
        };
    }

    private static final String EXTRA_TITLE = "at.or.wellarel.Title";
    private static final String EXTRA_ITEMS = "at.or.wellarel.Items";
    private static final String EXTRA_SELECTED_INDEX = "at.or.wellarel.SelectedIndex";

    private String mTitle;
    private ArrayList<SelectableItem> mItems;
    private int mSelectedIndex;
    private ItemsAdapter mAdapter;

    private DrawablePickerListener mListener;

    public interface DrawablePickerListener {
        void onItemSelected(int index, SelectableItem item);
    }

    public static DrawablePickerDialog newInstance(String title,
                                                   ArrayList<SelectableItem> items,
                                                   int selectedIndex) {
        DrawablePickerDialog dialog = new DrawablePickerDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putParcelableArrayList(EXTRA_ITEMS, items);
        args.putInt(EXTRA_SELECTED_INDEX, selectedIndex);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mTitle = args.getString(EXTRA_TITLE, null);
            mItems = args.getParcelableArrayList(EXTRA_ITEMS);
            // -1 when absent, meaning nothing is preselected.
            mSelectedIndex = args.getInt(EXTRA_SELECTED_INDEX, -1);
        }
        mAdapter = new ItemsAdapter();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getParentFragment();
        // A parent fragment takes precedence over the activity; with neither, a tap only closes
        // the dialog.
        if(targetFragment != null && targetFragment instanceof DrawablePickerListener) {
            mListener = (DrawablePickerListener) targetFragment;
        } else if(context instanceof DrawablePickerListener) {
            mListener = (DrawablePickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);

        // The alert gets a real row to check, so -1 maps to row 0; the adapter's own highlighting
        // still compares against mSelectedIndex.
        int checkedItem = mSelectedIndex == -1 ? 0 : mSelectedIndex;
        builder.setSingleChoiceItems(mAdapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mListener != null) {
                    // which is the tapped row and indexes mItems directly, because the adapter
                    // shows the items in list order.
                    mListener.onItemSelected(which, mItems.get(which));
                }
                dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Reads mItems directly, so it can be used only after onCreate has filled the list.
     */
    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public SelectableItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PickerDialogCell cell;
            if(convertView == null) {
                // Reuses a recycled row when one is offered, otherwise builds a new cell, so any
                // convertView must be a PickerDialogCell.
                cell = PickerDialogCell_.build(getContext());
            } else {
                cell = (PickerDialogCell) convertView;
            }

            SelectableItem item = mItems.get(position);
            // The highlight follows the index passed to newInstance rather than later taps, since
            // a tap closes the dialog.
            boolean isSelected = position == mSelectedIndex;
            cell.bind(item.getTitle(), item.getDrawableRes(), isSelected);
            return cell;
        }
    }
}
