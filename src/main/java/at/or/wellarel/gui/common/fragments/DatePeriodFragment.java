/*
 * Fragment for a start date and an optional end date, each chosen in its own picker dialog. Both
 * are held as java.util.Date, and a null end date means the period is open and is labelled as
 * infinite. The two date listeners are created in afterViews. Each pick, or the infinite button,
 * updates the matching label and revalidates with errors shown. validate requires a start date and
 * rejects an end date that lies before it.
 */
package at.or.wellarel.gui.common.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.CustomDatePickerDialog;
import at.or.wellarel.util.DateUtil;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

@EFragment(R.layout.fragment_dateperiod)
public class DatePeriodFragment extends BaseFragment {

    private static final String FRAGMENT_TAG_DATEPICKER = "CustomDatePickerDialog";
    
    @ViewById(R.id.dateperiod_from)
    TextView mStartDateTxt;
    @ViewById(R.id.dateperiod_until)
    TextView mEndDateTxt;
    @ViewById(R.id.dateperiod_error)
    TextView mErrorTxt;
    /**
     * The setters write these fields without refreshing the labels. The text follows only in
     * afterViews or after a pick, so set the dates before the views are bound.
     */
    Date startDate;
    Date endDate;

    private DatePickerDialog.OnDateSetListener mStartDateSetListener;
    private DatePickerDialog.OnDateSetListener mEndDateSetListener;

    @AfterViews
    void afterViews() {
        updateStartDateText();
        updateEndDateText();
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startDate = new LocalDate(year, monthOfYear + 1, dayOfMonth).toDate();
                updateStartDateText();

                validate(true);
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Negative parts clear the end date instead of building one, which has the same
                // result as the infinite button.
                if (year >= 0 && monthOfYear >= 0 && dayOfMonth >= 0)
                    endDate = new LocalDate(year, monthOfYear + 1, dayOfMonth).toDate();
                else
                    endDate = null;

                updateEndDateText();
                validate(true);
            }
        };
    }

    /**
     * On a start error the message replaces the start label's text in red, and a later pick resets
     * the colour through updateStartDateText. The range error is hidden on success even when
     * forceError is false. Equal start and end dates pass, because before is strict.
     */
    public boolean validate(boolean forceError) {
        if (startDate == null) {
            if (forceError) {
                mStartDateTxt.setText(R.string.common_input_validation_error_mandatory);
                mStartDateTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
            }
            return false;
        }
        else if (forceError) {
            mStartDateTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.black_54));
        }

        if (endDate != null && endDate.before(startDate)) {
            if (forceError) {
                mErrorTxt.setText(R.string.medication_plan_end_date_before_start);
                mErrorTxt.setVisibility(View.VISIBLE);
            }
            return false;
        } else {
            mErrorTxt.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Resets the colour first, which undoes any red mandatory marking left by validate.
     */
    private void updateStartDateText() {
        mStartDateTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.black_54));
        if (startDate != null)
            mStartDateTxt.setText(DateUtil.dateToString(startDate));
        else
            mStartDateTxt.setText(R.string.common_date_hint);
    }

    private void updateEndDateText() {
        if (endDate == null) {
            mEndDateTxt.setText(getText(R.string.date_picker_infinite));
        } else {
            mEndDateTxt.setText(DateUtil.dateToString(endDate));
        }
    }

    @Click(R.id.dateperiod_from_container)
    void onStartDateClicked() {
        // Both pickers share one tag, so only one of them can be open at a time.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATEPICKER) == null) {
            CustomDatePickerDialog dialog = new CustomDatePickerDialog();
            dialog.setOnDateSetListener(mStartDateSetListener);
            // With no start date nothing is passed, and the dialog's own initial date stays as it
            // is.
            if (startDate != null)
                dialog.setDate(DateUtil.getYear(startDate), DateUtil.getMonth(startDate), DateUtil.getDayOfMonth(startDate));
            dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DATEPICKER);
        }
    }

    @Click(R.id.dateperiod_until_container)
    void onEndDateClicked() {
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATEPICKER) == null) {
            CustomDatePickerDialog dialog = new CustomDatePickerDialog();
            // The extra button clears the end date, which makes the period open-ended.
            dialog.addCustomButton(getString(R.string.date_picker_infinite), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    endDate = null;
                    updateEndDateText();
                    validate(true);
                }
            });
            if (endDate != null) {
                dialog.setDate(DateUtil.getYear(endDate), DateUtil.getMonth(endDate), DateUtil.getDayOfMonth(endDate));
            }
            dialog.setOnDateSetListener(mEndDateSetListener);
            dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DATEPICKER);
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * The start label is not updated here; see the note on the date fields.
     */
    public void setStartDate(Date date) {
        startDate = date;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }
}
