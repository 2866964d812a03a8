/*
 * Offers a two-entry list, camera then gallery, and calls the matching method on a listener set
 * through the setter. The click index maps to the order of the entries array, so reordering the
 * array requires swapping the switch cases too.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import at.or.wellarel.R;

/**
 * Lets the user choose whether to select media from gallery or camera.
 */

public class MediaSourcePickerDialog extends DialogFragment {

    public interface MediaSourceChoooserListener {
        void cameraSelected();
        void gallerySelected();
    }

    /**
     * Set from code rather than looked up on attach; when it is null, taps only close the dialog.
     */
    private MediaSourceChoooserListener mMediaSourceChooserlistener;

    public void setmMediaSourceChooserListener(MediaSourceChoooserListener listener) {
        this.mMediaSourceChooserlistener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence[] entries = {
                getString(R.string.media_capture_dialog_camera),
                getString(R.string.media_capture_dialog_gallery)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.media_capture_dialog_title)
                .setItems(entries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mMediaSourceChooserlistener == null) return;
                        // 0 is the camera entry and 1 the gallery entry, by position in entries.
                        switch (which) {
                            case 0: {
                                mMediaSourceChooserlistener.cameraSelected();
                                break;
                            }
                            case 1: {
                                mMediaSourceChooserlistener.gallerySelected();
                                break;
                            }
                        }
                    }
                });
        return builder.create();
    }
}
