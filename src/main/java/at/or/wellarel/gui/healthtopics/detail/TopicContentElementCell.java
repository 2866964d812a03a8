/*
 * A list row for one content element of a topic, showing an icon, a title and an optional
 * subtitle. The row is inflated from cell_topic_content, and its three child views are assigned by
 * id through the annotations library. bind fills all three views in a single call.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import at.or.wellarel.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_topic_content)
public class TopicContentElementCell extends RelativeLayout
{
    @ViewById(R.id.cell_topic_content_image)
    ImageView imgIcon;

    @ViewById(R.id.cell_topic_content_title)
    TextView txtTitle;

    @ViewById(R.id.cell_topic_content_text)
    TextView txtSubTitle;

    public TopicContentElementCell(Context context)
    {
        super(context);
    }

    public TopicContentElementCell(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopicContentElementCell(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter calls this for each row, and the view fields must already be assigned, which is
     * why the fragment creates rows through TopicContentElementCell_.build.
     */
    public void bind(Drawable icon, String title, String description)
    {
        imgIcon.setImageDrawable(icon);
        txtTitle.setText(title);
        txtSubTitle.setText(description);

        // A null or empty description collapses the subtitle with GONE so it takes no space. For
        // example, "" hides it and "3 min" shows it.
        txtSubTitle.setVisibility(!TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
    }
}
