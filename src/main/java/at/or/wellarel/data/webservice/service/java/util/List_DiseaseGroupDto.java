package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.dto.DiseaseGroupDto;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<DiseaseGroupDto>}.
 */
public class List_DiseaseGroupDto extends ArrayList<DiseaseGroupDto> {}
