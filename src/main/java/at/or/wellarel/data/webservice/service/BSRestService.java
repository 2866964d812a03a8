/*
 * Deprecated REST contract for medicine filters, vaccination disease groups and recommendations,
 * and pharmacy lookups, implemented with one GET request per method.
 */
package at.or.wellarel.data.webservice.service;

import at.or.wellarel.data.dto.DiseaseDto;
import at.or.wellarel.data.dto.DiseaseGroupDto;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.data.entities.MapPharmacy;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.VaccinationGroupsWrapper;
import at.or.wellarel.data.entities.VaccinationRecommendationInfo;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;

import java.util.List;

import org.springframework.web.client.RestTemplate;

/**
 * Rest Client
 */
@Deprecated
public interface BSRestService {

    RestTemplate getRestTemplate();

    List<MedicineFilterCategory> getMedicineFilterCategories();

    List<DiseaseGroupDto> getDiseaseGroups(String searchText);

    VaccinationGroupsWrapper getVaccinationGroups(Long dateOfBirth);

    List<DiseaseDto> getRecommendationsByGroupdId(Integer targetGroupId, Integer specialGroupId);

    VaccinationRecommendationInfo getRecommendationInfo(Long dateOfBirth, int diseaseId);

    /**
     * Paged pharmacy search returning a wrapper object; favoriteIds travels as a single string in
     * the favorites query parameter.
     */
    PharmacyWrapper getPharmacies(int page, int pageSize, boolean onlyOpen, Double lat, Double lng, String searchText, String favoriteIds);

    /**
     * Older overload against a different path, without favorites, returning a bare list.
     */
    @Deprecated
    List<Pharmacy> getPharmacies(int page, int pageSize, boolean onlyOpen, Double lat, Double lng, String searchText);

    Pharmacy getPharmacyById(String id);

    List<MapPharmacy> getMapPharmacies();

    /**
     * Each request path is appended to this value, so set it before the first call.
     */
    void setRootUrl(String rootUrl);

}
