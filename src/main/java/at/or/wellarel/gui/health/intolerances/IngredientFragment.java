/*
 * Form for adding or editing one ingredient of the active profile, with a required name and a
 * comment. Edit mode depends only on mIngredientId being other than -1. That choice sets the title
 * and which menu item is shown, and in edit mode onActiveProfileChanged loads the stored
 * ingredient into the fields. The class overrides SaveFragment's validateInput, save, delete and
 * outcome hooks, and passes outcomes on to the host activity when it implements
 * IngredientListener. Database errors are logged and become a null or false result rather than an
 * exception.
 */
package at.or.wellarel.gui.health.intolerances;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Ingredient;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.inject.Inject;

public class IngredientFragment extends SaveFragment {
  private static final String LOG_TAG = "IngredientFragment";

  private static final String FRAGMENT_TAG_DIALOG_DELETE = "DeleteDialogFragment";

  /**
   * -1 marks add mode; any other value is the database id to load and edit.
   */
  int mIngredientId = -1;
  DatabaseManager mDatabase;

  TextInputEditText txtName;
  TextInputEditText txtComment;
  TextInputLayout vgpName;
  TextInputLayout vgpComment;

  @Inject
  protected Tracker tracker;

  private IngredientListener mListener;
  /**
   * Null in add mode until save builds a new Ingredient. After that the same object is reused, so
   * a later save passes it to createOrUpdateIngredient again.
   */
  Ingredient mIngredient;

  // ##########################################################
  //
  // Fragment lifecycle methods
  //
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ApoAppApplication.getInstance(requireContext())
      .appComponent
      .activityComponent(new ActivityModule(this))
      .inject(this);
    // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this fragment.
    setHasOptionsMenu(true);
    // Uses the application context to obtain the shared database manager instance.
    mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_ingredient, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // Edit mode shows only delete and add mode shows only save, so this menu offers no way to save
    // changes to an existing ingredient.
    boolean isEditing = isEditing();

    MenuItem save = menu.findItem(R.id.menu_ingredient_save);
    MenuItem delete = menu.findItem(R.id.menu_ingredient_delete);

    delete.setVisible(isEditing);
    delete.setVisible(isEditing);
    save.setVisible(!isEditing);
    save.setVisible(!isEditing);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_ingredient_save:
        // Invalid input shows its errors through the name watcher, and the menu event is still
        // consumed.
        if (validateInput(true)) {
          saveItem();
        }

        return true;

      case R.id.menu_ingredient_delete:
        // Deletion waits for the confirmation dialog; onPositiveClicked runs deleteItem when the
        // user confirms.
        showDialogDelete();

        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  // ##########################################################
  //
  // Fragment life cycle, Layout
  //
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (isEditing()) {
      setTitle(R.string.health_info_intolerance_edit_active_ingredient);
    } else {
      setTitle(R.string.health_info_intolerance_add_active_ingredient);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    tracker.sendScreen(R.string.ga_keyword_active_ingredient);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    // mNameWatcher is null until this runs, and validateInput dereferences it, so validation only
    // works after the view state has been restored.
    mNameWatcher = new InputTextWatcher(vgpName, true);
    mNameWatcher.register();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement IngredientListener, mListener stays null and the save and
    // delete-success callbacks do nothing.
    if (context instanceof IngredientListener) {
      mListener = (IngredientListener) context;
    }
  }

  @Override
  public void onDetach() {
    mListener = null;
    super.onDetach();
  }

  // ##########################################################
  //
  // Handling data
  //
  @Override
  protected void onActiveProfileChanged(Profile activeProfile) {
    // Only edit mode loads from the database. A missing row leaves mIngredient null and the fields
    // untouched, and a SQLException is logged and shown as a snackbar.
    if (isEditing()) {
      try {
        mIngredient = mDatabase.queryIngredient(mIngredientId);

        if (mIngredient != null) {
          txtName.setText(mIngredient.getName());
          txtComment.setText(mIngredient.getComment());
        }
      } catch (SQLException exc) {
        Log.e(LOG_TAG, "Could not load ingredient.", exc);
        ErrorHandler.showSnackbar(exc, this);
      }
    }
  }

  private void showDialogDelete() {
    showDialog(R.string.health_info_intolerance_alert_delete_title,
      R.string.health_info_intolerance_alert_delete_message,
      R.string.common_button_delete, R.string.common_button_cancel, FRAGMENT_TAG_DIALOG_DELETE);
  }

  // ##########################################################
  //
  // Handling events
  //
  @Override
  public void onPositiveClicked(String fragmentTag, Bundle args) {

    // Only the delete dialog triggers deletion; events with other tags go straight to the base
    // handler.
    if (FRAGMENT_TAG_DIALOG_DELETE.equals(fragmentTag)) {
      deleteItem();
    }

    super.onPositiveClicked(fragmentTag, args);
  }

  @Override
  protected boolean validateInput(boolean showErrors) {
    return mNameWatcher.validateInput(showErrors);
  }

  @Override
  protected Dao.CreateOrUpdateStatus save() {
    // With no active profile nothing is written and null is returned, the same result as a
    // database error.
    Profile activeProfile = getProfile();
    String name = txtName.getText().toString();
    String comment = txtComment.getText().toString();
    Dao.CreateOrUpdateStatus result = null;

    if (activeProfile != null) {
      if (mIngredient == null) {
        // The first save in add mode builds the entity and binds it to the active profile.
        mIngredient = new Ingredient(activeProfile, name, comment);
      } else {
        mIngredient.setName(name);
        mIngredient.setComment(comment);
      }

      try {
        result = mDatabase.createOrUpdateIngredient(mIngredient);
      } catch (SQLException exc) {
        Log.e(LOG_TAG, "Could not create or update ingredient.", exc);
      }
    }

    return result;
  }

  @Override
  protected boolean delete() {
    // Returns false when nothing was loaded or when the delete throws.
    boolean result = false;

    if (mIngredient != null) {
      try {
        result = mDatabase.deleteIngredient(mIngredient);
      } catch (SQLException exc) {
        Log.e(LOG_TAG, "Could not delete ingredient.", exc);
      }
    }

    return result;
  }

  // ##########################################################
  //
  // Other
  //
  @Override
  protected boolean isEditing() {
    return mIngredientId != -1;
  }

  @Override
  protected void onItemSaveSuccess() {
    if (mListener != null) {
      mListener.onIngredientSaveSuccess();
    }
  }

  @Override
  protected void onItemSaveError() {
    if (mListener != null) {
      mListener.onIngredientSaveError();
    }
  }

  @Override
  protected void onItemSaveSkipped() {
    if (mListener != null) {
      mListener.onIngredientSaveSkipped();
    }
  }

  @Override
  protected void onItemDeleteSuccess() {
    if (mListener != null) {
      mListener.onIngredientDeleteSuccess();
    }
  }

  @Override
  protected void onItemDeleteError() {
    // A snackbar needs a view to anchor to; without one, the error is not shown.
    if ((getView() != null)) {
      Snackbar.make(getView(), R.string.health_info_intolerance_alert_delete_error_snack,
        Snackbar.LENGTH_SHORT)
        .show();
    }
  }

  // ##########################################################
  //
  // Public classes
  //
  public interface IngredientListener {
    void onIngredientSaveSuccess();
    void onIngredientSaveError();
    void onIngredientDeleteSuccess();
    void onIngredientSaveSkipped();
  }

  private InputTextWatcher mNameWatcher;
}
