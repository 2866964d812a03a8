package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.TopicContentElement;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<TopicContentElement>}.
 */
public class List_TopicContentElement extends ArrayList<TopicContentElement> {}
