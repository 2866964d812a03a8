/*
 * Drives the endless scroll listener through a fake layout manager whose item count and last
 * visible position the test sets by hand, and records every page number the listener asks for. A
 * scroll is simulated by setting the last visible position and calling onScrolled. The tests cover
 * one request per page, a repeat request after a failure, the next page once the item count has
 * grown, and the stop flag that only a reset lifts.
 */
package at.or.wellarel.gui.common.recyclerview;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paging rules the pharmacy list rests on. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    /** A list of count items whose last shown one is lastVisible. */
    private static class ListState extends LinearLayoutManager {
        /**
         * Plain fields the tests change between scrolls; the listener reads them through the two
         * overridden getters.
         */
        int count;
        int lastVisible;

        ListState() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }
    }

    private final ListState list = new ListState();
    private final List<Integer> requested = new ArrayList<>();
    /**
     * The anonymous subclass only records the requested page, so the list holds the exact order of
     * requests.
     */
    private final EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(list) {
        @Override
        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            requested.add(page);
        }
    };

    private void scrollTo(int lastVisible) {
        list.lastVisible = lastVisible;
        // Only the layout manager state changes between calls; the view argument is null and dy is
        // a downward 10.
        listener.onScrolled(null, 0, 10);
    }

    @Test
    public void asksForEachPageOnceItsPredecessorArrivedAndAgainAfterAFailure() {
        listener.resetState();
        list.count = 20;
        scrollTo(5);
        scrollTo(16);
        scrollTo(18);
        // Trace with 20 items: position 5 asks for nothing, 16 asks for page 1, and 18 asks for
        // nothing more because the item count has not changed since that request.
        assertEquals(Arrays.asList(1), requested);

        // After a reported failure, scrolling to the same position with the same count asks for
        // page 1 a second time.
        listener.onPageLoadFailed();
        scrollTo(18);
        assertEquals(Arrays.asList(1, 1), requested);

        // The count rising from 20 to 40 counts as page 1 having arrived, so position 36 asks for
        // page 2.
        list.count = 40;
        scrollTo(36);
        assertEquals(Arrays.asList(1, 1, 2), requested);
    }

    @Test
    public void stopsWhenNoMoreCanLoadUntilReset() {
        listener.resetState();
        list.count = 20;
        // With loading switched off, even the last item asks for nothing.
        listener.setCanLoadMore(false);
        scrollTo(19);
        assertEquals(0, requested.size());

        // resetState lifts the stop and restarts paging, so a 10-item list scrolled to its end
        // asks for page 1 again.
        listener.resetState();
        list.count = 10;
        scrollTo(9);
        assertEquals(Arrays.asList(1), requested);
    }
}
