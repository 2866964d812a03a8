/*
 * Concrete MultiValueListCellItem bound to the cell_diaries_1 layout via AndroidAnnotations view
 * support. Construction registers the cell on its own notifier, and the first onFinishInflate
 * inflates the layout into this frame and fires it so onViewChanged can capture the heart image.
 * The value, unit, name and date text views are not bound here; setValue looks them up on each
 * call, which only works after inflation. The build factories run that inflation step right away
 * for cells created in code.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import at.or.wellarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class MultiValueListCellItem_
    extends MultiValueListCellItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    public MultiValueListCellItem_(Context context) {
        super(context);
        init_();
    }

    public MultiValueListCellItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MultiValueListCellItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // The previous notifier is restored right after registering, so only this instance's
        // notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MultiValueListCellItem build(Context context) {
        MultiValueListCellItem_ instance = new MultiValueListCellItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MultiValueListCellItem build(Context context, AttributeSet attrs) {
        MultiValueListCellItem_ instance = new MultiValueListCellItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MultiValueListCellItem build(Context context, AttributeSet attrs, int defStyle) {
        MultiValueListCellItem_ instance = new MultiValueListCellItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag is raised before inflating, so a second onFinishInflate skips adding the
        // children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_diaries_1, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImgArrythmia = ((ImageView) hasViews.internalFindViewById(R.id.img_heart));
    }

}
