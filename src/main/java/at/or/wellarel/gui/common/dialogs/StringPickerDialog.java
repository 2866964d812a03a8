package at.or.wellarel.gui.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * StringPickerDialog: show a single choice dialog for a list of strings.
 */
public class StringPickerDialog extends DialogFragment
{

    /**
     * The Extra title.
     */
    private final static String EXTRA_TITLE = "title";
    /**
     * The Extra items.
     */
    private final static String EXTRA_ITEMS = "items";
    /**
     * The Extra selected index.
     */
    private final static String EXTRA_SELECTED_INDEX = "selectedIndex";

    /**
     * The m listener.
     */
    private ItemSelectorListener mListener;

    /**
     * The m selected item.
     */
    private int mSelectedItem=-1;

    /**
     * The m title.
     */
    private String mTitle = "";

    /**
     * The m items.
     */
    private final List<String> mItems;

    /**
     * Instantiates a new string picker dialog.
     */
    public StringPickerDialog()
    {
        // The no-argument constructor is what the fragment manager uses when it recreates the
        // dialog. All input therefore comes from the arguments bundle.
        mItems = new ArrayList<>();
    }

    /**
     * Listener interface for the StringPickerDialog.
     */
    public interface ItemSelectorListener
    {
        /**
         * Select the item.
         *
         * @param tag   the dialog tag
         * @param index the index
         */
        void itemSelected(String tag, int index);
    }

    /**
     * New instance string picker dialog.
     *
     * @param title the title
     * @param items the items
     * @return the string picker dialog
     */
    public static StringPickerDialog newInstance(String title, ArrayList<String> items)
    {
        // -1 means no item is preselected.
        return newInstance(title, items, -1);
    }

    /**
     * New instance string picker dialog.
     *
     * @param title         the title
     * @param items         the items
     * @param selectedIndex the selected index
     * @return the string picker dialog
     */
    public static StringPickerDialog newInstance(String title, ArrayList<String> items,
                                                 int selectedIndex)
    {
        // Values go into the arguments bundle instead of fields, so they survive recreation of the
        // fragment.
        StringPickerDialog dialog = new StringPickerDialog();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putStringArrayList(EXTRA_ITEMS, items);
        extras.putInt(EXTRA_SELECTED_INDEX, selectedIndex);
        dialog.setArguments(extras);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null)
        {
            mTitle = extras.getString(EXTRA_TITLE);

            // Cleared first so the list always mirrors the arguments exactly. Missing items leave
            // it empty.
            mItems.clear();
            ArrayList<String> items = extras.getStringArrayList(EXTRA_ITEMS);
            if (items != null)
            {
                mItems.addAll(items);
            }
            // Falls back to -1, no preselection, when the key is absent.
            mSelectedItem = extras.getInt(EXTRA_SELECTED_INDEX, -1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        builder.setSingleChoiceItems(getItemCharsequence(), mSelectedItem,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (mListener != null)
                        {
                            // which is the position in mItems, in the order the items were passed
                            // in. The tag lets one host tell several pickers apart.
                            mListener.itemSelected(getTag(), which);
                        }
                        // Any tap closes the dialog, even when no listener is attached.
                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A parent fragment that implements the listener takes precedence over the activity. If
        // neither implements it, selections are dropped.
        Fragment parent = getParentFragment();
        if (parent instanceof ItemSelectorListener)
        {
            mListener = (ItemSelectorListener) parent;
        } else if (context instanceof ItemSelectorListener)
        {
            mListener = (ItemSelectorListener) context;
        }
    }

    @Override
    public void onDetach()
    {
        // Cleared so the dialog keeps no reference to a host it is detached from.
        mListener = null;
        super.onDetach();
    }

    /**
     * Get the items as CharSequence array.
     *
     * @return the items as CharSequence array
     */
    private CharSequence[] getItemCharsequence()
    {
        // The copy keeps the list order, so the clicked position maps straight back to the
        // caller's list.
        CharSequence[] items = new CharSequence[mItems.size()];
        for (int i = 0; i < mItems.size(); i++)
        {
            items[i] = mItems.get(i);
        }
        return items;
    }
}
