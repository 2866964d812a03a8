/*
 * Shows one stored medicine picked by the "medicine" fragment argument: its fields, reminder
 * states, a product image loaded from a link, and a user photo or tinted camera placeholder, with
 * the notes and "taking against" text editable. Each onResume reloads the medicine, fills the
 * views, then loadMedicineData refreshes it through the repository and loads the product image on
 * the UI thread. Every click that opens another screen calls save() first, so typed edits are
 * written before that screen works on the same medicine. onActivityResult routes results by
 * request code to handlers that redraw reminder state and show a snackbar, and the base class's
 * save and delete outcomes are forwarded to an optional listener.
 */
package at.or.wellarel.gui.medication.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.common.widgets.SnackbarHelper;
import at.or.wellarel.gui.medication.activities.MedicineBuyReminderActivity;
import at.or.wellarel.gui.medication.activities.MedicineBuyReminderActivity_;
import at.or.wellarel.gui.medication.activities.MedicineGroupMoveActivity;
import at.or.wellarel.gui.medication.activities.MedicineUserImageActivity_;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanActivity;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanActivity_;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.BitmapImageUtil;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Acts as a NotificationHandler, but only snackbar notifications are displayed; toast and dialog
 * requests are ignored.
 */
@SuppressWarnings("WeakerAccess")
@EFragment(R.layout.fragment_medication_my_medicine)
public class MyMedicineDetailFragment extends SaveFragment implements NotificationHandler {

    /**
     * Request codes tag which child screen a result belongs to, so they must stay distinct for the
     * switch in onActivityResult.
     */
    private static final int INTENT_REQUEST_MEDICINE_IMAGE = 502;
    private static final int INTENT_REQUEST_MEDICINE_PLAN = 503;
    private static final int INTENT_REQUEST_MEDICINE_REMINDER_BUY = 504;
    private static final int INTENT_REQUEST_MEDICINE_MOVE = 505;

    @ViewById
    TextView mProductNameTxt;

    @ViewById
    TextView mProductHeaderTxt;

    @ViewById
    TextView mProducerHeaderTxt;

    @ViewById
    ImageView mUserImg;

    @ViewById
    TextView mHintsHeaderTxt;

    @ViewById
    EditText mNotesTxt;

    @ViewById
    TextView mTakingHeaderTxt;

    @ViewById
    EditText mTakingTxt;

    @ViewById
    TextView mPZNTxt;

    @ViewById
    TextView mTypeTxt;

    @ViewById
    FrameLayout mProductImgContainer;

    @ViewById
    View imgSpacer;

    @ViewById
    ImageView mProductImg;

    @ViewById
    ProgressBar mProductImgProgress;

    @ViewById
    ImageView mPillReminderIcon;

    @ViewById
    TextView mPillReminderTxt;

    @ViewById
    ImageView mBuyReminderIcon;

    @ViewById
    TextView mBuyReminderTxt;

    @ViewById
    LinearLayout mMedicationPlanCell;

    /**
     * Injected by annotation processing, but onCreate replaces it with the instance built from the
     * application context; save() writes through it.
     */
    @Bean
    DatabaseManager mDatabaseManager;

    @Bean
    DataAccessHandler mDataAccessHandler;

    @Bean
    BsRESTClient mRestClient;

    /**
     * Filled by the component injection in onCreate, so it is unusable before onCreate has run;
     * onResume and loadMedicineData depend on it.
     */
    @Inject
    MedicineRepository medicineRepository;

    @Inject
    protected Tracker tracker;

    /**
     * Stays null until onResume finds the medicine by id; the click and result handlers check it
     * before touching it.
     */
    private MedicineDetail mMedicineDetail;

    /**
     * Database id read from the "medicine" argument and passed to the blocking lookup on every
     * resume.
     */
    @FragmentArg("medicine")
    String uniqueDatabaseId = null;

    /**
     * Optional receiver of save and delete outcomes; while it is null those callbacks are dropped.
     */
    private MedicineDetailListener mListener;

    @Override
    protected boolean validateInput(boolean showErrorIcons) {
        // Notes and taking text are free text, so validation accepts any input whatever
        // showErrorIcons says.
        return true;
    }

