/*
 * Turns an exception into a localized title and message and shows them as a toast, snackbar or
 * dialog. Every display method first calls parseException. That maps connection failures to a
 * no-connection text and everything else to a generic loading-failed text. The resulting ErrorInfo
 * pair goes to the host's NotificationHandler or, for a plain fragment, to a Material Snackbar.
 */
package at.or.wellarel.business;

import android.content.Context;

import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.gui.NotificationHandler;

import com.google.android.material.snackbar.Snackbar;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class ErrorHandler {

    public static <T extends Context & NotificationHandler> void showToast(Exception e, T context) {
        ErrorInfo errorInfo = parseException(e, context);
        context.showToastNotification(errorInfo.getTitle(), errorInfo.getMessage());
    }

    public static <T extends Fragment & NotificationHandler> void showToast(Exception e, T fragment) {
        ErrorInfo errorInfo = parseException(e, fragment.getContext());
        fragment.showToastNotification(errorInfo.getTitle(), errorInfo.getMessage());
    }

    public static <T extends Context & NotificationHandler> void showSnackbar(Exception e, T context) {
        ErrorInfo errorInfo = parseException(e, context);
        context.showSnackbarNotification(errorInfo.getMessage());
    }

    public static void showSnackbar(Exception e, Fragment fragment) {
        Context context = fragment.getContext();
        // A detached fragment has no view to attach a Snackbar to and no context to resolve
        // strings with, so in that case the error is dropped without any output.
        if (fragment.isAdded() && fragment.getView() != null && context != null) {
            ErrorInfo errorInfo = parseException(e, context);
            Snackbar.make(fragment.getView(), errorInfo.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    public static <T extends Context & NotificationHandler> void showDialog(Exception e, T context) {
        ErrorInfo errorInfo = parseException(e, context);
        context.showDialogNotification(errorInfo.getTitle(), errorInfo.getMessage());
    }

    public static ErrorInfo parseException(Exception e, Context context) {
        String title;
        String message;
        // ResourceAccessException is tested first because it is a subclass of RestClientException;
        // checking the wider type first would show the generic text for lost connections.
        if (e instanceof ResourceAccessException) {
            title = context.getString(R.string.common_error_no_connection_title);
            message = context.getString(R.string.common_error_no_connection_snack);
        } else if (e instanceof RestClientException) {
            title = context.getString(R.string.common_error);
            message = context.getString(R.string.common_error_loading_failed);
        } else {
            title = context.getString(R.string.common_error);
            message = context.getString(R.string.common_error_loading_failed);
        }

        return new ErrorInfo(title, message);
    }

    /**
     * Immutable pair of already-resolved strings; its package-private constructor means it can
     * only be built from within this package.
     */
    public static class ErrorInfo {

        private final String mTitle;
        private final String mMessage;

        ErrorInfo(String title, String message) {
            mTitle = title;
            mMessage = message;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
