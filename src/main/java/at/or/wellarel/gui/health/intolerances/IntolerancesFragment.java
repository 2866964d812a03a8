/*
 * Shows the current profile's intolerances as a sectioned list and lets the user add, open and
 * bulk-delete them. Each reload splits the profile's ingredients from the database into a medicine
 * list and a custom list. Both lists are sorted by name and shared with the inner adapter, which
 * renders medicine entries in section 0 and custom entries in section 1. An edit flag changes the
 * options menu, shows checkboxes in the cells and makes back leave edit mode. Other screens return
 * their outcomes through onActivityResult, which either appends to the local list or reloads from
 * the database.
 */
package at.or.wellarel.gui.health.intolerances;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.Ingredient;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.BaseActivity;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.common.widgets.SnackbarHelper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.medication.activities.MedicineSearchActivity_;
import at.or.wellarel.gui.medication.fragments.plan.calendar.DeletableItem;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class IntolerancesFragment extends ProfileAwareFragment implements BackKeyListener, IngredientFragment.IngredientListener {

    private static final String LOG_TAG = "IntolerancesFragment";

    /**
     * Request codes let onActivityResult tell a medicine-search result from an ingredient-editor
     * result; any other code goes to the superclass.
     */
    private static final int RC_MEDICINE_SEARCH = 1;
    private static final int RC_INGREDIENT = 2;

    private static final String SAVED_PROFILE_TAG = "SavedProfile";

    @Inject
    protected Tracker tracker;

    // Views
    RecyclerView mRecyclerView;
    TextView txtFallback;
    DatabaseManager mDatabase;

    /**
     * Gates the screen-tracking call in onResume.
     */
    boolean mAutoTrackingEnabled = true;
    /**
     * While true, cells show delete checkboxes, the add and edit menu items are hidden, and the
     * back key is routed to this fragment.
     */
    boolean mIsEditing = false;

    // Data
    private final List<DeletableItem<Ingredient>> mIngredientsMedicine = new ArrayList<>();
    /**
     * Ingredients without a pharma number that are not legacy; every other ingredient goes into
     * mIngredientsMedicine. Each entry is wrapped so it can carry its own checked state for
     * deletion.
     */
    private final List<DeletableItem<Ingredient>> mIngredientsCustom = new ArrayList<>();

    // Adapters
    private IntolerancesAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before onResume, because onResume reads the tracker field.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);
        setHasOptionsMenu(true);

        // The saved profile is restored only when the superclass has not already set an active
        // profile, so a live profile wins over the saved copy.
        if (savedInstanceState != null) {
            Profile savedProfile = (Profile) savedInstanceState.getSerializable(SAVED_PROFILE_TAG);
            if (savedProfile != null && mActiveProfile == null) {
                mActiveProfile = savedProfile;
            }
        }
        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The profile is stored only when it is non-null, so onCreate may find no saved profile
        // after a restore.
        Profile profile = getProfile();
        if (profile != null) {
            outState.putSerializable(SAVED_PROFILE_TAG, profile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_intolerances, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Example: with both lists empty and edit mode off, only the two add items are shown. With
        // entries present and edit mode on, only confirm-deletion is shown.
        boolean hasIngredients = !mIngredientsCustom.isEmpty() || !mIngredientsMedicine.isEmpty();

        MenuItem addCustom = menu.findItem(R.id.menu_intolerances_add_ingredient_custom);
        MenuItem addMedicine = menu.findItem(R.id.menu_intolerances_add_ingredient_medicine);
        MenuItem edit = menu.findItem(R.id.menu_intolerances_edit);
        MenuItem confirmDelete = menu.findItem(R.id.menu_intolerances_confirm_deletion);

        setMenuItemVisibility(addCustom, !mIsEditing);
        setMenuItemVisibility(addMedicine, !mIsEditing);
        setMenuItemVisibility(edit, hasIngredients && !mIsEditing);
        setMenuItemVisibility(confirmDelete, hasIngredients && mIsEditing);
    }

    private void setMenuItemVisibility(MenuItem menuItem, boolean visible) {
        // Enabled state is kept in step with visibility, so a hidden item is also disabled.
        menuItem.setVisible(visible);
        menuItem.setEnabled(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_intolerances_add_ingredient_custom: {
                IngredientActivity_.intent(this).startForResult(RC_INGREDIENT);
                return true;
            }
            case R.id.menu_intolerances_add_ingredient_medicine: {
                MedicineSearchActivity_.intent(this).startForResult(RC_MEDICINE_SEARCH);
                return true;
            }
            case R.id.menu_intolerances_edit: {
                setEditMode(true);
                return true;
            }
            // Deletion runs before edit mode is switched off. The adapter is therefore rebound
            // without checkboxes after the checked rows are gone.
            case R.id.menu_intolerances_confirm_deletion: {
                deleteSelectedItems();
                setEditMode(false);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intolerances, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_intolerances_recyclerview);
        txtFallback = view.findViewById(R.id.fragment_intolerances_fallback);
        mAdapter = new IntolerancesAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoTrackingEnabled) {
            tracker.sendScreen(R.string.ga_keyword_intolerances);
        }
    }

    /**
     * Every profile switch reloads from the database. Neither list keeps entries from the previous
     * profile.
     */
    @Override
    protected void onActiveProfileChanged(Profile newProfile) {
        reloadData(newProfile);
    }

    /**
     * Every change to the lists must end here. The adapter is refreshed, the empty-state text
     * replaces the list when both lists are empty, and the options menu is rebuilt so
     * onPrepareOptionsMenu sees the new counts.
     */
    private void onDataChanged() {
        boolean hasItems = !(mIngredientsMedicine.isEmpty() && mIngredientsCustom.isEmpty());
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtFallback.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Reloads the ingredients from the database.
     * Splits the list into medicine ingredients and custom ingredients.
     */
    private void reloadData(Profile profile) {
        // On an SQLException the lists keep their previous contents and the view is not refreshed.
        // Only an error snackbar is shown.
        try {
            List<Ingredient> allIngredients = mDatabase.queryIngredients(profile);

            // Split list into medicine ingredients and custom ingredients
            mIngredientsCustom.clear();
            mIngredientsMedicine.clear();
            for (Ingredient ingredient : allIngredients) {
                // Example: an ingredient with no pharma number but flagged legacy fails the test
                // and is listed under medicines, not custom ingredients.
                if (ingredient.getPharmaNumber() == null && !ingredient.isLegacyIngredient()) {
                    mIngredientsCustom.add(new DeletableItem<>(ingredient));
                } else {
                    mIngredientsMedicine.add(new DeletableItem<>(ingredient));
                }
            }
            // Sort lists
            sortList(mIngredientsMedicine);
            sortList(mIngredientsCustom);

            onDataChanged();
        } catch (SQLException ex) {
            Log.e(LOG_TAG, "Could not load intolerances from database.", ex);
            ErrorHandler.showSnackbar(ex, this);
        }
    }

    /**
     * Checked entries are taken out of both in-memory lists before the database call. The finally
     * block refreshes the view whether or not deleteIngredients throws. If nothing is checked, an
     * empty list is passed.
     */
    private void deleteSelectedItems() {
        List<Ingredient> deleteCandidates = new ArrayList<>();

        Iterator<DeletableItem<Ingredient>> medicineIterator = mIngredientsMedicine.iterator();
        while (medicineIterator.hasNext()) {
            DeletableItem<Ingredient> item = medicineIterator.next();
            if (item.isChecked()) {
                deleteCandidates.add(item.getItem());
                medicineIterator.remove();
            }
        }

        Iterator<DeletableItem<Ingredient>> customIterator = mIngredientsCustom.iterator();
        while (customIterator.hasNext()) {
            DeletableItem<Ingredient> item = customIterator.next();
            if (item.isChecked()) {
                deleteCandidates.add(item.getItem());
                customIterator.remove();
            }
        }

        try {
            mDatabase.deleteIngredients(deleteCandidates);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, "Could not delete ingredients.", ex);
            ErrorHandler.showSnackbar(ex, this);
        } finally {
            onDataChanged();
        }
    }

    private void setEditMode(boolean isEditing) {
        mIsEditing = isEditing;
        // The back listener is registered only when entering edit mode; leaving edit mode does not
        // unregister it. onBackPressed returns false when not editing.
        if (isEditing) {
            ((BaseActivity) getActivity()).setBackListener(this);
        }
        // The menu rebuild and the adapter refresh make the menu items and the cell checkboxes
        // follow the new mode.
        getActivity().invalidateOptionsMenu();
        mAdapter.notifyDataSetChanged();
    }

    private void sortList(List<DeletableItem<Ingredient>> list) {
        Collections.sort(list, new Comparator<DeletableItem<Ingredient>>() {
            @Override
            public int compare(DeletableItem<Ingredient> o1, DeletableItem<Ingredient> o2) {
                // String.compareTo is case-sensitive, so "Zinc" sorts before "ibuprofen" because
                // uppercase letters come before lowercase ones.
                return o1.getItem().getName().compareTo(o2.getItem().getName());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For RESULT_OK the data intent is read without a null check, so the caller must return
        // one.
        if (requestCode == RC_MEDICINE_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                Medicine selectedMedicine = data.getParcelableExtra("medicine");
                Profile profile = getProfile();
                if (profile != null && selectedMedicine != null) {
                    // Save selected medicine as an ingredient in database
                    Ingredient ingredient = new Ingredient(profile, selectedMedicine.getName(), null, selectedMedicine.getPharmaNumber());
                    try {
                        mDatabase.createOrUpdateIngredient(ingredient);
                        // The entry is appended and the list re-sorted locally instead of
                        // reloading the whole profile. This happens only after the database call
                        // succeeds.
                        mIngredientsMedicine.add(new DeletableItem<>(ingredient));
                        sortList(mIngredientsMedicine);
                        SnackbarHelper.showSnackbar(this, R.string.health_info_intolerance_snack_medicine_added);
                        onDataChanged();
                    } catch (SQLException ex) {
                        Log.e(LOG_TAG, "Could not persist ingredient for medicine.", ex);
                        ErrorHandler.showSnackbar(ex, this);
                    }
                }
            }
        } else if (requestCode == RC_INGREDIENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The "Result" extra must be present: switching on a null enum throws. Any value
                // not handled below is ignored.
                IngredientActivity.IngredientResult result = (IngredientActivity.IngredientResult) data.getSerializableExtra(
                        "Result");
                switch (result) {
                    case SAVE_SUCCESS: {
                        onIngredientSaveSuccess();
                        break;
                    }
                    case SAVE_ERROR: {
                        onIngredientSaveError();
                        break;
                    }
                    case SAVE_SKIPPED: {
                        onIngredientSaveSkipped();
                        break;
                    }
                    case DELETE_SUCCESS: {
                        onIngredientDeleteSuccess();
                        break;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onIngredientSaveSuccess() {
        // Reloads instead of appending, because the ingredient editor wrote to the database itself
        // and this fragment holds no copy of the result.
        if (getProfile() != null) {
            reloadData(getProfile());
        }
        SnackbarHelper.showSnackbar(this, R.string.health_info_intolerance_snack_active_ingredient_saved);
    }

    @Override
    public void onIngredientSaveSkipped() {
    }

    @Override
    public void onIngredientSaveError() {
        SnackbarHelper.showSnackbar(this, R.string.health_info_intolerance_snack_active_ingredient_save_error);
    }

    @Override
    public void onIngredientDeleteSuccess() {
        if (getProfile() != null) {
            reloadData(getProfile());
        }
        SnackbarHelper.showSnackbar(this, R.string.health_info_intolerance_snack_active_ingredient_deleted);
    }

    @Override
    public boolean onBackPressed() {
        if (mIsEditing) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Adapter for the intolerances.
     */
    private class IntolerancesAdapter extends SectionAdapter<ViewWrapper> {
        /**
         * Section indices double as display order: medicine entries come first, custom ingredients
         * second.
         */
        private static final int SECTION_INCOMPATIBLE_MEDICINE = 0;
        private static final int SECTION_INCOMPATIBLE_INGREDIENT = 1;

        private static final int VIEWTYPE_INTOLERANCE = 1;

        @Override
        public int getSectionCount() {
            return 2;
        }

        @Override
        public int getItemCount(int section) {
            switch (section) {
                case SECTION_INCOMPATIBLE_INGREDIENT: {
                    return mIngredientsCustom.size();
                }
                case SECTION_INCOMPATIBLE_MEDICINE: {
                    return mIngredientsMedicine.size();
                }
                default: {
                    return 0;
                }
            }
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper holder, int section) {
            BaseSectionHeaderCell view = (BaseSectionHeaderCell) holder.getView();
            Profile profile = getProfile();
            // An empty section binds a null title, so only sections with entries get header text.
            String title = null;
            switch (section) {
                case SECTION_INCOMPATIBLE_MEDICINE: {
                    if (!mIngredientsMedicine.isEmpty()) {
                        title = getString(R.string.health_info_intolerance_section_medicine);
                    }
                    break;
                }
                case SECTION_INCOMPATIBLE_INGREDIENT: {
                    if (!mIngredientsCustom.isEmpty()) {
                        title = getString(R.string.health_info_intolerance_section_active_ingredient);
                    }
                    break;
                }
            }
            view.bind(title);
            if (profile != null) {
                // Headers take the active profile's colour. Without a profile, the cell keeps its
                // default colour.
                view.setTitleColor(profile.getColor().getColor());
            }
        }

        @Override
        public int getItemViewType(int section, int position) {
            // Every row has this type. Headers get SectionAdapter.VIEWTYPE_SECTION_HEADER from the
            // superclass, and onCreateViewHolder relies on the two values being distinct.
            return VIEWTYPE_INTOLERANCE;
        }

        @Override
        public void onBindViewHolder(ViewWrapper holder, int section, int position, int viewType) {
            BaseSelectableTextCell cell = (BaseSelectableTextCell) holder.getView();
            switch (section) {
                case SECTION_INCOMPATIBLE_MEDICINE: {
                    bindIngredientMedicine(mIngredientsMedicine.get(position), cell);
                    break;
                }
                case SECTION_INCOMPATIBLE_INGREDIENT: {
                    bindIngredientCustom(mIngredientsCustom.get(position), cell);
                    break;
                }
            }
        }

        private void bindIngredientMedicine(final DeletableItem<Ingredient> item, BaseSelectableTextCell cell) {
            final Ingredient ingredient = item.getItem();
            final String pharmaNumber = ingredient.getPharmaNumber();
            String name = ingredient.getName();
            boolean isDeletable = mIsEditing;
            boolean isChecked = item.isChecked();
            boolean isLegacyMedicine = ingredient.isLegacyIngredient();

            // The check listener writes back into the DeletableItem, so the checked state survives
            // view recycling and deleteSelectedItems can read it.
            cell.bind(name, isChecked, isDeletable, (buttonView, checked) -> {
                item.setChecked(checked);
            }, isLegacyMedicine);

            // Legacy entries cannot be opened. A tap only shows a snackbar, while other entries
            // open the medicine detail screen for their pharma number.
            cell.setOnClickListener(view -> {
                if (ingredient.isLegacyIngredient()) {
                    showLegacyMedicineWarning();
                } else {
                    navigateToMedicineDetail(pharmaNumber);
                }
            });
        }

        private void bindIngredientCustom(final DeletableItem<Ingredient> item, BaseSelectableTextCell cell) {
            String name = item.getItem().getName();
            final int ingredientId = item.getItem().getId();
            boolean isDeletable = mIsEditing;

            cell.bind(name, item.isChecked(), isDeletable, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setChecked(isChecked);
                }
            }, false);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the ingredient editor for this id. Its outcome comes back through
                    // onActivityResult under RC_INGREDIENT and triggers a reload on save or
                    // delete.
                    IngredientActivity_.intent(IntolerancesFragment.this).mIngredientId(ingredientId).startForResult(RC_INGREDIENT);
                }
            });
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case SectionAdapter.VIEWTYPE_SECTION_HEADER: {
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
                }
                case VIEWTYPE_INTOLERANCE: {
                    return new ViewWrapper<>(BaseSelectableTextCell_.build(getContext()));
                }
            }
            // Returned for any view type other than the header and intolerance types.
            return null;
        }

        private void navigateToMedicineDetail(String pharmaNumber) {
            MedicineDetailActivity_.intent(IntolerancesFragment.this)
                    .pharmaNumber(pharmaNumber)
                    .hideAddMedicine(true) // Hide the 'Add Medicine' button
                    .start();
        }

        private void showLegacyMedicineWarning() {
            SnackbarHelper.showSnackbar(IntolerancesFragment.this, R.string.health_info_intolerance_alert_medicine_updated_error_snack);
        }
    }


}
