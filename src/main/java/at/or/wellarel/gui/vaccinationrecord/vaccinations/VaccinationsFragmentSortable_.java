/*
 * Extends VaccinationsFragmentSortable only to provide a builder: build creates this subclass and
 * attaches the builder's argument Bundle, and this class reads none of those arguments itself.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import org.androidannotations.api.builder.FragmentBuilder;

public final class VaccinationsFragmentSortable_
    extends VaccinationsFragmentSortable
{

    public static VaccinationsFragmentSortable_.FragmentBuilder_ builder() {
        return new VaccinationsFragmentSortable_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationsFragmentSortable_.FragmentBuilder_, VaccinationsFragmentSortable>
    {

        @Override
        public VaccinationsFragmentSortable build() {
            VaccinationsFragmentSortable_ fragment_ = new VaccinationsFragmentSortable_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
