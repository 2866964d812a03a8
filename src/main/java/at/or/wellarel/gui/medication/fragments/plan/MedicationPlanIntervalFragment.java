/*
 * Lets the user set two day counts, how long a medication is taken and how long it pauses, and
 * hands them back to the hosting activity when the back key is pressed. Both fields start at 0 and
 * can be filled from fragment arguments or saved state before onCreate runs. initUI then raises
 * any non-positive value to 1 and shows it. Tapping a cell opens a number picker whose listener
 * writes the chosen number into both the field and its text view. onBackPressed puts both values
 * into a result Intent and finishes the activity.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.NumberPickerDialog;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import javax.inject.Inject;

public class MedicationPlanIntervalFragment extends BaseFragment implements BackKeyListener {
    /**
     * These values are the same literals that the period selector reads in handleIntervalResult
     * and that the subclass uses as argument and saved-state keys, so changing one side alone
     * breaks the round trip.
     */
    public static final String BUNDLE_TAKING_DURATION = "takingDuration";
    public static final String BUNDLE_PAUSE_DURATION = "pauseDuration";

    @Inject
    protected Tracker tracker;

    int takingDuration = 0;

    int pauseDuration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onResume, because onResume dereferences tracker
        // without a null check.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    LinearLayout mTakingCell;

    LinearLayout mPauseCell;

    TextView mPauseText;

    TextView mTakingText;

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medication_plan_interval);
    }

    /**
     * Runs once the text views are bound. A missing argument leaves a field at 0, so the screen
     * shows "1" and stores 1, and that 1 is what gets returned even if the picker is never opened.
     */
    void initUI() {
        if (takingDuration <= 0) {
            takingDuration = 1;
        }
        mTakingText.setText(Integer.toString(takingDuration));

        if (pauseDuration <= 0) {
            pauseDuration = 1;
        }
        mPauseText.setText(Integer.toString(pauseDuration));
    }

    void onPauseCellClicked() {
        // The picker starts at the current pause value. Confirming a number updates the field and
        // the label together, so the two stay in step.
        showNumberPickerDialog(R.string.medication_plan_interval_alert_title_pause, pauseDuration, new NumberPickerDialog.NumberSetListener() {
            @Override
            public void onNumberSet(int number) {
                mPauseText.setText(Integer.toString(number));
                pauseDuration = number;
            }
        });
    }

    void onTakingCellClicked() {
        showNumberPickerDialog(R.string.medication_plan_interval_alert_title_taking, takingDuration, new NumberPickerDialog.NumberSetListener() {
            @Override
            public void onNumberSet(int number) {
                mTakingText.setText(Integer.toString(number));
                takingDuration = number;
            }
        });
    }

    /**
     * A new dialog is built on each tap and shown under the child fragment manager with the tag
     * "numberpicker". The range 1..365 keeps picked values positive.
     */
    void showNumberPickerDialog(int titleRes, int value, NumberPickerDialog.NumberSetListener listener) {
        NumberPickerDialog dialog = new NumberPickerDialog();
        dialog.setRange(1, 365);
        dialog.setValue(value);
        dialog.setNumberSetListener(listener);
        dialog.setTitle(titleRes);
        dialog.show(getChildFragmentManager(), "numberpicker");
    }

    public int getTakingDuration() throws NumberFormatException {
        return takingDuration;
    }

    public int getPauseDuration() {
        return pauseDuration;
    }

    private boolean validate() {
        return (takingDuration >= 0);
    }

    /**
     * When validate passes, both durations go into a result Intent with RESULT_OK. Because initUI
     * and the picker range keep takingDuration at 1 or more once the view is set up, the canceled
     * branch is normally not taken.
     */
    private void finish() {
        if (!validate()) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            Bundle bundle = new Bundle();
            try {
                bundle.putInt(BUNDLE_TAKING_DURATION, getTakingDuration());
            } catch (NumberFormatException e) {
                return;
            }

            bundle.putInt(BUNDLE_PAUSE_DURATION, getPauseDuration());

            Intent intent = new Intent();
            intent.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back key. Pressing back is how the chosen values reach the
        // activity that started this screen.
        finish();
        return true;
    }
}
