/*
 * Subclass that supplies the layout, arguments, options menu and saved state for
 * MedicineUserImageFragment. FragmentBuilder_ puts medicineDetail and overrideProfileId into the
 * arguments, and onCreate reads them back before the base onCreate runs. onCreateView inflates the
 * layout, onViewCreated notifies the listener, and onViewChanged binds the views and add button
 * before calling afterViews and initPhotoView. onDestroyView clears the view references, and
 * mCurrentPhotoPath is written to and restored from the instance state under one key.
 */
package at.or.wellarel.gui.medication.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineUserImageFragment_
        extends MedicineUserImageFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String MEDICINE_DETAIL_ARG = "medicineDetail";
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration done in init_ land on
        // onViewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept if it returns one; otherwise this layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication_medicine_user_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these avoids holding the destroyed view tree; the base class null-checks each
        // field for this reason.
        contentView_ = null;
        mPhotoView = null;
        mEmptyContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Without this the fragment would never receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MedicineUserImageFragment_.FragmentBuilder_ builder() {
        return new MedicineUserImageFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup can return null if the id is absent from the layout; the base class
        // tolerates both.
        mPhotoView = (PhotoView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_user_image);
        mEmptyContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_medicine_user_image_empty_container);
        View view_fragment_medication_medicine_user_image_button_add = hasViews.internalFindViewById(R.id.fragment_medication_medicine_user_image_button_add);
        if (view_fragment_medication_medicine_user_image_button_add!= null) {
             view_fragment_medication_medicine_user_image_button_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MedicineUserImageFragment_.this.onAddImageClicked();
                }
            }
            );
        }
        // afterViews runs before initPhotoView, which sets the title and invalidates the menu.
        afterViews();
        initPhotoView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // Each argument is read only when its key is present, so a missing key leaves the
                // field at its current value.
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(MEDICINE_DETAIL_ARG)) {
                medicineDetail = ((MedicineDetail) args.getSerializable(MEDICINE_DETAIL_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_medicine_user_image, menu);
        // The item callbacks run right after inflation so their visibility reflects whether
        // medicineDetail currently has an image.
        onDeleteMenuItemReady(menu.findItem(R.id.menu_medicine_user_image_delete));
        onReplaceMenuItemReady(menu.findItem(R.id.menu_medicine_user_image_replace));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_medicine_user_image_delete) {
            this.onDeleteImage();
            return true;
        }
        if (itemId == R.id.menu_medicine_user_image_replace) {
            // Replace reuses the add flow; takePicture sets mReplaced to true because an image
            // exists at that point.
            this.takePicture();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read in restoreSavedInstanceState_.
        savedInstanceState.putParcelable("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved state, leaving mCurrentPhotoPath null until the camera
        // flow sets it.
        if (savedInstanceState == null) {
            return ;
        }
        mCurrentPhotoPath = ((Uri) savedInstanceState.getParcelable("mCurrentPhotoPath"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MedicineUserImageFragment_.FragmentBuilder_, MedicineUserImageFragment> {


        @Override
        public MedicineUserImageFragment build() {
            // Always builds this subclass, so the annotated setup above runs for every fragment
            // made through the builder.
            MedicineUserImageFragment_ fragment_ = new MedicineUserImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }


        public MedicineUserImageFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public MedicineUserImageFragment_.FragmentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
            args.putSerializable(MEDICINE_DETAIL_ARG, medicineDetail);
            return this;
        }

    }

}
