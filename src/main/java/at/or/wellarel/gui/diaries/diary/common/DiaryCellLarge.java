/*
 * Shows one diary entry as a card with a formatted date, three title/value rows and a comment
 * icon. The view fields are not set here; they are assigned by the DiaryCellLarge_ subclass once
 * its layout has been inflated. bind may therefore only be called after inflation, and clicks are
 * sent to the card rather than to the outer layout.
 */
package at.or.wellarel.gui.diaries.diary.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiaryCellLarge extends LinearLayout {

	//region injected

	CardView cardView;

	TextView txtDate;

	TextView txtTitle1;

	TextView txtValue1;

	TextView txtTitle2;

	TextView txtValue2;

	TextView txtTitle3;

	TextView txtValue3;

	ImageView imgComment;

	//endregion

	//region static variables

	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("EEEE, d. MMMM yyyy - HH:mm", Locale.GERMAN);

	//endregion

	//region constructors

	public DiaryCellLarge(Context context) {
		super(context);
	}

	public DiaryCellLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiaryCellLarge(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//endregion

	//region public methods

	public void bind(final Date date, final String title1, final String value1, final String title2, final String value2, final String title3, final String value3, final Drawable image, final boolean hasComment) {
		// The formatted date is inserted into the diary_entry_time_value string with
		// String.format.
		txtDate.setText(String.format(getResources().getString(R.string.diary_entry_time_value), mDateFormat.format(date)));
		txtTitle1.setText(title1);
		txtValue1.setText(value1);
		txtTitle2.setText(title2);
		txtValue2.setText(value2);
		txtTitle3.setText(title3);
		txtValue3.setText(value3);
		// The third value always gets a green circle on its left, and image, which may be null,
		// goes on its right.
		txtValue3.setCompoundDrawablesWithIntrinsicBounds(
				ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_chart_green),
				null,
				image,
				null);
		// GONE rather than INVISIBLE, so a cell without a comment frees the space of the icon.
		imgComment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// Only the card receives the listener, so the LinearLayout's own click handling is never
		// set through this method.
		cardView.setOnClickListener(listener);
	}

	//endregion
}
