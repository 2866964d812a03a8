/*
 * Shows one diary entry as a card with a formatted date, one title/value pair and a comment icon.
 * The view fields are assigned by the DiaryCellSmall_ subclass after it inflates its layout, so
 * bind must come after inflation. Clicks are sent to the card.
 */
package at.or.wellarel.gui.diaries.diary.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import at.or.wellarel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiaryCellSmall extends LinearLayout {

	//region injected

	CardView mCardView;

	TextView txtDate;

	TextView txtTitle;

	TextView txtValue;

	ImageView imgComment;

	//endregion

	//region static variables

	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("EEEE, d. MMMM yyyy - HH:mm", Locale.GERMAN);

	//endregion

	//region constructors

	public DiaryCellSmall(Context context) {
		super(context);
	}

	public DiaryCellSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiaryCellSmall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//endregion

	//region public methods

	public void bind(final Date date, final String title, final String value, final boolean hasComment) {
		// The formatted date is inserted into the diary_entry_time_value string with
		// String.format.
		txtDate.setText(String.format(getResources().getString(R.string.diary_entry_time_value), mDateFormat.format(date)));
		txtTitle.setText(title);
		txtValue.setText(value);
		// GONE, not INVISIBLE, so a cell without a comment frees the space of the icon.
		imgComment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// Only the card gets the listener, which makes the whole card the tap target.
		mCardView.setOnClickListener(listener);
	}

	//endregion
}
