/*
 * Base for edit screens that save or delete one item. Subclasses supply validation, persistence
 * and the reaction to each outcome, while this class decides when to save. Leaving through the
 * home button or the back key while editing validates the input and then saves. Invalid input on
 * back instead shows a dialog, and its positive button hands over to onItemSaveSkipped. saveItem
 * and deleteItem turn the subclass results into success or error callbacks, and the host activity
 * must implement BackKeyHandler so back presses reach onBackPressed.
 */
package at.or.wellarel.gui.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BackKeyHandler;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;

import com.j256.ormlite.dao.Dao;

public abstract class SaveFragment
        extends ProfileAwareFragment
        implements BackKeyListener, AlertDialog.AlertDialogListener {

    private static final String FRAGMENT_TAG_DIALOG_INVALID_INPUT = "InvalidInputDialogFragment";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts into options-menu callbacks so that onOptionsItemSelected receives the home (up)
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Registers for back presses; a host without BackKeyHandler fails at attach time with
        // ClassCastException.
        if (context instanceof BackKeyHandler) {
            ((BackKeyHandler)context).setBackListener(this);
        } else {
            throw new ClassCastException("The hosting context/activity needs to implement BackKeyHandler.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up while editing validates without showing errors and sends invalid input straight to
        // onItemSaveError, with no discard dialog.
        if (item.getItemId() == android.R.id.home && isEditing()) {
            if (validateInput(false)) {
                saveItem();
            } else {
                onItemSaveError();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected abstract boolean isEditing();
    protected abstract boolean validateInput(boolean showErrors);
    protected abstract Dao.CreateOrUpdateStatus save();
    protected abstract boolean delete();
    protected abstract void onItemSaveSuccess();
    protected abstract void onItemSaveError();
    protected abstract void onItemSaveSkipped();
    protected abstract void onItemDeleteSuccess();
    protected abstract void onItemDeleteError();

    protected final void saveItem() {
        closeKeyboard();
        final Dao.CreateOrUpdateStatus result = save();
        // Counts as success only when the DAO reports a created or updated row; a null status or
        // neither flag leads to onItemSaveError.
        if (result != null && (result.isUpdated() || result.isCreated())) {
            onItemSaveSuccess();
        } else {
            onItemSaveError();
        }
    }

    protected final void deleteItem() {
        if (delete()) {
            onItemDeleteSuccess();
        } else {
            onItemDeleteError();
        }
    }

    @Override
    public boolean onBackPressed() {
        final boolean isEditing = isEditing();
        // Validation always runs, but errors are displayed only while editing.
        boolean isValid = validateInput(isEditing);

        if (isEditing) {
            if (!isValid) {
                showDialog(
                        R.string.common_dialog_input_invalid_title,
                        R.string.common_dialog_input_invalid_msg,
                        R.string.common_dialog_input_invalid_button_discard_input,
                        R.string.common_dialog_input_invalid_button_cancel,
                        FRAGMENT_TAG_DIALOG_INVALID_INPUT);
                // Returning true consumes the back press, so the screen stays open until the user
                // answers the dialog.
                return true;
            }
            saveItem();
            return true;
        }

        // false lets the host handle back as usual when nothing is being edited.
        return false;
    }

    @Override
    public void onPositiveClicked(String tag, Bundle args) {
        // Only the invalid-input dialog's positive button, labelled to discard the input, triggers
        // onItemSaveSkipped; other tags are ignored.
        if (FRAGMENT_TAG_DIALOG_INVALID_INPUT.equals(tag)) {
            onItemSaveSkipped();
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // nothing to do
    }
}
