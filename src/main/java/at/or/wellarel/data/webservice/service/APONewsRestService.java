/*
 * Contract for a REST client that fetches news DTOs relative to a root URL set through setRootUrl.
 */
package at.or.wellarel.data.webservice.service;

import at.or.wellarel.data.dto.NewsDto;

import java.util.List;

import org.springframework.web.client.RestTemplate;

public interface APONewsRestService {

    RestTemplate getRestTemplate();

    List<NewsDto> getNews();

    void setRootUrl(String rootUrl);

}
