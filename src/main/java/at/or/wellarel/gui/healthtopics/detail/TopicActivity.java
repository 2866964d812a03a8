/*
 * Hosts the topic detail screen. The activity receives a Topic as an intent extra. Once its views
 * exist, it builds a TopicFragment that carries that topic and places it in the activity's
 * fragment container.
 */
package at.or.wellarel.gui.healthtopics.detail;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class TopicActivity extends ProfileAwareActivity
{
    @Extra
    Topic mTopic;

    /**
     * Supplies the default toolbar id to the ProfileAwareActivity base class.
     */
    @Override
    protected Integer getToolbarId()
    {
        return R.id.toolbar_default;
    }

    @AfterViews
    @Override
    protected void afterViews()
    {
        // The base setup runs first, so the toolbar is in place before the fragment is attached.
        super.afterViews();

        TopicFragment fragment = TopicFragment_.builder()
                .mTopic(mTopic)
                .build();

        // replace rather than add swaps out any fragment already in the container, and the
        // "TopicFragment" tag lets it be looked up later.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_topic_fragment_container, fragment, "TopicFragment");
        transaction.commit();
    }
}
