/*
 * A card-style cell showing a title, a message, a close image button and an optional first button.
 * Every method reads the view fields, but nothing in this class assigns them. They must be filled
 * in first, as BaseCellCardView_ does in onViewChanged, or any call throws a NullPointerException.
 * bind always hides the first button again, so setButtonFirst has to come after bind for that
 * button to show.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class BaseCellCardView extends FrameLayout {

    CardView vgpCardView;

    TextView txtTitle;

    TextView txtMessage;

    Button btnFirst;

    ImageButton btnClose;

    public BaseCellCardView(@NonNull Context context) {
        super(context);
    }

    public BaseCellCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCellCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener goes only to the close button, and the close text is used as its accessibility
     * content description. Because this resets the first button to GONE, a cell that is rebound
     * loses any button set up earlier.
     */
    public void bind(String strTitle, String strMessage, String strClose, OnClickListener listener) {
        this.txtTitle.setText(strTitle);
        this.txtMessage.setText(strMessage);
        this.btnClose.setContentDescription(strClose);
        this.btnClose.setOnClickListener(listener);
        this.btnFirst.setVisibility(View.GONE);
    }

    /**
     * Turns the three string resource ids into text with this view's context, then passes them to
     * the String overload. It behaves the same, including hiding the first button.
     */
    public void bind(int strTitleId, int strMessageId, int strCloseId, OnClickListener listener) {
        Context ctx = getContext();
        String strTitle = ctx.getString(strTitleId);
        String strMessage = ctx.getString(strMessageId);
        String strClose = ctx.getString(strCloseId);

        bind(strTitle, strMessage, strClose, listener);
    }

    /**
     * The id is a string resource, which Button.setText(int) resolves. Call this after bind,
     * because each bind hides the button again.
     */
    public void setButtonFirst(int strFirstButtonId, OnClickListener listener) {
        this.btnFirst.setText(strFirstButtonId);
        this.btnFirst.setOnClickListener(listener);
        this.btnFirst.setVisibility(View.VISIBLE);
    }

    /**
     * Clicks are wired to the inner card, not to this frame. A click that lands on the frame
     * outside the card does not reach the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.vgpCardView.setOnClickListener(listener);
    }
}
