/*
 * Edits a migraine diary entry: a pain level taken from a slider, plus a comment. It implements
 * the DiaryEntryFragment hooks for querying, saving and deleting an entry and for populating
 * views. Database errors are logged and turned into null or false results. afterViews sizes the
 * slider to the Pain enum so that positions and ordinals correspond one to one, which
 * persistDiaryEntry relies on when it reads the slider back.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Build;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryMigraine;
import at.or.wellarel.data.entities.diary.Pain;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DiaryEntryFragmentMigraine extends DiaryEntryFragment<DiaryEntryMigraine> {
    private static final String LOG_TAG = "DiaryEntryFragmentMigraine";

    /**
     * Slider whose progress is a Pain ordinal; its maximum is set in afterViews.
     */
    SeekBar mSliderPain;

    TextInputEditText txtComment;

    /**
     * Header views tinted with the active profile's colour in onActiveProfileChanged.
     */
    List<TextView> sections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dependency injection happens only after the parent's onCreate has run and needs an
        // attached context.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        super.onActiveProfileChanged(profile);

        for (TextView section : sections) {
            // The profile's colour resource is resolved to an actual colour for each header.
            section.setTextColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
        }
    }

    @Override
    protected boolean isInputValid(boolean showError) {
        // Always accepts input; a date is the only thing persistDiaryEntry needs.
        return true;
    }

    @Override
    protected int getDateTimeFragmentContainerId() {
        return R.id.fragment_diary_entry_pain_datetime_fragment;
    }

    @Override
    protected DiaryEntryMigraine queryDiaryEntryFromDatabase(DatabaseManager databaseManager, Profile profile, int diaryEntryId) {
        DiaryEntryMigraine diaryEntry = null;
        try {
            diaryEntry = databaseManager.queryDiaryEntryMigraine(diaryEntryId, profile);
        } catch (SQLException throwables) {
            // On failure the error is logged and null is returned, just as for an id with no
            // entry.
            Log.e(LOG_TAG, "Could not load diary entry from database.", throwables);
        }

        return diaryEntry;
    }

    @Override
    protected boolean deleteDiaryEntry(DatabaseManager databaseManager, DiaryEntryMigraine diaryEntry) {
        boolean status;
        try {
            status = databaseManager.deleteDiaryEntry(diaryEntry);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not delete diary entry.", throwables);
            // Any SQLException becomes false so the caller can tell the delete did not happen.
            status = false;
        }

        return status;
    }

    @Override
    protected Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager, DiaryEntryMigraine diaryEntry, Profile profile) {
        Dao.CreateOrUpdateStatus result = null;
        Date date = getSelectedDate();
        int selection = mSliderPain.getProgress();
        // The slider position selects the enum constant by ordinal; position 1 becomes
        // Pain.values()[1].
        Pain pain = Pain.values()[selection];


        String comment = txtComment.getText().toString();

        // With no date selected the method skips the write and returns null.
        if (date != null) {
            // Reusing the loaded entity keeps its identity, so createOrUpdate changes the existing
            // row instead of inserting a second one.
            if(diaryEntry != null) {
                diaryEntry.setDate(date);
                diaryEntry.setPain(pain);
                diaryEntry.setComment(comment);
            } else {
                diaryEntry = new DiaryEntryMigraine(profile, date, comment, pain);
            }

            try {
                // The returned status tells the caller whether a row was created or updated; it
                // stays null when the write throws.
                result = databaseManager.createOrUpdate(diaryEntry);
            } catch (SQLException throwables) {
                Log.e(LOG_TAG, "Could not persist diary entry.", throwables);
            }
        }

        return result;
    }

    @Override
    protected void afterViews(DiaryEntryMigraine diaryEntry) {
        // The maximum is one less than the constant count, so every slider position is a valid
        // index into Pain.values().
        int max = Pain.values().length - 1;
        mSliderPain.setMax(max);

        if(diaryEntry != null) {
            int progress = diaryEntry.getPain().ordinal();
            // setProgress with animation requires API 24; earlier versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSliderPain.setProgress(progress, true);
            } else {
                mSliderPain.setProgress(progress);
            }
            txtComment.setText(diaryEntry.getComment());
        }
    }
}
