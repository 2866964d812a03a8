/*
 * Shows the stored profiles as a list sorted by name and opens the profile screen to create a
 * profile or edit one. onCreate gets the database handle and afterViews builds the adapter, which
 * reads mProfiles for its item count and for each row. Each active or inactive profile change
 * reported by the base class runs queryProfiles, which loads, sorts and copies the profiles into
 * mProfiles and refreshes the list. The add menu item and row taps start the profile screen for a
 * result. onActivityResult turns the returned enum into the matching ProfileListener callback, and
 * that callback shows a snackbar.
 */
package at.or.wellarel.gui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseIconCell;
import at.or.wellarel.gui.common.cells.BaseIconCell_;
import at.or.wellarel.gui.common.recyclerview.RecyclerViewAdapterBase;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Legt neue Profile an oder verwaltet bestehende Profile.
 */
public class ProfilesFragment extends ProfileAwareFragment
        implements NotificationHandler, ProfileFragment.ProfileListener {

    private static final String LOG_TAG = "ProfilesFragment";
    /**
     * Request code for the profile screen; onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    private static final int RC_PROFILE = 1;

    /**
     * Must be assigned before afterViews runs, because that method sets the layout manager and
     * adapter on it.
     */
    RecyclerView mRecyclerView;

    DatabaseManager mDatabase;

    private ProfilesAdapter mAdapter;
    /**
     * Backing list for the adapter. It is final and changed in place, so the adapter always reads
     * the same instance, held in the sorted order from queryProfiles.
     */
    private final List<Profile> mProfiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the add item never appears.
        setHasOptionsMenu(true);

        // getContext() must be non-null here, so the fragment must already be attached when
        // onCreate runs.
        mDatabase = DatabaseManager.getInstance(this.getContext().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profiles, menu);
    }

    /**
     * Wird aufgerufen, wenn ein entsprechendes Menueitem ausgewählt wird.
     *
     * @param item Das ausgewählte Menueitem.
     * @return Das Ergebnis der Basisimplementierung.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_profiles_add) {
            // Passing null means no profile id goes into the intent, which is how the screen is
            // opened for a new profile.
            openProfileScreen(null);
        }

        // The base result is returned for every item, including the add item handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActiveProfileChanged(final Profile activeProfile) {
        // Reloads the whole list on each active-profile change; the profile argument itself is not
        // used.
        queryProfiles();
    }

    @Override
    protected void onInactiveProfileChanged() {
        super.onInactiveProfileChanged();
        queryProfiles();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.profiles_title);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // The adapter only exists from here on, so onProfilesLoaded must not run before
        // afterViews, or mAdapter is still null.
        mAdapter = new ProfilesAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    void queryProfiles() {
        try {
            // On SQLException the catch block logs and shows a snackbar, and mProfiles keeps its
            // previous contents.
            List<Profile> profileList = mDatabase.queryProfiles();

            // Profiles sortieren.
            Collections.sort(profileList, new Comparator<Profile>() {
                @Override
                public int compare(final Profile left, final Profile right) {
                    // String.compareTo is case-sensitive: "Zoe" sorts before "anna" because
                    // uppercase letters have lower code points. Every profile name must be
                    // non-null.
                    return left.getName().compareTo(right.getName());
                }
            });

            onProfilesLoaded(profileList);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, "Could not load profiles.", ex);
            showSnackbarNotification(getString(R.string.profiles_snackbar_loading_error));
        }
    }

    void onProfilesLoaded(final List<Profile> profiles) {
        // Clearing first means a null result leaves an empty list rather than the old entries.
        mProfiles.clear();
        if (profiles != null) {
            mProfiles.addAll(profiles);
        }
        // Full refresh, since the list may have been replaced entirely.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Startet den Profil-Bildschirm zum Erzeugen eines neuen oder Bearbeiten eines bestehenden Profils.
     */
    private void openProfileScreen(@Nullable final Profile profile) {
        final ProfileActivity_.IntentBuilder_ intent = ProfileActivity_.intent(this);
        if (profile != null) {
            // Only an existing profile puts its id into the intent; without an id the screen gets
            // no profile to edit.
            intent.mProfileId(profile.getId());
        }
        intent.startForResult(RC_PROFILE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ProfileActivity hat ein Ergebnis gesetzt?
        if (requestCode == RC_PROFILE && resultCode == Activity.RESULT_OK) {
            ProfileActivity.ProfileResult result = (ProfileActivity.ProfileResult)
                    data.getSerializableExtra(ProfileActivity.EXTRA_RESULT);
            // A missing result extra ends here without any callback or snackbar.
            if (result == null) {
                return;
            }
            // Values not listed here produce no callback; onProfileSaveSkipped is never reached
            // from this switch.
            switch (result) {
                case CREATED:
                    onProfileCreated();
                    break;
                case UPDATED:
                    onProfileSaveSuccess();
                    break;
                case SAVE_ERROR:
                    onProfileSaveError();
                    break;
                case DELETE_SUCCESS:
                    onProfileDeleted();
                    break;
            }
        }
    }

    @Override
    public void onProfileCreated() {
        showSnackbarNotification(getString(R.string.profile_snackbar_created));
    }

    @Override
    public void onProfileSaveSkipped() {
        // Keine Notification notwendig
    }

    @Override
    public void onProfileSaveSuccess() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_success));
    }

    @Override
    public void onProfileSaveError() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_error));
    }

    @Override
    public void onProfileDeleted() {
        showSnackbarNotification(getString(R.string.profile_snackbar_delete_success));
    }

    @Override
    public void showDialogNotification(final String title, final String message) {
    }

    @Override
    public void showToastNotification(final String title, final String message) {
    }

    @Override
    public void showSnackbarNotification(final String message) {
        // getView() is null before the view exists or after it is destroyed; the message is then
        // dropped.
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter fuer Profile in der Profile-Übersicht.
     */
    private class ProfilesAdapter extends RecyclerViewAdapterBase<BaseIconCell> {

        @Override
        protected BaseIconCell onCreateItemView(final ViewGroup parent, final int viewType) {
            return BaseIconCell_.build(getContext());
        }

        @Override
        public void onBindViewHolder(final ViewWrapper<BaseIconCell> holder, final int position) {
            BaseIconCell view = holder.getView();
            // position indexes mProfiles, the same list getItemCount sizes, so both stay
            // consistent after each notifyDataSetChanged.
            final Profile p = mProfiles.get(position);

            final String name = p.getName();
            // Each profile must have a non-null symbol, since its drawable resource is read for
            // the row icon.
            view.bind(p.getSymbol().getDrawableRes(), name);

            // The listener is set again on every bind because cells are reused; it captures the
            // profile of the current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openProfileScreen(p);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProfiles.size();
        }
    }
}
