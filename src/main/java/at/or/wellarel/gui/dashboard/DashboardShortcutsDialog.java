/*
 * Shows a dialog of shortcuts for adding medicine, a vaccination or one of five diary entries, and
 * reports the chosen one to a DashboardShortcutsListener. newInstance stores the profile in the
 * fragment arguments and onCreate reads it back. onAttach looks up the listener on the parent
 * fragment, or else on the host context. onCreateDialog puts a RecyclerView in an AlertDialog and
 * fills it with ShortcutsAdapter, an inner class that uses the fragment's profile, listener,
 * strings and dismiss. Each tap closes the dialog first and then calls the matching listener
 * method, if there is a listener.
 */
package at.or.wellarel.gui.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.common.cells.BaseIconCell;
import at.or.wellarel.gui.common.cells.BaseIconCell_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;

public class DashboardShortcutsDialog extends DialogFragment {

    /**
     * Key under which newInstance stores the profile and onCreate reads it back.
     */
    private static final String EXTRA_PROFILE = "at.or.wellarel.Profile";
    /**
     * Used only to tint the section headers. It is null if the dialog was made without arguments
     * or with a null profile.
     */
    private              Profile       mProfile;
    /**
     * Receives the chosen shortcut; one method is called per tap, after dismiss has been called.
     */
    public interface DashboardShortcutsListener {
        void onBloodGlucoseClicked();
        void onBloodPressureClicked();
        void onWeightClicked();
        void onMenstruationClicked();
        void onMigraineClicked();
        void onVaccinationClicked();
        void onMedicineClicked();
    }
    /**
     * Set in onAttach. It stays null when neither the parent fragment nor the context implements
     * the interface, and then a tap only closes the dialog.
     */
    DashboardShortcutsListener mListener;

    /**
     * The profile travels in the arguments rather than a field, so onCreate can read it again when
     * the fragment is recreated, since arguments are kept across recreation.
     */
    public static DashboardShortcutsDialog newInstance(Profile profile) {
        DashboardShortcutsDialog dialog = new DashboardShortcutsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PROFILE, profile);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The cast expects the value stored under EXTRA_PROFILE to be a Profile, as
            // newInstance stores it.
            mProfile = (Profile)args.getSerializable(EXTRA_PROFILE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent fragment is checked first, so a dialog shown from a child fragment manager
        // reports to that fragment even if the activity also implements the listener.
        Fragment parent = getParentFragment();
        if (parent instanceof DashboardShortcutsListener) {
            mListener = (DashboardShortcutsListener) parent;
        } else if (context instanceof DashboardShortcutsListener) {
            mListener = (DashboardShortcutsListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the AlertDialog supplies the container once the view is
        // set on the builder.
        View dialogView = inflater.inflate(R.layout.fragment_dialog_dashboard_shortcuts, null, false);
        RecyclerView recyclerView = dialogView.findViewById(R.id.fragment_dialog_dashboard_shortcuts_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ShortcutsAdapter());

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Lists three sections in the order of the SECTION_ constants: medication with one item,
     * vaccinations with one and diaries with five. The section and index passed to
     * onBindViewHolder pick the icon, label and listener method, so the counts in getItemCount
     * must match the cases there.
     */
    private class ShortcutsAdapter extends SectionAdapter<ViewWrapper> {

        private static final int SECTION_MEDICATION  = 0;
        private static final int SECTION_VACCINATIONS = 1;
        private static final int SECTION_DIARIES     = 2;

        /**
         * Every shortcut row uses this one type; headers use
         * SectionAdapter.VIEWTYPE_SECTION_HEADER instead.
         */
        private static final int VIEWTYPE_SHORTCUT      = 1;

        public ShortcutsAdapter() {

        }

        @Override
        public int getSectionCount() {
            return 3;
        }

        /**
         * Any section number other than the three constants has no items.
         */
        @Override
        public int getItemCount(int section) {
            switch (section) {
                case SECTION_MEDICATION:
                case SECTION_VACCINATIONS:
                    return 1;

                case SECTION_DIARIES:
                    return 5;

                default:
                    return 0;
            }
        }

        @Override
        public int getItemViewType(int section, int relativePosition) {
            return VIEWTYPE_SHORTCUT;
        }

        /**
         * Header and shortcut cells are built in code through build, which inflates their layouts
         * at once; any other view type gives null.
         */
        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // section header
                case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
                case VIEWTYPE_SHORTCUT:
                    return new ViewWrapper<>(BaseIconCell_.build(getContext()));
            }
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper holder, int section) {
            BaseSectionHeaderCell header = (BaseSectionHeaderCell) holder.getView();

            // An unknown section leaves the text null, and that null is passed on to bind.
            String sectionText = null;
            switch (section) {
                case SECTION_MEDICATION:
                    sectionText = getString(R.string.dashboard_dialog_shortcuts_section_medication);
                    break;
                case SECTION_VACCINATIONS:
                    sectionText = getString(R.string.dashboard_dialog_shortcuts_section_vaccinations);
                    break;
                case SECTION_DIARIES:
                    sectionText = getString(R.string.dashboard_dialog_shortcuts_section_diaries);
                    break;
            }

            header.bind(sectionText);
            // Without a profile the header keeps its default title color.
            if (mProfile != null) {
                header.setTitleColor(mProfile.getColor().getColor());
            }
        }

        @Override
        public void onBindViewHolder(ViewWrapper holder, int section, int index, int absPos) {
            BaseIconCell icon = (BaseIconCell) holder.getView();
            switch (section) {
                case SECTION_MEDICATION:
                    switch (index) {
                        case 0:
                            icon.bind(R.drawable.ic_add_medikament,
                                      R.string.dashboard_dialog_shortcuts_item_medicine);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every handler calls dismiss before the listener, so the
                                    // dialog is already closing when the listener runs; with no
                                    // listener the tap just closes it.
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onMedicineClicked();
                                    }
                                }
                            });
                            break;
                    }
                    break;

