/*
 * Adds the wiring around the medicine detail fragment: it reads builder arguments, restores saved
 * state, binds view fields, attaches the retry click, adds the options menu and moves two methods
 * onto other threads. While init_ runs in onCreate, this class's own view-change notifier is
 * active, so the fragment registers with it. Later, onViewCreated fires onViewChanged, which binds
 * every view field and then calls afterViews. The builder writes arguments under the same keys
 * that injectFragmentArguments_ reads. updateUI is posted to the UI thread, and loadMedicineDetail
 * runs on the background executor.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseClickableTextCell;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineDetailFragment_
    extends MedicineDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These argument keys are shared by the builder's setters and injectFragmentArguments_.
     * Renaming one side alone leaves the field at its default.
     */
    public final static String  HIDE_ADD_MEDICINE_ARG = "hideAddMedicine";
    public final static String  OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String  PHARMA_NUMBER_ARG = "pharmaNumber";
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, so
     * internalFindViewById returns null at those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class. putBean replaces an earlier entry, and getBean returns
     * null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while init_ runs, so the register call inside it lands on
        // this fragment's own notifier. The previous notifier is put back afterwards so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and saved state are applied before the parent's onCreate runs, so the parent
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent supplies no view, the detail layout is inflated here without attaching it
        // to the container. The fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medicine_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped so that a fragment which outlives its view, such as one
        // on the back stack, holds nothing of the destroyed hierarchy. onViewChanged binds them
        // again for the next view.
        contentView_ = null;
        mProducerCell = null;
        mPznCell = null;
        mProductGroupCell = null;
        mProductImage = null;
        mProductImageProgress = null;
        mInfoContainer = null;
        mDetailCell = null;
        mWarningHintsCell = null;
        mUsageInfoCell = null;
        mShortDesc = null;
        mTitle = null;
        mSectionBaseInfo = null;
        mSectionDetailInfo = null;
        mVideoContainer = null;
        mDetailInformationContainer = null;
        mEmptyView = null;
        mTopDivider = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDataAccesshandler = DataAccessHandler_.getInstance_(getActivity());
        // Runs after the arguments are read. It restores only the detail object, so it never
        // overwrites an argument field.
        restoreSavedInstanceState_(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called and the add
        // item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listener registered in init_, after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MedicineDetailFragment_.FragmentBuilder_ builder() {
        return new MedicineDetailFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the current layout, which leaves that
        // field null.
        mProducerCell = ((BaseCellMultiline) hasViews.internalFindViewById(R.id.fragment_medicine_detail_producer));
        mPznCell = ((BaseCellMultiline) hasViews.internalFindViewById(R.id.fragment_medicine_detail_pzn));
        mProductGroupCell = ((BaseCellMultiline) hasViews.internalFindViewById(R.id.fragment_medicine_detail_product_group));
        mProductImage = ((ImageView) hasViews.internalFindViewById(R.id.fragment_medicine_product_img));
        mProductImageProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.fragment_medicine_product_progress));
        mInfoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medicine_info_container));
        mDetailCell = ((BaseClickableTextCell) hasViews.internalFindViewById(R.id.fragment_medicine_detail_information_detail));
        mWarningHintsCell = ((BaseClickableTextCell) hasViews.internalFindViewById(R.id.fragment_medicine_detail_information_warning_hints));
        mUsageInfoCell = ((BaseClickableTextCell) hasViews.internalFindViewById(R.id.fragment_medicine_detail_information_usage_information));
        mShortDesc = ((TextView) hasViews.internalFindViewById(R.id.fragment_medicine_product_short_desc));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.fragment_medicine_product_title));
        mSectionBaseInfo = ((TextView) hasViews.internalFindViewById(R.id.fragment_medicine_detail_section_base_info));
        mSectionDetailInfo = ((TextView) hasViews.internalFindViewById(R.id.fragment_medicine_detail_section_detail_info));
        mVideoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medicine_detail_information_video_container));
        mDetailInformationContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medicine_detail_detail_container));
        mEmptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_medicine_detail_empty));
        mTopDivider = hasViews.internalFindViewById(R.id.fragment_medicine_detail_top_divider);
        {
            // The click listener is attached only when the layout contains the retry button. It
            // forwards to onRetryClicked.
            View view = hasViews.internalFindViewById(R.id.fragment_medicine_detail_retry_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        MedicineDetailFragment_.this.onRetryClicked();
                    }
                }
                );
            }
        }
        // Called last, so afterViews can rely on every field above being bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is set only when its key was supplied, so omitted arguments keep the
            // field's initial value. With no arguments bundle at all, nothing is touched.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(PHARMA_NUMBER_ARG)) {
                pharmaNumber = args_.getString(PHARMA_NUMBER_ARG);
            }
            if (args_.containsKey(HIDE_ADD_MEDICINE_ARG)) {
                hideAddMedicine = args_.getBoolean(HIDE_ADD_MEDICINE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_medicine_detail, menu);
        // The menu resource is inflated before the parent's handler runs, so the parent already
        // finds the add item in the menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the add item and returns true; any other item goes to the parent.
        if (item.getItemId() == R.id.menu_medicine_detail_add) {
            onAddMedicineClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that restoreSavedInstanceState_ reads during onCreate, so a
        // recreated fragment starts with the detail object it had.
        savedInstanceState.putSerializable("mMedicineDetail", mMedicineDetail);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved state, so the field keeps its current value.
        if (savedInstanceState == null) {
            return ;
        }
        mMedicineDetail = ((MedicineDetail) savedInstanceState.getSerializable("mMedicineDetail"));
    }

    @Override
    protected void updateUI() {
        // Posts the parent's updateUI to the main thread with no delay, so it can be called from
        // the background load.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MedicineDetailFragment_.super.updateUI();
            }
        }
        , 0);
    }

    @Override
    protected void loadMedicineDetail() {
        // Runs the parent's load on the background executor instead of the calling thread, so this
        // call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MedicineDetailFragment_.super.loadMedicineDetail();
                } catch (Throwable e) {
                    // A failure in the background load is handed to the default uncaught-exception
                    // handler, so it is treated like an uncaught exception rather than dropped
                    // with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fills the args bundle from FragmentBuilder through chained setters, each of which returns
     * the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MedicineDetailFragment_.FragmentBuilder_, MedicineDetailFragment>
    {


        @Override
        public MedicineDetailFragment build() {
            MedicineDetailFragment_ fragment_ = new MedicineDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MedicineDetailFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public MedicineDetailFragment_.FragmentBuilder_ pharmaNumber(String pharmaNumber) {
            args.putString(PHARMA_NUMBER_ARG, pharmaNumber);
            return this;
        }

        public MedicineDetailFragment_.FragmentBuilder_ hideAddMedicine(boolean hideAddMedicine) {
            args.putBoolean(HIDE_ADD_MEDICINE_ARG, hideAddMedicine);
            return this;
        }

    }

}
