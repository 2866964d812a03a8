/*
 * Base activity that swaps content fragments, shows tag-deduplicated alert dialogs, hides the soft
 * keyboard and routes both the back key and the toolbar home button through a registered fragment
 * listener. A fragment registers itself via setBackListener. onBackPressed and
 * onOptionsItemSelected then ask that fragment first and fall back to default behaviour only when
 * it returns false.
 */
package at.or.wellarel.gui.base;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.gui.common.dialogs.AlertDialog;

public abstract class BaseActivity extends AppCompatActivity implements BackKeyHandler {

    /**
     * Single slot: a later setBackListener call replaces the earlier listener.
     */
    protected BackKeyListener mListener;

    public void showContentFragment(int container, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container, fragment);
        // commitNow applies the replacement synchronously, so the new fragment is in place when
        // this method returns.
        ft.commitNow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            if (mListener == null || !mListener.onBackPressed()) {
                // Unlike the back key, which defers to super, the home button finishes the
                // activity directly when the listener does not consume it.
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Display {@link AlertDialog} for this activity. Does nothing if a dialog with the given tag is already showing.
     *
     * @return true if a dialog was shown
     */
    protected boolean showDialog(int title, int message, int positive, String tag) {
        return showDialog(getString(title), getString(message), getString(positive), null, tag);
    }

    protected boolean showDialog(int title, int message, int positive, int negative, String tag) {
        return showDialog(getString(title), getString(message), getString(positive), getString(negative), tag);
    }

    protected boolean showDialog(String title, String message, String positive, String negative, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // A showing dialog with the same tag blocks a second one, so repeated calls with one tag
        // show a single dialog.
        if (fm.findFragmentByTag(tag) == null) {
            AlertDialog dialog = AlertDialog.newInstance(title, message, positive, negative);
            dialog.show(fm, tag);
            return true;
        }
        return false;
    }

    protected boolean closeKeyboard() {
        // Returns false when no view has focus, since there is then no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mListener == null || !mListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public <T extends Fragment & BackKeyListener> void setBackListener(T fragment) {
        mListener = fragment;
    }
}
