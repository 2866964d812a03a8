/*
 * A list cell that shows one scheduled medicine taking, filled from a TakingInformation through
 * bind. The view fields are lateinit and must be assigned before bind runs, or the first access
 * throws. For each check, bind sets text, visibility and listeners in both branches, so a reused
 * cell does not keep values from an earlier item. Tapping the row opens the medicine detail screen
 * for the medicine's database id. Tapping the checkbox passes the item and its new checked state
 * to the fragment's listener.
 */
package at.or.wellarel.gui.medication.recyclerview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import at.or.wellarel.R
import at.or.wellarel.data.entities.ReminderTime
import at.or.wellarel.data.entities.TakingInformation
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_
import at.or.wellarel.gui.medication.fragments.MedicationOverviewFragment
import at.or.wellarel.util.DateUtil
import at.or.wellarel.util.DecimalFormatUtil

open class MedicationOverviewReminderCell : FrameLayout {
    lateinit var mMedicineTxt: TextView

    lateinit var mTakingTimeTxt: TextView

    lateinit var mDosageTxt: TextView

    lateinit var mTakingType: TextView

    lateinit var mCheckBox: CheckBox

    lateinit var mCell: LinearLayout

    lateinit var mActiveBar: View

    lateinit var mNotificationIcon: ImageView

    lateinit var mHintTxt: TextView

    lateinit var mBottomDivider: View

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bind(
        takingInformation: TakingInformation,
        tintColor: Int,
        bottomDividerVisible: Boolean,
        clickListener: MedicationOverviewFragment.OnTakingInformationClick
    ) {
        // INVISIBLE keeps the divider's space, so the cell height stays the same whether or not
        // the divider is shown.
        if (bottomDividerVisible) {
            mBottomDivider.visibility = View.VISIBLE
        } else {
            mBottomDivider.visibility = View.INVISIBLE
        }
        val reminderTime = takingInformation.reminderTime
        if (reminderTime != null) {
            val date = takingInformation.date
            val takingType = reminderTime.takingType
            val unit = reminderTime.unit
            // The shown time comes from the item's date, not from the reminder itself.
            mTakingTimeTxt.text = DateUtil.getTimeFormatter().format(date)
            mActiveBar.visibility = if (takingInformation.isActual) VISIBLE else GONE
            // A taking type of NO_INFO removes the label from the layout instead of showing empty
            // text.
            if (takingType != ReminderTime.TakingType.NO_INFO) {
                mTakingType.text = context.getString(takingType.stringResource)
                mTakingType.visibility = VISIBLE
            } else {
                mTakingType.text = ""
                mTakingType.visibility = GONE
            }
            // With Unit.NONE the unit string stays empty, so the dosage text ends with a trailing
            // space after the formatted count.
            var unitString = ""
            if (unit != ReminderTime.Unit.NONE) {
                unitString = context.getString(unit.stringResource)
            }
            mDosageTxt.text = DecimalFormatUtil.formatDouble(reminderTime.count, 0, 2) + " " + unitString
        } else {
            mTakingTimeTxt.text = ""
            mDosageTxt.text = ""
            mTakingType.text = ""
            mTakingType.visibility = GONE
            mActiveBar.visibility = if (takingInformation.isActual) VISIBLE else GONE
        }
        val medicineDetail = takingInformation.medicine
        if (medicineDetail != null) {
            val medicineString = medicineDetail.name
            mMedicineTxt.text = medicineString
            mCell.setOnClickListener {
                MyMedicineDetailActivity_.intent(context)
                    .uniqueDatabaseId(medicineDetail.dbId).start()
            }
            // The lambda reads isChecked when the click happens, after the click has already
            // toggled the box, so the listener gets the new state.
            mCheckBox.setOnClickListener { clickListener.onItemClick(takingInformation, mCheckBox.isChecked) }
        } else {
            mMedicineTxt.text = ""
            // Listeners are cleared so a reused cell cannot open a medicine or report an item from
            // an earlier binding.
            mCell.setOnClickListener(null)
            mCheckBox.setOnClickListener(null)
        }
        val intake = takingInformation.intake
        // A recorded intake marks the box as checked. Setting isChecked here does not call the
        // click listener attached above.
        mCheckBox.isChecked = intake != null
        // The checkbox appears only when isCheckboxTime is true. Otherwise it is hidden and also
        // disabled.
        if (!takingInformation.isCheckboxTime) {
            mCheckBox.isEnabled = false
            mCheckBox.isClickable = false
            mCheckBox.visibility = GONE
        } else {
            mCheckBox.isEnabled = true
            mCheckBox.isClickable = true
            mCheckBox.visibility = VISIBLE
        }

        // White (-1) means the active bar keeps its default background
        if (tintColor != Color.WHITE) {
            mActiveBar.setBackgroundColor(tintColor)
        }
        // The icon reflects isNotificationActive, and one of the two drawables is always set, so
        // reuse cannot leave a stale icon.
        if (takingInformation.isNotificationActive) {
            mNotificationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_on))
        } else {
            mNotificationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_off_38))
        }
        val hint = takingInformation.hint
        // An empty hint removes the hint view from the layout.
        if (hint.isEmpty()) {
            mHintTxt.visibility = GONE
            mHintTxt.text = ""
        } else {
            mHintTxt.text = hint
            mHintTxt.visibility = VISIBLE
        }
    }
}
