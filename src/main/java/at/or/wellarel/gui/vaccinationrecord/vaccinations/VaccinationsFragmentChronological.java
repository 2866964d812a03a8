/*
 * Groups the profile's vaccinations into one section per calendar year, newest first. Each cell
 * shows the disease group name with a date and vaccine line. sortData sorts the base class's list
 * by date, descending, and then splits it into Year sections, which the section count, item count
 * and binding methods index into. A tap goes to the host activity when it implements
 * VaccinationSelectionListener; otherwise it opens the detail screen.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseCellMultiline_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VaccinationsFragmentChronological extends VaccinationsFragment<ViewWrapper<BaseCellMultiline>> {

    @Inject
    protected Tracker tracker;

    /**
     * Set in onAttach only if the hosting context implements the interface, and cleared in
     * onDetach. Null means taps open the detail screen.
     */
    private VaccinationSelectionListener mListener;

    /**
     * Formats dates as two-digit day, two-digit month and four-digit year separated by dots. The
     * single static instance is shared by every fragment of this class.
     */
    protected static final SimpleDateFormat mDateFormatVaccination = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * Sections in descending year order, each with its vaccinations newest first. sortData
     * rebuilds it.
     */
    protected List<Year> mVaccinationsPerYear = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoTrackingEnabled) {
            tracker.sendScreen(R.string.ga_keyword_vaccinations_chronologic);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof VaccinationSelectionListener) {
            mListener = (VaccinationSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps a detached fragment from calling into an activity it no
        // longer belongs to.
        mListener = null;
        super.onDetach();
    }

    @Override
    protected int getSectionCount() {
        return mVaccinationsPerYear.size();
    }

    @Override
    protected int getItemCount(int section) {
        return mVaccinationsPerYear.get(section).vaccinations.size();
    }

    @Override
    protected ViewWrapper<BaseCellMultiline> createViewHolder(ViewGroup parent) {
        return new ViewWrapper<>(BaseCellMultiline_.build(getContext()));
    }

    @Override
    protected void bindViewHolder(ViewWrapper<BaseCellMultiline> holder, int section, int position) {
        // The section and position come from the adapter and index directly into the Year
        // structure built by sortData.
        final Vaccination vaccination = mVaccinationsPerYear.get(section).vaccinations.get(position);

        final BaseCellMultiline view = holder.getView();
        Vaccine vaccine = vaccination.getVaccine();
        DiseaseGroup diseaseGroup = vaccine.getDiseaseGroup();

        Date date = vaccination.getDate();

        // The title is the disease group's name, and the subtitle combines the formatted date and
        // the vaccine name through a string resource.
        view.bind(diseaseGroup.getName(), getString(R.string.vaccinations_date_and_vaccine, mDateFormatVaccination.format(date), vaccine.getName()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picker mode the host activity receives the vaccination; otherwise the detail
                // screen opens for editing.
                if (mListener != null) {
                    mListener.onVaccinationSelected(vaccination);
                } else {
                    openVaccinationDetailScreen(vaccination);
                }
            }
        });
    }

    @Override
    protected void bindViewHolderHeader(ViewWrapper<BaseSectionHeaderCell> holder, int section) {
        BaseSectionHeaderCell view = holder.getView();

        // The header shows the section's year, coloured with the active profile's colour when a
        // profile is set.
        view.bind(String.valueOf(mVaccinationsPerYear.get(section).year));

        if (getProfile() != null) {
            view.setTitleColor(getProfile().getColor().getColor());
        }
    }

    @Override
    protected void sortData(List<Vaccination> vaccinations) {
        mVaccinationsPerYear.clear();

        // The early return keeps get(0) below from failing and leaves zero sections for an empty
        // or null input.
        if (vaccinations == null || vaccinations.isEmpty()) {
            return;
        }

        // sort vaccinations by date, descending
        Collections.sort(vaccinations, new Comparator<Vaccination>() {
            @Override
            public int compare(Vaccination vaccination2, Vaccination vaccination1) {  // switched arguments for descending
                // With the parameters named in reverse, this returns second.date compared to
                // first.date, so later dates come first.
                return vaccination1.getDate().compareTo(vaccination2.getDate());
            }
        });


        // separate into single year chunks
        Calendar calendar = Calendar.getInstance();

        Year yearSection;

        // set up first year: use date of first vaccination
        calendar.setTime(vaccinations.get(0).getDate());
        int currentYear = calendar.get(Calendar.YEAR);
        yearSection = new Year(currentYear);

        for (int i = 0; i < vaccinations.size(); i++) {
            Vaccination vaccination = vaccinations.get(i);

            calendar.setTime(vaccination.getDate());

            int year = calendar.get(Calendar.YEAR);

            // Because the list is sorted, a change of year means the previous section is complete.
            // For example, years A, A, B with A later than B give section A with two entries,
            // stored when B is reached, then section B with one entry.
            if (year == yearSection.year) { // add to current year section
                yearSection.vaccinations.add(vaccination);
            } else { // store current year section
                mVaccinationsPerYear.add(yearSection);

                // set up new year
                yearSection = new Year(year);
                yearSection.vaccinations.add(vaccination);
            }

            // The last section is never followed by a year change, so it is stored here. A single
            // vaccination is both added and stored in the same pass.
            if (i == vaccinations.size() - 1) {
                // last vaccination: store year
                mVaccinationsPerYear.add(yearSection);
            }
        }
    }

    //region helper classes
    public class Year {
        public int year;
        public List<Vaccination> vaccinations;

        /**
         * Private, so sections are only created here, and their vaccination lists start empty.
         */
        private Year(int year) {
            this.year = year;
            vaccinations = new ArrayList<>();
        }
    }
    //endregion

    public interface VaccinationSelectionListener {
        /**
         * Called with the tapped vaccination when the host activity implements this interface.
         */
        void onVaccinationSelected(Vaccination vaccination);
    }
}
