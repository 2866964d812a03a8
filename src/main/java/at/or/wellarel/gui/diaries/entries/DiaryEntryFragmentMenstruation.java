/*
 * Edits a menstruation diary entry, made up of a pain level chosen on a slider and a free-text
 * comment. It plugs into DiaryEntryFragment through its hooks: loading, persisting and deleting an
 * entry, and filling the views once the entry is known. Each database hook catches SQLException,
 * logs it and reports failure as null or false instead of throwing. The slider position maps
 * directly to a Pain ordinal, and afterViews must set the slider range before any entry is shown
 * or saved.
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
import at.or.wellarel.data.entities.diary.DiaryEntryMenstruation;
import at.or.wellarel.data.entities.diary.Pain;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DiaryEntryFragmentMenstruation extends DiaryEntryFragment<DiaryEntryMenstruation> {
    private static final String LOG_TAG = "DiaryEntryFragmentMenstruation";

    /**
     * Its progress is used as an index into Pain.values(); afterViews limits its range to valid
     * ordinals.
     */
    SeekBar mSliderPain;

    TextInputEditText txtComment;

    /**
     * Section headers that are recoloured whenever the active profile changes; the list must be
     * assigned before that happens.
     */
    List<TextView> sections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after the parent's onCreate; requireContext throws if the fragment is not
        // attached.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        super.onActiveProfileChanged(profile);

        for (TextView section : sections) {
            // Every header gets the active profile's colour resource, resolved against the current
            // context.
            section.setTextColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
        }
    }

    @Override
    protected boolean isInputValid(boolean showError) {
        // No field is checked, so a save depends only on a date being selected.
        return true;
    }

    @Override
    protected int getDateTimeFragmentContainerId() {
        return R.id.fragment_diary_entry_pain_datetime_fragment;
    }

    @Override
    protected DiaryEntryMenstruation queryDiaryEntryFromDatabase(DatabaseManager databaseManager, Profile profile, int diaryEntryId) {
        DiaryEntryMenstruation diaryEntryMenstruation = null;
        // Any SQLException is logged and swallowed, so the caller gets null as it would for an
        // entry that does not exist.
        try {
            diaryEntryMenstruation = databaseManager.queryDiaryEntryMenstruation(diaryEntryId, profile);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not load diary entry.", throwables);
        }

        return diaryEntryMenstruation;
    }

    @Override
    protected Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager, DiaryEntryMenstruation diaryEntry, Profile profile) {
        Dao.CreateOrUpdateStatus result = null;
        Date date = getSelectedDate();
        int selection = mSliderPain.getProgress();
        // Progress maps straight to an enum constant: progress 0 gives the first Pain value and
        // progress 2 the third. This stays in bounds because afterViews sets max to length - 1.
        Pain pain = Pain.values()[selection];


        String comment = txtComment.getText().toString();

        // Without a selected date nothing is written and null is returned, which signals to the
        // caller that nothing was saved.
        if (date != null) {
            // An existing entry is updated in place so createOrUpdate updates its row; otherwise a
            // new entity is built for the given profile.
            if(diaryEntry != null) {
                diaryEntry.setDate(date);
                diaryEntry.setPain(pain);
                diaryEntry.setComment(comment);
            } else {
                diaryEntry = new DiaryEntryMenstruation(profile, date, comment, pain);
            }

            try {
                result = databaseManager.createOrUpdate(diaryEntry);
            } catch (SQLException throwables) {
                Log.e(LOG_TAG, "Could not persist diary entry.", throwables);
            }
        }

        return result;
    }

    @Override
    protected boolean deleteDiaryEntry(DatabaseManager databaseManager, DiaryEntryMenstruation diaryEntry) {
        boolean status;
        try {
            status = databaseManager.deleteDiaryEntry(diaryEntry);
        } catch (SQLException throwables) {
            Log.e(LOG_TAG, "Could not delete diary entry.", throwables);
            // A failed delete is reported as false rather than propagated.
            status = false;
        }

        return status;
    }

    @Override
    protected void afterViews(DiaryEntryMenstruation diaryEntry) {
        // With four Pain constants, for example, max is 3 and the slider offers positions 0 to 3.
        int max = Pain.values().length - 1;
        mSliderPain.setMax(max);

        // For a new entry the slider keeps its default position and the comment stays empty.
        if(diaryEntry != null) {
            int progress = diaryEntry.getPain().ordinal();
            // The animated setProgress overload exists only from API 24, so older devices jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSliderPain.setProgress(progress, true);
            } else {
                mSliderPain.setProgress(progress);
            }
            txtComment.setText(diaryEntry.getComment());
        }
    }
}
