/*
 * Creates the news list fragment and prepares its collaborators. onCreate gets the news REST
 * client before the base onCreate runs, and onCreateView keeps the base view or else inflates the
 * news list layout. onViewCreated fires the notifier, so onViewChanged finds the list view and
 * calls initViews. onDestroyView drops both the root view and the list view reference. The builder
 * adds no arguments.
 */
package at.or.wellarel.gui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.or.wellarel.R;
import at.or.wellarel.data.webservice.service.ApoNewsRESTClient_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsListFragment_
    extends NewsListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null while it
     * is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is used as is; otherwise the layout is inflated
        // unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the root view so the list from a destroyed hierarchy is not kept;
        // onViewChanged sets it again for the next view.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the base class can already use mRestClient; getActivity
        // returns the host here because onCreate follows attachment.
        mRestClient = ApoNewsRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views now exist, so the list lookup and initViews run once for each new view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsListFragment_.FragmentBuilder_ builder() {
        return new NewsListFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up in contentView_; null if the layout has no view with this id. It is assigned
        // before initViews so that method finds it set.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.mListView));
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsListFragment>
    {

        @Override
        public NewsListFragment build() {
            NewsListFragment_ fragment_ = new NewsListFragment_();
            // setArguments has to happen before the fragment is attached; this builder puts no
            // keys of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
