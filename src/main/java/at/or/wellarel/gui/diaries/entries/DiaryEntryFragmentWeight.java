/*
 * Edits a weight diary entry. Weight is required and checked by an InputTextWatcher, while height
 * and abdominal girth are optional. New entries have height and girth prefilled from the profile's
 * most recent stored weight entry. afterViews fills the fields and creates the watcher, and
 * isInputValid delegates to that watcher. persistDiaryEntry parses the three decimal fields and
 * writes the entry, logging parse or database errors and returning null when nothing was saved.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryWeight;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.DecimalFormatUtil;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DiaryEntryFragmentWeight extends DiaryEntryFragment<DiaryEntryWeight> {
    private static final String LOG_TAG = "DiaryEntryWeightFragment";
    /**
     * Created in afterViews, so isInputValid must not run before the views are populated.
     */
    private InputTextWatcher mWeightWatcher;

    /**
     * Own manager handle, used only for the prefill query; the hook methods receive their manager
     * as a parameter.
     */
    DatabaseManager mDatabaseManager;

    List<TextView> sections;

    TextInputEditText txtComment;

    TextInputEditText txtWeight;

    TextInputLayout vgpWeight;

    TextInputEditText txtHeight;

    TextInputLayout vgpHeight;

    TextInputEditText txtAbdominalGirth;

    TextInputLayout vgpAbdominalGirth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
        // Obtained with the application context after injection, so it is available before
        // afterViews runs.
        mDatabaseManager = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    /**
     * Does nothing beyond the parent's onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        super.onActiveProfileChanged(profile);

        for (TextView section : sections) {
            section.setTextColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
        }
    }

    @Override
    protected boolean isInputValid(boolean showError) {
        // Validity depends on the weight field alone; showError decides whether the watcher also
        // displays its error.
        return mWeightWatcher.validateInput(showError);
    }

    @Override
    protected int getDateTimeFragmentContainerId() {
        return R.id.fragment_diary_entry_weight_datetime_fragment;
    }

    @Override
    protected DiaryEntryWeight queryDiaryEntryFromDatabase(DatabaseManager databaseManager, Profile profile, int diaryEntryId) {
        DiaryEntryWeight diaryEntryWeight = null;
        try {
            diaryEntryWeight = databaseManager.queryDiaryEntryWeight(diaryEntryId, profile);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not load diary from database.", throwables);
        }

        return diaryEntryWeight;
    }

    @Override
    protected boolean deleteDiaryEntry(DatabaseManager databaseManager, DiaryEntryWeight diaryEntry) {
        boolean status;
        try {
            status = databaseManager.deleteDiaryEntry(diaryEntry);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not delete diary entry.", throwables);
            status = false;
        }

        return status;
    }

    @Override
    protected Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager, DiaryEntryWeight diaryEntry, Profile profile) {
        Dao.CreateOrUpdateStatus status = null;

        try {
            Date date = getSelectedDate();
            // Weight is parsed unconditionally; empty or malformed text raises ParseException,
            // which skips the save and returns null.
            Double weight = DecimalFormatUtil.parse(txtWeight.getText().toString());
            String strHeight = txtHeight.getText().toString();
            Double height = null;
            // Empty optional fields are stored as null rather than parsed, so blank height or
            // girth never fails the save.
            if (!TextUtils.isEmpty(strHeight)) {
                height = DecimalFormatUtil.parse(strHeight);
            }
            String strAbdominalGirth = txtAbdominalGirth.getText().toString();
            Double abdominalGirth = null;
            if (!TextUtils.isEmpty(strAbdominalGirth)) {
                abdominalGirth = DecimalFormatUtil.parse(strAbdominalGirth);
            }

            String comment = txtComment.getText().toString();

            // Without a selected date nothing is written and status stays null.
            if (date != null) {
                // A new entity is built for the profile when none was loaded; otherwise every
                // field of the existing one is overwritten so createOrUpdate updates its row.
                if (diaryEntry == null) {
                    diaryEntry = new DiaryEntryWeight(profile, date, comment, weight, height, abdominalGirth);
                } else {
                    diaryEntry.setDate(date);
                    diaryEntry.setWeight(weight);
                    diaryEntry.setHeight(height);
                    diaryEntry.setAbdominalGirth(abdominalGirth);
                    diaryEntry.setComment(comment);
                }

                status = databaseManager.createOrUpdate(diaryEntry);
            }
        } catch (ParseException throwables) {
            Log.e(LOG_TAG, "Could not save diary entry due to invalid user input.", throwables);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not create or update diary entry in database.", throwables);
        }

        return status;
    }

    @Override
    protected void afterViews(DiaryEntryWeight diaryEntry) {
        // An existing entry fills all four fields from its stored values.
        if (diaryEntry != null) {
            txtWeight.setText(DecimalFormatUtil.formatDouble(diaryEntry.getWeight()));
            txtHeight.setText(DecimalFormatUtil.formatDouble(diaryEntry.getHeight()));
            txtAbdominalGirth.setText(DecimalFormatUtil.formatDouble(diaryEntry.getAbdominalGirth()));

            txtComment.setText(diaryEntry.getComment());
        } else {
            // If this is a new entry, load height and abdominal girth from latest data record
            DiaryEntryWeight latestEntry = null;
            try {
                // Prefill is attempted only when the manager and profile are available; otherwise
                // the fields stay blank.
                if (mDatabaseManager != null && getProfile() != null) {
                    latestEntry = mDatabaseManager.queryDiaryEntryWeightOrderByDate(getProfile());
                }
            } catch (SQLException throwables) {
                Log.e(LOG_TAG, "Could not load diary from database.", throwables);
            }

            if (latestEntry != null) {
                // Only height and girth are carried over, so weight must be entered fresh for each
                // new entry.
                txtHeight.setText(DecimalFormatUtil.formatDouble(latestEntry.getHeight()));
                txtAbdominalGirth.setText(DecimalFormatUtil.formatDouble(latestEntry.getAbdominalGirth()));
            }
        }

        // The watcher is built after the fields are filled and is recreated each time afterViews
        // runs, replacing any earlier instance.
        mWeightWatcher = new InputTextWatcher(vgpWeight, true);
        mWeightWatcher.register();
    }
}
