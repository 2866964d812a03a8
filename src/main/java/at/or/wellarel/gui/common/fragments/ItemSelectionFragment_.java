/*
 * Subclass of ItemSelectionFragment that supplies the fragment_item_selection layout and binds the
 * title, value, icon and error views. It also makes the root view a tap target that calls
 * onCellClicked. onCreate registers this object with its notifier and restores saved state.
 * onViewCreated fires the notifier, so onViewChanged binds the views and then calls afterViews.
 * The title, picker title, items and selected index are written in onSaveInstanceState and read
 * back on recreation, and updateValue does nothing while no activity is attached.
 */
package at.or.wellarel.gui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemSelectionFragment_
    extends ItemSelectionFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap limits the listener registration in init_ to this fragment; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so every lookup then returns null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the layout only when the superclass returned no view; false leaves
            // attaching to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_item_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view and bound again in the next onViewChanged.
        contentView_ = null;
        txtTitle = null;
        txtValue = null;
        imgValueIcon = null;
        txtError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // No fragment arguments are read; all state comes from the setters or the saved bundle.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T extends Object> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = ((TextView) hasViews.internalFindViewById(R.id.fragment_selection_title));
        txtValue = ((TextView) hasViews.internalFindViewById(R.id.fragment_selection_value));
        imgValueIcon = ((ImageView) hasViews.internalFindViewById(R.id.fragment_selection_value_drawable));
        txtError = ((TextView) hasViews.internalFindViewById(R.id.fragment_selection_error));
        View view_root = hasViews.internalFindViewById(R.id.fragment_selection_root);
        // Only the root gets a click handler, so a tap anywhere in the cell goes to onCellClicked.
        if (view_root!= null) {
            view_root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemSelectionFragment_.this.onCellClicked();
                }

            }
            );
        }
        // Called last so that updateValue in the superclass finds every view already bound.
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mPickerTitle", mPickerTitle);
        // The list is stored as a parcelable list, so every SelectableItem travels through the
        // bundle as a Parcelable.
        outState.putParcelableArrayList("mItems", mItems);
        outState.putInt("mSelectedIndex", mSelectedIndex);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mTitle = savedInstanceState.getString("mTitle");
        mPickerTitle = savedInstanceState.getString("mPickerTitle");
        // The list object is replaced rather than copied into, and index and list come from the
        // same bundle, so the restored index points at the same item. A bundle without these keys
        // would give a null list and index 0, not -1.
        mItems = savedInstanceState.getParcelableArrayList("mItems");
        mSelectedIndex = savedInstanceState.getInt("mSelectedIndex");
    }

    @Override
    void updateValue() {
        // Setters such as setTitle and setSelectedIndex can run before the fragment is attached;
        // the update is then skipped, and afterViews repeats it once the views are bound.
        if (getActivity()!= null) {
            super.updateValue();
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ItemSelectionFragment_ .FragmentBuilder_, ItemSelectionFragment>
    {


        @Override
        public ItemSelectionFragment build() {
            ItemSelectionFragment_ fragment_ = new ItemSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
