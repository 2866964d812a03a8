/*
 * Extends MyMedicineDetailFragment to wire up its lifecycle. In onCreate, init_ registers the
 * fragment as a view listener, copies the Bundle arguments into fields, looks up the data handler
 * and REST client, and turns on the options menu. After the view is inflated, onViewCreated fires
 * the notifier, which calls onViewChanged; that binds each view field by id, attaches the click
 * handlers and then runs afterViews. loadProductImage is sent to the UI thread and
 * loadMedicineData to a background thread. FragmentBuilder_ builds the argument Bundle that
 * injectFragmentArguments_ reads back.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMedicineDetailFragment_ extends MyMedicineDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; notifyViewChanged in onViewCreated calls
     * each of them, which here means onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putting a second bean of the same class replaces the first, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null every id lookup returns
     * null.
     */
    private View contentView_;
    /**
     * These keys must match the literal strings the builder writes at 265 and 270, or the
     * arguments are never read back.
     */
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String UNIQUE_DATABASE_ID_ARG = "uniqueDatabaseId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and returns the one it replaced, so
        // the registerOnViewChangedListener call inside init_ attaches to this instance; the old
        // notifier is put back at 46.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and looked-up singletons are already
        // set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails only at the caller's cast, as
        // in onViewChanged.
        return (((contentView_ == null)?null:((T) contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the fixed layout is inflated only when it
        // returns null, with attachToRoot false because the fragment system adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication_medicine_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference after the hierarchy is destroyed keeps the fragment from
        // holding the old views; onViewChanged fills them again when a new view is created.
        contentView_ = null;
        mProductImg = null;
        mMedicationPlanCell = null;
        mProductImgContainer = null;
        imgSpacer = null;
        mProductImgProgress = null;
        mUserImg = null;
        mProductNameTxt = null;
        mProducerHeaderTxt = null;
        mPZNTxt = null;
        mTypeTxt = null;
        mNotesTxt = null;
        mTakingTxt = null;
        mPillReminderTxt = null;
        mBuyReminderTxt = null;
        mPillReminderIcon = null;
        mBuyReminderIcon = null;
        mTakingHeaderTxt = null;
        mProductHeaderTxt = null;
        mHintsHeaderTxt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is non-null here because onCreate runs while the fragment is attached.
        mDataAccessHandler = at.or.wellarel.data.DataAccessHandler_.getInstance_(this.getActivity());
        mRestClient = at.or.wellarel.data.webservice.service.BsRESTClient_.getInstance_(this.getActivity(), this);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is already set and the id lookups in
        // onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyMedicineDetailFragment_.FragmentBuilder_ builder() {
        return new MyMedicineDetailFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the layout; the click handlers below
        // are attached only to views that were found.
        mProductImg = ((ImageView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_product_img));
        mMedicationPlanCell = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_plan));
        mProductImgContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragment_medication_medicine_product_img_container));
        imgSpacer = hasViews.internalFindViewById(R.id.fragment_medication_img_spacer);
        mProductImgProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.fragment_medication_medicine_product_progress));
        mUserImg = ((ImageView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_product_user_img));
        mProductNameTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_heading));
        mProducerHeaderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_producer_txt));
        mPZNTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_pzn_txt));
        mTypeTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_type_txt));
        mNotesTxt = ((EditText) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_notice_txt));
        mTakingTxt = ((EditText) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_taking_txt));
        mPillReminderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_reminder_text));
        mBuyReminderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_buy_text));
        mPillReminderIcon = ((ImageView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_plan_icon));
        mBuyReminderIcon = ((ImageView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_buy_reminder_icon));
        mTakingHeaderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_taking));
        mProductHeaderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_product_info));
        mHintsHeaderTxt = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_section_hints));
        // These two views get click handlers but are not kept in fields.
        View view_fragment_medication_medicine_buy_reminder = hasViews.internalFindViewById(R.id.fragment_medication_medicine_buy_reminder);
        View view_fragment_medication_medicine_detail_button = hasViews.internalFindViewById(R.id.fragment_medication_medicine_detail_button);
        if (mUserImg!= null) {
            mUserImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyMedicineDetailFragment_.this.onUserImageClicked();
                }

            }
            );
        }
        if (mMedicationPlanCell!= null) {
            mMedicationPlanCell.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyMedicineDetailFragment_.this.onMedicationPlanClicked();
                }

            }
            );
        }
        if (view_fragment_medication_medicine_buy_reminder!= null) {
            view_fragment_medication_medicine_buy_reminder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyMedicineDetailFragment_.this.onBuyReminderClicked();
                }

            }
            );
        }
        if (view_fragment_medication_medicine_detail_button!= null) {
            view_fragment_medication_medicine_detail_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyMedicineDetailFragment_.this.onDetailsButtonClicked();
                }

            }
            );
        }
        // afterViews runs last, only after every field is bound and every listener is attached.
        afterViews();
    }

    /**
     * Only keys that are present are copied, so a missing argument leaves the field at its
     * existing value; a null Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(UNIQUE_DATABASE_ID_ARG)) {
                uniqueDatabaseId = args_.getString(UNIQUE_DATABASE_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before super runs, so the superclass sees these items and can
        // change them.
        menuInflater.inflate(R.menu.menu_medication_medicine_detail, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true consumes the two known items; any other id goes to the superclass.
        if (itemId == R.id.menu_medication_medicine_detail_remove) {
            onDeleteMenuItemClicked();
            return true;
        }
        if (itemId == R.id.menu_medication_medicine_detail_move_copy) {
            onMoveCopyMenuItemClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void loadProductImage() {
        // Runs the superclass implementation on the main thread, and skips it if the fragment has
        // been detached by the time the task runs.
        Runnable runnable_loadProductImage = new Runnable(){
            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyMedicineDetailFragment_.super.loadProductImage();
                }
            }
        }
        ;
        org.androidannotations.api.UiThreadExecutor.runTask("", runnable_loadProductImage, 0);
    }

    @Override
    void loadMedicineData(final MedicineDetail medicineDetail) {
        // The superclass body runs off the main thread; medicineDetail is final so the task can
        // capture it.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyMedicineDetailFragment_.super.loadMedicineData(medicineDetail);
                } catch (Throwable e) {
                    // A failure on the worker thread is passed to the default uncaught-exception
                    // handler instead of being silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyMedicineDetailFragment_.FragmentBuilder_, MyMedicineDetailFragment>
    {


        @Override
        public MyMedicineDetailFragment build() {
            // The instance is created as this subclass, so the wiring above applies, even though
            // the return type is the base fragment.
            MyMedicineDetailFragment_ fragment_ = new MyMedicineDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this for chaining; for example,
         * builder().overrideProfileId(3).build() gives a fragment whose Bundle holds
         * overrideProfileId=3, which injectFragmentArguments_ copies into the field during
         * onCreate.
         */
        public MyMedicineDetailFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt("overrideProfileId", overrideProfileId);
            return this;
        }

        public MyMedicineDetailFragment_.FragmentBuilder_ uniqueDatabaseId(String uniqueDatabaseId) {
            args.putString("uniqueDatabaseId", uniqueDatabaseId);
            return this;
        }

    }

}
