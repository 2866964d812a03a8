/*
 * Builds the app's side navigation drawer as a single RecyclerView whose rows are grouped into
 * sections by a nested SectionAdapter. The layout has two states: collapsed, which shows the
 * profile header, dashboard and the feature menu entries, and expanded, which replaces them with
 * the list of profiles plus add and manage actions. Profiles are loaded from DatabaseManager
 * whenever the active or an inactive profile changes, and every change to the profile list,
 * selection or expanded state ends in notifyDataSetChanged on the same adapter. Menu and profile
 * clicks are passed to the hosting context through SideMenuListener.
 */
package at.or.wellarel.gui.sidemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state the adapter reads while binding rows: the loaded profiles, the active profile
 * id, the selected menu item and the listener.
 */
public class SideMenuFragment extends ProfileAwareFragment {

  private static final String LOG_TAG = "SideMenuFragment";

  /**
   * Assigned only in afterViews, so any method that notifies it must run after the view has been
   * created.
   */
  SideMenuAdapter mAdapter;
  ProfileUtil mProfileUtil;
  RecyclerView mRecyclerView;

  /**
   * Set in onAttach only when the hosting context implements SideMenuListener; otherwise it stays
   * null and clicks are not forwarded.
   */
  SideMenuListener mListener;

  /**
   * Compared by identity in bindViewHolderMenuItem to decide which row is drawn as selected.
   */
  protected MenuItemType mSelectedMenuItem;

  /**
   * Obtained in onCreate with the application context, so it outlives this fragment's context.
   */
  DatabaseManager mDatabase;

  /**
   * Starts at -1, which matches no loaded profile until onActiveProfileChanged or a profile click
   * sets a real id.
   */
  private int mActiveProfileId = -1;
  /**
   * Final list that is cleared and refilled in place, so the adapter always reads the same
   * instance.
   */
  private final List<Profile> mProfiles = new ArrayList<>();

  // region public interface

  public MenuItemType getSelectedMenuItem() {
    return mSelectedMenuItem;
  }

  /**
   * Requires the view to exist, because the redraw goes through mAdapter, which is created in
   * afterViews.
   */
  public void setSelectedMenuItem(MenuItemType selectedMenuItem) {
    mSelectedMenuItem = selectedMenuItem;
    mAdapter.notifyDataSetChanged();
  }

  // endregion

  // region View types, sections and holders

  private static class ViewHolderSeparator extends RecyclerView.ViewHolder {
    public ViewHolderSeparator(View itemView) {
      super(itemView);
    }
  }

  /**
   * Row holder shared by menu entries and profile entries; both fill the same icon and title
   * views.
   */
  private static class ViewHolderMenuItem extends RecyclerView.ViewHolder {
    ImageView imgIcon;
    TextView txtTitle;

    private ViewHolderMenuItem(View itemView) {
      super(itemView);

      imgIcon = itemView.findViewById(R.id.cell_sidemenu_item_icon);
      txtTitle = itemView.findViewById(R.id.cell_sidemenu_item_title);
    }
  }

  // endregion

