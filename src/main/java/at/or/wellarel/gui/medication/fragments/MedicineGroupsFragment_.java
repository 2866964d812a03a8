/*
 * Binds the medicine-group list screen onto its MedicineGroupsFragment base. onCreate reads the
 * optional override profile id from the arguments, and onCreateView inflates the group list
 * layout. onViewCreated leads to onViewChanged, which binds the recycler view and the empty-state
 * text and then runs afterViews. updateUI is overridden so the base implementation runs on the
 * main thread, and builder() creates instances with their arguments preset.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineGroupsFragment_
  extends MedicineGroupsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Same ordering rule as in the other screens: registration in init_ must happen while this
    // notifier is current, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      // Gives null when no view exists, that is, before onCreateView or after onDestroyView.
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // attachToRoot is false because the fragment manager attaches the returned view.
      contentView_ = inflater.inflate(R.layout.fragment_medication_groups, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Cleared so the old hierarchy is not kept alive. These fields are bound again in
    // onViewChanged when the next view is created.
    mGroupRecyclerView = null;
    emptyView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * The Fragment.Builder_ is used to create a builder called by the enclosing
   * class, in order to set the fragments arguments.
   * 
   */
  public static MedicineGroupsFragment_.FragmentBuilder_ builder() {
    return new MedicineGroupsFragment_.FragmentBuilder_();
  }

  @Override
  public <T >T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both views are set before afterViews, which can therefore use them.
    mGroupRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_medication_groups_recyclerview));
    emptyView = ((TextView) hasViews.internalFindViewById(R.id.fragment_medication_groups_empty));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args!= null) {
      // If the key is absent, overrideProfileId keeps its initial value.
      if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
    }
  }

  @Override
  public void updateUI() {
    // Wraps the base updateUI in a task for UiThreadExecutor with zero delay. Callers on any
    // thread can therefore ask for a refresh, while the view work itself runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        MedicineGroupsFragment_.super.updateUI();
      }

    }
    , 0L);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicineGroupsFragment>
  {


    @Override
    public MedicineGroupsFragment build() {
      MedicineGroupsFragment_ fragment_ = new MedicineGroupsFragment_();
      // Arguments set here are read back by injectFragmentArguments_ during onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicineGroupsFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt("overrideProfileId", overrideProfileId);
      return this;
    }

  }

}
