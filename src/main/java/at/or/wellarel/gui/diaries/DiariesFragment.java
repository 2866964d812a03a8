/*
 * Shows the list of available diaries and opens the chosen one. After the views are bound, a fixed
 * list of DiaryInfo items (key, localized title, icon) is built, sorted by title and handed to an
 * inner RecyclerView adapter. Each cell's click passes the item's key to showDiary, which maps it
 * to a DiaryType and starts DiaryActivity_ with it. The tracker is injected in onStart and first
 * read in onResume, which the fragment lifecycle always runs after onStart.
 */
package at.or.wellarel.gui.diaries;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.cells.BaseIconCell;
import at.or.wellarel.gui.common.cells.BaseIconCell_;
import at.or.wellarel.gui.common.recyclerview.RecyclerViewAdapterBase;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.diaries.diary.common.DiaryActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

@EFragment(R.layout.diaries_fragment)
public class DiariesFragment extends BaseFragment {

    /**
     * Set by the injection in onStart; read in onResume to report the screen.
     */
    @Inject
    protected Tracker tracker;

    /**
     * Bound by AndroidAnnotations from the layout, so it is only usable from afterViews on.
     */
    @ViewById(R.id.diaries_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Local identifiers for the five diary rows. They travel with each DiaryInfo and are matched
     * in showDiary's switch, so they must stay distinct compile-time constants; a row's position
     * after sorting does not matter.
     */
    private final int KEY_DIARY_WEIGHT              = 0;
    private final int KEY_DIARY_MIGRAINE            = 1;
    private final int KEY_DIARY_BLOOD_PRESSURE      = 2;
    private final int KEY_DIARY_BLOOD_SUGAR         = 3;
    private final int KEY_DIARY_MENSTRUATION        = 4;

    /**
     * Backing list for the adapter; filled and sorted in initDiaries before the adapter is
     * attached.
     */
    private List<DiaryInfo> mDiaries = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();

        // Builds an activity component around this fragment and injects it. This runs on every
        // onStart, so the tracker is replaced each time the fragment becomes visible again.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.sendScreen(R.string.ga_keyword_diaries);
        setTitle(R.string.diaries_overview_title);
    }

    @AfterViews
    void afterViews() {
        // Runs once the views are bound, so mRecyclerView is non-null here.
        initDiaries();
    }

    private void initDiaries() {
        // Clearing first keeps a repeated call from listing every diary twice.
        mDiaries.clear();
        mDiaries.add(new DiaryInfo(KEY_DIARY_WEIGHT, getString(R.string.diaries_weight_title), R.drawable.ic_add_gewicht));
        mDiaries.add(new DiaryInfo(KEY_DIARY_MIGRAINE, getString(R.string.diaries_migraine_title), R.drawable.ic_add_migraene));
        mDiaries.add(new DiaryInfo(KEY_DIARY_BLOOD_PRESSURE, getString(R.string.diaries_blood_pressure_title), R.drawable.ic_add_blutdruck));
        mDiaries.add(new DiaryInfo(KEY_DIARY_BLOOD_SUGAR, getString(R.string.diaries_blood_sugar_title), R.drawable.ic_add_blutzucker));
        mDiaries.add(new DiaryInfo(KEY_DIARY_MENSTRUATION, getString(R.string.diaries_menstrual_cramps_title), R.drawable.ic_add_menstruation));

        // Sorts by the localized titles with String.compareTo, which compares character codes, so
        // the order follows the current language's strings and an uppercase letter sorts before
        // any lowercase one.
        Collections.sort(mDiaries, new Comparator<DiaryInfo>() {
            @Override
            public int compare(DiaryInfo diaryInfo, DiaryInfo otherDiaryInfo) {
                return diaryInfo.diaryName.compareTo(otherDiaryInfo.diaryName);
            }
        });

        // No notify call is needed: the list is complete before the adapter is set, and
        // getItemCount reads its size directly.
        DiariesAdapter diariesAdapter = new DiariesAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(diariesAdapter);
    }

    /**
     * Maps a row key to its DiaryType and starts the diary screen. A key with no matching case
     * starts nothing.
     */
    private void showDiary(int key) {
        switch (key) {
            case KEY_DIARY_WEIGHT:
                DiaryActivity_.intent(this).mDiaryType(DiaryType.WEIGHT).start();
                break;
            case KEY_DIARY_MIGRAINE:
                DiaryActivity_.intent(this).mDiaryType(DiaryType.MIGRAINE).start();
                break;
            case KEY_DIARY_BLOOD_PRESSURE:
                DiaryActivity_.intent(this).mDiaryType(DiaryType.BLOOD_PRESSURE).start();
                break;
            case KEY_DIARY_BLOOD_SUGAR:
                DiaryActivity_.intent(this).mDiaryType(DiaryType.BLOOD_GLUCOSE).start();
                break;
            case KEY_DIARY_MENSTRUATION:
                DiaryActivity_.intent(this).mDiaryType(DiaryType.MENSTRUATION).start();
                break;
        }

    }

    /**
     * Adapter over mDiaries; each row is a BaseIconCell showing the icon and title.
     */
    private class DiariesAdapter extends RecyclerViewAdapterBase<BaseIconCell> {

        @Override
        protected BaseIconCell onCreateItemView(ViewGroup viewGroup, int i) {
            return BaseIconCell_.build(getContext());
        }

        @Override
        public void onBindViewHolder(ViewWrapper<BaseIconCell> viewWrapper, int i) {
            BaseIconCell cell = viewWrapper.getView();

            // Position i indexes the sorted list, so it matches the order the rows are shown in.
            final DiaryInfo diaryInfo = mDiaries.get(i);

            // Copies the key into a final local so the click listener opens this row's diary even
            // after the cell is rebound.
            final int diaryKey = diaryInfo.key;

            cell.bind(diaryInfo.imageRes, diaryInfo.diaryName);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiary(diaryKey);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDiaries.size();
        }
    }

    /**
     * Immutable row data: the showDiary key, the shown title (also the sort key) and the icon
     * resource.
     */
    private class DiaryInfo {
        private final int key;
        private final String diaryName;
        private final int imageRes;

        private DiaryInfo(int key, String diaryName, int imageRes) {
            this.key = key;
            this.diaryName = diaryName;
            this.imageRes = imageRes;
        }
    }
}
