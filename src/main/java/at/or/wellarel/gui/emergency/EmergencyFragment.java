/*
 * Shows emergency contacts as a scrolling list in five headed sections, and opens the matching app
 * when a row is tapped. The constructor fills five fixed lists of EmergencyInfoBase entries from
 * string and drawable resource ids. The inner EmergencyAdapter reads those lists to report section
 * sizes, bind headers and bind rows. onCreateView attaches that adapter to the RecyclerView, and a
 * profile change only triggers a rebind. Each row's click action depends on its entry type: the
 * dialer for calls, a messaging view for SMS, and an email composer for mail.
 */
package at.or.wellarel.gui.emergency;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseCellMultiline_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmergencyFragment extends ProfileAwareFragment {

    /**
     * Rows of the first section. It mixes call, SMS and mail entries, so it is typed to the base
     * class and sorted out later by instanceof.
     */
    private final List<EmergencyInfoBase> mInfosEmergencyCall = new ArrayList<>();
    private final List<EmergencyInfoCall> mInfosMedicine;
    /**
     * Holds only call entries. Its euro entry uses the same resource ids as the first section's
     * call entry, but it is a separate object.
     */
    private final List<EmergencyInfoCall> mInfosEmergencySituations;
    private final List<EmergencyInfoCall> mInfosSupport;
    /**
     * Mixes SMS and mail entries, so it is typed to the base class like the first section.
     */
    private final List<EmergencyInfoBase> mInfosAlternatives;

    /**
     * Created once in the constructor and kept for the fragment's life, so each call to
     * onCreateView attaches the same adapter, with the same lists, to a fresh RecyclerView.
     */
    final EmergencyAdapter mAdapter;

    RecyclerView mRecyclerView;


    /**
     * Builds every entry up front and never changes the lists afterwards. Each argument is a
     * resource id: title, icon, then the number or the address and subject. Ids are resolved to
     * text only when a row is bound.
     */
    public EmergencyFragment() {
        super();
        mInfosEmergencyCall.add(new EmergencyInfoCall(R.string.emergency_numbers_euro, R.drawable.ic_action_call, R.string.emergency_numbers_euro_number));
        mInfosEmergencyCall.add(new EmergencyInfoSms(R.string.emergency_numbers_via_sms, R.drawable.ic_action_mail, R.string.emergency_numbers_text_number));
        mInfosEmergencyCall.add(new EmergencyInfoMail(R.string.emergency_numbers_via_email, R.drawable.ic_action_mail, R.string.emergency_numbers_deaf_email, R.string.emergency_numbers_deaf_subject));

        mInfosMedicine = new ArrayList<>();
        mInfosMedicine.add(new EmergencyInfoCall(R.string.emergency_numbers_resuce, R.drawable.ic_action_call, R.string.emergency_numbers_resuce_number));
        mInfosMedicine.add(new EmergencyInfoCall(R.string.emergency_numbers_call_doctor, R.drawable.ic_action_call, R.string.emergency_numbers_call_doctor_number));
        mInfosMedicine.add(new EmergencyInfoCall(R.string.emergency_numbers_pharmacy, R.drawable.ic_action_call, R.string.emergency_numbers_pharmacy_number));
        mInfosMedicine.add(new EmergencyInfoCall(R.string.emergency_numbers_poison_akh, R.drawable.ic_action_call, R.string.emergency_numbers_poison_akh_number));
        mInfosMedicine.add(new EmergencyInfoCall(R.string.emergency_numbers_health_advice, R.drawable.ic_action_call, R.string.emergency_numbers_health_advice_number));

        mInfosEmergencySituations = new ArrayList<>();
        mInfosEmergencySituations.add(new EmergencyInfoCall(R.string.emergency_numbers_euro, R.drawable.ic_action_call, R.string.emergency_numbers_euro_number));
        mInfosEmergencySituations.add(new EmergencyInfoCall(R.string.emergency_numbers_police, R.drawable.ic_action_call, R.string.emergency_numbers_police_number));
        mInfosEmergencySituations.add(new EmergencyInfoCall(R.string.emergency_numbers_firefighters, R.drawable.ic_action_call, R.string.emergency_numbers_firefighters_number));
        mInfosEmergencySituations.add(new EmergencyInfoCall(R.string.emergency_numbers_alpine, R.drawable.ic_action_call, R.string.emergency_numbers_alpine_number));
        mInfosEmergencySituations.add(new EmergencyInfoCall(R.string.emergency_numbers_gas, R.drawable.ic_action_call, R.string.emergency_numbers_gas_number));

        mInfosSupport = new ArrayList<>();
        mInfosSupport.add(new EmergencyInfoCall(R.string.emergency_numbers_pastoral, R.drawable.ic_action_call, R.string.emergency_numbers_pastoral_number));
        mInfosSupport.add(new EmergencyInfoCall(R.string.emergency_numbers_rat_auf_draht, R.drawable.ic_action_call, R.string.emergency_numbers_rat_auf_draht_number));

        mInfosAlternatives = new ArrayList<>();
        // These two entries reuse the number, address and subject ids of the first section's SMS
        // and mail rows, with different titles.
        mInfosAlternatives.add(new EmergencyInfoSms(R.string.emergency_numbers_text, R.drawable.ic_action_mail, R.string.emergency_numbers_text_number));
        mInfosAlternatives.add(new EmergencyInfoMail(R.string.emergency_numbers_deaf, R.drawable.ic_action_mail, R.string.emergency_numbers_deaf_email, R.string.emergency_numbers_deaf_subject));

        mAdapter = new EmergencyAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_emergency, container, false);

        mRecyclerView = v.findViewById(R.id.fragment_emergency_recyclerview);
        // Lays out headers and rows as one flat vertical list; the adapter's sections decide which
        // positions are headers.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title returns when the user comes back to this screen.
        setTitle(R.string.emergency_numbers_title);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // Forces a rebind of every header and row from the existing lists. Nothing is rebuilt, so
        // item counts stay the same.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapts the five lists to SectionAdapter's model of sections, each with its own header and
     * rows. As an inner class, it reads the fragment's lists and calls getString and startActivity
     * on the fragment directly.
     */
    private class EmergencyAdapter extends SectionAdapter<ViewWrapper> {
        /**
         * Must differ from SectionAdapter.VIEWTYPE_SECTION_HEADER so that onCreateViewHolder can
         * tell rows from headers.
         */
        private static final int VIEWTYPE_EMERGENCY_CELL = 1;

        /**
         * Section indices run from 0 to 4. The same constants choose the list in getItemCount and
         * onBindViewHolder, and the header string in onBindHeaderViewHolder.
         */
        private final int SECTION_EMERGENCY_CALL = 0;
        private final int SECTION_MEDICINE = 1;
        private final int SECTION_EMERGENCY_SITUATIONS = 2;
        private final int SECTION_SUPPORT = 3;
        private final int SECTION_ALTERNATIVES = 4;

        @Override
        public int getSectionCount() {
            // Must match the number of SECTION_ constants; any section beyond them would get a
            // null header and zero rows.
            return 5;
        }

        @Override
        public int getItemCount(int section) {
            // Returns the size of the list for the section. For example, section 1
            // (SECTION_MEDICINE) gives 5 rows and section 3 gives 2; any other index falls through
            // to 0.
            switch (section) {
                case SECTION_EMERGENCY_CALL:
                    return mInfosEmergencyCall.size();

                case SECTION_MEDICINE:
                    return mInfosMedicine.size();

                case SECTION_EMERGENCY_SITUATIONS:
                    return mInfosEmergencySituations.size();

                case SECTION_SUPPORT:
                    return mInfosSupport.size();

                case SECTION_ALTERNATIVES:
                    return mInfosAlternatives.size();
            }

            return 0;
        }

        @Override
        public int getItemViewType(int section, int relativePosition) {
            // Every row uses the same multiline cell whatever the entry type; the type only
            // changes the bound text and the click action.
            return VIEWTYPE_EMERGENCY_CELL;
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds a new cell for each view type. Cells are wrapped so that one holder class
            // serves both headers and rows.
            switch (viewType) {
                // view type 0 is the section header
                case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                    return new ViewWrapper(BaseSectionHeaderCell_.build(getContext()));

                case VIEWTYPE_EMERGENCY_CELL:
                    return new ViewWrapper(BaseCellMultiline_.build(getContext()));

            }

            return null;
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper viewHolder, int section) {
            BaseSectionHeaderCell cell = (BaseSectionHeaderCell) viewHolder.getView();

            // Maps the section index to its header string resource; an index outside 0 to 4 leaves
            // the text null.
            String headerText = null;
            switch (section) {
                case SECTION_EMERGENCY_CALL:
                    headerText = getString(R.string.emergency_numbers_section_emergency);
                    break;

                case SECTION_MEDICINE:
                    headerText = getString(R.string.emergency_numbers_section_medical_help);
                    break;

                case SECTION_EMERGENCY_SITUATIONS:
                    headerText = getString(R.string.emergency_numbers_section_emergency_help);
                    break;

                case SECTION_SUPPORT:
                    headerText = getString(R.string.emergency_numbers_section_advise_help);
                    break;

                case SECTION_ALTERNATIVES:
                    headerText = getString(R.string.emergency_numbers_section_alternative_help);
                    break;
            }

            cell.bind(headerText);
        }

        @Override
        public void onBindViewHolder(ViewWrapper viewHolder, int section, int position, int absolutePosition) {

            // The cast holds because getItemViewType gives every row VIEWTYPE_EMERGENCY_CELL,
            // which builds a BaseCellMultiline.
            BaseCellMultiline cell = (BaseCellMultiline) viewHolder.getView();
            EmergencyInfoBase base = null;

            // position counts within the section. For example, section 2 with position 1 picks the
            // police entry from mInfosEmergencySituations.
            switch (section) {
                case SECTION_EMERGENCY_CALL:
                    base = mInfosEmergencyCall.get(position);
                    break;

                case SECTION_EMERGENCY_SITUATIONS:
                    base = mInfosEmergencySituations.get(position);
                    break;

                case SECTION_MEDICINE:
                    base = mInfosMedicine.get(position);
                    break;

                case SECTION_SUPPORT:
                    base = mInfosSupport.get(position);
                    break;

                case SECTION_ALTERNATIVES:
                    base = mInfosAlternatives.get(position);
                    break;

            }

            // The three entry classes each extend EmergencyInfoBase directly, so at most one
            // branch matches and the order of the checks does not matter.
            if (base instanceof EmergencyInfoCall)
                bindViewHolderCall(cell, (EmergencyInfoCall) base);
            else if (base instanceof EmergencyInfoMail)
                bindViewHolderMail(cell, (EmergencyInfoMail) base);
            else if (base instanceof EmergencyInfoSms)
                bindViewHolderSms(cell, (EmergencyInfoSms) base);
        }

        private void bindViewHolderCall(BaseCellMultiline cell, EmergencyInfoCall base) {
            // The number string is read once at bind time and captured for the listener. A number
            // resource "123" becomes "tel:123".
            final Uri uri = Uri.parse("tel:" + getString(base.getPhoneNumber()));
            // The number's resource id goes to the cell as the second line, below the title, next
            // to the icon.
            cell.bind(base.getTitle(), base.getPhoneNumber(), base.getIcon());
            // Bind replaces the listener, so a recycled cell always acts on the entry it currently
            // shows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so the user still confirms it.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app that can dial, the user gets an alert with a title, a
                        // message and one button; the last argument is null.
                        AlertDialog dialog = AlertDialog.newInstance(
                                getString(R.string.emergencycall_alert_title),
                                getString(R.string.emergencycall_alert_msg),
                                getString(R.string.emergencycall_alert_btn), null);
                        // Shown through the host activity's fragment manager under a fixed tag.
                        dialog.show(getActivity().getSupportFragmentManager(), "emergencyCallAlert");
                    }
                }
            });
        }

        private void bindViewHolderSms(BaseCellMultiline cell, EmergencyInfoSms base) {
            // Same scheme as calls, but with the sms: prefix, so "123" becomes "sms:123".
            final Uri uri = Uri.parse("sms:" + getString(base.getPhoneNumber()));
            cell.bind(base.getTitle(), base.getPhoneNumber(), base.getIcon());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW on an sms: URI opens a messaging app addressed to that number.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No messaging app is installed, so there is nothing to open.
                    }
                }
            });
        }

        private void bindViewHolderMail(BaseCellMultiline cell, EmergencyInfoMail base) {
            // The address and subject are resolved at bind time and captured for the click
            // listener.
            final String email = getContext().getString(base.getEmail());
            final String subject = getContext().getString(base.getSubject());
            // The second line shows the email address's resource id in place of a phone number.
            cell.bind(base.getTitle(), base.getEmail(), base.getIcon());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // A bare "mailto:" URI with ACTION_SENDTO limits the choice to email apps. The
                    // recipient and subject travel as extras.
                    intent.setData(Uri.parse("mailto:"));
                    // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No email app is installed, so there is nothing to open.
                    }
                }
            });
        }

    }
}