                case SECTION_VACCINATIONS:
                    switch (index) {
                        case 0:
                            icon.bind(R.drawable.ic_add_impfung,
                                      R.string.dashboard_dialog_shortcuts_item_vaccination);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onVaccinationClicked();
                                    }
                                }
                            });
                            break;
                    }
                    break;

                case SECTION_DIARIES:
                    switch (index) {
                        // Diary order is blood pressure, blood glucose, weight, menstruation and
                        // migraine; for example, index 2 calls onWeightClicked.
                        case 0:
                            icon.bind(R.drawable.ic_add_blutdruck,
                                      R.string.dashboard_dialog_shortcuts_item_diary_bloodpressure);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onBloodPressureClicked();
                                    }
                                }
                            });
                            break;
                        case 1:
                            icon.bind(R.drawable.ic_add_blutzucker,
                                      R.string.dashboard_dialog_shortcuts_item_diary_bloodglucose);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onBloodGlucoseClicked();
                                    }
                                }
                            });
                            break;
                        case 2:
                            icon.bind(R.drawable.ic_add_gewicht,
                                      R.string.dashboard_dialog_shortcuts_item_diary_weight);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onWeightClicked();
                                    }
                                }
                            });
                            break;
                        case 3:
                            icon.bind(R.drawable.ic_add_menstruation,
                                      R.string.dashboard_dialog_shortcuts_item_diary_menstruation);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onMenstruationClicked();
                                    }
                                }
                            });
                            break;
                        // Index 4 is the last case, matching the five items getItemCount returns
                        // for this section.
                        case 4:
                            icon.bind(R.drawable.ic_add_migraene,
                                      R.string.dashboard_dialog_shortcuts_item_diary_migraine);
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onMigraineClicked();
                                    }
                                }
                            });
                            break;

                    }
                    break;
            }
        }
    }
}
