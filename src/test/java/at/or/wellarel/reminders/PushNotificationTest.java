/*
 * Simulates tapping OneSignal push messages by passing an open result with a body and optional
 * JSON data to OneSignal's opened handler. The activity the app then starts is read from the
 * application shadow, launched with AppRun, and checked for its class and for texts that load in
 * the background and are waited for. Each test launches the app first and resets process state
 * afterwards.
 */
package at.or.wellarel.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.gui.media.TextActivity_;
import at.or.wellarel.gui.media.VideoActivity_;
import at.or.wellarel.gui.media.WebActivity_;

/** Push notifications: a tapped OneSignal message reaches the app's handler and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Its shadow records the activities the app starts; taken once the app is launched.
     */
    private Application app;

    @Before
    public void startApp() throws Exception {
        AppRun.launch();
        app = RuntimeEnvironment.getApplication();
    }

    /** Taps a push with this body and additional data; returns what the app started (or null). */
    private Intent open(String body, String data) throws Exception {
        // Null data yields a result without JSON; getNextStartedActivity removes the intent it
        // returns, so each call reads one start.
        OneSignal.handleNotificationOpened(new OSNotificationOpenResult(body, data == null ? null : new JSONObject(data)));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Leaves no process-wide state behind for the next test in this JVM. */
    @After
    public void endProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void textMessageOpensTheTextScreen() throws Exception {
        // A message without data opens the text screen, which shows the body under the default
        // push title.
        Activity text = AppRun.start(open("Ihre Apotheke hat am Samstag bis 18 Uhr geöffnet.", null));

        assertEquals(TextActivity_.class, text.getClass());
        Walk.waitForText(text, "Ihre Apotheke hat am Samstag bis 18 Uhr geöffnet.");
        Walk.waitForText(text, app.getString(R.string.push_message_default_title));
    }

    @Test
    public void newsMessageOpensTheWebScreenWithItsTitle() throws Exception {
        // newsId travels as the mUrl extra, and messageTitle is shown on the web screen.
        Intent intent = open("Neu in den News", "{\"messageTitle\":\"Grippeimpfung\",\"newsId\":\"n-104\"}");
        Activity web = AppRun.start(intent);

        assertEquals(WebActivity_.class, web.getClass());
        assertEquals("n-104", intent.getStringExtra("mUrl"));
        Walk.waitForText(web, "Grippeimpfung");
    }

    @Test
    public void topicMessagesOpenTheScreenOfTheirType() throws Exception {
        // topicType 1 opens the video screen with topicId as the video path; type 2 opens the text
        // screen showing topicId.
        Intent video = open("Video", "{\"topicId\":\"https://www.pharmacy.example/videos/inhalieren.mp4\",\"topicType\":1}");
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.pharmacy.example/videos/inhalieren.mp4", video.getStringExtra("mVideoPath"));
        AppRun.start(video);

        Activity text = AppRun.start(open("Thema", "{\"topicId\":\"Viel trinken hilft.\",\"topicType\":2}"));
        assertEquals(TextActivity_.class, text.getClass());
        Walk.waitForText(text, "Viel trinken hilft.");
    }

    @Test
    public void topicOfUnknownTypeOpensNothing() throws Exception {
        // Type 7 matches neither, so no activity is started and null comes back.
        assertNull(open("Thema", "{\"topicId\":\"t-1\",\"topicType\":7}"));
    }
}
