/*
 * Fragment subclass that fills a MedicineDetail and profile id from its arguments, provides the
 * description layout, binds its WebView and then calls afterViews. onCreate registers this object
 * on a per-instance notifier. onViewCreated fires it, which leads through onViewChanged to the
 * binding. updateUI is overridden so the superclass version always runs via the UI-thread
 * executor. The nested builder stores arguments under the keys injectFragmentArguments_ reads.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineDetailDescriptionFragment_
  extends MedicineDetailDescriptionFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public static final String MEDICINE_DETAIL_ARG = "medicineDetail";
  public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current lets init_ register the fragment on it; the earlier notifier is
    // restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    // Only searches the root kept from onCreateView; null is returned when no view exists.
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated only when the superclass supplies no view, and it is not attached to
    // the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.medicine_detail_description_fragment, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Dropping the WebView reference lets the destroyed hierarchy be released; it is bound again
    // on the next onViewCreated.
    mWebContent = null;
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

  public static MedicineDetailDescriptionFragment_.FragmentBuilder_ builder() {
    return new MedicineDetailDescriptionFragment_.FragmentBuilder_();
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
    // afterViews runs after this lookup, so it can use mWebContent; the field is null if the id is
    // missing from the layout.
    mWebContent = ((WebView) hasViews.internalFindViewById(R.id.mWebContent));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      // Keys are read only when present, so missing arguments leave existing field values
      // untouched.
      if (args_.containsKey(MEDICINE_DETAIL_ARG)) {
        medicineDetail = ((MedicineDetail) args_.getSerializable(MEDICINE_DETAIL_ARG));
      }
      if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
        overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
      }
    }
  }

  @Override
  protected void updateUI() {
    // The superclass updateUI is handed to the UI-thread executor with no delay, so callers on any
    // thread can request a refresh.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MedicineDetailDescriptionFragment_.super.updateUI();
      }

    }
    , 0L);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MedicineDetailDescriptionFragment>
  {

    @Override
    public MedicineDetailDescriptionFragment build() {
      MedicineDetailDescriptionFragment_ fragment_ = new MedicineDetailDescriptionFragment_();
      // Arguments collected by the setters are attached here and read back by
      // injectFragmentArguments_ during onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public MedicineDetailDescriptionFragment_.FragmentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
      args.putSerializable(MEDICINE_DETAIL_ARG, medicineDetail);
      return this;
    }

    public MedicineDetailDescriptionFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
      args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
      return this;
    }

  }

}
