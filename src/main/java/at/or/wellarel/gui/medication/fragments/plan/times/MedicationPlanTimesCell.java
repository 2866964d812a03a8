/*
 * Displays one row of a medication plan's times: an icon, a header line and a value line, all laid
 * out by cell_medication_plan_times. The three view fields stay null until the underscore subclass
 * inflates that layout and binds them in onViewChanged. The setters therefore work only once the
 * cell has been built through that subclass.
 */
package at.or.wellarel.gui.medication.fragments.plan.times;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_medication_plan_times)
public class MedicationPlanTimesCell extends LinearLayout {

    @ViewById(R.id.cell_medication_plan_times_image)
    ImageView mImage;

    @ViewById(R.id.cell_medication_plan_times_header)
    TextView mHeaderText;

    @ViewById(R.id.cell_medication_plan_times_text)
    TextView mText;

    public MedicationPlanTimesCell(Context context) {
        super(context);
    }

    public MedicationPlanTimesCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicationPlanTimesCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderText(String header) {
        mHeaderText.setText(header);
    }

    public void setValueText(String value) {
        mText.setText(value);
    }

    /**
     * Returns without effect while the image view is still unbound. The resource id is resolved
     * against the view's own context.
     */
    public void setImage(@DrawableRes int resId) {
        if (mImage == null) {
            return;
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        mImage.setImageDrawable(drawable);
    }

}
