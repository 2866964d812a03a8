/*
 * Fragment that shows one date as dd.MM.yyyy, lets the user pick it in a dialog, and checks it
 * against an optional minimum and maximum that both count as allowed. The chosen date and the
 * bounds with their messages are instance state, so they are kept when the fragment is recreated.
 * A pick from the dialog arrives in onDateSet, which stores the date, refreshes the text and
 * validates with errors shown. Setting the bounds does not revalidate, so a check against them
 * happens only on the next validateInput or pick.
 */
package at.or.wellarel.gui.common.fragments;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.CustomDatePickerDialog;

import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.fragment_date)
public class DateFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    @ViewById(R.id.fragment_date_title)
    TextView txtTitle;

    @ViewById(R.id.fragment_date_value)
    TextView txtDate;

    @ViewById(R.id.fragment_date_error)
    TextView txtError;

    @InstanceState
    LocalDate mSelectedDate;

    @InstanceState
    LocalDate mMin;

    @InstanceState
    String mMinError;

    @InstanceState
    LocalDate mMax;

    @InstanceState
    String mMaxError;

    private static final String FRAGMENT_TAG_DATEPICKER = "CustomDatePickerDialog";
    /**
     * A numeric pattern with the German locale. One shared formatter serves every instance because
     * Joda formatters are immutable.
     */
    private static final DateTimeFormatter mDateformat = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.GERMAN);

    public void setSelectedDate(LocalDate selected) {
        mSelectedDate = selected;
        updateDate();
    }

    /**
     * Takes the date's fields in the default time zone, and null clears the stored date.
     */
    @Deprecated
    public void setSelectedDate(Date selected) {
        setSelectedDate(selected != null ? LocalDate.fromDateFields(selected) : null);
    }

    public void setMinimumDate(LocalDate min, String msg) {
        mMin = min;
        mMinError = msg;
    }

    public void setMaximumDate(LocalDate max, String msg) {
        mMax = max;
        mMaxError = msg;
    }

    /**
     * Writes to the view directly, so it must be called only after the views are bound.
     */
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @AfterViews
    void afterViews() {
        updateDate();
    }

    /**
     * A null date or an unbound view leaves the current text unchanged. afterViews repeats the
     * call once the views exist, so a date set earlier is still shown.
     */
    void updateDate() {
        if (mSelectedDate != null) {
            if (txtDate != null) {

                final String date = mDateformat.print(mSelectedDate);
                txtDate.setText(date);
            }
        }
    }

    @Click(R.id.fragment_date_container)
    void onDateClicked() {
        // The tag lookup keeps a second tap from opening another picker while one is showing.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATEPICKER) == null) {
            CustomDatePickerDialog dialog = new CustomDatePickerDialog();

            LocalDate now = mSelectedDate;
            if (now == null)
                now = LocalDate.now();

            // LocalDate months run from 1 to 12 and the picker's from 0, hence the -1 here and the
            // +1 in onDateSet. March is 3 here and 2 in the picker.
            dialog.setDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
            dialog.setOnDateSetListener(this);
            dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DATEPICKER);
        }
    }

    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Checks for a missing date first, then the minimum, then the maximum, and reports only the
     * first failure. Both bounds are inclusive because isBefore and isAfter are strict. On success
     * the error is cleared even when showError is false.
     */
    public boolean validateInput(boolean showError) {
        boolean isOk = false;
        if (mSelectedDate == null) {
            if (isAdded() && showError)
                showError(getString(R.string.common_input_validation_error_mandatory));
        } else if (mMin != null && mSelectedDate.isBefore(mMin)) {
            if (isAdded() && showError)
                showError(mMinError);
        } else if (mMax != null && mSelectedDate.isAfter(mMax)) {
            if (isAdded() && showError)
                showError(mMaxError);
        } else {
            if (isAdded())
                showError(null);
            isOk = true;
        }
        return isOk;
    }

    /**
     * A missing date hides the value text while the message is shown. Otherwise both texts stay
     * visible.
     */
    private void showError(String error) {
        if (!isAdded()) return;

        if (error != null) {
            if (mSelectedDate == null)
                txtDate.setVisibility(View.GONE);
            else
                txtDate.setVisibility(View.VISIBLE);
            txtError.setText(error);
            txtError.setVisibility(View.VISIBLE);
        } else {
            txtDate.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mSelectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        updateDate();
        validateInput(true);
    }
}
