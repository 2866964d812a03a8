package at.or.wellarel.gui.medication.fragments.plan.calendar;

/**
 * A list item with a checked flag that marks it for deletion.
 */
public class DeletableItem<T> {

    private final T item;

    private boolean checked;

    public DeletableItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
