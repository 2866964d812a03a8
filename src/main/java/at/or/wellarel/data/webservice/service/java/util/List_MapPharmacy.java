package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.MapPharmacy;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<MapPharmacy>}.
 */
public class List_MapPharmacy extends ArrayList<MapPharmacy> {}
