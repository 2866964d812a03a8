package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<MedicineFilterCategory>}.
 */
public class List_MedicineFilterCategory extends ArrayList<MedicineFilterCategory> {}
