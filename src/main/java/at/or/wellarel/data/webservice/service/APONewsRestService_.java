/*
 * Implements the news service interface with a Spring RestTemplate that only converts JSON through
 * Jackson. getNews sends a GET to the root URL plus /news and returns the decoded list. Call
 * setRootUrl before getNews, because the URL is built from rootUrl at call time.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

import at.or.wellarel.data.dto.NewsDto;
import at.or.wellarel.data.webservice.service.java.util.List_NewsDto;

import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class APONewsRestService_
        implements APONewsRestService {

    private RestTemplate restTemplate;

    {
        restTemplate = new RestTemplate();
    }

    public APONewsRestService_(Context context) {
        // Drops the default converters so that only JSON bodies can be read or written. A response
        // in any other format cannot be decoded.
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

    public List<NewsDto> getNews() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<List_NewsDto> responseEntity = restTemplate.exchange(rootUrl.concat("/news"), HttpMethod.GET, requestEntity, List_NewsDto.class);
        // The body is returned as is, with no copy or null check. It is null when the response has
        // no content.
        List<NewsDto> _result = responseEntity.getBody();
        return _result;
    }

}
