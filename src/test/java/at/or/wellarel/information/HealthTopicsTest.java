/*
 * Tests the health topic screens against the backend replacement. A topic is opened from the side
 * menu's list, and each content element is tapped in turn; the test checks which activity the
 * started intent targets and the extra it carries. A topic missing from the service is started
 * directly to check that its error is reported while its own description stays on screen.
 */
package at.or.wellarel.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.gui.healthtopics.detail.TopicActivity_;
import at.or.wellarel.gui.media.TextActivity_;
import at.or.wellarel.gui.media.VideoActivity_;
import at.or.wellarel.gui.media.WebActivity_;

/** Health topics from the side menu, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HealthTopicsTest {

    @Test
    public void topicShowsDescriptionAndElementsThatOpenTheirScreens() throws Exception {
        // Opens the topic and scrolls its content until the video element is in view.
        Activity topic = openTopic("Erkältung", "Richtig Hände waschen");
        assertTrue(AppRun.shows(topic, "Schnupfen, Husten, Halsweh"));
        assertTrue(AppRun.shows(topic, "So kommen Sie gut durch die Erkältungszeit."));
        assertTrue(AppRun.shows(topic, "Warnzeichen erkennen"));

        // A text element starts TextActivity_ with the element's full body as its message extra.
        InfoRun.tap(topic, "Hausmittel");
        Intent text = AppRun.started(topic);
        assertEquals(TextActivity_.class.getName(), text.getComponent().getClassName());
        assertEquals("Viel trinken, ausreichend schlafen und die Raumluft feucht halten. Inhalieren mit Salzwasser befreit die Atemwege.",
                text.getStringExtra(TextActivity_.M_MESSAGE_EXTRA));

        // A link element starts WebActivity_ with the page address as its URL extra.
        InfoRun.tap(topic, "Wann zum Arzt?");
        Intent web = AppRun.started(topic);
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.health-portal.example/themen/erkaeltung/arztbesuch", web.getStringExtra(WebActivity_.M_URL_EXTRA));

        // A video element starts VideoActivity_ with the file address in its video path extra.
        InfoRun.tap(topic, "Richtig Hände waschen");
        Intent video = AppRun.started(topic);
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.health-portal.example/videos/haende-waschen.mp4", video.getStringExtra(VideoActivity_.M_VIDEO_PATH_EXTRA));
    }

    @Test
    public void audioElementOpensThePlayer() throws Exception {
        Activity topic = openTopic("Reiseapotheke", "Medikamente im Flugzeug");
        // An audio element opens the same VideoActivity_ and passes the audio file in the video
        // path extra.
        InfoRun.tap(topic, "Medikamente im Flugzeug");
        Intent audio = AppRun.started(topic);
        assertEquals(VideoActivity_.class.getName(), audio.getComponent().getClassName());
        assertEquals("https://www.health-portal.example/audio/medikamente-im-flugzeug.mp3", audio.getStringExtra(VideoActivity_.M_VIDEO_PATH_EXTRA));
    }

    @Test
    public void topicWhoseContentTheServiceLacksReportsTheErrorAndKeepsItsDescription() throws Exception {
        Activity main = InfoRun.launch();
        // a topic listed before and gone from the service since: its content answers 404
        Topic gone = new ObjectMapper().convertValue(Map.of("title", "Sonnenschutz", "subtitle", "Im Sommer",
                "detailDescription", "Was vor Sonnenbrand schützt."), Topic.class);
        // The topic screen is started directly through the generated intent builder with the topic
        // as its extra, not from the list.
        Activity topic = AppRun.start(TopicActivity_.intent(main).mTopic(gone).get());
        // The failed content load shows the common loading error once the device clock has moved
        // on.
        InfoRun.waitFor("the error", () -> AppRun.shows(topic, main.getString(R.string.common_error_loading_failed)));
        // The description comes from the topic object itself, so it stays shown although the
        // content failed.
        assertTrue(AppRun.shows(topic, "Was vor Sonnenbrand schützt."));
    }

    /** Opens the topic from the side menu's list and waits until its content shows the element. */
    private static Activity openTopic(String title, String element) throws Exception {
        Activity main = InfoRun.launch();
        // Topics are reached by opening the side menu and tapping its entry.
        InfoRun.openMenu(main, R.string.sidemenu_item_health_topics);
        InfoRun.scrollTo(main.findViewById(R.id.mRecyclerView), title);
        InfoRun.tap(main, title);
        // The activity the main screen started on the tap is the topic screen.
        Activity topic = AppRun.next(main);
        InfoRun.scrollTo(topic.findViewById(R.id.mRecyclerView), element);
        return topic;
    }
}
