/*
 * A row view that shows a topic's detailed description in one TextView inflated from
 * cell_topic_description. bind sets the text and hides the view when there is nothing to show.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import at.or.wellarel.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_topic_description)
public class TopicDescriptionCell extends RelativeLayout
{
    @ViewById(R.id.cell_topic_description_text)
    TextView txtDescription;

    public TopicDescriptionCell(Context context)
    {
        super(context);
    }

    public TopicDescriptionCell(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopicDescriptionCell(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void bind(String description)
    {
        txtDescription.setText(description);

        // Null or empty text gives GONE, so a topic without a detail description leaves no blank
        // line in its section. Any other text gives VISIBLE.
        int visibility = !TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE;
        txtDescription.setVisibility(visibility);
    }
}
