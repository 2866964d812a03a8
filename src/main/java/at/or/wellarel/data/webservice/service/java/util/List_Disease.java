package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.Disease;

import java.util.ArrayList;

/**
 * Liste von Krankheiten
 */
public class List_Disease extends ArrayList<Disease>
{
}
