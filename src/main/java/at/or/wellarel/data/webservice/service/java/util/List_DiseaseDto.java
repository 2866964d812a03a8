package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.dto.DiseaseDto;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<DiseaseDto>}.
 */
public class List_DiseaseDto extends ArrayList<DiseaseDto> {}
