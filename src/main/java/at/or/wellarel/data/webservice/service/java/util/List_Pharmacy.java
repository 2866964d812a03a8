package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.Pharmacy;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<Pharmacy>}.
 */
public class List_Pharmacy extends ArrayList<Pharmacy> {}
