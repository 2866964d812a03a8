/*
 * Loads one medicine by pharma number and shows it as a detail screen. Each active-profile change
 * tints the section headlines and starts loadMedicineDetail on a background thread, which fetches
 * from the web service only while mMedicineDetail is still null. updateUI then runs on the UI
 * thread and either shows the empty view or fills the text cells, link cells and video cells,
 * loading the product image with Picasso. The add action opens group selection for a result, and a
 * returned group id stores the detail in the local database under that group.
 */
package at.or.wellarel.gui.medicine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.MedicineVideo;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseClickableTextCell;
import at.or.wellarel.gui.common.cells.BaseClickableTextCell_;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medication.activities.MedicationGroupSelectActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import timber.log.Timber;

@EFragment(R.layout.medicine_detail_fragment)
@OptionsMenu(R.menu.f_medicine_add)
public class MedicineDetailFragment extends ProfileAwareFragment {

    private static final String LOG_TAG = "MedicineDetailFragment";

    /**
     * Request code that ties the group selection started in onAddMedicineClicked to its result in
     * onActivityResult.
     */
    private static final int REQUEST_GROUP_ADD = 500;

    @Inject
    protected Tracker tracker;

    @Inject
    protected MedicineRepository medicineRepository;

    DataAccessHandler mDataAccesshandler;

    DatabaseManager mDatabase;

    /**
     * Holds the loaded detail. It stays null after a failed fetch, which lets a retry or a profile
     * change fetch again; once it is set, it is not fetched again.
     */
    protected MedicineDetail mMedicineDetail;

    @FragmentArg
    String pharmaNumber;

    @FragmentArg
    boolean hideAddMedicine;

    @ViewById(R.id.medicine_detail_top_divider)
    View mTopDivider;

    @ViewById(R.id.medicine_detail_title)
    TextView mTitle;

    @ViewById(R.id.medicine_detail_short_desc)
    TextView mShortDesc;

    @ViewById(R.id.medicine_detail_medicine_producer)
    BaseCellMultiline mProducerCell;

    @ViewById(R.id.medicine_detail_medicine_pzn)
    BaseCellMultiline mPznCell;

    @ViewById(R.id.medicine_detail_medicine_group)
    BaseCellMultiline mProductGroupCell;

    @ViewById(R.id.medicine_detail_medicine_description)
    BaseClickableTextCell mDetailCell;

    @ViewById(R.id.medicine_detail_medicine_usage_information)
    BaseClickableTextCell mUsageInfoCell;

    @ViewById(R.id.medicine_detail_medicine_warnings)
    BaseClickableTextCell mWarningHintsCell;

    @ViewById(R.id.medicine_detail_base_information_section)
    TextView mSectionBaseInfo;

    @ViewById(R.id.medicine_detail_image_progress)
    ProgressBar mProductImageProgress;

    @ViewById(R.id.medicine_detail_image)
    ImageView mProductImage;

    @ViewById(R.id.medicine_detail_info_container)
    LinearLayout mInfoContainer;

    @ViewById(R.id.detail_information_container)
    LinearLayout mDetailInformationContainer;

    @ViewById(R.id.medicine_detail_detail_information_section)
    TextView mSectionDetailInfo;

    @ViewById(R.id.medicine_detail_detail_information_container)
    LinearLayout mVideoContainer;

    @ViewById(R.id.medicine_detail_empty_view)
    LinearLayout mEmptyView;

    /**
     * Video cells added by the last setProductInformation run. They are kept so that the next run
     * removes exactly these and leaves any other children of the video container alone.
     */
    private final List<View> mVideoCells = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent
                        .activityComponent(new ActivityModule(this))
                        .inject(this);

