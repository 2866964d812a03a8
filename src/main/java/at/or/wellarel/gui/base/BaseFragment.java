/*
 * Base fragment with helpers to set the action bar title, show alert dialogs and hide the soft
 * keyboard, each guarded against a fragment that is not attached. Dialogs go through the child
 * fragment manager, so their tag check and lifetime are scoped to this fragment.
 */
package at.or.wellarel.gui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import at.or.wellarel.gui.common.dialogs.AlertDialog;

public abstract class BaseFragment extends Fragment {

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setTitle(String title) {
        // The host activity must be an AppCompatActivity, otherwise this cast throws; a missing
        // action bar is silently skipped.
        ActionBar supportActionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    /**
     * Display {@link AlertDialog}. Does nothing if a dialog with the given tag is already showing.
     *
     * @return true if a dialog was shown
     */
    protected boolean showDialog(int title, int message, int positive, String tag) {
        // getString needs an attached fragment, so the check comes before the resource ids are
        // resolved.
        if (!isAdded()) { return false; }
        return showDialog(getString(title), getString(message), getString(positive), null, tag);
    }

    protected boolean showDialog(int title, int message, int positive, int negative, String tag) {
        if (!isAdded()) { return false; }
        return showDialog(getString(title), getString(message), getString(positive), getString(negative), tag);
    }

    protected boolean showDialog(String title, String message, String positive, String negative, String tag) {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            // A dialog with the same tag already in this child manager makes the call return false
            // without showing anything.
            if (fm.findFragmentByTag(tag) == null) {
                AlertDialog dialog = AlertDialog.newInstance(title, message, positive, negative);
                dialog.show(getChildFragmentManager(), tag);
                return true;
            }
        }
        return false;
    }

    protected boolean closeKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            // Focus is read from the activity because the focused view may lie outside this
            // fragment's layout.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }
}
