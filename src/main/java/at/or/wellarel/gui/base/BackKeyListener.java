package at.or.wellarel.gui.base;

/**
 * Returning false lets the host fall back to its default back or up handling.
 */
public interface BackKeyListener {

    /**
     * @return true, when event has been consumed
     */
    boolean onBackPressed();
}
