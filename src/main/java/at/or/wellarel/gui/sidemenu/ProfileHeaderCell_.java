/*
 * Subclasses ProfileHeaderCell to inflate its layout and bind its view fields. Each constructor
 * registers this instance on its own notifier. onFinishInflate inflates the layout into the view
 * once, then fires the notifier so onViewChanged looks up every view field by id. The static build
 * methods construct an instance and call onFinishInflate themselves, for creation from code
 * instead of from XML.
 */
package at.or.wellarel.gui.sidemenu;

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

public final class ProfileHeaderCell_
    extends ProfileHeaderCell
    implements HasViews, OnViewChangedListener
{


    /**
     * Guards against inflating a second time when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileHeaderCell_(Context context) {
        super(context);
        init_();
    }

    public ProfileHeaderCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileHeaderCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ProfileHeaderCell build(Context context) {
        ProfileHeaderCell_ instance = new ProfileHeaderCell_(context);
        // Calling onFinishInflate here inflates and binds, which the framework does on its own
        // only for views inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent so the layout's children attach to it; binding
            // follows, because the ids can only be found after inflation.
            inflate(getContext(), R.layout.cell_sidemenu_header_profile, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier so that registerOnViewChangedListener adds to it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy and returns null for an id that is not found.
        return ((T) findViewById(id));
    }

    public static ProfileHeaderCell build(Context context, AttributeSet attrs) {
        ProfileHeaderCell_ instance = new ProfileHeaderCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileHeaderCell build(Context context, AttributeSet attrs, int defStyle) {
        ProfileHeaderCell_ instance = new ProfileHeaderCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpRoot = ((ViewGroup) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_root));
        txtActiveProfile = ((TextView) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_active_name));
        imgActiveProfile = ((ImageView) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_active_icon));
        imgSecondProfile = ((ImageView) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_second));
        imgThirdProfile = ((ImageView) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_third));
        imgArrow = ((ImageView) hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_active_name_arrow));
        mBackgroundActive = hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_background);
        mBackgroundCircularReveal = hasViews.internalFindViewById(R.id.cell_sidemenu_header_profile_background_circular_reveal);
    }

}
