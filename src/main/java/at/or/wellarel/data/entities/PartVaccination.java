/*
 * Holds a named vaccination part and its list of times, read from the JSON keys "name" and
 * "times". The list starts empty, so a missing key leaves an empty list, while setTimes replaces
 * the reference and may set it to null.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PartVaccination implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("name")
	private String name;

	@JsonProperty("times")
	private List<PartVaccinationTime> times = new ArrayList<PartVaccinationTime>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PartVaccinationTime> getTimes() {
		return times;
	}

	public void setTimes(List<PartVaccinationTime> times) {
		this.times = times;
	}

}
