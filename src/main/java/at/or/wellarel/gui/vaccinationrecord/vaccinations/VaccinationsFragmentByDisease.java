/*
 * Lists each distinct disease covered by the profile's vaccinations in one untitled section.
 * sortData walks every vaccination's vaccine, disease group and diseases, skipping any null link,
 * and keeps the first disease seen per webservice disease id. Tapping a disease opens the
 * per-disease vaccinations screen under the base class's RC_VACCINATION code, so its outcomes go
 * through the shared result handling and refresh.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.disease.VaccinationsForDiseaseActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Displays a list of diseases
 * Tapping a disease reveals the vaccinations for that disease
 */
public class VaccinationsFragmentByDisease extends VaccinationsFragment<ViewWrapper<BaseTextCell>> {

    /**
     * Injected in onCreate and read in onResume, which always runs after onCreate, so it is set by
     * then.
     */
    @Inject
    protected Tracker tracker;

    /**
     * Rebuilt by every sortData call. Its order is the order in which the diseases first appear in
     * the queried vaccinations, since no sorting is done here.
     */
    private List<Disease> mDiseases = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. A Tracker is requested from the activity component so
        // onResume can report the screen.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoTrackingEnabled) {
            tracker.sendScreen(R.string.ga_keyword_vaccinations_by_disease);
        }
    }

    @Override
    protected int getSectionCount() {
        // One section while any disease exists, none otherwise. With none, the base class shows
        // its empty text.
        if (!mDiseases.isEmpty()) {
            return 1;
        }

        return 0;
    }

    @Override
    protected int getItemCount(int section) {
        // The section index is ignored because there is at most one section.
        return mDiseases.size();
    }

    @Override
    protected ViewWrapper<BaseTextCell> createViewHolder(ViewGroup parent) {
        return new ViewWrapper<>(BaseTextCell_.build(getContext()));
    }

    @Override
    protected void bindViewHolder(ViewWrapper<BaseTextCell> holder, int section, int position) {
        BaseTextCell view = holder.getView();

        final Disease disease = mDiseases.get(position);
        view.bind(disease.getName());

        // The listener is replaced on every bind, so a recycled cell opens the disease it
        // currently shows rather than an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaccinationsForDiseaseActivity_.intent(VaccinationsFragmentByDisease.this)
                        .mDisease(disease)
                        .startForResult(RC_VACCINATION);
            }
        });
    }

    @Override
    protected void bindViewHolderHeader(ViewWrapper<BaseSectionHeaderCell> holder, int section) {
        // A null title leaves the single header without text.
        holder.getView().bind(null);
    }

    @Override
    protected void sortData(List<Vaccination> vaccinations) {
        // Clearing first means a null or disease-less input ends with an empty list and zero
        // sections.
        mDiseases.clear();

        // collect the diseases of all vaccinations without duplicates
        if (vaccinations != null) {
            for (Vaccination vaccination : vaccinations) {
                Vaccine vaccine = vaccination.getVaccine();
                if (vaccine != null) {
                    DiseaseGroup diseaseGroup = vaccine.getDiseaseGroup();
                    if (diseaseGroup != null) {
                        Collection<Disease> diseases = diseaseGroup.getDiseases();
                        if (diseases != null) {
                            for (Disease disease : diseases) {
                                addIfNotExists(disease);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Treats two diseases as the same only when both have non-null webservice ids that compare
     * equal. For example, with ids 5 and 7 already listed, adding another 7 is skipped, while a
     * disease with a null id is always appended, even if an identical one is present.
     */
    private void addIfNotExists(final Disease diseaseToAdd) {
        boolean exists = CollectionsKt.any(mDiseases, new Function1<Disease, Boolean>() {
            @Override
            public Boolean invoke(Disease disease) {
                Integer id = disease.getWebserviceDiseaseId();
                Integer idToAdd = diseaseToAdd.getWebserviceDiseaseId();
                if (id != null && idToAdd != null) {
                    return id.compareTo(idToAdd) == 0;
                }

                return false;
            }
        });

        if (!exists) {
            mDiseases.add(diseaseToAdd);
        }
    }
}
