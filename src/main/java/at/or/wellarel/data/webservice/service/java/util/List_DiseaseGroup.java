package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.DiseaseGroup;

import java.util.ArrayList;

/**
 * Liste von Krankheitsgruppen
 */
public class List_DiseaseGroup extends ArrayList<DiseaseGroup>
{
}
