/*
 * Adds layout inflation and view lookup to DashboardNewsCell through AndroidAnnotations' HasViews
 * and OnViewChangedNotifier. Each constructor registers the cell as a listener on its own
 * notifier. onFinishInflate then inflates cell_dashboard_news into the cell once and notifies,
 * which calls onViewChanged to fill the parent's view fields by id. Instances made in code go
 * through build, which calls onFinishInflate itself so the fields are set before bind is used.
 */
package at.or.wellarel.gui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardNewsCell_ extends DashboardNewsCell implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added a second time if onFinishInflate runs again;
     * super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DashboardNewsCell_(Context context) {
        super(context);
        this.init_();
    }

    public DashboardNewsCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init_();
    }

    public DashboardNewsCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init_();
    }

    /**
     * The framework does not call onFinishInflate for a view created with new, so build calls it
     * here to inflate the layout and set the fields.
     */
    public static DashboardNewsCell build(Context context) {
        DashboardNewsCell_ instance = new DashboardNewsCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_dashboard_news, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. This cell's own
        // notifier is therefore swapped in just for the registration, and the previous one is
        // restored so any outer registration is left as it was.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    public static DashboardNewsCell build(Context context, AttributeSet attrs) {
        DashboardNewsCell_ instance = new DashboardNewsCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DashboardNewsCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        DashboardNewsCell_ instance = new DashboardNewsCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout; an id missing from the layout
        // leaves its field null.
        this.vgpNews1 = hasViews.internalFindViewById(R.id.cell_dashboard_news_item_1_container);
        this.txtNews1 = hasViews.internalFindViewById(R.id.cell_dashboard_news_1_text);
        this.imgNews1 = hasViews.internalFindViewById(R.id.cell_dashboard_news_1_image);
        this.separator2 = hasViews.internalFindViewById(R.id.cell_dashboard_news_2_separator);
        this.vgpNews2 = hasViews.internalFindViewById(R.id.cell_dashboard_news_item_2_container);
        this.txtNews2 = hasViews.internalFindViewById(R.id.cell_dashboard_news_2_text);
        this.imgNews2 = hasViews.internalFindViewById(R.id.cell_dashboard_news_2_image);
        this.separator3 = hasViews.internalFindViewById(R.id.cell_dashboard_news_3_separator);
        this.vgpNews3 = hasViews.internalFindViewById(R.id.cell_dashboard_news_item_3_container);
        this.txtNews3 = hasViews.internalFindViewById(R.id.cell_dashboard_news_3_text);
        this.imgNews3 = hasViews.internalFindViewById(R.id.cell_dashboard_news_3_image);
    }
}
