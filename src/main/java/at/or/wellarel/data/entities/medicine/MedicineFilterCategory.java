/*
 * Jackson-bound group of medicine filters under one title; unknown JSON properties are ignored
 * when reading.
 */
package at.or.wellarel.data.entities.medicine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicineFilterCategory implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("items")
    private List<MedicineFilter> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MedicineFilter> getItems() {
        return items;
    }

    public void setItems(List<MedicineFilter> items) {
        this.items = items;
    }

    /**
     * Returns true at the first selected item and false for an empty list; items must be set
     * first, because iterating a null list throws NullPointerException.
     */
    public boolean hasActiveFilters() {
        for (MedicineFilter item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
