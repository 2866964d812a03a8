/*
 * Hosts a single diary-entry fragment, picked by mDiaryType, and turns that fragment's listener
 * callbacks into an activity result before finishing. afterViews first looks for a fragment under
 * FRAGMENT_TAG and builds a new one only if none is found, passing mDiaryEntryId.
 * onSaveInstanceState stores the fragment under the same tag.
 */
package at.or.wellarel.gui.diaries.entries.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodGlucose_;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentBloodPressure_;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMenstruation_;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentMigraine_;
import at.or.wellarel.gui.diaries.entries.DiaryEntryFragmentWeight_;

public class DiaryEntryActivity extends ProfileAwareActivity implements DiaryEntryFragment.DiaryEntryListener{

    private static final String FRAGMENT_TAG = "DiaryEntryFragment";

    public static final String EXTRA_DIARY_ENTRY_ID = "diaryEntryId";
    public static final String EXTRA_RESULT = "result";

    DiaryType mDiaryType;

    /**
     * -1 means no existing entry; DiaryEntryFragment treats this value as creating a new entry.
     */
    int mDiaryEntryId = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            // Stored under the same tag that afterViews looks up, so the fragment instance is kept
            // when the activity is recreated.
            fragmentManager.putFragment(outState, FRAGMENT_TAG, fragment);
        }
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        // Building a fragment only when none is found keeps a restored fragment and its input
        // instead of replacing it.
        if (fragment == null) {
            if (mDiaryType != null) {
                // There is no default branch, so a null or unlisted type leaves fragment null and
                // the container stays empty.
                switch (mDiaryType) {
                    case WEIGHT: {
                        fragment = DiaryEntryFragmentWeight_.builder().mDiaryEntryId(mDiaryEntryId).build();
                        break;
                    }
                    case BLOOD_GLUCOSE: {
                        fragment = DiaryEntryFragmentBloodGlucose_.builder().mDiaryEntryId(mDiaryEntryId).build();
                        break;
                    }
                    case BLOOD_PRESSURE: {
                        fragment = DiaryEntryFragmentBloodPressure_.builder().mDiaryEntryId(mDiaryEntryId).build();
                        break;
                    }
                    case MENSTRUATION: {
                        fragment = DiaryEntryFragmentMenstruation_.builder().mDiaryEntryId(mDiaryEntryId).build();
                        break;
                    }
                    case MIGRAINE: {
                        fragment = DiaryEntryFragmentMigraine_.builder().mDiaryEntryId(mDiaryEntryId).build();
                        break;
                    }
                }
            }

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The tag is what onSaveInstanceState and later calls to afterViews use to find
                // this fragment again.
                fragmentTransaction.replace(R.id.activity_diary_entry_fragment_container, fragment, FRAGMENT_TAG);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onDiaryEntrySaveSuccess(int diaryEntryId) {
        finishWithResult(diaryEntryId, ResultType.SAVE_SUCCESS);
    }

    @Override
    public void onDiaryEntrySaveError(int diaryEntryId) {
        finishWithResult(diaryEntryId, ResultType.SAVE_ERROR);
    }

    @Override
    public void onDiaryEntryDeleteSuccess(int diaryEntryId) {
        finishWithResult(diaryEntryId, ResultType.DELETE_SUCCESS);
    }

    @Override
    public void onDiaryEntrySaveSkipped() {
        // -1 is passed because no entry was written.
        finishWithResult(-1, ResultType.SAVE_SKIPPED);
    }

    private void finishWithResult(int diaryEntryId, ResultType result) {
        //set result
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DIARY_ENTRY_ID, diaryEntryId);
        intent.putExtra(EXTRA_RESULT, result);
        // Every outcome, errors included, is returned as RESULT_OK; the caller tells them apart
        // only through EXTRA_RESULT.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stored in the result Intent as a Serializable extra under EXTRA_RESULT.
     */
    public enum ResultType {
        SAVE_SUCCESS,
        SAVE_ERROR,
        SAVE_SKIPPED,
        DELETE_SUCCESS,
    }
}