        // Local database used when a medicine is added to a group.
        mDatabase = DatabaseManager.getInstance(ApoAppApplication.getApp());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the detail screen on every resume, not only the first one.
        tracker.sendScreen(R.string.ga_keyword_medicine_detail);
    }

    @Override
    protected void onActiveProfileChanged (Profile profile){
        // Context is null while the fragment is detached; the headline tint is then skipped, but
        // the load still starts.
        if (getContext() != null) {
            final int headlineTextColor = ContextCompat.getColor(getContext(),
                    profile.getColor()
                            .getColor());

            // The section views may not be bound yet, so each one is checked before it is tinted.
            if (mSectionBaseInfo != null) {
                mSectionBaseInfo.setTextColor(headlineTextColor);
            }

            if (mSectionDetailInfo != null) {
                mSectionDetailInfo.setTextColor(headlineTextColor);
            }
        }

        loadMedicineDetail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // menu.clear removes every item, so no add action is offered when the caller asked to hide
        // it.
        if (hideAddMedicine) {
            menu.clear();
        }
    }

    @AfterViews
    @Override
    protected void afterViews () {
        super.afterViews();
    }

    @Background
    protected void loadMedicineDetail() {
        if (pharmaNumber != null && mMedicineDetail == null) {
            try {
                mMedicineDetail = medicineRepository.getMedicineByPharmaNumberFromWebServiceBlocking(pharmaNumber);
            } catch (Exception e) {
                // A failure is only logged; mMedicineDetail stays null and updateUI falls through
                // to the empty view.
                Timber.tag(LOG_TAG).e(e, "Could not load medicine detail via REST for pharma-number '%s'.", this.pharmaNumber);
            }
        }

        // updateUI runs even when nothing was fetched, so a cached detail is redrawn and a missing
        // one shows the empty view.
        updateUI();
    }

    @Click
    void onRetryClicked() {
        // A retry refetches only when the earlier load left mMedicineDetail null; otherwise it
        // just redraws.
        loadMedicineDetail();
    }

    @OptionsItem(R.id.action_medication_medicine_add)

    void onAddMedicineClicked() {
        MedicationGroupSelectActivity_.IntentBuilder_ intent = MedicationGroupSelectActivity_.intent(getContext());
        // The pharma number is passed as the medicine id to the group selection screen.
        intent.medicineId(pharmaNumber);

        startActivityForResult(intent.get(), REQUEST_GROUP_ADD);
    }

    @UiThread

    protected void updateUI() {
        // The background load can finish after the fragment has been detached, when getString and
        // the view updates would fail, so the update is dropped.
        if (!isAdded()) {
            return;
        }

        if (mMedicineDetail == null) {
            hideProgress();
            showEmptyView();
        } else {
            setTitle(mMedicineDetail.getName());
            setProductInformation(mMedicineDetail);

            // The progress bar stays visible until Picasso reports back. Success and error both
            // reveal the info container and differ only in whether the image is shown.
            if (mMedicineDetail.getPicLink() != null) {
                Picasso.get()
                        .load(mMedicineDetail.getPicLink())
                        .fit()
                        .centerInside()
                        .into(mProductImage, new Callback() {

                        @Override
                        public void onSuccess() {
                            hideProgress();
                            hideEmptyView();
                            showInfoContainer(true);
                            showImageContainer(true);
                        }

                        @Override
                        public void onError(Exception e) {
                            hideProgress();
                            hideEmptyView();
                            showInfoContainer(true);
                            showImageContainer(false);
                        }
                    });
            } else {
                // With no picture link the image is hidden at once and the info is shown without
                // waiting.
                showImageContainer(false);
                hideProgress();
                hideEmptyView();
                showInfoContainer(true);
            }
        }
    }

    private void showInfoContainer(boolean state) {
        int visibility = state ? View.VISIBLE : View.GONE;
        if (mInfoContainer != null) {
            mInfoContainer.setVisibility(visibility);
        }
    }

    private void hideProgress() {
        if (mProductImageProgress != null) {
            mProductImageProgress.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        mProductImageProgress.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The info and image are hidden only when the empty view exists, so a missing empty view
     * leaves the screen as it was.
     */
    private void showEmptyView() {
        if (mEmptyView != null) {
            showInfoContainer(false);
            showImageContainer(false);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    private void showImageContainer(boolean state) {
        int visibility = state ? View.VISIBLE : View.GONE;
        if (mProductImage != null) {
            mProductImage.setVisibility(visibility);
        }
    }


    /**
     * Fills each text cell and link cell from the detail and sets each one's visibility from its
     * own value. TextUtils.isEmpty treats null and empty alike, so either one hides a cell. The
     * detail section stays visible only if the description, usage link, warnings or at least one
     * video is present.
     */
    private void setProductInformation(final MedicineDetail medicineDetail) {

        String title = medicineDetail.getName();
        mTitle.setText(title);

        String shortDesc = medicineDetail.getShortDesc();
        mShortDesc.setText(shortDesc);

        String producer = medicineDetail.getBrand();
        mProducerCell.bind(getString(R.string.medicine_detail_section_producer), producer);

        String pzn = medicineDetail.getPharmaNumber();
        mPznCell.bind(getString(R.string.medicine_detail_section_pzn), pzn);

        String productGroup = medicineDetail.getCategory();
        mProductGroupCell.bind(getString(R.string.medicine_detail_section_group), productGroup);

        final String details = medicineDetail.getDetailDesc();
        mDetailCell.bind(R.string.medicine_detail_show_detail);

        final String usageInfoUrl = medicineDetail.getUsageInfoUrl();
        mUsageInfoCell.bind(R.string.medicine_detail_show_usage_information);

        // A null list and an empty one both hide the warnings cell below.
        Collection<?> medicineWarningCategories = medicineDetail.getMedicineWarningCategories() == null ? null : new ArrayList<>(medicineDetail.getMedicineWarningCategories());

        mWarningHintsCell.bind(R.string.medicine_detail_show_warnings);


        // visibility view on title and short desc
        mTitle.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        mShortDesc.setVisibility(!TextUtils.isEmpty(shortDesc) ? View.VISIBLE : View.GONE);
        // The top divider follows the short description, not the title.
        mTopDivider.setVisibility(!TextUtils.isEmpty(shortDesc) ? View.VISIBLE : View.GONE);

        // visibility of view in base information container
        mProducerCell.setVisibility(!TextUtils.isEmpty(producer) ? View.VISIBLE : View.GONE);
        mPznCell.setVisibility(!TextUtils.isEmpty(pzn) ? View.VISIBLE : View.GONE);
        mProductGroupCell.setVisibility(!TextUtils.isEmpty(productGroup) ? View.VISIBLE : View.GONE);


        // visibility of detail information container
        boolean hasDetailInformation = false;

        if (TextUtils.isEmpty(details)) {
            mDetailCell.setVisibility(View.GONE);
        } else {
            mDetailCell.setVisibility(View.VISIBLE);
            mDetailCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the description screen with the whole detail as its extra, rather than
                    // the details string read above.
                    MedicineDetailDescriptionActivity_.intent(getContext()).medicine(mMedicineDetail).start();
                }
            });

            hasDetailInformation = true;
        }

        if (!TextUtils.isEmpty(usageInfoUrl)) {
            mUsageInfoCell.setVisibility(View.VISIBLE);
            mUsageInfoCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The usage-info view is tracked before the link is opened, so it is counted
                    // even when no app opens the link.
                    tracker.sendScreen(R.string.ga_keyword_medicine_detail_usage_info);

                    Intent medicineUsageInfoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(usageInfoUrl));
                    // When the package manager is available, the view intent is tried; an
                    // exception, such as no app handling the URL, is only logged. Only the other
                    // branch shows a snackbar to the user.
                    if (requireContext().getPackageManager() != null) {
                        try {
                            startActivity(medicineUsageInfoIntent);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Failed to start intent");
                        }
                    } else {
                        Timber.tag(LOG_TAG).e(new ActivityNotFoundException(), String.format(
                                "No Intent available to handle action at medicineDetail: MedicineName: %s, MedicineId: %s, MedicineUsageInfoUrl: %s"
                                , medicineDetail.getName(), medicineDetail.getWsId(), medicineDetail.getUsageInfoUrl()));
                        View v = getView();
                        if (v != null) {
                            Snackbar.make(v, R.string.common_error_loading_failed, Snackbar.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            hasDetailInformation = true;
        } else {
            mUsageInfoCell.setVisibility(View.GONE);
        }

        if (medicineWarningCategories != null && !medicineWarningCategories.isEmpty()) {
            mWarningHintsCell.setVisibility(View.VISIBLE);
            mWarningHintsCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicineDetailWarningActivity_.intent(getContext()).medicine(mMedicineDetail).start();
                }
            });
            hasDetailInformation = true;
        } else {
            mWarningHintsCell.setVisibility(View.GONE);
        }


        List<MedicineVideo> videoList;
        // Reads the videos from mMedicineDetail, which is the same object that updateUI passes in.
        videoList = new ArrayList<>(mMedicineDetail.getMedicineVideos());
        // Cells from an earlier run are removed first, so a redraw after another profile change
        // does not list each video twice.
        for (View oldCell : mVideoCells) {
            mVideoContainer.removeView(oldCell);
        }
        mVideoCells.clear();
        for (final MedicineVideo video : videoList) {
            final String url = video.getUrl();
            final String videoTitle = video.getTitle();

            // Each video gets a new clickable cell bound to its title, and the click handler
            // captures this video's own title and URL.
            BaseClickableTextCell videoCell = BaseClickableTextCell_.build(getContext());
            videoCell.bind(videoTitle);

            videoCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVideoActivity(videoTitle, url);
                }
            });
            mVideoContainer.addView(videoCell);
            mVideoCells.add(videoCell);
            // A single video is enough to keep the detail section visible.
            hasDetailInformation = true;

        }

        if (!hasDetailInformation) {
            mDetailInformationContainer.setVisibility(View.GONE);
        } else {
            mDetailInformationContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens a URL in the in-app web activity under the given title.
     */
    void showWebsiteActivity(String title, String url) {
        WebActivity_.intent(getContext())
                    .mUrl(url)
                    .mTitle(title)
                    .start();
    }

    void showVideoActivity(String title, String url) {

        // regex to extract youtube video Id from video url
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        // Example: a youtube URL ending in watch?v=abc123&t=5 matches after the watch?v=
        // lookbehind and stops at the ampersand, giving abc123.
        Matcher matcher = pattern.matcher(url);

        // if url is a youtube url and have video Id inside, open it via a VIEW intent
        // otherwise open it in the in-app web activity
        if (url.toLowerCase().contains("youtube") && matcher.find()) {
            // The extracted id is used for the log line, while the view intent below carries the
            // full URL.
            String videoId = matcher.group();

            Log.i(LOG_TAG, String.format("Opening youtube video with video-ID '%s'", videoId));

            Uri uri = Uri.parse(url);
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(videoIntent);
        } else {
            showWebsiteActivity(title, url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the group-add request code is handled; any other result goes only to super.
        switch (requestCode) {
            case REQUEST_GROUP_ADD:
                handleGroupAddResult(resultCode, data);
                break;
        }
    }

    private void handleGroupAddResult(int resultCode, Intent data) {
        // A cancelled or any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // -1 is the fallback when the extra is absent, and it is treated as an error rather
            // than as a group id.
            int medicineGroupId = data.getIntExtra("medicine_group_id", -1);
            if (medicineGroupId != -1) {
                addMedicineToGroup(medicineGroupId);
            } else {
                if (getView() != null) {
                    Snackbar.make(getView(), R.string.medication_group_medicine_add_error,
                                  Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    private void addMedicineToGroup(int medicineGroupId) {
        View v = getView();

        // Any exception from the lookup or the insert ends in the same error snackbar as a missing
        // group or detail.
        try {
            MedicineGroup group = mDatabase.queryMedicineGroupById(medicineGroupId);
            // A null detail means nothing was loaded that could be added.
            if (group != null && mMedicineDetail != null) {
                mMedicineDetail.setMedicineGroup(group);

                // The group is set before the insert, so the stored detail is linked to it.
                mDatabase.createMedicineDetail(mMedicineDetail);

                String successText = getString(R.string.medicine_detail_medicine_added, group.getName());

                if (v != null) {
                    Snackbar sb = Snackbar.make(v, successText, Snackbar.LENGTH_LONG);
                    sb.show();
                }
            } else {
                if (v != null) {
                    Snackbar.make(v, R.string.medication_group_medicine_add_error, Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            if (v != null) {
                Snackbar.make(v, R.string.medication_group_medicine_add_error, Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