  // region Lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // onAttach runs before onCreate, so the listener is known before any views are built.
    if (context instanceof SideMenuListener) {
      mListener = ((SideMenuListener) context);
    }
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The whole fragment view is a bare RecyclerView created in code with a white background.
    mRecyclerView = new RecyclerView(requireContext());
    mRecyclerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
    return mRecyclerView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // afterViews is invoked by hand here because the layout manager and adapter must be installed
    // once the view exists.
    afterViews();
  }

  @Override
  protected void afterViews() {
    super.afterViews();

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new SideMenuAdapter();
    mRecyclerView.setAdapter(mAdapter);
  }

  // endregion

  // region Profiles

  @Override
  protected void onActiveProfileChanged(Profile activeProfile) {
    // Only the id is kept; the matching Profile object is looked up again in mProfiles when
    // needed.
    mActiveProfileId = activeProfile.getId();

    updateProfileHeader();
  }

  @Override
  protected void onInactiveProfileChanged() {
    super.onInactiveProfileChanged();

    updateProfileHeader();
  }

  /**
   * Queries all profiles synchronously; if the query throws SQLException the error is logged and
   * the previously loaded list stays in place.
   */
  void updateProfileHeader() {
    try {
      onUpdateProfileResult(mDatabase.queryProfiles());
    } catch (SQLException e) {
      Log.e(LOG_TAG, "Could not load profiles.", e);
    }
  }

  /**
   * Replaces the whole list and redraws every row, so the header and the expanded profile list
   * reflect the new data together.
   */
  void onUpdateProfileResult(List<Profile> result) {
    mProfiles.clear();
    mProfiles.addAll(result);

    mAdapter.notifyDataSetChanged();
  }

  // endregion

  void onMenuItemClicked(MenuItemType menuItem) {
    // The selection is stored only when a listener exists and returns true from
    // onMenuItemSelected; a false return leaves mSelectedMenuItem unchanged.
    mAdapter.notifyDataSetChanged();

    if (mListener != null && mListener.onMenuItemSelected(menuItem)) {
      mSelectedMenuItem = menuItem;
    }
  }

  /**
   * Linear search by id; returns null when the list is empty or no profile has mActiveProfileId,
   * for example while it is still -1.
   */
  private Profile getActiveProfile() {
    for (Profile profile : mProfiles) {
      if (profile.getId() == mActiveProfileId) {
        return profile;
      }
    }

    return null;
  }

  /**
   * Maps section and position pairs to rows; which sections exist and what they contain depends on
   * mHeaderExpanded, toggled by clicking the header cell.
   */
  private class SideMenuAdapter extends SectionAdapter {

    // region Constants

    private static final int VIEWTYPE_HEADER = 1;
    private static final int VIEWTYPE_MENU_ITEM = 2;
    private static final int VIEWTYPE_FOOTER = 3;
    private static final int VIEWTYPE_UNKNOWN = 10;

    /**
     * Section indexes double as display order, top to bottom.
     */
    private static final int SECTION_HEADER = 0;
    private static final int SECTION_DASHBOARD_OR_PROFILES = 1;
    private static final int SECTION_PHARMACY_OR_PROFILE_SETTINGS = 2;
    private static final int SECTION_MEDICATION = 3;
    private static final int SECTION_NEWS = 4;
    private static final int SECTION_CONTACT = 5;
    private static final int SECTION_SETTINGS = 6;

    // endregion

    // region Data

    private boolean mHeaderExpanded;

    // endregion

    // region Section adapter implementation

    @Override
    public int getSectionCount() {
      // When expanded only sections 0 to 2 are reported, so medication, news, contact and settings
      // are not shown at all.
      return mHeaderExpanded ? 3 : 7;
    }

    @Override
    public int getItemCount(int section) {
      switch (section) {
        case SECTION_HEADER:
          // The profile header row appears only once at least one profile has been loaded.
          return mProfiles.isEmpty() ? 0 : 1;

        case SECTION_DASHBOARD_OR_PROFILES:
          // Expanded, this section lists one row per profile; for example three profiles give
          // three rows, collapsed it is the single dashboard row.
          return mHeaderExpanded ? mProfiles.size(): 1;

        case SECTION_PHARMACY_OR_PROFILE_SETTINGS:
          // Both states have two rows here: add and manage profiles when expanded, pharmacies and
          // medicines when collapsed.
          return mHeaderExpanded ? 2: 2;

        case SECTION_MEDICATION:
        case SECTION_NEWS:
          // Four rows each when collapsed; the zero for the expanded state matches these sections
          // not being counted then.
          return mHeaderExpanded ? 0 : 4;

        case SECTION_CONTACT:
        case SECTION_SETTINGS:
          // In the settings section the second row is the footer, as decided in getItemViewType.
          return 2;

        default:
          return 0;
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Separator rows use the section header view type from SectionAdapter; all other types are
      // the ones returned by getItemViewType.
      switch (viewType) {
        // section separators
        case SectionAdapter.VIEWTYPE_SECTION_HEADER:
          final View separatorView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_separator, parent, false);
          return new ViewHolderSeparator(separatorView);

        case VIEWTYPE_HEADER:
          return new ViewWrapper<>(ProfileHeaderCell_.build(getContext()));

        case VIEWTYPE_MENU_ITEM:
          final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_sidemenu_item, parent, false);
          return new ViewHolderMenuItem(itemView);

        case VIEWTYPE_FOOTER:
          final View footerView = LayoutInflater.from(getContext()).inflate(R.layout.cell_sidemenu_footer, parent, false);
          return new ViewWrapper<>(footerView);

        case VIEWTYPE_UNKNOWN:
        default:
          return null;
      }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
      // Every section separator is bound as a ViewHolderSeparator and is shown or hidden per
      // section.
      ViewHolderSeparator sectionViewHolder = (ViewHolderSeparator) holder;

      switch (section) {
        case SECTION_HEADER:
          // Above the profile header the separator takes the active profile's colour, and it is
          // hidden when no active profile is found.
          Profile activeProfile = getActiveProfile();
          if (activeProfile != null) {
            sectionViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), activeProfile.getColor().getColor()));
            sectionViewHolder.itemView.setVisibility(View.VISIBLE);
          }
          else {
            sectionViewHolder.itemView.setVisibility(View.GONE);
          }
          break;

        case SECTION_DASHBOARD_OR_PROFILES:
          sectionViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_12));
          // The separator above the dashboard or profile list is always hidden, although its
          // colour is still set.
          sectionViewHolder.itemView.setVisibility(View.GONE);
          break;

        case SECTION_PHARMACY_OR_PROFILE_SETTINGS:
        default:
          sectionViewHolder.itemView.setVisibility(View.VISIBLE);
          sectionViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_12));
          break;
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int position, int absolutePosition) {

      switch (section) {

        case SECTION_HEADER:
          // The header row was built as a ViewWrapper around a ProfileHeaderCell in
          // onCreateViewHolder, which makes this cast hold.
          ProfileHeaderCell headerCell = ((ViewWrapper<ProfileHeaderCell>) holder).getView();
          headerCell.bind(mProfiles, mActiveProfileId, mHeaderExpanded, mListener);
          headerCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Toggling the flag changes section and item counts, so the whole data set is
              // reported as changed rather than single rows.
              mHeaderExpanded = !mHeaderExpanded;
              mAdapter.notifyDataSetChanged();
            }
          });
          break;

        case SECTION_DASHBOARD_OR_PROFILES:

          if (mHeaderExpanded) {
            // Position indexes mProfiles directly, which holds because the item count for this
            // section is mProfiles.size() when expanded.
            final Profile profile = mProfiles.get(position);
            bindViewHolderProfile((ViewHolderMenuItem) holder, profile);
          }
          else if (position == 0){
            bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_dashboard, R.string.sidemenu_item_dashboard, MenuItemType.DASHBOARD);
          }
          break;

        case SECTION_PHARMACY_OR_PROFILE_SETTINGS:

          if (mHeaderExpanded) {
            switch (position) {
              case 0:
                bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_black_add, R.string.sidemenu_item_profiles_add, MenuItemType.PROFILES_ADD);
                break;

              case 1:
                bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_konten, R.string.sidemenu_item_profiles_manage, MenuItemType.PROFILES_MANAGE);
                break;
            }
          }
          else {
            switch (position) {
              case 0:
                bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_apotheken, R.string.sidemenu_item_pharmacies, MenuItemType.PHARMACIES);
                break;

              case 1:
                bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_medikamente, R.string.sidemenu_item_medicines, MenuItemType.MEDICINES);
                break;
            }
          }
          break;

        case SECTION_NEWS:

          switch (position) {
            case 0:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_gesundheitsthemen, R.string.sidemenu_item_health_topics, MenuItemType.HEALTH_TOPICS);
              break;

            case 1:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_apothekennews, R.string.sidemenu_item_news, MenuItemType.NEWS);
              break;

            case 2:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_impftipps, R.string.sidemenu_item_vaccination_recommendations, MenuItemType.VACCINATION_RECOMMENDATIONS);
              break;

            case 3:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_rufnummern, R.string.sidemenu_item_emergency_numbers, MenuItemType.EMERGENCY_NUMBERS);
              break;
          }
          break;

        case SECTION_MEDICATION:

          switch (position) {
            case 0:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_medikation, R.string.sidemenu_item_medication, MenuItemType.MEDICATION);
              break;

            case 1:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_impfungen, R.string.sidemenu_item_vaccinations, MenuItemType.VACCINATIONS);
              break;

            case 2:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_tagebuecher, R.string.sidemenu_item_diaries, MenuItemType.DIARIES);
              break;

            case 3:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_gesundheitsdaten, R.string.sidemenu_item_health_data, MenuItemType.HEALTH_DATA);
              break;
          }
          break;

        case SECTION_CONTACT:

          switch (position) {
            case 0:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_feedback, R.string.sidemenu_item_contact, MenuItemType.CONTACT);
              break;

            case 1:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_link, R.string.sidemenu_item_homepage, MenuItemType.APO_HOMEPAGE);
              break;
          }
          break;

        case SECTION_SETTINGS:

          switch (position) {
            case 0:
              bindViewHolderMenuItem((ViewHolderMenuItem) holder, R.drawable.ic_menu_einstellungen, R.string.sidemenu_item_settings, MenuItemType.SETTINGS);
              break;
          }
          break;
      }
    }

    private void bindViewHolderProfile(ViewHolderMenuItem holder, final Profile profile) {
      // Profile rows show the profile's own symbol and name and are never drawn as selected.
      final Drawable symbol = ContextCompat.getDrawable(getContext(), profile.getSymbol().getDrawableRes());
      String name = profile.getName();

      holder.imgIcon.setImageDrawable(symbol);
      holder.txtTitle.setText(name);
      holder.itemView.setSelected(false);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicking a profile stores it as active in preferences, marks the migration reminder as
          // shown, collapses the header, notifies the listener and then sends the active profile
          // broadcast.
          mActiveProfileId = profile.getId();
          ApoAppPreferences.setActiveProfileId(getContext(), mActiveProfileId);
          ApoAppPreferences.setProfileMigrationReminderShown(getContext(), true);

          mHeaderExpanded = false;
          mAdapter.notifyDataSetChanged();

          if (mListener != null) {
            mListener.onProfileChanged(profile);
          }

          ProfileUtil.sendActiveProfileChangedBroadcast(getContext(), profile);
        }
      });
    }

    private void bindViewHolderMenuItem(ViewHolderMenuItem holder, int iconRes, int titleRes, final MenuItemType menuItem) {
      // Rebinding refreshes the selected state, so a call to notifyDataSetChanged is what moves
      // the highlight to a new item.
      holder.itemView.setSelected(menuItem == mSelectedMenuItem);
      holder.imgIcon.setImageResource(iconRes);
      holder.txtTitle.setText(titleRes);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onMenuItemClicked(menuItem);
        }
      });
    }

    /**
     * Every row in the menu sections uses the menu item layout, except position 1 of the settings
     * section, which uses the footer layout.
     */
    @Override
    public int getItemViewType(int section, int position) {
      switch (section) {

        case SECTION_HEADER:
          return VIEWTYPE_HEADER;

        case SECTION_NEWS:
        case SECTION_CONTACT:
        case SECTION_PHARMACY_OR_PROFILE_SETTINGS:
        case SECTION_DASHBOARD_OR_PROFILES:
        case SECTION_MEDICATION:
          return VIEWTYPE_MENU_ITEM;

        case SECTION_SETTINGS:
          if (position == 1) {
            return VIEWTYPE_FOOTER;
          }
          return VIEWTYPE_MENU_ITEM;

        default:
          return VIEWTYPE_UNKNOWN;
      }
    }

    // endregion
  }

  // region Side menu listener

  public interface SideMenuListener {
    /**
     * Returning true accepts the selection, after which the fragment records it as the selected
     * menu item.
     */
    boolean onMenuItemSelected(MenuItemType menuItemType);
    void onProfileChanged(Profile profile);
  }

  /**
   * Each constant is bound to exactly one menu row, and comparing against mSelectedMenuItem
   * decides its highlight.
   */
  public enum MenuItemType {
    DASHBOARD,
    PHARMACIES,
    MEDICINES,
    MEDICATION,
    VACCINATIONS,
    DIARIES,
    HEALTH_DATA,
    HEALTH_TOPICS,
    NEWS,
    VACCINATION_RECOMMENDATIONS,
    EMERGENCY_NUMBERS,
    CONTACT,
    APO_HOMEPAGE,
    SETTINGS,
    PROFILES_ADD,
    PROFILES_MANAGE
  }

  // endregion
}
