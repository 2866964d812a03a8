/*
 * Converts one stored legacy reminder time into the current ReminderTime. It parses the text time,
 * rounds it to a half hour, maps the stored additional-info text to a taking type and chooses a
 * day slot from the rounded time. getCustomAdditionalInfo returns the note only when the stored
 * info is not one of the four fixed texts; Reminder uses it to build its hint.
 */
package at.or.wellarel.data.entities.legacy.reminder;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.util.DateUtil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Legacy reminder time read from "reminderTime_old". The time is kept as text and is converted by
 * transformToV8ReminderTime.
 */
@DatabaseTable(tableName = "reminderTime_old")
@Deprecated
public class ReminderTime implements Serializable {


	private static final long serialVersionUID = -8525907551651056821L;

	/**
	 * Each constant pairs its own ordinal with a string resource id for its display text.
	 */
	public enum ReminderTimeInfo {
		NO_INFO(0, R.string.reminder_additional_info_none),
		BEFORE_DINNER(1, R.string.reminder_additional_info_before_dinner),
		AFTER_DINNER(2, R.string.reminder_additional_info_after_dinner),
		TO_DINNER(3, R.string.reminder_additional_info_to_dinner),
		USER_DEFINED_CUSTOM_TEXT(4, R.string.reminder_additional_info_custom);

		private int ordinal;
		private int text;

		private ReminderTimeInfo(int ordinal, int text) {
			this.ordinal = ordinal;
			this.text = text;
		}

		public int getOrdinal() {
			return this.ordinal;
		}

		public int getText() {
			return this.text;
		}

		/**
		 * The given string must not be null because equals is called on it. Returns null when no
		 * localized text matches.
		 */
		public static ReminderTimeInfo getReminderTimeInfoFromString(Context context,
				String string) {
			for (ReminderTimeInfo info : ReminderTimeInfo.values()) {
				if (string.equals(context.getString(info.getText()))) {
					return info;
				}
			}
			return null;
		}
	}

	public static final String COLUMN_NOTE = "note";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String time;

	@DatabaseField
	private String additionalInfo;

	@DatabaseField(columnName = COLUMN_NOTE)
	private String note;

	/**
	 * Without auto-refresh, ORMLite fills only the id of the linked reminder when this row is
	 * loaded.
	 */
	@DatabaseField(foreign = true)
	private Reminder reminder;

	/**
	 * Neither this nor isChecked below is a database field; both live only in memory.
	 */
	private ReminderTimeInfo additionalInfoTransfer;

	private boolean isChecked;

	public ReminderTime() {

	}

	public ReminderTime(String time, String additionalInfo, String note) {
		super();
		this.time = time;
		this.additionalInfo = additionalInfo;
		this.note = note;
	}

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Reminder getReminder() {
		return reminder;
	}

	public void setReminder(Reminder reminder) {
		this.reminder = reminder;
	}

	public void setAdditionalInfoTransfer(ReminderTimeInfo additionalInfoTransfer) {
		this.additionalInfoTransfer = additionalInfoTransfer;
	}

	public ReminderTimeInfo getAdditionalInfoTransfer() {
		return additionalInfoTransfer;
	}

	public at.or.wellarel.data.entities.ReminderTime transformToV8ReminderTime() {
		at.or.wellarel.data.entities.ReminderTime result = new at.or.wellarel.data.entities.ReminderTime();

		// A missing or unparseable time yields null, and Reminder then skips this entry.
		Date time = getRoundedTime();

		if (time == null) {
			return null;
		}

		result.setTime(time);

		// Legacy times carry no amount, so the count is zero and the unit NONE.
		result.setCount(0.0);
		result.setUnit(at.or.wellarel.data.entities.ReminderTime.Unit.NONE);

		// Null info is handled as the empty string and falls to NO_INFO. The four matched texts
		// are the same ones for which getCustomAdditionalInfo returns an empty string.
		switch (getAdditionalInfo() == null ? "" : getAdditionalInfo()) {
			case "Vor dem Essen":
				result.setTakingType(at.or.wellarel.data.entities.ReminderTime
						.TakingType.BEFORE_DINNER);
				break;
			case "Nach dem Essen":
				result.setTakingType(at.or.wellarel.data.entities.ReminderTime
						.TakingType.AFTER_DINNER);
				break;
			case "Zum Essen":
				result.setTakingType(at.or.wellarel.data.entities.ReminderTime
						.TakingType.TO_DINNER);
				break;
			case "Keine":
				result.setTakingType(at.or.wellarel.data.entities.ReminderTime
						.TakingType.NO_INFO);
				break;
			default:
				result.setTakingType(at.or.wellarel.data.entities.ReminderTime
						.TakingType.NO_INFO);
				break;
		}

		// The slot is taken from the rounded time, so minutes are 0 or 30. 04:00–11:00 is MORNING,
		// 11:30–16:30 MIDDAY, 17:00–21:00 EVENING, and anything else NIGHT. For example, 11:10
		// rounds to 11:00 and is MORNING, while 11:20 rounds to 11:30 and is MIDDAY.
		int hour = DateUtil.getHourOfDay(time);
		int minute = DateUtil.getMinute(time);

		if ((hour >= 4 && hour < 11) || (hour == 11 && minute == 0)) {
			result.setType(at.or.wellarel.data.entities.ReminderTime.Type.MORNING);
		} else if (hour >= 11 && hour < 17) {
			result.setType(at.or.wellarel.data.entities.ReminderTime.Type.MIDDAY);
		} else if ((hour >= 17 && hour < 21) || (hour == 21 && minute == 0)) {
			result.setType(at.or.wellarel.data.entities.ReminderTime.Type.EVENING);
		} else {
			result.setType(at.or.wellarel.data.entities.ReminderTime.Type.NIGHT);
		}

		return result;
	}

	/**
	 * Never returns null. Each known fixed text gives "", and any other or missing info gives the
	 * note, or "" when there is none.
	 */
	public String getCustomAdditionalInfo() {
		switch (getAdditionalInfo() == null ? "" : getAdditionalInfo()) {
			case "Vor dem Essen":
				return "";
			case "Nach dem Essen":
				return "";
			case "Keine":
				return "";
			case "Zum Essen":
				return "";
			default:
				String note = getNote();
				if (note == null) {
					note = "";
				}
				return note;
		}
	}

	/**
	 * Minutes 0–15 round down to :00, 16–45 go to :30, and 46–59 go to :00 of the next hour. For
	 * example, 08:16 becomes 08:30 and 08:46 becomes 09:00. Seconds are cleared and a parse
	 * failure returns null.
	 */
	private Date getRoundedTime() {
		try {
			String fullTime = getTime();

			if (fullTime == null) {
				return null;
			}

			Date parsed = DateUtil.getTimeFormatter().parse(fullTime);

			Calendar cal = Calendar.getInstance();
			cal.setTime(parsed);

			int min = cal.get(Calendar.MINUTE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);

			int newMin;

			// round to the nearest full or half hour
			if (min >= 0 && min <= 15) {
				newMin = 0;
			} else {
				if (min <= 45) {
					newMin = 30;
				} else {
					newMin = 0;
					// For 23:46–23:59 this sets hour 24, which the default lenient Calendar rolls
					// over to midnight of the following day.
					hour++;
				}
			}

			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, newMin);
			cal.set(Calendar.SECOND, 0);

			return cal.getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
