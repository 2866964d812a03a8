/*
 * Edits one reminder slot. A switch turns the slot on or off, and an edit container shows four
 * cells for time, count, unit and taking type. The slot's ReminderTime is the only data:
 * setReminderTime stores it and refreshes every cell, and the picker dialogs write their choices
 * back through onTimeSet, itemSelected (which tells the two string pickers apart by their tags)
 * and onNumberSet. getReminderTime hands the entry out only while the switch is on, and the view
 * fields must be bound before setReminderTime or any handler is called.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.DecimalNumberTextPickerDialog;
import at.or.wellarel.gui.common.dialogs.StringPickerDialog;
import at.or.wellarel.gui.common.dialogs.TimeIntervalPickerDialog;
import at.or.wellarel.gui.medication.fragments.plan.times.MedicationPlanTimesCell;
import at.or.wellarel.util.DecimalFormatUtil;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MedicationPlanTimesFragment extends BaseFragment
                                         implements TimePickerDialog.OnTimeSetListener,
                                                    StringPickerDialog.ItemSelectorListener,
                                                    DecimalNumberTextPickerDialog.NumberSetListener
{
  private static final String DIALOG_FRAGMENT_UNIT = "unitSelector";
  private static final String DIALOG_FRAGMENT_TAKING_TYPE = "takingTypeSelector";

  SwitchCompat mActiveSwitch;
    
  TextView mTitleText;
  
  LinearLayout mEditContainer;
  
  MedicationPlanTimesCell mTimeCell;
  MedicationPlanTimesCell mCountCell;
  MedicationPlanTimesCell mUnitCell;
  MedicationPlanTimesCell mTakingTypeCell;
  
  ReminderTime reminderTime;

  public ReminderTime getReminderTime() {
    // When the switch is off it returns null, even though any edits made to the entry are kept in
    // the field.
    if(mActiveSwitch.isChecked()) {
      return this.reminderTime;
    }
      return null;
  }

  public void onToggleCellClicked() {
    mActiveSwitch.toggle();
  }
  
  public void setChecked(boolean isChecked) {
    mActiveSwitch.setChecked(isChecked);
  }
  
  void checkedChanged(CompoundButton buttonView, boolean isChecked) {
    // GONE also removes the container's space from the layout, so an unchecked slot shows only its
    // header row.
    if(isChecked) {
      mEditContainer.setVisibility(View.VISIBLE);
    } else {
      mEditContainer.setVisibility(View.GONE);
    }
  }
  
  void initCells() {
    // Creating an empty entry here means the click handlers have an object to work on even before
    // setReminderTime is called.
    if(reminderTime == null) {
      reminderTime = new ReminderTime();
    }

    mTimeCell.setImage(R.drawable.ic_time);
    mTimeCell.setHeaderText(getString(R.string.medication_plan_times_time));
    mCountCell.setImage(R.drawable.ic_anzahl);
    mCountCell.setHeaderText(getString(R.string.medication_plan_times_count));
    mUnitCell.setImage(R.drawable.ic_einheit);
    mUnitCell.setHeaderText(getString(R.string.medication_plan_times_unit));
    mTakingTypeCell.setImage(R.drawable.ic_einnahmeart);
    mTakingTypeCell.setHeaderText(getString(R.string.medication_plan_times_taking_type));
  }
  
  @Override
  public void setTitle(String title)  {
    mTitleText.setText(title);
  }
  
  void onTimeClicked() {
    int hour, minute;
    // A stored time takes priority; for example, a stored 07:30 opens the picker at 7 and 30, and
    // without a stored time the slot type's default is used.
    if(reminderTime.getTime() != null) {
      Date date = reminderTime.getTime();
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      
      hour = calendar.get(Calendar.HOUR_OF_DAY);
      minute = calendar.get(Calendar.MINUTE);
    } else {
      Timepoint defaultTime = reminderTime.getDefaultTime();
      hour = defaultTime.getHour();
      minute = defaultTime.getMinute();
    }
    
    TimeIntervalPickerDialog tpd = TimeIntervalPickerDialog.newInstance(this, hour, minute, true);

    tpd.setTitle(MedicationPlanTimesFragment.this.getString(R.string.medication_plan_times_time));
    tpd.setOkText(R.string.common_button_ok);
    tpd.setCancelText(R.string.common_button_cancel);

    // The picker is limited to the range that belongs to this slot's type.
    tpd.setMinMaxTimes(reminderTime.getMinTime(), reminderTime.getMaxTime());

    tpd.show(getChildFragmentManager(), "timePicker");

  }

  @Override
  public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
    // The seconds value reported by the picker is ignored; only hour and minute are stored.
    reminderTime.setTime(dateFromTime(hourOfDay, minute));
    updateTimeCell();
  }

  private void updateTimeCell() {
    Date date = reminderTime.getTime();
    String info = "";

    // With no time set, the cell shows an empty string.
    if (date != null)  {
      info = formatTime(date);
    }
    mTimeCell.setValueText(info);
  }

  private Date dateFromTime(int hourOfDay, int minute)  {
    // The date, seconds and milliseconds come from the current moment; for example, picking 8:15
    // at 14:03:27 gives today at 08:15:27.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    return calendar.getTime();
  }
  
  private String formatTime(Date date)  {
    // Uses a 24-hour clock with two digits each, so 8:05 in the evening is shown as 20:05.
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    reminderTime.setTime(date);
    return format.format(reminderTime.getTime());
  }
  
  void onCountClicked() {
    
    DecimalNumberTextPickerDialog dialog = new DecimalNumberTextPickerDialog();
    dialog.setTitle(R.string.medication_plan_times_count);
    // The picker opens at the current count.
    dialog.setValue(reminderTime.getCount());
    dialog.show(getChildFragmentManager(), "countPicker");

  }
  
  void onUnitClicked() {
    String title = getString(R.string.medication_plan_times_unit);
    
    ArrayList<String> units = new ArrayList<String>();
    for(ReminderTime.Unit unit : ReminderTime.Unit.values()) {
      units.add(getString(unit.getStringResource()));
    }
    
    // without a unit, the second entry is preselected
    ReminderTime.Unit selectedUnit = reminderTime.getUnit();
    // The list is built from values() in declaration order, so each list index equals the unit's
    // ordinal, and itemSelected relies on that.
    StringPickerDialog dialog = StringPickerDialog.newInstance(title, units, selectedUnit != null ? selectedUnit.ordinal() : 1);
    dialog.show(getChildFragmentManager(), DIALOG_FRAGMENT_UNIT);
  }
  
  void onTakingTypeClicked() {
    String title = getString(R.string.medication_plan_times_taking_type);
    
    ArrayList<String> takingTypes = new ArrayList<String>();
    for(ReminderTime.TakingType takingType : ReminderTime.TakingType.values()) {
      takingTypes.add(getString(takingType.getStringResource()));
    }

    // without a taking type, nothing is preselected
    ReminderTime.TakingType selectedTakingType = reminderTime.getTakingType();
    // An index of -1 is passed when no taking type is set, so no entry matches it.
    StringPickerDialog dialog = StringPickerDialog.newInstance(title, takingTypes, selectedTakingType != null ? selectedTakingType.ordinal() : -1);
    dialog.show(getChildFragmentManager(), DIALOG_FRAGMENT_TAKING_TYPE);
  }

  /**
   * Like dateFromTime, only hour and minute are replaced. The time cell is not refreshed here.
   */
  public void setTime(int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    // Seconds and milliseconds come from the current moment, as in dateFromTime.
    reminderTime.setTime(calendar.getTime());
  }

  public void setReminderTime(ReminderTime reminderTime) {
    this.reminderTime = reminderTime;
    onReminderTimeChanged();
  }

  private void onReminderTimeChanged() {
    // The title comes from the entry's type, so a fresh entry of a given type shows the same title
    // as a stored one.
    mTitleText.setText(reminderTime.getTitleStringRes());
    updateTimeCell();
    updateCountCell();
    updateTakingTypeCell();
    updateUnit();
  }

  private void updateTakingTypeCell() {
    mTakingTypeCell.setValueText(reminderTime.getTakingType() != null ? getString(reminderTime.getTakingType().getStringResource()) : "");
  }

  private void updateUnit() {
    mUnitCell.setValueText(reminderTime.getUnit() != null ? getString(reminderTime.getUnit().getStringResource()) : "");
  }
  
  private void updateCountCell() {
    // Uses the same formatting as onNumberSet, so the count looks the same whether it was loaded
    // or just picked.
    mCountCell.setValueText(DecimalFormatUtil.formatDouble(reminderTime.getCount(), 0, 2));
  }

  @Override
  public void itemSelected(String source, int value) {
    if(DIALOG_FRAGMENT_UNIT.equals(source)) {
      // value is an index into the list built in onUnitClicked, which lines up with values()
      // because both follow declaration order.
      ReminderTime.Unit unit = ReminderTime.Unit.values()[value];
      reminderTime.setUnit(unit);
      mUnitCell.setValueText(getString(unit.getStringResource()));
      
    } else if(DIALOG_FRAGMENT_TAKING_TYPE.equals(source)) {
      // Same index-to-ordinal mapping as for units, based on the list built in
      // onTakingTypeClicked.
      ReminderTime.TakingType takingType = ReminderTime.TakingType.values()[value];
      reminderTime.setTakingType(takingType);
      mTakingTypeCell.setValueText(getString(takingType.getStringResource()));
    }
  }

  @Override
  public void onNumberSet(double value) {
    // Each step is guarded, so a number that arrives while the entry or cell is null is skipped
    // rather than throwing.
    if(reminderTime != null) {
      reminderTime.setCount(value);
    }
    if(mCountCell != null) {
      mCountCell.setValueText(DecimalFormatUtil.formatDouble(value, 0, 2));
    }
  }
}
