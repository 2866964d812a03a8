/*
 * Wraps a REST service for medicine filter categories, disease groups, vaccination groups and
 * recommendations, and pharmacies, handing callers app entities instead of raw responses. Each
 * public method makes one call on bsRestService; most of them turn a null reply into an empty list
 * or wrapper, and DTO lists are mapped to entities. Vaccination results get their group type set
 * on the client side. afterRestInject must run after bsRestService is assigned and before any
 * fetch, since it sets the root URL, request interceptor and JSON mapping that every later call
 * depends on.
 */
package at.or.wellarel.data.webservice.service;

import android.text.TextUtils;

import at.or.wellarel.data.dto.DiseaseDto;
import at.or.wellarel.data.dto.DiseaseGroupDto;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.MapPharmacy;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.entities.VaccinationGroupsWrapper;
import at.or.wellarel.data.entities.VaccinationRecommendationInfo;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.util.DateUtil;
import at.or.wellarel.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.joda.time.LocalDate;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class BsRESTClient extends RESTClient {

    private static final String LOG_TAG = "BsRESTClient";

    /**
     * Package-private so a subclass can assign it before calling afterRestInject; every fetch
     * method delegates to it, so it must be non-null before any of them runs.
     */
    BSRestService bsRestService;

    /**
     * Configures the service's RestTemplate in place, so the settings apply to all later calls
     * made through bsRestService.
     */
    void afterRestInject() {
        bsRestService.setRootUrl(BackendUrl.of("https://rest-api.example"));

        // setInterceptors replaces the template's interceptor list, so after this the only
        // interceptor is the one from RESTClient, which adds the gzip and close headers.
        Vector<ClientHttpRequestInterceptor> interceptors = new Vector<>();
        interceptors.add(getClientInterceptor());
        RestTemplate restTemplate = bsRestService.getRestTemplate();
        restTemplate.setInterceptors(interceptors);

        List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
        // Only the first Jackson converter in the template's list is configured; the break leaves
        // any later Jackson converter with its default mapper.
        for (HttpMessageConverter<?> httpMessageConverter : messageConverters) {
            if (httpMessageConverter instanceof MappingJackson2HttpMessageConverter) {
                MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter = ((MappingJackson2HttpMessageConverter) httpMessageConverter);
                ObjectMapper objectMapper = mappingJackson2HttpMessageConverter.getObjectMapper();
                // Dates in request and response bodies are read and written with the pattern from
                // DateUtil instead of Jackson's default timestamp handling.
                objectMapper.setDateFormat(DateUtil.getDateFormat());
                // Together with the next two lines this turns off auto-detection of fields,
                // setters and getters, so only explicitly annotated members take part in JSON
                // binding; is-getters and creators keep their default visibility.
                objectMapper.setVisibility(objectMapper.getVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.NONE));
                objectMapper.setVisibility(objectMapper.getVisibilityChecker().withSetterVisibility(JsonAutoDetect.Visibility.NONE));
                objectMapper.setVisibility(objectMapper.getVisibilityChecker().withGetterVisibility(JsonAutoDetect.Visibility.NONE));
                break;
            }
        }
    }

    public List<MedicineFilterCategory> getMedicineFilterCategories() {
        List<MedicineFilterCategory> categories = bsRestService.getMedicineFilterCategories();
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * The query is passed through unchanged; a null reply becomes an empty list, and
     * CollectionsKt.map builds a new list holding one toDiseaseGroup result per DTO, in order.
     */
    public List<DiseaseGroup> getDiseaseGroups(String query) {
        List<DiseaseGroupDto> result = bsRestService.getDiseaseGroups(query);
        if (result == null) {
            result = new ArrayList<>();
        }
        return CollectionsKt.map(result, new Function1<DiseaseGroupDto, DiseaseGroup>() {
            @Override
            public DiseaseGroup invoke(DiseaseGroupDto diseaseGroupDto) {
                return diseaseGroupDto.toDiseaseGroup();
            }
        });
    }

    public VaccinationGroupsWrapper getVaccinationGroups() {
        // The cast picks the Date overload; without it the null argument would match both the Date
        // and the LocalDate overloads.
        return getVaccinationGroups((Date) null);
    }

    public VaccinationGroupsWrapper getVaccinationGroups(Date date) {
        // Boxed Long so that a missing date reaches the service as null; a Date at 1000 ms past
        // the epoch is sent as 1000.
        Long dateMillis = date != null ? date.getTime() : null;
        VaccinationGroupsWrapper wrapper = bsRestService.getVaccinationGroups(dateMillis);
        if (wrapper != null) {
            // Both lists are iterated directly, so a non-null wrapper must carry non-null target
            // and special group lists.
            for (VaccinationGroup targetGroup : wrapper.getTargetGroups()) {
                targetGroup.setGroupType(VaccinationGroup.RecommendationGroupType.TARGET_GROUP);
            }
            for (VaccinationGroup specialGroup : wrapper.getSpecialGroups()) {
                specialGroup.setGroupType(VaccinationGroup.RecommendationGroupType.SPECIAL_GROUP);
            }
        }
        // Unlike the list methods, this can return null when the service returns no wrapper.
        return wrapper;
    }

    public VaccinationGroupsWrapper getVaccinationGroups(LocalDate date) {
        // Joda's toDate gives midnight of that day in the default time zone, so the millis sent
        // depend on the device's zone.
        return getVaccinationGroups(date != null ? date.toDate() : null);
    }

    public List<Disease> getDiseasesByTargetGroupId(final Integer targetGroupId) {
        // Both disease lookups use the same endpoint: only the target group id is set here, while
        // the special group lookup below passes the id in the second slot instead.
        List<DiseaseDto> result = bsRestService.getRecommendationsByGroupdId(targetGroupId, null);
        if (result == null) {
            result = new ArrayList<>();
        }
        return CollectionsKt.map(result, new Function1<DiseaseDto, Disease>() {
            @Override
            public Disease invoke(DiseaseDto diseaseDto) {
                return diseaseDto.toDisease();
            }
        });
    }

    public List<Disease> getDiseasesBySpecialGroupId(final Integer specialGroupId) {
        List<DiseaseDto> result = bsRestService.getRecommendationsByGroupdId(null, specialGroupId);
        if (result == null) {
            result = new ArrayList<>();
        }
        return CollectionsKt.map(result, new Function1<DiseaseDto, Disease>() {
            @Override
            public Disease invoke(DiseaseDto diseaseDto) {
                return diseaseDto.toDisease();
            }
        });
    }

    public VaccinationRecommendationInfo getRecommendationInfo(final LocalDate date, final int diseaseId) {
        // date is dereferenced, so it must not be null; the value sent is the start of that day in
        // the default time zone.
        final long dateMillis = date.toDateTimeAtStartOfDay().getMillis();
        VaccinationRecommendationInfo wrapper = bsRestService.getRecommendationInfo(dateMillis, diseaseId);
        // Only the target group is tagged; any other group data in the info object keeps whatever
        // type it was parsed with.
        if (wrapper != null && wrapper.getTargetGroup() != null) {
            wrapper.getTargetGroup().setGroupType(VaccinationGroup.RecommendationGroupType.TARGET_GROUP);
        }
        return wrapper;
    }


    /*************************************************************************************/
    /*                                     Pharmacies                                    */
    /*************************************************************************************/

    public Pharmacy getPharmacy(final String id) {
        // Returns the service's reply unchanged, so a missing pharmacy comes back as null.
        return bsRestService.getPharmacyById(id);
    }

    /**
     * Page 0 with size 1 and onlyOpen set to true asks for a single open pharmacy near the given
     * position. Returns null when nothing comes back.
     */
    public Pharmacy getPharmacyNearby(final Double geoLatitude, final Double geoLongitude) {
        List<Pharmacy> pharmacies = bsRestService.getPharmacies(0, 1, true, geoLatitude, geoLongitude, null);
        if (pharmacies != null && !pharmacies.isEmpty()) {
            return pharmacies.get(0);
        }
        return null;
    }

    public PharmacyWrapper getPharmacies(final int page, final int pageSize, final boolean onlyOpen, final Double geoLatitude, final Double geoLongitude, final String searchText, final List<Pharmacy> ignoreList) throws RestClientException {
        // Collects the ids of pharmacies to exclude and sends them joined by commas, e.g. ids 7
        // and 9 go out as "7,9"; a null ignore list sends no ids.
        List<String> ids = new ArrayList<>();
        if (ignoreList != null) {
            for (Pharmacy pharmacy : ignoreList) {
                ids.add(pharmacy.getId());
            }
        }
        PharmacyWrapper pharmacies;
        try {
            pharmacies = bsRestService.getPharmacies(page, pageSize, onlyOpen, geoLatitude, geoLongitude, searchText, TextUtils.join(",", ids));
        } catch (HttpStatusCodeException e) {
            HttpStatus statusCode = e.getStatusCode();
            // A 404 from the server means no matches, so it becomes an empty wrapper with a logged
            // warning; any other status is rethrown, and non-status RestClientExceptions propagate
            // untouched.
            if (statusCode != null && statusCode == HttpStatus.NOT_FOUND) {
                pharmacies = new PharmacyWrapper();
                Log.w(LOG_TAG, "No pharmacy results found", e);
            } else {
                throw e;
            }
        }
        // A 2xx reply with no body also ends as an empty wrapper, so callers never get null from
        // this method.
        if (pharmacies == null) {
            pharmacies = new PharmacyWrapper();
        }
        return pharmacies;
    }

    /**
     * Older list-returning variant with the same 404-to-empty handling but without an ignore list
     * or paging wrapper.
     */
    @Deprecated
    public List<Pharmacy> getPharmacies(final int page, final int pageSize, final boolean onlyOpen, final Double geoLatitude, final Double geoLongitude, final String searchText) throws RestClientException {
        List<Pharmacy> pharmacies;
        try {
            pharmacies = bsRestService.getPharmacies(page, pageSize, onlyOpen, geoLatitude, geoLongitude, searchText);
        } catch (HttpStatusCodeException e) {
            HttpStatus statusCode = e.getStatusCode();
            if (statusCode != null && statusCode == HttpStatus.NOT_FOUND) {
                pharmacies = new ArrayList<>();
                Log.w(LOG_TAG, "No pharmacy results found", e);
            } else {
                throw e;
            }
        }
        if (pharmacies == null) {
            pharmacies = new ArrayList<>();
        }
        return pharmacies;
    }

    public List<MapPharmacy> getMapPharmacies() {
        // A null reply becomes an empty list; otherwise the service's list is returned as is.
        List<MapPharmacy> result = bsRestService.getMapPharmacies();
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

}
