package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.dto.NewsDto;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<NewsDto>}.
 */
public class List_NewsDto extends ArrayList<NewsDto> {}
