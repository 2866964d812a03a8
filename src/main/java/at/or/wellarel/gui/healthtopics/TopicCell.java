/*
 * Row view for a health topic that shows a title and a photo loaded with Picasso.
 */
package at.or.wellarel.gui.healthtopics;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class TopicCell extends RelativeLayout
{
    public TopicCell(Context context)
    {
        super(context);
    }

    public TopicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-visible so that the TopicCell_ subclass can assign both views after inflation; bind
     * relies on them being set.
     */
    TextView txtTitle;

    ImageView imgPhoto;

    public void bind(String title, String imageUrl)
    {
        txtTitle.setText(title);

        // A null or empty URL skips loading and clears what a recycled cell still shows.
        if(!TextUtils.isEmpty(imageUrl))
            Picasso.get().load(imageUrl).fit().into(imgPhoto);
        else {
            Picasso.get().cancelRequest(imgPhoto);
            imgPhoto.setImageDrawable(null);
        }
    }
}
