/*
 * Contract for a REST client that lists topics and fetches one topic's content elements by id,
 * relative to a configurable root URL.
 */
package at.or.wellarel.data.webservice.service;

import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.entities.TopicContentElement;

import java.util.List;

import org.springframework.web.client.RestTemplate;

public interface APORestService {

    RestTemplate getRestTemplate();

    List<Topic> getTopics();

    List<TopicContentElement> getTopicContent(String contentId);

    void setRootUrl(String rootUrl);

}
