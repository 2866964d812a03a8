/*
 * Subclass of PharmacyCell that inflates the cell_pharmacy layout into itself once and fills the
 * parent's view fields. Every constructor registers the instance as a listener on its own
 * notifier. onFinishInflate inflates the layout and then fires that notifier, which calls
 * onViewChanged to look up the six child views. The static build methods construct an instance and
 * then call onFinishInflate directly, since a view created in code does not get that call from
 * layout inflation.
 */
package at.or.wellarel.gui.pharmacies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PharmacyCell_
        extends PharmacyCell
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated, and the views are looked up, only on the first
     * onFinishInflate call.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public PharmacyCell_(Context context) {
        super(context);
        init();
    }

    public PharmacyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PharmacyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static PharmacyCell build(Context context) {
        PharmacyCell_ instance = new PharmacyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.cell_pharmacy, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Makes this instance's notifier the current one just long enough to register the
        // listener, then restores the previous notifier so registrations for other views are not
        // redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find child views through this view's own findViewById.
        return findViewById(id);
    }

    public static PharmacyCell build(Context context, AttributeSet attrs) {
        PharmacyCell_ instance = new PharmacyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PharmacyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PharmacyCell_ instance = new PharmacyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtName = ((TextView) hasViews.internalFindViewById(R.id.cell_pharmacy_name));
        txtStreet = ((TextView) hasViews.internalFindViewById(R.id.cell_pharmacy_street));
        txtZipCity = ((TextView) hasViews.internalFindViewById(R.id.cell_pharmacy_zip_city));
        txtDistance = ((TextView) hasViews.internalFindViewById(R.id.cell_pharmacy_distance));
        txtStatus = ((TextView) hasViews.internalFindViewById(R.id.cell_pharmacy_status));
        cbxFavorite = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.cell_pharmacy_favorite));
    }
}
