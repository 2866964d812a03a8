package at.or.wellarel.gui.medication.recyclerview;

/**
 * Wraps an item together with its collapsed state.
 *
 * @param <T> the wrapped item type.
 */
public class CollapsibleItem<T> {
    /**
     * Both fields are mutable, so a wrapper can take a new item and keep its collapsed state.
     */
    private T mItem;
    private boolean mCollapsed;

    public CollapsibleItem(T item, boolean collapsed) {
        mItem = item;
        mCollapsed = collapsed;
    }

    public T getItem() {
        return mItem;
    }

    public void setItem(T item) {
        mItem = item;
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        mCollapsed = collapsed;
    }
}
