/*
 * Shows a titled message dialog whose texts and optional payload Bundle travel in the fragment
 * arguments, so they survive the fragment being recreated. The static factories pack the
 * arguments, onCreate unpacks them into fields, and onCreateDialog builds an appcompat alert from
 * those fields. The host receives clicks through AlertDialogListener, which onAttach looks up in
 * the parent fragment first and the activity second. Each callback carries the fragment tag, so
 * one listener can tell several dialogs apart.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Standard Alert Dialog with a positive and an optional negative button.
 */

public class AlertDialog extends DialogFragment {

    /**
     * Argument keys shared by the factories and onCreate; renaming one on only one side leaves the
     * matching field null.
     */
    private static final String EXTRA_TITLE = "at.or.wellarel.Title";
    private static final String EXTRA_MESSAGE = "at.or.wellarel.Message";
    private static final String EXTRA_BUTTON_POSITIVE = "at.or.wellarel.ButtonPositive";
    private static final String EXTRA_BUTTON_NEGATIVE = "at.or.wellarel.ButtonNegative";
    private static final String EXTRA_DATA = "at.or.wellarel.ExtraData";

    private String mTitle;
    private String mMessage;
    private String mBtnPositive;
    private String mBtnNegative;
    private Bundle data;

    private AlertDialogListener mListener;

    /**
     * The payload Bundle is handed back only on the positive button, and it is null when the
     * four-argument factory was used.
     */
    public interface AlertDialogListener {
        void onPositiveClicked(String tag, Bundle data);
        void onNegativeClicked(String tag);
    }

    /**
     * Passing null for negative yields a dialog with only the positive button.
     */
    public static AlertDialog newInstance(String title, String message, String positive, String negative) {
        AlertDialog dialog = new AlertDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_BUTTON_POSITIVE, positive);
        args.putString(EXTRA_BUTTON_NEGATIVE, negative);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Same as the four-argument factory, plus a Bundle that is returned to onPositiveClicked.
     */
    public static AlertDialog newInstance(String title, String message, String positive, String negative, Bundle data) {
        AlertDialog dialog = new AlertDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_BUTTON_POSITIVE, positive);
        args.putString(EXTRA_BUTTON_NEGATIVE, negative);
        args.putBundle(EXTRA_DATA, data);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field stays null, giving a dialog with no title, message or
        // button labels.
        if(args != null) {
            mTitle = args.getString(EXTRA_TITLE, null);
            mMessage = args.getString(EXTRA_MESSAGE, null);
            mBtnPositive = args.getString(EXTRA_BUTTON_POSITIVE, null);
            mBtnNegative = args.getString(EXTRA_BUTTON_NEGATIVE, null);
            data = args.getBundle(EXTRA_DATA);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener takes precedence over the activity; if
        // neither implements it, clicks are ignored.
        Fragment targetFragment = getParentFragment();
        if(targetFragment != null && targetFragment instanceof AlertDialogListener) {
            mListener = (AlertDialogListener) targetFragment;
        } else if(context instanceof AlertDialogListener) {
            mListener = (AlertDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener here keeps the dialog from calling into a host it is no longer
        // attached to.
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(mTitle).setMessage(mMessage)
                .setPositiveButton(mBtnPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null when no host implements the listener or after detach.
                        if (mListener != null) {
                            mListener.onPositiveClicked(getTag(), data);
                        }
                    }
                });
        // The negative button is added only when a label was supplied.
        if(mBtnNegative != null) {
            builder.setNegativeButton(mBtnNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onNegativeClicked(getTag());
                    }
                }
            });
        }
        return builder.create();
    }
}
