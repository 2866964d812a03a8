/*
 * Implements BSRestService on a Spring RestTemplate: each method builds headers accepting only
 * application/json, fills a map of URI template variables, appends a path and query template to
 * rootUrl, issues a blocking GET through exchange and returns the deserialized body. The
 * constructor reduces the template to a single Jackson converter, so responses are read only as
 * JSON. List results use List_* classes because exchange needs a concrete class token, which a
 * parameterized List cannot supply. Nothing here catches RestClientException, so HTTP error
 * statuses and I/O failures reach the caller.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

import at.or.wellarel.data.dto.DiseaseDto;
import at.or.wellarel.data.dto.DiseaseGroupDto;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.data.entities.MapPharmacy;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.VaccinationGroupsWrapper;
import at.or.wellarel.data.entities.VaccinationRecommendationInfo;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.data.webservice.service.java.util.List_DiseaseDto;
import at.or.wellarel.data.webservice.service.java.util.List_DiseaseGroupDto;
import at.or.wellarel.data.webservice.service.java.util.List_MapPharmacy;
import at.or.wellarel.data.webservice.service.java.util.List_MedicineFilterCategory;
import at.or.wellarel.data.webservice.service.java.util.List_Pharmacy;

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

@Deprecated
public final class BSRestService_
        implements BSRestService {

    private RestTemplate restTemplate;

    {
        // The instance initializer runs before the constructor body, so restTemplate already
        // exists when the constructor edits its converters.
        restTemplate = new RestTemplate();
    }

    public BSRestService_(Context context) {
        // Clearing first drops RestTemplate's default converters, so only Jackson reads bodies; a
        // response whose content type Jackson does not support cannot be read and exchange throws.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    /**
     * Returns the shared template itself, so converter or interceptor changes made through it
     * apply to every later request on this instance.
     */
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    private String rootUrl = "";

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public List<MedicineFilterCategory> getMedicineFilterCategories() {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Every method opens with this same Accept header and empty-bodied request entity.
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        // No URI variables here, so the path goes to exchange as written.
        ResponseEntity<List_MedicineFilterCategory> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/medicine/filters"), HttpMethod.GET, requestEntity, List_MedicineFilterCategory.class);
        // getBody returns null when the response has no body, and that null is passed on
        // unchanged.
        List<MedicineFilterCategory> _result = responseEntity.getBody();
        return _result;
    }

    public List<DiseaseGroupDto> getDiseaseGroups(String searchText) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The map key must match the {searchText} placeholder; the query parameter itself is
        // spelled searchtext, and RestTemplate encodes the value while expanding the template.
        urlVariables.put("searchText", searchText);
        ResponseEntity<List_DiseaseGroupDto> responseEntity = restTemplate.exchange(rootUrl.concat("/vaccination/diseases?searchtext={searchText}"), HttpMethod.GET, requestEntity, List_DiseaseGroupDto.class, urlVariables);
        List<DiseaseGroupDto> _result = responseEntity.getBody();
        return _result;
    }

    public VaccinationGroupsWrapper getVaccinationGroups(Long dateOfBirth) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The Long is expanded through its string form, so a value of 123 gives dateOfBirth=123.
        urlVariables.put("dateOfBirth", dateOfBirth);
        // Unlike the list endpoints, this reads a single wrapper object.
        ResponseEntity<VaccinationGroupsWrapper> responseEntity = restTemplate.exchange(rootUrl.concat("/vaccination/recommendation/groups?dateOfBirth={dateOfBirth}"), HttpMethod.GET, requestEntity, VaccinationGroupsWrapper.class, urlVariables);
        VaccinationGroupsWrapper _result = responseEntity.getBody();
        return _result;
    }

    public List<DiseaseDto> getRecommendationsByGroupdId(Integer targetGroupId, Integer specialGroupId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("targetGroupId", targetGroupId);
        urlVariables.put("specialGroupId", specialGroupId);
        // Both ids go into one query string, each matched to its placeholder by name.
        ResponseEntity<List_DiseaseDto> responseEntity = restTemplate.exchange(rootUrl.concat("/vaccination/recommendation/diseases?targetGroupId={targetGroupId}&specialGroupId={specialGroupId}"), HttpMethod.GET, requestEntity, List_DiseaseDto.class, urlVariables);
        List<DiseaseDto> _result = responseEntity.getBody();
        return _result;
    }

    public VaccinationRecommendationInfo getRecommendationInfo(Long dateOfBirth, int diseaseId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("dateOfBirth", dateOfBirth);
        // The int diseaseId is autoboxed into the map.
        urlVariables.put("diseaseId", diseaseId);
        ResponseEntity<VaccinationRecommendationInfo> responseEntity = restTemplate.exchange(rootUrl.concat("/vaccination/recommendation/info?dateOfBirth={dateOfBirth}&diseaseId={diseaseId}"), HttpMethod.GET, requestEntity, VaccinationRecommendationInfo.class, urlVariables);
        VaccinationRecommendationInfo _result = responseEntity.getBody();
        return _result;
    }

    public PharmacyWrapper getPharmacies(int page, int pageSize, boolean onlyOpen, Double lat, Double lng, String searchText, String favoriteIds) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Insertion order does not matter: values are matched to placeholders by key, so lat fills
        // latitude={lat} and lng fills longitude={lng}.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("searchText", searchText);
        urlVariables.put("lng", lng);
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("favoriteIds", favoriteIds);
        urlVariables.put("page", page);
        // The boolean expands to true or false in onlyOpen.
        urlVariables.put("onlyOpen", onlyOpen);
        urlVariables.put("lat", lat);
        // For page 2, pageSize 20 and onlyOpen false the query begins
        // ?page=2&pageSize=20&onlyOpen=false, followed by the coordinates, search text and
        // favorites.
        ResponseEntity<PharmacyWrapper> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/pharmacy?page={page}&pageSize={pageSize}&onlyOpen={onlyOpen}&latitude={lat}&longitude={lng}&searchtext={searchText}&favorites={favoriteIds}"), HttpMethod.GET, requestEntity, PharmacyWrapper.class, urlVariables);
        PharmacyWrapper _result = responseEntity.getBody();
        return _result;
    }

    /**
     * Deprecated variant against /pharmacy: the same parameters minus favorites, with the body
     * read as a bare list of Pharmacy.
     */
    public List<Pharmacy> getPharmacies(int page, int pageSize, boolean onlyOpen, Double lat, Double lng, String searchText) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("searchText", searchText);
        urlVariables.put("lng", lng);
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("page", page);
        urlVariables.put("onlyOpen", onlyOpen);
        urlVariables.put("lat", lat);
        ResponseEntity<List_Pharmacy> responseEntity = restTemplate.exchange(rootUrl.concat("/pharmacy?page={page}&pageSize={pageSize}&onlyOpen={onlyOpen}&latitude={lat}&longitude={lng}&searchtext={searchText}"), HttpMethod.GET, requestEntity, List_Pharmacy.class, urlVariables);
        List<Pharmacy> _result = responseEntity.getBody();
        return _result;
    }

    public Pharmacy getPharmacyById(String id) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The id fills a path segment rather than a query parameter, so it is encoded as a path
        // value.
        urlVariables.put("id", id);
        ResponseEntity<Pharmacy> responseEntity = restTemplate.exchange(rootUrl.concat("/pharmacy/{id}"), HttpMethod.GET, requestEntity, Pharmacy.class, urlVariables);
        Pharmacy _result = responseEntity.getBody();
        return _result;
    }

    public List<MapPharmacy> getMapPharmacies() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Takes no parameters and fetches all map pharmacies as one list, without paging.
        ResponseEntity<List_MapPharmacy> responseEntity = restTemplate.exchange(rootUrl.concat("/map"), HttpMethod.GET, requestEntity, List_MapPharmacy.class);
        List<MapPharmacy> _result = responseEntity.getBody();
        return _result;
    }

}
