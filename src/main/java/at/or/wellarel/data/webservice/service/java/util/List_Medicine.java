package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.Medicine;

import java.util.ArrayList;

/**
 * Non-generic list type for {@link Medicine} entries.
 */
public class List_Medicine extends ArrayList<Medicine> {
	
}
