package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of a pharmacy's opening times, as display text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpeningHour {

    @JsonProperty("day")
    private String day;

    @JsonProperty("openingHour")
    private String openingHour;

    @JsonProperty("currentWeekday")
    private boolean currentWeekday;

    public String getDay() {
        return day;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public boolean isCurrentWeekday() {
        return currentWeekday;
    }
}
