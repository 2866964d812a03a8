/*
 * Collects the flat adapter positions touched by one model change, split into added, deleted and
 * changed lists, each in the order it was recorded. The getters return the lists themselves, so
 * the adapter's in-place sort of the deleted list also reorders this result.
 */
package at.or.wellarel.gui.medication.fragments.plan.calendar;

import java.util.ArrayList;
import java.util.List;

class ListModifiedResult {
    private List<Integer> itemsAdded = new ArrayList<Integer>();
    private List<Integer> itemsDeleted = new ArrayList<Integer>();
    private List<Integer> itemsChanged = new ArrayList<Integer>();
    
    public void clear() {
        itemsAdded.clear();
        itemsDeleted.clear();
        itemsChanged.clear();
    }

    int getModifiedItemCount() {
        return itemsAdded.size() + itemsDeleted.size() + itemsChanged.size();
    }

    void addItemAddedIndex(int absoluteIndex) {
        itemsAdded.add(absoluteIndex);
    }

    void addItemChangedIndex(int absoluteIndex) {
        itemsChanged.add(absoluteIndex);
    }

    void addItemDeletedIndex(int absoluteIndex) {
        itemsDeleted.add(absoluteIndex);
    }
    
    List<Integer> getDeletedItems() {
        return itemsDeleted;
    }

    List<Integer> getChangedItems() {
        return itemsChanged;
    }

    List<Integer> getAddedItems() {
        return itemsAdded;
    }
}
