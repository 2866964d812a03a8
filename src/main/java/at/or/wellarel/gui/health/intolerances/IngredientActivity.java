/*
 * Hosts IngredientFragment to add or edit one ingredient and turns the fragment's outcome into an
 * activity result. afterViews attaches the fragment and passes it mIngredientId; the default of -1
 * puts the fragment in add mode. Each listener callback finishes the activity with RESULT_OK and
 * an IngredientResult stored under EXTRA_RESULT. Even a save error returns RESULT_OK, so callers
 * must read the enum to learn what happened.
 */
package at.or.wellarel.gui.health.intolerances;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class IngredientActivity extends ProfileAwareActivity
  implements IngredientFragment.IngredientListener {
  public static final String EXTRA_RESULT = "Result";

  private static final String FRAGMENT_TAG_INGREDIENT = "IngredientFragment";

  /**
   * -1 means add mode, and IngredientFragment.isEditing checks for this same value; any other
   * value is the id of the ingredient to edit.
   */
  int mIngredientId = -1;

  // ##########################################################
  //
  // Activity life cycle, lifecycle methods
  //
  public enum IngredientResult {
    SAVE_SUCCESS,
    SAVE_ERROR,
    SAVE_SKIPPED,
    DELETE_SUCCESS
  }

  @Override
  protected Integer getToolbarId() {
    return R.id.toolbar_default;
  }

  // ##########################################################
  //
  // Layout
  //
  @Override
  protected void afterViews() {
    super.afterViews();

    showContentFragment();
  }

  // ##########################################################
  //
  // Handling data
  //
  private void showContentFragment() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment existingFragment = fm.findFragmentByTag(FRAGMENT_TAG_INGREDIENT);

    if (existingFragment == null) {
      IngredientFragment fragment = IngredientFragment_.builder()
        .mIngredientId(mIngredientId)
        .build();

      FragmentTransaction tr = fm.beginTransaction();
      tr.replace(R.id.activity_ingredient_fragment_container,
        fragment);
      // commitNow attaches the fragment synchronously, before afterViews returns.
      tr.commitNow();
    }
  }

  // ##########################################################
  //
  // Handling events
  //
  @Override
  public void onIngredientSaveSuccess() {
    finishWithResult(IngredientResult.SAVE_SUCCESS);
  }

  @Override
  public void onIngredientSaveError() {
    finishWithResult(IngredientResult.SAVE_ERROR);
  }

  @Override
  public void onIngredientDeleteSuccess() {
    finishWithResult(IngredientResult.DELETE_SUCCESS);
  }

  @Override
  public void onIngredientSaveSkipped() {
    finishWithResult(IngredientResult.SAVE_SKIPPED);
  }

  // ##########################################################
  //
  // Other
  //
  private void finishWithResult(IngredientResult result) {
    Intent data = new Intent();
    // Java enums are Serializable, so the result travels in the Intent as a serializable extra.
    data.putExtra(EXTRA_RESULT, result);

    // Each listener method ends here, so the activity closes as soon as the fragment reports any
    // outcome.
    setResult(RESULT_OK, data);
    finish();
  }
}
