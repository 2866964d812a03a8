/*
 * Shows a profile's medication plan as a vertical list of day cards, each with a nested list of
 * scheduled doses whose check boxes record or remove an intake. loadMedicationOverviewData builds
 * either a single day (for a passed date no more than seven days old) or a 22-day window from
 * seven days back to fourteen ahead. It then attaches stored intakes to each dose, hands the days
 * to the outer adapter and scrolls to today. The outer adapter puts a profile heading at position
 * 0 while a profile is set, which shifts every day row by one; onBindViewHolder and onTodayClick
 * both account for that offset. Check-box taps in a nested list reach the data access handler
 * through OnTakingInformationClick.
 */
package at.or.wellarel.gui.medication.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.entities.MedicationIntake;
import at.or.wellarel.data.entities.MedicationOverviewDay;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.data.entities.TakingInformation;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseCellMultilineInverted;
import at.or.wellarel.gui.common.cells.BaseCellMultilineInverted_;
import at.or.wellarel.gui.medication.recyclerview.DefaultViewHolder;
import at.or.wellarel.gui.medication.recyclerview.MedicationOverviewReminderCell;
import at.or.wellarel.gui.medication.recyclerview.MedicationOverviewReminderCell_;
import at.or.wellarel.util.DateUtil;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class MedicationOverviewFragment extends ProfileAwareFragment {

  public static final String FRAGMENT_MEDICATION_OVERVIEW = "fragment_medication_overview";

  /**
   * Also decides how old a passed date may be and which list position is today: with 7 past and 14
   * future days the window holds 22 days and today sits at index 7.
   */
  private static final int NUMBER_DAYS_PAST = 7;
  private static final int NUMBER_DAYS_FUTURE = 14;

  private static final String LOG_TAG = "MedicationOverview";

  RecyclerView parentRecyclerView;
  CoordinatorLayout layout;

  DataAccessHandler mDataAccessHandler;

  /**
   * Date passed in as a fragment argument. When it is non-null the list gains the profile heading;
   * when it is more than NUMBER_DAYS_PAST days old the full window and a notice are shown instead
   * of that single day.
   */
  Date overviewDate;

  private MedicationOverviewAdapter mOverviewAdapter;
  private LinearLayoutManager mLayoutManager;

  /**
   * One row per MedicationOverviewDay, preceded by a heading row while mProfile is set.
   * setMedicationOverviewDays replaces the list wholesale without notifying, so callers must
   * refresh afterwards, as onDatasetChanged does.
   */
  private class MedicationOverviewAdapter
      extends
        RecyclerView.Adapter<ViewHolderMedicationOverview> {

    private Context mContext;
    private static final int VIEWTYPE_HEADING = 1;
    private static final int VIEWTYPE_DAY = 2;
    private List<MedicationOverviewDay> items;
    private Profile mProfile;
    /**
     * Passed down to each day's nested adapter on bind; stays white until
     * loadMedicationOverviewData sets the profile colour.
     */
    private int mTintColor;

    MedicationOverviewAdapter(Context context) {
      mContext = context;
      items = new ArrayList<>();
      mTintColor = Color.WHITE;
    }

    void setMedicationOverviewDays(List<MedicationOverviewDay> days) {
      items.clear();
      items.addAll(days);
    }

    void setMedicationOverviewProfile(Profile profile) {
      mProfile = profile;
    }

    @Override
    public ViewHolderMedicationOverview onCreateViewHolder(ViewGroup parent, int viewType) {
      View rootWidget = null;
      switch (viewType) {
        case VIEWTYPE_HEADING :
          BaseCellMultilineInverted textCell = BaseCellMultilineInverted_.build(
              MedicationOverviewFragment.this.getContext()
          );
          textCell.setPadding(20, 0, 0, 16);
          rootWidget = textCell;
          break;
        case VIEWTYPE_DAY :
          rootWidget = LayoutInflater.from( mContext ).inflate(
              R.layout.cell_medication_overview_day,
              parent,
              false
          );
          break;
        default :
          return null;
      }
      return new ViewHolderMedicationOverview( rootWidget );
    }

    void setTintColor(int newTintColor) {
      mTintColor = newTintColor;
    }

    @Override
    public void onBindViewHolder(ViewHolderMedicationOverview holder, int position) {
      // The heading row carries only the profile name. getItemViewType reports a heading only
      // while a profile is set, so the null branch leaves nothing to bind.
      if ( getItemViewType( position ) == VIEWTYPE_HEADING ) {
        if (mProfile != null) {
          String profileName = mProfile.getName();
          holder.textCell.bind(
              getString(R.string.medication_plan_notification_title), profileName);
        }
        return;
      }

      int effectivePosition;

      // Day rows are shifted by the heading: with a profile, position 1 maps to items[0]; without
      // one, position 0 does.
      if (mProfile != null) {
        effectivePosition = position - 1;
      } else {
        effectivePosition = position;
      }

      MedicationOverviewDay day = items.get( effectivePosition );
      // The date always uses German medium style whatever the device locale, while the weekday
      // comes from a string resource; both are joined as "weekday, date".
      DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.GERMAN );
      String formattedDate = dateFormat.format( day.getDate() );
      String formattedDayOfWeek = requireContext().getString( DateUtil.getWeekOfDayStringRes( day.getDate() ) );
      holder.titleText.setText( String.format( "%s, %s", formattedDayOfWeek, formattedDate ) );

      // The nested adapter is created once in the view holder constructor, so rebinding only swaps
      // its day and tint; setMedicationOverviewDay refreshes the nested list itself.
      MedicationOverviewDayAdapter dayAdapter = (MedicationOverviewDayAdapter) holder.recyclerView.getAdapter();

      if (dayAdapter != null) {
        dayAdapter.setMedicationOverviewDay( day );
        dayAdapter.setTintColor( mTintColor );
      }

      // A day without doses shows the empty placeholder in place of the nested list.
      if (day.getTakingInformations().size() == 0) {
        holder.emptyContainer.setVisibility(View.VISIBLE);
        holder.recyclerView.setVisibility(View.GONE);
      } else {
        holder.emptyContainer.setVisibility(View.GONE);
        holder.recyclerView.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public int getItemViewType(int position) {
      // Position 0 is the heading only while a profile is set; otherwise every position, including
      // 0, is a day.
      if (position <= 0 && mProfile != null)
        return VIEWTYPE_HEADING;
      return VIEWTYPE_DAY;
    }

    @Override
    public int getItemCount() {
      // One extra row is counted for the heading, e.g. 22 days plus a profile give 23 rows.
      int count = items.size();

      if (mProfile != null)
        count++;

      return count;
    }
  }

  /**
   * Holds either the heading cell or the views of a day card, chosen by the type of the root view;
   * the fields of the other kind stay null.
   */
  private class ViewHolderMedicationOverview extends RecyclerView.ViewHolder {

    LinearLayout emptyContainer;
    RecyclerView recyclerView;
    TextView titleText;
    BaseCellMultilineInverted textCell;

    private ViewHolderMedicationOverview(View itemView) {
      super(itemView);
      if (itemView instanceof BaseCellMultilineInverted) {
        textCell = (BaseCellMultilineInverted) itemView;
      } else {
        titleText = itemView.findViewById( R.id.cell_medication_overview_day_title );
        emptyContainer = itemView.findViewById( R.id.cell_medication_overview_day_empty_container );
        // Each day card gets its own layout manager and nested adapter once, so later binds reuse
        // them instead of creating new ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager( itemView.getContext() );
        MedicationOverviewDayAdapter dayAdapter = new MedicationOverviewDayAdapter();
        recyclerView = itemView.findViewById( R.id.cell_medication_overview_day_recyclerview );
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setAdapter( dayAdapter );
      }
    }
  }

  /**
   * Lists the doses of one day and serves as the click callback of every reminder cell it binds.
   */
  private class MedicationOverviewDayAdapter
      extends
        RecyclerView.Adapter<DefaultViewHolder>
      implements
        OnTakingInformationClick {

    private MedicationOverviewDay mDay = null;
    private int mTintColor;

    MedicationOverviewDayAdapter() {
    }

    void setMedicationOverviewDay(MedicationOverviewDay day) {
      mDay = day;
      notifyDataSetChanged();
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      MedicationOverviewReminderCell reminderCell = MedicationOverviewReminderCell_.build(context);
      return new DefaultViewHolder( reminderCell );
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
      // onCreateViewHolder always builds MedicationOverviewReminderCell_ instances, so the cast
      // matches; a null dose entry is not bound.
      MedicationOverviewReminderCell cell = (MedicationOverviewReminderCell_) holder.itemView;
      TakingInformation info = mDay.getTakingInformations().get( position );
      if (info != null)
        cell.bind( info, mTintColor, true, this );
    }

    @Override
    public int getItemCount() {
      // Zero rows until a day has been set, and also when the day's dose list is null.
      if (mDay == null)
        return 0;

      List<TakingInformation> informations = mDay.getTakingInformations();

      if ( informations == null)
        return 0;

      return informations.size();
    }

    private void setTintColor(int tintColor) {
      mTintColor = tintColor;
    }

    @Override
    public void onItemClick(final TakingInformation info, boolean isChecked) {
      final MedicationIntake intake = info.getIntake();
      if (intake != null) {
        try {
          if( !isChecked ) {
            mDataAccessHandler.deleteIntake(intake);
            info.setIntake(null);
          } else {
            mDataAccessHandler.createOrUpdate(intake);
          }
        } catch (SQLException e) {
          Timber.tag(LOG_TAG).e(e, "Error while creating medication intake");
        }
      } else {
        MedicationIntake newIntake = new MedicationIntake(info.getReminderTime(), info.getDate());
        try {
          mDataAccessHandler.createOrUpdate( newIntake );
          info.setIntake(newIntake);
        } catch (SQLException e) {
          Timber.tag(LOG_TAG).e(e, "Error while creating medication intake");
        }
      }
    }
  }

  /**
   * Compares calendar days, ignoring time of day. Example: a date 3 days ago gives -3 >= -7 and
   * returns true, while 8 days ago gives -8 and returns false. Future dates also return true.
   */
  boolean validDateArgumentAvailable() {
    if( overviewDate == null )
      return false;

    LocalDate passedLocalDate = new LocalDate( overviewDate );
    LocalDate today = new LocalDate();

    int dateDifference = Days.daysBetween( today, passedLocalDate ).getDays();

    if( dateDifference >= -NUMBER_DAYS_PAST )
      return true;

    return false;
  };

  public interface OnTakingInformationClick {
    void onItemClick(TakingInformation info, boolean checked);
  }

  public void initiateDiscoveryFeature(View feature) {
    new MaterialTapTargetPrompt.Builder(requireActivity())
        .setTarget( feature )
        .setPrimaryText(getString(R.string.medication_plan_feature_highlight_title))
        .setSecondaryText(getString(R.string.medication_plan_feature_highlight_message))
          .setBackgroundColour(ContextCompat.getColor(requireContext(), R.color.chart_blue))
        .show();
  }

  /**
   * Searches the first fully visible row for the checkbox; -1 from the layout manager means no row
   * is fully visible. Because findViewById searches descendants, a checkbox inside a day card's
   * nested list is found. Returns true only when an enabled checkbox was found and the prompt
   * started.
   */
  public boolean tryShowFeatureDiscovery() {
    if(mLayoutManager != null) {
      int visibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
      if (visibleItem != -1) {
        View view = mLayoutManager.findViewByPosition(visibleItem);
        View cb = null;
        if (view != null) {
          cb = view.findViewById( R.id.cell_medication_overview_checkbox );
        }
        if (cb != null && cb.isEnabled()) {
          initiateDiscoveryFeature(cb);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void onActiveProfileChanged(Profile newProfile) {
    if(!isAdded())
      return;

    loadMedicationOverviewData(newProfile);
  }

  @Override
  protected void afterViews() {
    // The layout manager and adapter are created first because loadMedicationOverviewData and
    // onTodayClick use them without null checks.
    initRecyclerView();
    super.afterViews();
  }

  private void initRecyclerView() {
    mLayoutManager = new LinearLayoutManager( requireContext() );
    mOverviewAdapter = new MedicationOverviewAdapter( requireContext() );
    parentRecyclerView.setLayoutManager( mLayoutManager );
    parentRecyclerView.setAdapter( mOverviewAdapter );
  }

  /**
   * Example: with a heading row, today's card sits at position 8; without one, at position 7.
   */
  void onTodayClick() {
    // this will load the view at the most centered other is at end or start of list. this depends on the number of days into the past and future.
    mLayoutManager.scrollToPosition( NUMBER_DAYS_PAST + (mOverviewAdapter.mProfile != null ? 1 : 0) );
  }

  void onDatasetChanged(boolean scrollToToday) {
    mOverviewAdapter.notifyDataSetChanged();

    if (scrollToToday) {
      onTodayClick();
    }
  }

  public void updateUI() {
    // Reruns only the parent's afterViews and not initRecyclerView, so the existing adapter and
    // layout manager are kept.
    super.afterViews();
  }

  void showOldNotificationDialog() {
    showDialog(R.string.medication_plan_old_notification_title,
        R.string.medication_plan_old_notification_message,
        R.string.common_button_ok, FRAGMENT_MEDICATION_OVERVIEW);
  }

  void loadMedicationOverviewData(Profile profile) {
    try {
      List<MedicationOverviewDay> days = new ArrayList<>();
      List<TakingInformation> takingInformations = new ArrayList<>();
      // Each day's doses are derived from these reminders by getMedicationOverviewDayForDate.
      List<Reminder> reminders =
          mDataAccessHandler.getPillRemindersForProfile( profile, true );

      boolean validDate = validDateArgumentAvailable();
      LocalDate today = new LocalDate();

      // show only one day
      if (validDate) {
        // The round trip through LocalDate strips the time of day, leaving local midnight, as the
        // window branch also produces.
        MedicationOverviewDay overviewDay = MedicationOverviewDay
            .getMedicationOverviewDayForDate(LocalDate.fromDateFields( overviewDate ).toDate(),
                reminders);
        days.add(overviewDay);
        takingInformations.addAll( overviewDay.getTakingInformations() );
      } else {
        // show notification when date is passed and invalid
        if (overviewDate!=null) {
          showOldNotificationDialog();
        }

        // build the entries for a fixed number of days into the past and future
        for( int index = -NUMBER_DAYS_PAST; index <= NUMBER_DAYS_FUTURE; index++ ) {
          MedicationOverviewDay overviewDay = MedicationOverviewDay
              .getMedicationOverviewDayForDate(today.plusDays( index ).toDate(), reminders);
          days.add(overviewDay);
          takingInformations.addAll( overviewDay.getTakingInformations() );
        }
      }

      // query the available medication intakes plus/minus one day so that we have them all
      // for dates that have taking infos whose dates are on the boundary of the relevant time range
      List<MedicationIntake> intakes = this.mDataAccessHandler.getMedicationIntakesBetweenDates(
          LocalDate.fromDateFields( days.get( 0 ).getDate() ).plusDays( -1 ).toDate(),
          LocalDate.fromDateFields( days.get( days.size() - 1 ).getDate() ).plusDays( 1 ).toDate()
      );

      // Each dose gets the first intake with the same millisecond date and the same reminder time
      // id, or null if none matches. When no intakes exist at all, setIntake is not called.
      if( !intakes.isEmpty() ) {
        for( final TakingInformation information : takingInformations ) {
          MedicationIntake intake = CollectionsKt.firstOrNull(intakes,
              new Function1<MedicationIntake, Boolean>() {
                @Override
                public Boolean invoke(MedicationIntake element) {
              Date intakeDate = element.getDate();
              ReminderTime intakeReminderTime = element.getReminderTime();
              Date infoDate = information.getDate();
              ReminderTime infoReminderTime = information.getReminderTime();
              if( intakeDate == null || intakeReminderTime == null || infoDate == null || infoReminderTime == null )
                return false;
              return intakeDate.getTime() == infoDate.getTime() &&  intakeReminderTime.getId() == infoReminderTime.getId();
            }
          });
          information.setIntake( intake );
        }
      }

      // populate the adapter
      if (overviewDate != null) { // a passed date shows the profile as heading
        mOverviewAdapter.setMedicationOverviewProfile( profile );
      }
      mOverviewAdapter.setMedicationOverviewDays( days );
      // Resolves the profile's colour resource to a colour int for the nested cells.
      mOverviewAdapter.setTintColor( ContextCompat.getColor(requireContext(), profile.getColor().getColor()) );

      // Always scrolls to today after a load; the subclass runs this on the UI thread.
      onDatasetChanged(true);
    } catch (Exception e) {
      Log.e( e );
    }
  }
}
