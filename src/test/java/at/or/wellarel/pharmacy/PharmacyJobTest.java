/*
 * Robolectric tests of the pharmacies screen opened from the side menu, run against the backend
 * replacement. They cover search by text, the open-now filter, sorting by distance from a handed
 * location, marking favourites, the details screen with its call, mail, web and route links, an
 * unknown id, a search with no match and the map tab. The helper listed reads the names shown in
 * the list cells. search types a text and waits for a given first name, page returns the tab's
 * child fragment and openDetails waits until an expected street shows. The app is reset after each
 * test.
 */
package at.or.wellarel.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.diary.Screens;
import at.or.wellarel.gui.pharmacies.PharmaciesListFragment;
import at.or.wellarel.gui.pharmacies.PharmaciesMapFragment;
import at.or.wellarel.gui.pharmacies.PharmacyActivity_;
import at.or.wellarel.gui.pharmacies.PharmacyCell;
import at.or.wellarel.location.LocationManager;
import timber.log.Timber;

/**
 * Pharmacies from the side menu on the backend replacement (Stadtpark-Apotheke 1003 is always
 * open, Marien-Apotheke 1006 always closed): list, open now, near me, favourites, details, map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PharmacyJobTest {

    /**
     * Names of the backend replacement's pharmacies; they serve both to find rows and to check
     * their order.
     */
    private static final String STADTPARK = "Stadtpark-Apotheke";
    private static final String MARIEN = "Marien-Apotheke";
    private static final String HIRSCHEN = "Apotheke zum Goldenen Hirschen";

    @After
    public void closeApp() throws Exception {
        AppRun.reset();
    }

    /** The pharmacy names the list shows, top to bottom. */
    private static List<String> listed(Activity main) {
        List<String> names = new ArrayList<>();
        // Only cells attached to the RecyclerView are found; the very tall screen in the test
        // config lets all seven rows be attached at once.
        for (PharmacyCell cell : Screens.findAll(main.findViewById(R.id.fragment_pharmacies_list_recyclerview), PharmacyCell.class)) {
            names.add(((TextView) cell.findViewById(R.id.cell_pharmacy_name)).getText().toString());
        }
        return names;
    }

    /**
     * Types into the search field; the list reloads once typing has paused. A page load reads the
     * search field when it runs on its background thread, and a load begun before the list was
     * restarted still lands in it: an empty page then finds the list empty, shows the empty text
     * and geocodes the search text on the main thread (15 s under Robolectric, whose location
     * service never answers). So each step lets the pages already asked for come in first.
     */
    private static void search(FragmentActivity main, String text, String expectedFirst) throws Exception {
        AppRun.settle();
        ((EditText) main.findViewById(R.id.fragment_pharmacies_search)).setText(text);
        // Waiting for a specific first name, not just a non-empty list, tells the new result apart
        // from rows left over from an earlier load.
        AppRun.waitFor(() -> !listed(main).isEmpty() && listed(main).get(0).equals(expectedFirst));
        // The list asks for the next page at its end; that (empty) page is let in first.
        AppRun.settle();
    }

    private static CheckBox favourite(Activity main, String name) {
        // Walks up from the name text to its PharmacyCell and takes that cell's checkbox, so the
        // tap hits the right row.
        return Screens.ancestor(AppRun.findText(main.findViewById(R.id.fragment_pharmacies_list_recyclerview), name), PharmacyCell.class)
                .findViewById(R.id.cell_pharmacy_favorite);
    }

    private static Fragment page(FragmentActivity main) {
        Fragment content = main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        // The list and map tabs are child fragments in the pharmacies content container; after a
        // tab switch this returns the map fragment instead.
        return content.getChildFragmentManager().findFragmentById(R.id.fragment_pharmacies_content);
    }

    private static PharmacyActivity_ openDetails(FragmentActivity main, String name, String street) throws Exception {
        AppRun.click(AppRun.findText(main.findViewById(R.id.fragment_pharmacies_list_recyclerview), name));
        PharmacyActivity_ details = AppRun.next(main, PharmacyActivity_.class);
        // The details load in the background, so the screen is returned only once the expected
        // street is shown.
        AppRun.waitFor(() -> AppRun.findText(details, street) != null);
        return details;
    }

    @Test
    public void searchTextListsTheMatchingPharmaciesByName() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);

        // HIRSCHEN is expected first because the list sorts by name.
        search(main, "Wien", HIRSCHEN);

        // All four Vienna pharmacies on the first page (15 a page), each once, in name order.
        assertEquals(Arrays.asList(HIRSCHEN, "Linden-Apotheke", "Sonnen-Apotheke", STADTPARK), listed(main));
        assertTrue(AppRun.visibleTexts(main).contains("Parkring 8"));
    }

    @Test
    public void openNowLeavesOutTheClosedPharmacies() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        CheckBox showClosed = main.findViewById(R.id.fragment_pharmacies_load_all_checkbox);
        // The checkbox starts checked, meaning closed pharmacies are listed too; unchecking it
        // keeps only those open now.
        assertTrue(showClosed.isChecked());

        showClosed.performClick();
        AppRun.waitFor(() -> listed(main).contains(STADTPARK));
        // settle lets any remaining pages come in, so MARIEN's absence is not checked before the
        // whole list has loaded.
        AppRun.settle();
        assertFalse(listed(main).contains(MARIEN));

        showClosed.performClick();
        AppRun.waitFor(() -> listed(main).containsAll(Arrays.asList(MARIEN, STADTPARK)));
        // Checking the box again brings back all seven pharmacies of the backend replacement,
        // closed ones included.
        assertEquals(7, listed(main).size());
    }

    @Test
    public void nearMeListsByDistanceFromTheHandedLocation() throws Exception {
        // The pages the list loads, in order, as it logs them.
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        // Collects the page numbers from the list's log messages; the list is synchronized because
        // these messages may come from background threads.
        Timber.Tree loaded = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("Successfully loaded page ")) {
                    pages.add(message.substring("Successfully loaded page ".length()));
                }
            }
        };
        Timber.plant(loaded);
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        Screens.menu(main, R.id.menu_pharmacy_localisation);
        // Without Google Play services the client's connection fails (noGpsFound clears the
        // position and stops the spinner). The fused location service is outside the app: once
        // the client has settled, it hands its fix to the listener.
        Field field = PharmaciesListFragment.class.getDeclaredField("mLocationManager");
        field.setAccessible(true);
        // Reflection reaches the fragment's location manager and its API client, which the screen
        // exposes no other way.
        LocationManager locations = (LocationManager) field.get(page(main));
        Field clientField = LocationManager.class.getDeclaredField("mGoogleApiClient");
        clientField.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) clientField.get(locations);
        SwipeRefreshLayout spinner = main.findViewById(R.id.fragment_pharmacies_list_swiperefreshlayout);
        // A fix handed before the failed connection has settled could be cleared again by
        // noGpsFound, so the test waits for both the client and the spinner to stop.
        AppRun.waitFor(() -> !client.isConnecting() && !spinner.isRefreshing());
        // The location lies at the coordinates the details' route link uses for STADTPARK, so that
        // pharmacy is 0 m away.
        Location parkring = new Location("fused");
        parkring.setLatitude(48.2049);
        parkring.setLongitude(16.3781);
        locations.onLocationChanged(parkring);

        // All seven pharmacies are listed nearest first, which puts STADTPARK at index 0 and
        // MARIEN at index 6.
        AppRun.waitFor(() -> listed(main).size() == 7);
        assertEquals(STADTPARK, listed(main).get(0));
        assertEquals(MARIEN, listed(main).get(6));
        PharmacyCell nearest = Screens.ancestor(AppRun.findText(main, STADTPARK), PharmacyCell.class);
        assertEquals("0 m", ((TextView) nearest.findViewById(R.id.cell_pharmacy_distance)).getText().toString());
        // The tree is removed once the pages are in, so it does not keep collecting log messages
        // after this test.
        Timber.uproot(loaded);
        // The first loaded page is "0", so the near-me list loads again from its first page.
        assertEquals("0", pages.get(0));
    }

    @Test
    public void aFavouriteIsMarkedAndUnmarked() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        search(main, "Wien", HIRSCHEN);
        DatabaseManager db = DatabaseManager.getInstance(main);

        favourite(main, HIRSCHEN).performClick();
        // The favourites header appears once the tap is saved; settle then lets the reload finish
        // before the checks.
        AppRun.waitFor(() -> AppRun.visibleTexts(main).contains(main.getString(R.string.pharmaciessearch_section_favorites)));
        AppRun.settle();
        // The favourite is stored under id 1002, HIRSCHEN's id in the backend replacement.
        assertNotNull(db.queryPharmacyFavorite("1002"));
        // The order stays the same as before marking, with HIRSCHEN still first by name.
        assertEquals(Arrays.asList(HIRSCHEN, "Linden-Apotheke", "Sonnen-Apotheke", STADTPARK), listed(main));
        assertTrue(favourite(main, HIRSCHEN).isChecked());

        favourite(main, HIRSCHEN).performClick();
        // The favourites header goes with the tap; the list itself is loaded anew.
        AppRun.waitFor(() -> !AppRun.visibleTexts(main).contains(main.getString(R.string.pharmaciessearch_section_favorites))
                && listed(main).contains(HIRSCHEN));
        AppRun.settle();
        // Unmarking deletes the database row, and the reloaded cell shows its checkbox unchecked.
        assertNull(db.queryPharmacyFavorite("1002"));
        assertFalse(favourite(main, HIRSCHEN).isChecked());
    }

    @Test
    public void detailsShowOpeningHoursAndCallMailWebRouteAndFavourite() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        search(main, "Wien", HIRSCHEN);
        PharmacyActivity_ details = openDetails(main, STADTPARK, "Parkring 8");

        List<String> texts = AppRun.visibleTexts(details);
        assertTrue(texts.contains(main.getString(R.string.pharmacy_detail_open)));
        List<TableRow> hours = Screens.findAll(details.findViewById(R.id.fragment_pharmacy_opening_hours), TableRow.class);
        // One table row per weekday, from Montag to Sonntag; STADTPARK's hours read 00:00 – 24:00
        // because it is always open.
        assertEquals(7, hours.size());
        assertTrue(texts.containsAll(Arrays.asList("Montag", "Sonntag", "00:00 – 24:00")));

        AppRun.click(details.findViewById(R.id.fragment_pharmacy_phone_container));
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI keeps the number exactly as stored, spaces included.
        assertEquals("tel:+43 1 512 00 11", call.getDataString());

        AppRun.click(details.findViewById(R.id.fragment_pharmacy_email_container));
        // Mail goes through a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("office@stadtpark-apotheke.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        AppRun.click(details.findViewById(R.id.fragment_pharmacy_web_container));
        assertEquals("https://www.stadtpark-apotheke.example", shadowOf(details).getNextStartedActivity().getDataString());

        AppRun.click(details.findViewById(R.id.fragment_pharmacy_button_navigation));
        // The route link is a maps URL whose destination is the pharmacy's latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=48.2049,16.3781", shadowOf(details).getNextStartedActivity().getDataString());

        ((CheckBox) details.findViewById(R.id.fragment_pharmacy_favorite)).performClick();
        // Marking on the details screen writes the favourite at once, under STADTPARK's id 1003.
        assertNotNull(DatabaseManager.getInstance(main).queryPharmacyFavorite("1003"));
    }

    @Test
    public void aClosedPharmacyWithoutWebsiteHidesTheWebRow() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        // The search for Salzburg is expected to put MARIEN first, the always-closed pharmacy.
        search(main, "Salzburg", MARIEN);
        PharmacyActivity_ details = openDetails(main, MARIEN, "Getreidegasse 40");

        assertEquals(main.getString(R.string.pharmacy_detail_closed), ((TextView) details.findViewById(R.id.fragment_pharmacy_status)).getText().toString());
        // The web row is GONE, taking no space, while the email row stays shown.
        assertEquals(View.GONE, details.findViewById(R.id.fragment_pharmacy_web_container).getVisibility());
        assertTrue(details.findViewById(R.id.fragment_pharmacy_email_container).isShown());
    }

    @Test
    public void anUnknownPharmacyShowsTheLoadError() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        // The intent carries an id the backend replacement does not know, and the screen is built
        // directly rather than from a list tap.
        Intent intent = PharmacyActivity_.intent(main).mPharmacyId("9999").get();
        PharmacyActivity_ details = Robolectric.buildActivity(PharmacyActivity_.class, intent).setup().get();

        AppRun.waitFor(() -> details.findViewById(R.id.fragment_pharmacy_fallback).isShown());
        // After the failed load the fallback text shows the loading error while the name view
        // stays hidden.
        assertEquals(main.getString(R.string.common_error_loading_failed),
                ((TextView) details.findViewById(R.id.fragment_pharmacy_fallback)).getText().toString());
        assertFalse(details.findViewById(R.id.fragment_pharmacy_name).isShown());
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyText() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);
        search(main, "Wien", HIRSCHEN);

        ((EditText) main.findViewById(R.id.fragment_pharmacies_search)).setText("Innsbruck");

        // A search without a match shows the empty text and leaves no cells in the list.
        AppRun.waitFor(() -> main.findViewById(R.id.fragment_pharmacies_empty_text).isShown());
        assertTrue(listed(main).isEmpty());
    }

    /**
     * The served play-services-maps 17 needs Google Play services, which Robolectric lacks
     * (GoogleApiAvailability says SERVICE_INVALID): the map view shows the library's notice and
     * never calls onMapReady, so no /map load, markers or location follow.
     */
    @Test
    public void theMapTabStopsAtTheMissingPlayServices() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_pharmacies);

        // The tap switches the content to the map tab, which page then returns.
        AppRun.click(main.findViewById(R.id.tabs_pharmacies_map));

        PharmaciesMapFragment map = (PharmaciesMapFragment) page(main);
        // The maps library's own fragment is present even though it cannot show a map here.
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.fragment_map_supportmapfragment) instanceof SupportMapFragment);
        // The visible texts are the failure message; the expected notice is the library's
        // unsupported text filled in with the app name.
        assertTrue(AppRun.visibleTexts(main).toString(), AppRun.visibleTexts(main).contains(main.getString(
                com.google.android.gms.base.R.string.common_google_play_services_unsupported_text, main.getString(R.string.app_name))));
        // The library shows its own notice, so the app's map fallback stays hidden.
        assertFalse(main.findViewById(R.id.fragment_pharmacies_map_fallback).isShown());
    }
}
