/*
 * Typed list of News entities, a named ArrayList subclass.
 */
package at.or.wellarel.data.webservice.service.java.util;

import at.or.wellarel.data.entities.News;

import java.util.ArrayList;

public class List_News extends ArrayList<News> {
}
