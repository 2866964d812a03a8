/*
 * Drives the app's news features under Robolectric against the backend named by the
 * "wellarel.backend" system property. One test checks the dashboard teaser and that a row in the
 * news list starts WebActivity_ with the item's address and title. Another deletes a stored item
 * so the dashboard announces it as new and stores it again. The last points the backend at a
 * closed port so the news list shows its loading error. The stored helper reads the database
 * through DatabaseManager and turns a SQLException into a test failure.
 */
package at.or.wellarel.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.sql.SQLException;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseHelper;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.News;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.news.NewsListActitivty_;

/** News on the dashboard and in the news list, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Expected titles in order: the dashboard teaser should show the first three, and the fourth
     * is reachable only from the news list.
     */
    private static final String[] TITLES = {
            "Grippeimpfung: Jetzt ist der richtige Zeitpunkt",
            "Zeckensaison: Auffrischung der FSME-Impfung nicht vergessen",
            "Pollenflug beginnt früher als sonst",
            "Die Reiseapotheke richtig packen"};

    @Test
    public void newsAreStoredTeasedOnTheDashboardAndOpenTheirPage() throws Exception {
        Activity main = InfoRun.launch();
        InfoRun.scrollTo(main.findViewById(R.id.recycler_view), TITLES[0]);
        // the teaser holds the first three
        assertTrue(AppRun.shows(main, TITLES[1]) && AppRun.shows(main, TITLES[2]));
        assertFalse(AppRun.shows(main, TITLES[3]));
        InfoRun.waitFor("all news stored", () -> stored(main, "n-101"));

        InfoRun.openMenu(main, R.string.sidemenu_item_news);
        InfoRun.tapRow(main.findViewById(R.id.mListView), TITLES[3]);
        Intent page = AppRun.started(main);
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.pharmacy.example/news/reiseapotheke", page.getStringExtra(WebActivity_.M_URL_EXTRA));
        assertEquals(TITLES[3], page.getStringExtra(WebActivity_.M_TITLE_EXTRA));
    }

    @Test
    public void newsNotYetStoredAreAnnouncedAndStored() throws Exception {
        Activity main = InfoRun.launch();
        InfoRun.waitFor("the news stored", () -> stored(main, "n-104"));
        // Removing n-104 through the ORMLite DAO makes it the one item the next dashboard load
        // finds unstored, which the message with count 1 below depends on.
        OpenHelperManager.getHelper(main, DatabaseHelper.class).<Dao<News, String>, News>getDao(News.class).deleteById("n-104");

        InfoRun.openMenu(main, R.string.sidemenu_item_dashboard);
        InfoRun.tap(main, main.getString(R.string.news_updated_message, 1));
        InfoRun.tap(main, main.getString(R.string.news_updated_show_button));
        assertEquals(NewsListActitivty_.class.getName(), AppRun.started(main).getComponent().getClassName());
        // Following the announcement has written n-104 back into the database.
        assertTrue(stored(main, "n-104"));
    }

    @Test
    public void newsListReportsAFailedLoad() throws Exception {
        Activity main = InfoRun.launch();
        String backend = System.getProperty("wellarel.backend");
        // ServerSocket(0) gets a free local port, and the socket is closed when this block ends,
        // so nothing listens there when the list loads and the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("wellarel.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            InfoRun.openMenu(main, R.string.sidemenu_item_news);
        } finally {
            // Restored in finally, even if opening the menu throws, so the closed port does not
            // reach later tests.
            System.setProperty("wellarel.backend", backend);
        }
        InfoRun.waitFor("the error", () -> AppRun.shows(main, main.getString(R.string.common_error_loading_failed)));
        // After the failed load, the first title must not appear.
        assertFalse(AppRun.shows(main, TITLES[0]));
    }

    /**
     * Wraps the checked SQLException so this check can be used inside the waitFor lambdas.
     */
    private static boolean stored(Activity main, String newsId) {
        try {
            return DatabaseManager.getInstance(main).queryNews(newsId) != null;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