    @Override
    protected boolean isEditing() {
        // Reports edit mode in every case, since the screen only shows a medicine that already
        // exists in the database.
        return true;
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // getContext is needed below, so nothing is tinted while the fragment is detached; the
        // profile holds a color resource id that is turned into an actual color int before use.
        if (isAdded()) {
            @ColorRes int profileColor = activeProfile.getColor().getColor();
            @ColorInt int tintColor = ContextCompat.getColor(getContext(), profileColor);

            mTakingHeaderTxt.setTextColor(tintColor);
            mProductHeaderTxt.setTextColor(tintColor);
            mHintsHeaderTxt.setTextColor(tintColor);

            // MULTIPLY blends the spinner's pixels with the profile color, so a white spinner
            // takes the tint fully.
            mProductImgProgress.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

            // Picks the stored photo or the tinted placeholder; it returns early when the medicine
            // is not loaded yet.
            showUserImage(tintColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen here, before onResume uses tracker and medicineRepository.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);

        mDatabaseManager = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.sendScreen(R.string.ga_keyword_medication_my_medicine);

        // The medicine is reloaded on every resume, so changes made by the plan, reminder or image
        // screens show when the user returns; a RuntimeException is treated like "not found".
        try  {
            mMedicineDetail = medicineRepository.getMedicineFromDatabaseByIdBlocking(uniqueDatabaseId);
        } catch (RuntimeException e) {
            mMedicineDetail = null;
        }

        // When the lookup fails nothing is filled and the base class setup is not run, leaving the
        // screen empty rather than crashing.
        if (mMedicineDetail != null) {
            setTitle(mMedicineDetail.getName());
            updateMedicineDetailUI();

            // The refresh may replace mMedicineDetail with a newer copy before the product image
            // is loaded.
            loadMedicineData(mMedicineDetail);
            super.afterViews();
        }
    }

    public void setMedicineDetailListener(MedicineDetailListener listener) {
        mListener = listener;
    }

    /**
     * Copies stored values into the views, overwriting any unsaved typing in the two edit fields;
     * the handlers that call this after a save or a child result rely on that.
     */
    private void updateMedicineDetailUI() {
        if (mMedicineDetail == null) {
            return;
        }

        mProductNameTxt.setText(mMedicineDetail.getName());
        mProducerHeaderTxt.setText(mMedicineDetail.getBrand());
        mPZNTxt.setText(mMedicineDetail.getPharmaNumber());
        mTypeTxt.setText(mMedicineDetail.getCategory());
        mNotesTxt.setText(mMedicineDetail.getNotes());
        mTakingTxt.setText(mMedicineDetail.getTakingAgainst());

        // A missing reminder counts as disabled, e.g. getPillReminder() returning null gives the
        // "disabled" text and the off icon, the same as a present but disabled reminder.
        boolean isPillReminderEnabled = mMedicineDetail.getPillReminder() != null && mMedicineDetail.getPillReminder().isEnabled();
        if (isPillReminderEnabled) {
            mPillReminderTxt.setText(R.string.medication_medicine_detail_reminder_enabled);
            mPillReminderIcon.setImageResource(R.drawable.ic_notification_on);
        } else {
            mPillReminderTxt.setText(R.string.medication_medicine_detail_reminder_disabled);
            mPillReminderIcon.setImageResource(R.drawable.ic_notification_off);
        }

        boolean isBuyReminderEnabled = mMedicineDetail.getBuyReminder() != null && mMedicineDetail.getBuyReminder().isEnabled();
        if (isBuyReminderEnabled) {
            mBuyReminderTxt.setText(R.string.medication_medicine_detail_reminder_enabled);
            mBuyReminderIcon.setImageResource(R.drawable.ic_notification_on);
        } else {
            mBuyReminderTxt.setText(R.string.medication_medicine_detail_reminder_disabled);
            mBuyReminderIcon.setImageResource(R.drawable.ic_notification_off);
        }
    }

    /**
     * A null or empty string shows the placeholder; anything else is decoded from Base64 into a
     * bitmap and shown.
     */
    private void showUserImage(@ColorInt int tintColor) {
        if (mMedicineDetail == null) {
            return;
        }

        String base64Image = mMedicineDetail.getImage();
        if (base64Image == null || base64Image.isEmpty()) {
            showUserImagePlaceholder(tintColor);
        } else {
            Bitmap imageBitmap = BitmapImageUtil.base64ToBitmap(base64Image);
            showUserImage(imageBitmap);
        }
    }

    /**
     * Saving first keeps the typed notes and passes the current object to the image screen.
     */
    @Click(R.id.fragment_medication_medicine_medicine_user_img_container)
    void onUserImageClicked() {
        if (mMedicineDetail != null) {
            save();
            startActivityForResult(MedicineUserImageActivity_.intent(getContext())
                    .medicineDetail(mMedicineDetail).get(), INTENT_REQUEST_MEDICINE_IMAGE);
        }
    }

    @Click(R.id.fragment_medication_my_medicine_medication_plan_cell)
    void onMedicationPlanClicked() {
        if (mMedicineDetail != null) {
            save();

            // The builder carries the medicine object itself to the plan screen, which reports
            // back through INTENT_REQUEST_MEDICINE_PLAN.
            MedicationPlanActivity_.IntentBuilder_ intentBuilder = MedicationPlanActivity_.intent(getContext());
            intentBuilder.medicineDetail(mMedicineDetail);
            startActivityForResult(intentBuilder.get(), INTENT_REQUEST_MEDICINE_PLAN);
        }
    }

    @Click(R.id.fragment_medication_my_medicine_buy_reminder_cell)
    void onBuyReminderClicked() {
        if (mMedicineDetail != null) {
            save();

            MedicineBuyReminderActivity_.IntentBuilder_ intentBuilder = MedicineBuyReminderActivity_.intent(getContext());
            intentBuilder.medicineDetail(mMedicineDetail);
            startActivityForResult(intentBuilder.get(), INTENT_REQUEST_MEDICINE_REMINDER_BUY);
        }
    }

    /**
     * Returns without effect once the views are gone; FIT_CENTER scales the whole photo into the
     * view on a white background.
     */
    private void showUserImage(@NonNull Bitmap imageBitmap) {
        if (mUserImg == null) {
            return;
        }

        mUserImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mUserImg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        mUserImg.setImageBitmap(imageBitmap);
    }

    /**
     * CENTER keeps the camera icon at its natural size on a gray background instead of stretching
     * it like a photo.
     */
    private void showUserImagePlaceholder(@ColorInt int tintColor) {
        if (mUserImg == null) {
            return;
        }

        mUserImg.setScaleType(ImageView.ScaleType.CENTER);
        mUserImg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_background));

        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_camera);
        // Drawables loaded from one resource share state, so the wrapped copy is mutated before
        // tinting; otherwise the tint would also change other uses of the same icon.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, tintColor);

        mUserImg.setImageDrawable(wrappedDrawable);
    }

    /**
     * Opens the general detail screen by pharma number, not for a result, after saving the edits.
     */
    @Click(R.id.fragment_medication_my_medicine_medicine_detail_btn)
    void onDetailsButtonClicked() {
        if (mMedicineDetail != null) {
            save();
            MedicineDetailActivity_.intent(getContext()).pharmaNumber(mMedicineDetail.getPharmaNumber()).start();
        }
    }

    /**
     * Loads the product image of the medicine from its picture link
     *
     */
    @UiThread
    void loadProductImage() {
        // This call is posted to the UI thread, so the views may already be destroyed when it
        // runs.
        if (mProductImg == null || mProductImgProgress == null) {
            Log.d("UI got killed while in background");
            return;
        }

        // Without a medicine there is no link to load, so only the spinner is hidden.
        if (mMedicineDetail == null) {
            mProductImgProgress.setVisibility(View.GONE);
            return;
        }

        String url = mMedicineDetail.getPicLink();
        // A blank link such as "   " trims to length 0, so the product area is collapsed and the
        // user image is revealed at once.
        if (url == null || url.trim().length() == 0) {
            hideProductImage();
            showUserImage();
        } else {
            // fit() sizes the download to the view's bounds; both callbacks hide the spinner and
            // reveal the user image, and a failed load also collapses the product area.
            Picasso.get()
            .load(url)
            .fit()
            .into(mProductImg, new Callback() {
                @Override
                public void onSuccess() {
                    if (mProductImgProgress != null) {
                        mProductImgProgress.setVisibility(View.GONE);
                    }
                    showUserImage();
                }

                @Override
                public void onError(Exception e) {
                    if (mProductImgProgress != null) {
                        mProductImgProgress.setVisibility(View.GONE);
                    }
                    hideProductImage();
                    showUserImage();
                }
            });
        }
    }

    /**
     * Only changes visibility; it is called once the product image outcome is known.
     */
    private void showUserImage() {
        if (mUserImg != null) {
            mUserImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the product image
     *
     */
    private void hideProductImage() {
        // The spacer is shown in place of the collapsed container so the layout keeps its spacing.
        if (mProductImgContainer != null) {
            mProductImgContainer.setVisibility(View.GONE);
        }
        if (imgSpacer != null) {
            imgSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the medicine data and loads its product image
     *
     * @param medicine Medicine with data
     */
    @UiThread
    void loadMedicineData(final MedicineDetail medicine) {
        // A null medicine is ignored, leaving mMedicineDetail as it was.
        if (medicine == null) {
            return;
        }

        // If the refresh throws, the passed medicine is kept, so the image load still runs with
        // its stored link.
        try {
            mMedicineDetail = medicineRepository.refreshMedicineBlocking(medicine);
        } catch (Exception e) {
            mMedicineDetail = medicine;
        }

        loadProductImage();
    }

    @Override
    protected Dao.CreateOrUpdateStatus save() {
        if (mMedicineDetail != null) {
            mMedicineDetail.setNotes(mNotesTxt.getText().toString());
            mMedicineDetail.setTakingAgainst(mTakingTxt.getText().toString());
            try {
                Dao.CreateOrUpdateStatus status = mDatabaseManager.createOrUpdateMedicineDetail(mMedicineDetail);
                // Shown on every successful write, including the saves made before each navigation
                // click.
                Toast.makeText(requireContext(), R.string.common_entry_save_success, Toast.LENGTH_SHORT).show();
                return status;
            } catch (SQLException e) {
                Log.e(e);
            }
        }
        return null;
    }

    @Override
    protected boolean delete() {
        // A RuntimeException from the handler is reported as a failed delete rather than thrown.
        try {
            mDataAccessHandler.deleteMedicine(mMedicineDetail);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Click(R.id.fragment_medication_my_medicine_delete_colorable_llmenu_item)
    void onDeleteMenuItemClicked() {
        // Deletion only runs from the positive button, through the base class's deleteItem.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(R.string.medication_medicine_detail_delete_alert_text);
        dialog.setTitle(R.string.medication_medicine_detail_delete_alert_title);
        dialog.setPositiveButton(R.string.common_button_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteItem();
            }
        });
        dialog.setNegativeButton(R.string.medication_group_delete_alert_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        dialog.create().show();
    }

    @Click(R.id.fragment_medication_my_medicine_move_copy_colorable_llmenu_item)
    void onMoveCopyMenuItemClicked() {
        if (mMedicineDetail != null) {
            // Opens the move or copy screen with the medicine's database id; its outcome comes
            // back under INTENT_REQUEST_MEDICINE_MOVE.
            Intent intent = MedicineGroupMoveActivity.createIntent(requireContext(), -1, mMedicineDetail.getDbId());
            startActivityForResult(intent, INTENT_REQUEST_MEDICINE_MOVE);
        }
    }

    /**
     * Called if saving the item was successful
     *
     */
    @Override
    protected void onItemSaveSuccess() {
        // Each of these base class callbacks forwards to the listener only when one has been set.
        if (mListener != null) {
            mListener.onSaveSuccess();
        }
    }

    /**
     * Called in save process if there was an error while saving
     */
    @Override
    protected void onItemSaveError() {
        if (mListener != null) {
            mListener.onSaveError();
        }
    }

    /**
     * Called in save process if saving was skipped
     */
    @Override
    protected void onItemSaveSkipped() {
        if (mListener != null) {
            mListener.onSaveSkipped();
        }
    }

    /**
     * Called if deleting the item was successful
     *
     */
    @Override
    protected void onItemDeleteSuccess() {
        if (mListener != null) {
            mListener.onDeleteSuccess();
        }
    }

    /**
     * Called in delete process if there was an error while deleting
     */
    @Override
    protected void onItemDeleteError() {
        if (mListener != null) {
            mListener.onDeleteError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result before the request code is matched here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INTENT_REQUEST_MEDICINE_PLAN:
                handleMedicinePlanResult(resultCode, data);
                break;
            case INTENT_REQUEST_MEDICINE_REMINDER_BUY:
                handleMedicineReminderBuyResult(resultCode, data);
                break;

            case INTENT_REQUEST_MEDICINE_MOVE:
                // RESULT_COPY shows the move-copy message and RESULT_MOVE shows the move message.
                // Any other code, including a cancel, shows nothing.
                if (resultCode == MedicineGroupMoveFragment.RESULT_COPY) {
                    SnackbarHelper.showSnackbar(this, R.string.medication_medicine_detail_move_copy_success);
                }
                else if (resultCode == MedicineGroupMoveFragment.RESULT_MOVE) {
                    SnackbarHelper.showSnackbar(this, R.string.medication_medicine_detail_move_success);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK with a "result" extra is acted on; a missing extra is ignored, and other
     * result codes show nothing.
     */
    private void handleMedicinePlanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MedicationPlanActivity.ResultType result = (MedicationPlanActivity.ResultType) data.getSerializableExtra("result");
            if (result == null) {
                return;
            }
            switch (result) {
                case SAVE_SUCCESS:
                    if (mMedicineDetail != null) {
                        // The reminder is updated before the redraw so updateMedicineDetailUI
                        // reads its new enabled state; on save success the snackbar appears only
                        // when a medicine is loaded.
                        mDataAccessHandler.updatePillReminderForMedicine(mMedicineDetail);
                        updateMedicineDetailUI();
                        showSnackbarNotification(getString(R.string.medication_plan_save_success));
                    }
                    break;
                case SAVE_ERROR:
                    showSnackbarNotification(getString(R.string.medication_plan_save_error));
                    break;
                case DELETE_SUCCESS:
                    if (mMedicineDetail != null) {
                        mDataAccessHandler.updatePillReminderForMedicine(mMedicineDetail);
                    }
                    // The redraw runs even without a medicine, in which case
                    // updateMedicineDetailUI returns early, but the snackbar is still shown.
                    updateMedicineDetailUI();
                    showSnackbarNotification(getString(R.string.medication_plan_delete_success));
                    break;
                case DELETE_ERROR:
                    showSnackbarNotification(getString(R.string.medication_plan_delete_error));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors the plan handler for the buy reminder, except that save success redraws and shows
     * its snackbar even without a medicine loaded.
     */
    private void handleMedicineReminderBuyResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MedicineBuyReminderActivity.ResultType result = (MedicineBuyReminderActivity.ResultType) data.getSerializableExtra("result");
            if (result == null) {
                return;
            }
            switch (result) {
                case SAVE_SUCCESS:
                    if (mMedicineDetail != null) {
                        // Updating before the redraw lets the buy reminder row show its new on or
                        // off state.
                        mDataAccessHandler.updateBuyReminderForMedicine(mMedicineDetail);
                    }
                    updateMedicineDetailUI();
                    showSnackbarNotification(getString(R.string.medication_buy_reminder_save_success));
                    break;
                case SAVE_ERROR:
                    showSnackbarNotification(getString(R.string.medication_buy_reminder_save_error));
                    break;
                case DELETE_SUCCESS:
                    if (mMedicineDetail != null) {
                        mDataAccessHandler.updateBuyReminderForMedicine(mMedicineDetail);
                    }
                    updateMedicineDetailUI();
                    showSnackbarNotification(getString(R.string.medication_buy_reminder_delete_success));
                    break;
                case DELETE_ERROR:
                    showSnackbarNotification(getString(R.string.medication_buy_reminder_delete_error));
                    break;
                default:
                    break;
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Any other non-OK result from the buy reminder screen, except a cancel, shows the save
            // error. The plan handler stays silent in that case.
            showSnackbarNotification(getString(R.string.medication_buy_reminder_save_error));
        }
    }

    @Override
    public void showSnackbarNotification(String notification) {
        View rootView = null;
        if (getView() != null) {
            rootView = getView().findViewById(R.id.fragment_medication_medicine_root);
        }
        if (rootView != null) {
            Snackbar.make(rootView, notification, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastNotification(String title, String text) {
        // do nothing
    }

    @Override
    public void showDialogNotification(String title, String text) {
        // do nothing
    }

    /**
     * Implemented by the host to learn save and delete outcomes; each method matches one of the
     * fragment's save or delete callbacks above.
     */
    public interface MedicineDetailListener {
        /**
         * Called if saving the item was successful
         */
        void onSaveSuccess();

        /**
         * Called in save process if there was an error while saving
         */
        void onSaveError();

        /**
         * Called in save process if saving was skipped
         */
        void onSaveSkipped();

        /**
         * Called if deleting the item was successful
         */
        void onDeleteSuccess();

        /**
         * Called in delete process if there was an error while deleting
         */
        void onDeleteError();
    }
}
