package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A pharmacy as a map marker: position and open state only. The details are loaded by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapPharmacy implements ClusterItem {

    @JsonProperty("id")
    private String id;

    @JsonProperty("lat")
    private double lat;

    @JsonProperty("lon")
    private double lon;

    @JsonProperty("open")
    private Pharmacy.OpenState openState;

    /**
     * Minutes until the open state changes next.
     */
    @JsonProperty("openChangeTime")
    private Integer changeTime;

    public String getId() {
        return id;
    }

    public Pharmacy.OpenState getOpenState() {
        return openState;
    }

    public Integer getChangeTime() {
        return changeTime;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * Markers open the pharmacy screen on click, so they carry no info window text.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
