/*
 * Wraps APONewsRestService, points it at its backend after injection, and converts each returned
 * NewsDto into a News bean.
 */
package at.or.wellarel.data.webservice.service;

import at.or.wellarel.data.dto.NewsDto;
import at.or.wellarel.data.entities.News;

import java.util.ArrayList;
import java.util.List;

public class ApoNewsRESTClient extends RESTClient {

    APONewsRestService apoRestService;

    /**
     * Needs apoRestService assigned first; the subclass calls it at the end of init_.
     */
    void afterRestInject() {
        apoRestService.setRootUrl(BackendUrl.of("https://backend.example"));
    }

    public List<News> getNews() {
        List<NewsDto> resp = apoRestService.getNews();
        List<News> ret = new ArrayList<News>();
        // A null response yields an empty list, so callers never receive null.
        if (resp != null) {
            for (NewsDto dto : resp) {
                ret.add(dto.toBean());
            }
        }
        return ret;
    }
}
