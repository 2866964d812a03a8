/*
 * Thin wrapper over APORestService that sets its root URL after injection and turns null responses
 * into empty lists, so callers can iterate results without null checks.
 */
package at.or.wellarel.data.webservice.service;

import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.entities.TopicContentElement;

import java.util.ArrayList;
import java.util.List;

public class ApoRESTClient extends RESTClient {

    APORestService apoRestService;

    void afterRestInject() {
        apoRestService.setRootUrl(BackendUrl.of("https://main.example"));
    }

    public List<Topic> getTopics() {
        List<Topic> resp = apoRestService.getTopics();
        return resp != null ? resp : new ArrayList<Topic>();
    }

    /**
     * topicId is passed unchanged as the service's contentId.
     */
    public List<TopicContentElement> getTopicContent(String topicId) {
        List<TopicContentElement> resp = apoRestService.getTopicContent(topicId);
        return resp != null ? resp : new ArrayList<TopicContentElement>();
    }

}
