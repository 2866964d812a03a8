/*
 * Row view for one part vaccination: it shows the name plus one inflated date entry per time, each
 * with an optional colored separator. vgpDate and txtContent are not set here. They must be bound,
 * as PartVaccinationCell_ does after inflating its layout, before bind is called.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.PartVaccination;
import at.or.wellarel.data.entities.PartVaccinationTime;

public class PartVaccinationCell extends RelativeLayout {
    public PartVaccinationCell(Context context) {
        super(context);
    }

    public PartVaccinationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartVaccinationCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    LinearLayout vgpDate;

    TextView txtContent;

    public void bind(PartVaccination partVaccination, final Integer colorResource) {
        txtContent.setText(partVaccination.getName());
        // Clears entries from an earlier bind so a reused cell does not pile them up. For example,
        // binding two times and then three leaves three entries, not five.
        vgpDate.removeAllViews();
        for (PartVaccinationTime partVaccinationTime : partVaccination.getTimes()) {
            addTitleView(partVaccinationTime.getTime(), colorResource);
        }
    }

    private void addTitleView(String content, final Integer colorResource) {
        // vgpDate is passed as parent only for layout params, and the entry is attached explicitly
        // below.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_partvaccination_date, vgpDate, false);

        TextView txtDate = v.findViewById(R.id.cell_partvaccination_date);
        txtDate.setText(content);

        // With a null colorResource, the separator keeps the background set by its layout.
        if (colorResource != null) {
            View vgpSeparator = v.findViewById(R.id.cell_partvaccination_separator);
            vgpSeparator.setBackgroundColor(ContextCompat.getColor(getContext(), colorResource));
        }

        vgpDate.addView(v);
    }
}
