package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.Vaccine;

import java.util.ArrayList;

/**
 * Liste von Impfstoffen
 */
public class List_Vaccine extends ArrayList<Vaccine>
{
}
