/*
 * Hosts the news list: once the views are ready, it places a NewsListFragment into the activity's
 * fragment container and uses the default toolbar.
 */
package at.or.wellarel.gui.news;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Activity for displaying a list of the latest news
 */
@EActivity
public class NewsListActitivty extends ProfileAwareActivity {

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    @AfterViews
    protected void afterViews() {
        // The base class sets up first, so the toolbar and profile handling are ready before the
        // fragment is added.
        super.afterViews();

        // Create fragment
        NewsListFragment newsListFragment = NewsListFragment_.builder().build();

        // Add fragment to transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace swaps out whatever fragment is already in the container, so running this again
        // does not stack copies. The tag is the class's simple name, for later lookup.
        transaction.replace(R.id.activity_news_list_fragment, newsListFragment, NewsListFragment.class.getSimpleName());
        transaction.commit();
    }
}
