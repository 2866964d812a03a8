/*
 * Hosts one child vaccination list and lets the user switch between a by-disease and a
 * chronological listing through a picker dialog opened from the options menu. The chosen SortOrder
 * lives in a field, is saved as its ordinal, and on restore the child is fetched back from the
 * saved state instead of being rebuilt. A choice in the dialog replaces the child synchronously
 * and reports a screen to the injected tracker. Menu visibility is forwarded to the child through
 * a weak reference so its menu entries follow this fragment's.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.StringPickerDialog;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.inject.Inject;

public class VaccinationsFragmentSortable extends BaseFragment implements StringPickerDialog.ItemSelectorListener {

    /**
     * Tag of the child in the child fragment manager and also its key in the saved-state bundle.
     */
    private static final String FRAGMENT_TAG_VACCINATIONS = "VaccinationsFragment";

    private static final String KEY_SORT_ORDER = "VaccinationsSortOrder";

    @Inject
    protected Tracker tracker;

    /**
     * Declaration order matters: ordinals are saved to state and dialog indices map back through
     * values(), so reordering the constants changes both mappings.
     */
    public enum SortOrder {
        DISEASE, CHRONOLOGICAL
    };

    SortOrder mSortOrder = SortOrder.DISEASE;
    /**
     * Null until a child is shown or restored, and the referent can be cleared, so every use
     * checks both.
     */
    WeakReference<VaccinationsFragment> mNestedFragment;

    @Override
    public void onSaveInstanceState(Bundle zOutState) {
        super.onSaveInstanceState(zOutState);
        zOutState.putInt(KEY_SORT_ORDER, mSortOrder.ordinal());

        FragmentManager fragmentManager = getChildFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_VACCINATIONS);
        // No child is attached yet if state is saved before showContentFragment ran, so nothing is
        // stored then.
        if (fragment != null) {
            fragmentManager.putFragment(zOutState, FRAGMENT_TAG_VACCINATIONS, fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here so that tracker is set before itemSelected can use it.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Reads the ordinal saved in onSaveInstanceState, e.g. 1 gives CHRONOLOGICAL; a
            // missing key falls back to DISEASE.
            mSortOrder = SortOrder.values()[savedInstanceState.getInt(KEY_SORT_ORDER, SortOrder.DISEASE.ordinal())];
            // Fetches the child instance stored by putFragment, so the restored list matches the
            // restored sort order.
            VaccinationsFragment vaccinationsFragment = (VaccinationsFragment) getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_VACCINATIONS);
            vaccinationsFragment.setMenuVisibility(false);
            mNestedFragment = new WeakReference(vaccinationsFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(getContext());
        // The layout holds the container that showContentFragment replaces into; attachToRoot is
        // false because the framework adds the returned view itself.
        View view = localInflater.inflate(R.layout.fragment_vaccinations_sort_selection, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the host rebuild its menu so onCreateOptionsMenu and onPrepareOptionsMenu run for
        // this fragment and any restored child.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore the child manager has already re-attached the previous child, so building a
        // new one here would discard it.
        if (savedInstanceState == null) {
            showContentFragment(mSortOrder);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccinations_sort, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The sort entry is consumed here; every other item goes to the superclass.
            case R.id.menu_vaccinations_sort_filter:
                showSortDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // the nested fragment's menu was hidden on restore, so show it again here.
        if (mNestedFragment != null && mNestedFragment.get() != null) {
            mNestedFragment.get().setMenuVisibility(true);
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Forwarded to the child first so its menu entries are hidden or shown together with this
        // fragment's.
        if (mNestedFragment != null && mNestedFragment.get() != null) {
            mNestedFragment.get().setMenuVisibility(isVisibleToUser);
        }

        super.setMenuVisibility(isVisibleToUser);
    }

    private void showSortDialog() {
        String title = getString(R.string.vaccinations_sort_dialog_title);
        final ArrayList<String> options = new ArrayList<>();

        // Preselects the current order in the dialog.
        int current = mSortOrder.ordinal();

        // Options are added in values() order, so list index equals ordinal: DISEASE gives index
        // 0, CHRONOLOGICAL gives index 1, which itemSelected relies on.
        for(SortOrder order : SortOrder.values()) {
            switch(order) {
                case CHRONOLOGICAL: options.add(getString(R.string.vaccinations_sort_dialog_option_chronological)); break;
                case DISEASE: options.add(getString(R.string.vaccinations_sort_dialog_option_diseases)); break;
            }
        }

        final StringPickerDialog stringPickerDialog = StringPickerDialog.newInstance(title, options, current);
        // This class implements the dialog's ItemSelectorListener, and the choice arrives in
        // itemSelected.
        stringPickerDialog.show(getChildFragmentManager(), "sortDialogFragment");
    }

    private void showContentFragment(final SortOrder zSortOrder) {

        VaccinationsFragment contentFragment = null;

        switch (zSortOrder) {
            case CHRONOLOGICAL:
                // The child's automatic tracking is switched off; the screen report for a sort
                // change is sent from itemSelected.
                contentFragment = VaccinationsFragmentChronological_.builder().mAutoTrackingEnabled(false).build();
                break;

            case DISEASE:
                contentFragment = VaccinationsFragmentByDisease_.builder().mAutoTrackingEnabled(false).build();
                break;
        }

        if (contentFragment != null) {
            // Updated before the commit so menu forwarding targets the new child.
            mNestedFragment = new WeakReference<VaccinationsFragment>(contentFragment);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_vaccinations_sort_selection_fragment, contentFragment, FRAGMENT_TAG_VACCINATIONS);
            // commitNow is synchronous, so the child is attached and can be found by tag as soon
            // as this returns, e.g. by onSaveInstanceState.
            fragmentTransaction.commitNow();
        }
    }

    public SortOrder getSortOrder() {
        return mSortOrder;
    }

    @Override
    public void itemSelected(String s, int which) {
        // which is the dialog index and therefore the ordinal, e.g. 1 gives CHRONOLOGICAL; the
        // child is rebuilt even when the same order is picked again.
        mSortOrder = SortOrder.values()[which];
        showContentFragment(mSortOrder);

        switch(mSortOrder) {
            case CHRONOLOGICAL:
                tracker.sendScreen(R.string.ga_keyword_vaccinations_chronologic);
                break;
            case DISEASE:
                tracker.sendScreen(R.string.ga_keyword_vaccinations_by_disease);
                break;

        }
    }
}
