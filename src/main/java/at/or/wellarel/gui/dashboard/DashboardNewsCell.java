/*
 * Shows up to three news items in one dashboard cell, each slot made of a container, a title and
 * an image. bind takes the first three entries of the list and hands each one to bindNewsItem
 * together with that slot's views. Slots without an entry are hidden, along with the separator
 * above them. The view fields are not set here; the subclass fills them in once its layout has
 * been inflated, so bind works only after that. Clicks go to a listener that is held weakly, so
 * the cell does not keep it alive.
 */
package at.or.wellarel.gui.dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.News;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class DashboardNewsCell extends FrameLayout {

    ViewGroup                                            vgpNews1;
    TextView                                             txtNews1;
    ImageView                                            imgNews1;
    View                                                 separator2;
    ViewGroup                                            vgpNews2;
    TextView                                             txtNews2;
    ImageView                                            imgNews2;
    View                                                 separator3;
    ViewGroup                                            vgpNews3;
    TextView                                             txtNews3;
    ImageView                                            imgNews3;
    /**
     * Set only by bind. A later bind with a null listener leaves the earlier listener in place.
     */
    WeakReference<DashboardAdapter.DashboardInteractionListener> mListener;

    public DashboardNewsCell(Context context) {
        super(context);
    }

    public DashboardNewsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardNewsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Entries past the third are ignored, and a null or empty list hides all three slots. For
     * example, a list of two fills slots 1 and 2 and hides slot 3 and separator3.
     */
    public void bind(List<News> newsList, DashboardAdapter.DashboardInteractionListener listener) {
        if (listener != null) {
            mListener = new WeakReference<>(listener);
        }

        News news1 = null;
        News news2 = null;
        News news3 = null;
        if (newsList != null) {
            if (newsList.size() >= 1) {
                news1 = newsList.get(0);
            }
            if (newsList.size() >= 2) {
                news2 = newsList.get(1);
            }
            if (newsList.size() >= 3) {
                news3 = newsList.get(2);
            }
        }

        // The first slot gets no separator, so only separators 2 and 3 are ever toggled.
        bindNewsItem(news1, null, vgpNews1, txtNews1, imgNews1);
        bindNewsItem(news2, separator2, vgpNews2, txtNews2, imgNews2);
        bindNewsItem(news3, separator3, vgpNews3, txtNews3, imgNews3);
    }

    private void bindNewsItem(final News news, View separator, ViewGroup viewGroup, TextView txtView, ImageView imgView) {
        if (news != null) {
            if (separator != null) {
                separator.setVisibility(VISIBLE);
            }
            txtView.setText(news.getTitle());
            viewGroup.setVisibility(VISIBLE);
            // The click handler captures this binding's news, and each rebind replaces the
            // handler, so a recycled cell reports the item it now shows.
            viewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mListener.get() != null) {
                        mListener.get().onNewsItemClicked(news);
                    }
                }
            });

            // setup image
            String imageUrl = news.getImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                // fit() scales the image to the ImageView's measured size, so Picasso waits until
                // the view is laid out before loading into it.
                Picasso.get().load(imageUrl).fit().into(imgView);
            } else {
                // Cancelling stops a Picasso load still pending from an earlier binding of this
                // view from later overwriting the placeholder.
                Picasso.get().cancelRequest(imgView);
                imgView.setImageResource(R.drawable.dummy_news_small);
            }
        } else {
            if (separator != null) {
                separator.setVisibility(GONE);
            }
            // Text and image keep their old content and only visibility changes; binding a news
            // item to the slot again makes it visible.
            viewGroup.setVisibility(GONE);
        }
    }
}
