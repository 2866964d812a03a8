/*
 * Hosts exactly one diary fragment, chosen by mDiaryType, inside
 * activity_diary_fragment_container. The fragment is tagged with the type's name, so afterViews
 * and onSaveInstanceState can both find it with findFragmentByTag. A fragment already present
 * under that tag, as after recreation, is reused instead of adding a second one. When mDiaryType
 * is null, nothing is added or saved.
 */
package at.or.wellarel.gui.diaries.diary.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodGlucose_;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentBloodPressure_;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMenstruation_;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentMigraine_;
import at.or.wellarel.gui.diaries.diary.DiaryFragmentWeight_;

public class DiaryActivity extends ProfileAwareActivity {

	/**
	 * Nothing in this class assigns this field. While it is null, afterViews returns early and
	 * onSaveInstanceState stores no fragment.
	 */
	DiaryType mDiaryType;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mDiaryType != null) {
			final FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag(mDiaryType.name());
			if (fragment != null) {
				// The fragment reference is stored in the bundle under the fixed key
				// "DiaryFragment".
				fm.putFragment(outState, "DiaryFragment", fragment);
			}
		}
	}

	@Override
	protected Integer getToolbarId() {
		return R.id.toolbar_default;
	}

	@Override
	protected void afterViews() {
		super.afterViews();

		if (mDiaryType == null) {
			return;
		}

		final FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up by tag first stops a recreated activity from stacking a new
		// fragment over the one the FragmentManager restored.
		Fragment fragment = fm.findFragmentByTag(mDiaryType.name());

		if (fragment == null) {
			switch (mDiaryType) {
				case WEIGHT:
					fragment = DiaryFragmentWeight_.builder().build();
					break;
				case BLOOD_GLUCOSE:
					fragment = DiaryFragmentBloodGlucose_.builder().build();
					break;
				case BLOOD_PRESSURE:
					fragment = DiaryFragmentBloodPressure_.builder().build();
					break;
				case MENSTRUATION:
					fragment = DiaryFragmentMenstruation_.builder().build();
					break;
				case MIGRAINE:
					fragment = DiaryFragmentMigraine_.builder().build();
					break;
			}

			// A DiaryType not handled in the switch leaves fragment null, and then no transaction
			// is committed.
			if (fragment != null) {
				final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// The tag given here must match the name used in the lookups above, or the
				// existing fragment would not be found and a duplicate would be added.
				transaction.replace(R.id.activity_diary_fragment_container, fragment, mDiaryType.name());
				transaction.commit();
			}
		}
	}
}
