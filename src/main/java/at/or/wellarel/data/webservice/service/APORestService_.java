/*
 * Implements the topic service interface over a Spring RestTemplate limited to Jackson JSON
 * conversion. getTopics fetches the topic list from /topics. getTopicContent fetches the content
 * elements of one topic by filling its id into /topics/{contentId}. Both calls prefix rootUrl,
 * which setRootUrl replaces and which is read on every call.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.entities.TopicContentElement;
import at.or.wellarel.data.webservice.service.java.util.List_Topic;
import at.or.wellarel.data.webservice.service.java.util.List_TopicContentElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class APORestService_
        implements APORestService {

    private RestTemplate restTemplate;

    {
        restTemplate = new RestTemplate();
    }

    public APORestService_(Context context) {
        // Clearing before adding leaves Jackson as the only converter, so both requests decode
        // JSON only.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    private String rootUrl = "";

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public List<Topic> getTopics() {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Sends Accept: application/json to match the single installed converter.
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<List_Topic> responseEntity = restTemplate.exchange(rootUrl.concat("/topics"), HttpMethod.GET, requestEntity, List_Topic.class);
        List<Topic> _result = responseEntity.getBody();
        return _result;
    }

    public List<TopicContentElement> getTopicContent(String contentId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The id goes in as a URI variable, so RestTemplate encodes it when it expands the
        // template. For example, a space in the id becomes %20 in the path instead of breaking the
        // URL.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("contentId", contentId);
        ResponseEntity<List_TopicContentElement> responseEntity = restTemplate.exchange(rootUrl.concat("/topics/{contentId}"), HttpMethod.GET, requestEntity, List_TopicContentElement.class, urlVariables);
        // Error statuses throw from exchange with the default error handler, so a null here means
        // the body was empty.
        List<TopicContentElement> _result = responseEntity.getBody();
        return _result;
    }

}
