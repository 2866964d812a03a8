package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.Topic;

import java.util.ArrayList;

/**
 * Concrete {@code ArrayList} type standing in for {@code List<Topic>}.
 */
public class List_Topic extends ArrayList<Topic> {}
