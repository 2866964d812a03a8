/*
 * Static helpers that show Snackbars attached to a fragment's view. Each returns false and shows
 * nothing when the fragment is null, not added, or lacks a context or view, so a call after the
 * fragment is detached does nothing. Otherwise it shows the bar and returns true.
 */
package at.or.wellarel.gui.common.widgets;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {
    public static boolean showSnackbar(Fragment fragmentRoot, int strRes) {
        if ((fragmentRoot == null) || !fragmentRoot.isAdded() || (fragmentRoot.getContext() == null)
                || (fragmentRoot.getView() == null)) {
            return false;
        }

        String message = fragmentRoot.getContext().getString(strRes);
        Snackbar.make(fragmentRoot.getView(), message, Snackbar.LENGTH_LONG).show();

        return true;
    }


    /**
     * profileColor is a colour resource id used for the bar background, and the action text is
     * white. infinite keeps the bar until it is dismissed, and cancelOnTap lets a tap on the bar
     * dismiss it.
     */
    public static boolean showProfileColorSnackbar(Fragment fragmentRoot, String msg, boolean infinite, boolean cancelOnTap,
                                                   int profileColor, String okText,
                                                   View.OnClickListener onClickListener) {
        if ((fragmentRoot == null) || !fragmentRoot.isAdded() || (fragmentRoot.getContext() == null)
                || (fragmentRoot.getView() == null)) {
            return false;
        }

        int duration = infinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
        Snackbar sb = Snackbar.make(fragmentRoot.getView(), msg, duration);
        sb.getView().setBackgroundColor(ContextCompat.getColor(fragmentRoot.getContext(), profileColor));
        sb.setActionTextColor(ContextCompat.getColor(fragmentRoot.getContext(), R.color.white));

        if (cancelOnTap) {
            // Gives an infinite bar without an action a way to be closed by the user.
            sb.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sb.dismiss();
                }
            });
        }

        // The action button appears only when both a label and a listener are given; otherwise the
        // bar has no action.
        if ((okText != null) && (onClickListener != null)) {
            sb.setAction(okText, onClickListener);
        }

        sb.show();

        return true;
    }
}
