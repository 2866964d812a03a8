/*
 * Wires the blood-pressure entry screen into its parent fragment. In onCreate it installs its own
 * view-change notifier, registers itself as a listener and reads the profile and entry ids from
 * the argument bundle. onCreateView keeps the parent's view or inflates the layout. onViewCreated
 * then fires the notifier, and onViewChanged looks up every input and section header before
 * calling afterViews. The nested builder stores ids in the argument bundle under the same keys
 * that injectFragmentArguments_ reads, and onDestroyView drops every view reference again.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodPressure;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiaryEntryFragmentBloodPressure_
  extends DiaryEntryFragmentBloodPressure
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle keys shared by injectFragmentArguments_ and the builder; the builder writes the same
   * text as literals, so renaming one side alone would stop arguments arriving.
   */
  public static final String M_DIARY_ENTRY_ID_ARG = "mDiaryEntryId";
  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  private View contentView_;
  /**
   * Per-instance notifier; onCreate makes it the current one only while init_ runs, so the
   * registration there lands on this fragment's notifier and not on a shared one.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved and restored afterwards so that fragments created later do
    // not register on this one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView and after onDestroyView there is no view, so every lookup yields null
    // and onViewChanged would assign null to each field.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent takes precedence; the layout is inflated with attachToRoot
    // false because the fragment's view is returned, not added to container here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_diary_entry_blood_pressure, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the root view and each bound field means the fragment keeps no references to a
    // destroyed hierarchy; onViewChanged rebinds them when a new view is created.
    contentView_ = null;
    vgpSystolic = null;
    txtSystolic = null;
    vgpDiastolic = null;
    txtDiastolic = null;
    vgpPulseFrequency = null;
    txtPulseFrequency = null;
    cbxCardiacArrhythmia = null;
    txtComment = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the parent's onViewCreated, so onViewChanged, and through it afterViews, runs
    // only once contentView_ is set.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> key) {
    // Unchecked cast: returns null when nothing was stored for the key, and relies on putBean
    // having stored a value of the key's type.
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the widget type; an id missing from the layout leaves the field null.
    vgpSystolic = ((TextInputLayout) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_systolic_inputlayout));
    txtSystolic = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_systolic_edittext));
    vgpDiastolic = ((TextInputLayout) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_diastolic_inputlayout));
    txtDiastolic = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_diastolic_edittext));
    vgpPulseFrequency = ((TextInputLayout) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_pulse_frequency_inputlayout));
    txtPulseFrequency = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_pulse_frequency_edittext));
    cbxCardiacArrhythmia = ((SwitchCompat) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_switch_cardiac_arrhythmia));
    txtComment = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_comment_edittext));
    {
        // Only headers actually found are collected, so sections holds zero to three views; for
        // example, if just the date and comment headers exist the list has size 2.
        ArrayList<TextView> idSectionViews = new ArrayList<>();
        TextView asectionDate = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_section_date));
        TextView asectionHealth = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_section_health));
        TextView asectionComment = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodpressure_section_comment));
        if (asectionDate!= null) {
            idSectionViews.add(asectionDate);
        }
        if (asectionHealth!= null) {
            idSectionViews.add(asectionHealth);
        }
        if (asectionComment!= null) {
            idSectionViews.add(asectionComment);
        }
        sections = idSectionViews;
    }
    // Called last so afterViews sees every field and sections already assigned.
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A missing bundle or missing key leaves the corresponding field at its current value.
    if (args_!= null) {
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
      if (args_.containsKey(M_DIARY_ENTRY_ID_ARG)) {
        mDiaryEntryId = args_.getInt(M_DIARY_ENTRY_ID_ARG);
      }
    }
  }

  @Override
  protected void afterViews(final DiaryEntryBloodPressure diaryEntryBloodPressure) {
    // Checks that the call is on the UI thread before the parent updates views with the loaded
    // entry.
    BackgroundExecutor.checkUiThread();
    super.afterViews(diaryEntryBloodPressure);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, DiaryEntryFragmentBloodPressure>
  {


    @Override
    public DiaryEntryFragmentBloodPressure build() {
      // Instantiates this subclass so the lifecycle wiring above applies, and attaches the
      // accumulated arguments before returning it.
      DiaryEntryFragmentBloodPressure_ fragment_ = new DiaryEntryFragmentBloodPressure_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      // Uses the same key text as OVERRIDE_PROFILE_ID_ARG, so injectFragmentArguments_ picks the
      // value up.
      args.putInt("overrideProfileId", overrideProfileId);
      return this;
    }

    public FragmentBuilder_ mDiaryEntryId(int mDiaryEntryId) {
      args.putInt("mDiaryEntryId", mDiaryEntryId);
      return this;
    }

  }

}
