package at.or.wellarel.gui.common.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within {@link #VISIBLE_THRESHOLD} items of
 * its end. Pages count from 0; page 0 is loaded by the owner after {@link #resetState()}, later
 * pages through {@link #onLoadMore}. A new page is asked for only after the previous one has
 * changed the item count.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private static final int STARTING_PAGE_INDEX = 0;

    private final LinearLayoutManager layoutManager;

    private int currentPage = STARTING_PAGE_INDEX;

    /** The item count when the last page arrived, or when paging was reset. */
    private int previousTotalItemCount = 0;

    /** Whether a page has been asked for and has not arrived yet. */
    private boolean loading = true;

    /** No page is asked for until the owner starts paging with {@link #resetState()}. */
    private boolean canLoadMore = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // The item count changed: the requested page has arrived.
        if (loading && totalItemCount != previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && canLoadMore
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Starts paging again from page 0, which the caller loads itself.
     */
    public void resetState() {
        currentPage = STARTING_PAGE_INDEX;
        previousTotalItemCount = layoutManager.getItemCount();
        loading = true;
        canLoadMore = true;
    }

    /**
     * With false, no further pages are asked for until {@link #resetState()}.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * The page last asked for did not load: it is asked for again on the next scroll.
     */
    public void onPageLoadFailed() {
        currentPage--;
        loading = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
