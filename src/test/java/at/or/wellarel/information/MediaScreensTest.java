/*
 * Reaches the web, text and video screens by tapping through the app as a user would, then checks
 * what each screen loads or shows. A news item on the main screen opens a web screen whose share
 * action is checked; topic elements open the text and video screens. The imprint, reached from the
 * settings, opens the same kind of web screen without a share action.
 */
package at.or.wellarel.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;

/** The web, text and video screens, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Test
    public void screensShowWhatTheyAreGivenAndTheWebScreenSharesItsPage() throws Exception {
        Activity main = InfoRun.launch();
        String news = "Pollenflug beginnt früher als sonst";
        // The news item is in the main screen's own list, so it is scrolled into view before it is
        // tapped.
        InfoRun.scrollTo(main.findViewById(R.id.recycler_view), news);
        InfoRun.tap(main, news);
        Activity web = AppRun.next(main);
        assertTrue(AppRun.shows(web, news));
        // The shadow WebView records the last address loaded, which is the news item's link.
        assertEquals("https://www.pharmacy.example/news/pollenflug", shadowOf(InfoRun.webView(web)).getLastLoadedUrl());
        // The share action is performed straight on the toolbar menu, without the menu refresh
        // Screens.menu does first.
        toolbarMenu(web).performIdentifierAction(R.id.menu_share, 0);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; the
        // shared text is the page address and the subject is the news title.
        Intent share = AppRun.started(web).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.pharmacy.example/news/pollenflug", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(news, share.getStringExtra(Intent.EXTRA_SUBJECT));

        // The second part goes on from the same main screen through the side menu.
        InfoRun.openMenu(main, R.string.sidemenu_item_health_topics);
        InfoRun.tap(main, "Allergien");
        Activity topic = AppRun.next(main);
        InfoRun.tap(topic, "Was ist eine Allergie?");
        Activity text = AppRun.next(topic);
        // The text screen shows the topics title together with the element's body.
        assertTrue(AppRun.shows(text, main.getString(R.string.topics_title)));
        assertTrue(AppRun.shows(text, "Bei einer Allergie reagiert das Immunsystem übermäßig auf eigentlich harmlose Stoffe wie Pollen "
                + "oder Hausstaub. Typisch sind Niesen, juckende Augen und Hautausschläge."));

        InfoRun.tap(topic, "Nasenspray richtig anwenden");
        Activity video = AppRun.next(topic);
        // ShadowVideoView records the path given to the player and its state; START means playback
        // was started.
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals("https://www.health-portal.example/videos/nasenspray.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void imprintWebScreenOffersNoSharing() throws Exception {
        Activity main = InfoRun.launch();
        InfoRun.openMenu(main, R.string.sidemenu_item_settings);
        // The imprint row is clicked directly, since the settings page is on screen after the side
        // menu tap.
        main.findViewById(R.id.fragment_settings_privacy_imprint).performClick();
        Activity web = AppRun.next(main);
        // The address comes from a string resource, not from the service.
        assertEquals(main.getString(R.string.settings_privacy_imprint_url), shadowOf(InfoRun.webView(web)).getLastLoadedUrl());
        assertTrue(AppRun.shows(web, main.getString(R.string.imprint_title)));
        // The share item is absent from the menu altogether, not merely hidden.
        assertNull(toolbarMenu(web).findItem(R.id.menu_share));
    }

    private static Menu toolbarMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu();
    }
}
