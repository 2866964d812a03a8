/*
 * Asks the user for one piece of text in a dialog fragment. newInstance packs title, message and
 * hint into the arguments bundle, onCreate reads them back, and onCreateDialog builds an
 * AlertDialog with the message, an input field and Save and Cancel buttons. On Save, the text and
 * this fragment's tag go to a listener found in onAttach and cleared in onDetach, so one listener
 * can tell several dialogs apart by tag. Save stays disabled while the field is empty, checked
 * once when the dialog is shown and again after every edit.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;

/**
 * TextInputDialog.
 */
public class TextInputDialog extends DialogFragment
{
    /**
     * The Constant EXTRA_TITLE.
     */
    private static final String EXTRA_TITLE = "at.or.wellarel.Title";

    /**
     * The Constant EXTRA_MESSAGE.
     */
    private static final String EXTRA_MESSAGE = "at.or.wellarel.Message";

    /**
     * The Constant EXTRA_HINT.
     */
    private static final String EXTRA_HINT = "at.or.wellarel.Hint";

    /**
     * The m listener.
     */
    private TextInputDialogListener mListener;

    /**
     * The m title.
     */
    private String mTitle;

    /**
     * The m message.
     */
    private String mMessage;

    /**
     * The m hint.
     */
    private String mHint;

    /**
     * Instantiates a new text input dialog.
     */
    public TextInputDialog()
    {
    }

    /**
     * New instance.
     *
     * @param title   the title
     * @param message the message
     * @param hint    the hint
     * @return the text input dialog
     */
    public static TextInputDialog newInstance(final String title, final String message,
                                              final String hint)
    {
        TextInputDialog dialog = new TextInputDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_HINT, hint);
        // Values travel in the arguments bundle rather than in fields, so they survive the system
        // recreating the fragment through the empty constructor.
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, title, message and hint stay null.
        if (bundle != null)
        {
            mTitle = bundle.getString(EXTRA_TITLE, null);
            mMessage = bundle.getString(EXTRA_MESSAGE, null);
            mHint = bundle.getString(EXTRA_HINT, null);
        }
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        // The parent fragment is checked first, so a dialog opened from a child fragment manager
        // reports there even if the activity also implements the interface. If neither implements
        // it, mListener stays null and Save only closes the dialog.
        Fragment parent = getParentFragment();
        if (parent instanceof TextInputDialogListener)
        {
            mListener = (TextInputDialogListener) parent;
        } else if (context instanceof TextInputDialogListener)
        {
            mListener = (TextInputDialogListener) context;
        }
    }

    @Override
    public void onDetach()
    {
        // Dropping the reference keeps the host from being held after detach; a click arriving
        // later skips the callback.
        mListener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(mTitle);

        // No parent is given because the builder, not this call, attaches the view to the dialog.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_dialog_textinput, null, false);
        ((TextView) view.findViewById(R.id.fragment_dialog_textinput_message)).setText(
                mMessage);
        final EditText txtInput = view
                .findViewById(R.id.fragment_dialog_textinput_edittext);
        txtInput.setHint(mHint);
        builder.setView(view);

        builder.setPositiveButton(R.string.common_button_save,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Read when the button is clicked, so the callback gets the latest edit;
                        // AlertDialog dismisses itself after a button click.
                        String text = txtInput.getText().toString();
                        if (mListener != null)
                        {
                            mListener.onTextInputDialogComplete(text, getTag());
                        }
                    }
                });
        // A null listener makes Cancel just dismiss without any callback.
        builder.setNegativeButton(R.string.common_button_cancel, null);

        final AlertDialog alertDialog = builder.create();
        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // this point; the initial enabled state is set here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                ((AlertDialog) dialog)
                        .getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(!TextUtils.isEmpty(txtInput.getText()));
            }
        });

        txtInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
                // do nothing
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                // do nothing
            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // The check uses the raw text, so input made only of spaces counts as non-empty
                // and enables Save.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(!TextUtils.isEmpty(txtInput.getText()));
            }
        });
        return alertDialog;
    }

    /**
     * Listener for text input dialog.
     */
    public interface TextInputDialogListener
    {
        /**
         * Save clicked.
         *
         * @param text the input text
         * @param tag  the fragment tag
         */
        void onTextInputDialogComplete(String text, String tag);
    }
}
