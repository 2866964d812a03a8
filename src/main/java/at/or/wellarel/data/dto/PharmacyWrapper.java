/*
 * Holds a JSON response with a "favorites" and a "pharmacies" array, each read by Jackson into a
 * list of Pharmacy, skipping unknown keys; both lists start empty, so a missing key yields an
 * empty list.
 */
package at.or.wellarel.data.dto;

import at.or.wellarel.data.entities.Pharmacy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PharmacyWrapper {
	
	@JsonProperty("favorites")
	final List<Pharmacy> mFavorites = new ArrayList<Pharmacy>();
	
	@JsonProperty("pharmacies")
	final List<Pharmacy> mPharmacies = new ArrayList<Pharmacy>();

	public List<Pharmacy> getFavorites() {
		return mFavorites;
	}
	
	public List<Pharmacy> getPharmacies() {
		return mPharmacies;
	}
}
