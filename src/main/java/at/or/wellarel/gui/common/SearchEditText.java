/*
 * An edit text set up as a single-line search field. Each constructor runs init, which selects
 * plain text input and the search keyboard action and installs an editor-action listener that
 * returns false. After inflation, the left compound drawable is faded to 54% opacity through
 * setDrawableLeftAlpha. An icon-click listener can be stored through addIconClickedListener.
 */
package at.or.wellarel.gui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import at.or.wellarel.util.Log;

/**
 * The Class SearchEditText.
 */
public class SearchEditText extends AppCompatEditText {

    /**
     * The m icon clicked listener.
     */
    private OnIconClickedListener mIconClickedListener;

    /**
     * The Drawable left.
     */
    private static int DRAWABLE_LEFT = 0;
    /**
     * The Drawable right.
     */
    private static int DRAWABLE_RIGHT = 2;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inits the EditText.
     */
    private void init() {
        initListener();

        // Plain text class without the multi-line flag, so the keyboard can offer the search
        // action set below instead of a newline key.
        setRawInputType(InputType.TYPE_CLASS_TEXT);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("Hello");
                // Returning false marks the action as not consumed, so the framework's default
                // editor-action handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so compound drawables set by layout attributes already exist; 0.54
        // becomes alpha 138.
        setDrawableLeftAlpha(0.54);
    }

    /**
     * Adds the icon clicked listener.
     *
     * @param mIconClickedListener the m icon clicked listener
     */
    public void addIconClickedListener(OnIconClickedListener mIconClickedListener) {
        this.mIconClickedListener = mIconClickedListener;
    }

    /**
     * Listener for left and right icon.
     */
    public interface OnIconClickedListener {
        /**
         * Left icon clicked.
         */
        void leftIconClicked();

        /**
         * Right icon clicked.
         */
        void rightIconClicked();
    }

    /**
     * Turns a fraction into a 0–255 alpha with rounding: 0.54 * 255 = 137.7, plus 0.5 is 138.2,
     * truncated to 138. Negative input is clamped to 0 and anything above 1 to 255. Index 0 of
     * getCompoundDrawables is the left drawable; if none is set, nothing changes.
     */
    public void setDrawableLeftAlpha(double percent) {
        double newPercent = percent < 0 ? 0f : percent;
        Drawable[] drawables = getCompoundDrawables();
        int alpha = (int) (newPercent * 255d + 0.5);
        if (alpha > 255) alpha = 255;
        if (drawables != null && DRAWABLE_LEFT < drawables.length) {
            final Drawable d = drawables[DRAWABLE_LEFT];
            if (d != null) {
                d.setAlpha(alpha);
            }
        }
    }

    /**
     * Inits the listener.
     */
    private void initListener() {

    }
}
