/*
 * Builds the dashboard list as eight sections in a fixed order: three dismissible warning cards, a
 * medicine section (nearby pharmacy and medicine scan/search), four health quicklinks, a call
 * card, news, and a footer. Row counts are computed again on every query from preferences and the
 * two providers. Dismissing a warning therefore works by writing a preference flag and then
 * notifying a removal, after which the count for that section returns 0. Section indices map to
 * view types in getItemViewType, onCreateViewHolder picks the holder class from that type, and
 * onBindViewHolder casts by section, so all three switches must stay in step. Clicks go to the
 * optional DashboardInteractionListener, and some start activities directly.
 */
package at.or.wellarel.gui.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.entities.News;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.common.cells.BaseCellCardView;
import at.or.wellarel.gui.common.cells.BaseCellCardView_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.emergency.EmergencyActivity_;
import at.or.wellarel.gui.news.NewsListActitivty_;
import at.or.wellarel.gui.pharmacies.PharmaciesActivity_;

import java.util.List;

/**
 * DashboardAdapter showing all content
 */
class DashboardAdapter extends SectionAdapter {

    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_WARNING = 1;
    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_MEDICINE = 2;
    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_MYHEALTH = 3;
    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_CALL = 4;
    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_NEWS = 5;
    /**
     * See SectionAdapter.getItemViewType(int, int) for details
     */
    static final int VIEWTYPE_FOOTER = 6;
    /**
     * Returned by getItemViewType for any section outside 0–7; onCreateViewHolder has no case for
     * it and falls through to returning null.
     */
    private static final int VIEWTYPE_UNKNOWN = 10;
    /**
     * Section indices 0–7 set the top-to-bottom order. getSectionCount returns the literal 8, so
     * adding or removing a section means changing that count and every section switch in this
     * class.
     */
    private static final int SECTION_WARNING_MEDICATION_MIGRATION = 0;
    private static final int SECTION_WARNING_PROFILE_MIGRATION = 1;
    private static final int SECTION_WARNING_BACKUP = 2;
    private static final int SECTION_MEDICINE = 3;
    private static final int SECTION_MY_HEALTH = 4;
    private static final int SECTION_CALL = 5;
    private static final int SECTION_NEWS = 6;
    private static final int SECTION_FOOTER = 7;
    /**
     * Current Context
     */
    private Context mContext;
    /**
     * Listener for click events
     */
    private DashboardInteractionListener mDashboardInteractionListener;
    /**
     * Provider for request a nearby pharmacy
     */
    private NearbyPharmacyProvider mPharmacyProvider;
    /**
     * Current Profile
     */
    private final Profile mProfile;
    /**
     * Provider for News
     */
    private final NewsProvider mNewsProvider;

    /**
     * @param context           Current Context
     * @param profile           Current Profile
     * @param interactionHelper Listener for clicks
     * @param pharmacyProvider  Provider for request a nearby pharmacy
     * @param newsProvider      Provider for News
     */
    private DashboardAdapter(Context context, Profile profile,
                             DashboardInteractionListener interactionHelper,
                             NearbyPharmacyProvider pharmacyProvider,
                             NewsProvider newsProvider) {
        // The context serves for preference reads and writes, string lookups, layout inflation,
        // starting activities and, for the call fallback, the fragment manager.
        mContext = context;
        mProfile = profile;
        mPharmacyProvider = pharmacyProvider;
        mDashboardInteractionListener = interactionHelper;
        mNewsProvider = newsProvider;
    }

    /**
     * @param fragment          Fragment which uses this Adapter
     * @param profile           Current Profile
     * @param interactionHelper Listener for clicks
     * @param pharmacyProvider  Provider for request a nearby pharmacy
     * @param newsProvider      Provider for News
     */
    DashboardAdapter(Fragment fragment, Profile profile,
                     DashboardInteractionListener interactionHelper,
                     NearbyPharmacyProvider pharmacyProvider,
                     NewsProvider newsProvider) {
        // The fragment's context is read once here and kept for the adapter's whole lifetime, so
        // the fragment must already have a context when the adapter is built.
        this(fragment.getContext(), profile, interactionHelper, pharmacyProvider, newsProvider);
    }

    @Override
    public int getSectionCount() {
        // Matches the SECTION_* constants 0 through 7.
        return 8;
    }

    @Override
    public int getItemCount(int section) {
        // Called again whenever the list recalculates, so a preference flag set by a click shows
        // up as a smaller count on the next layout.
        switch (section) {
            //Medication migration warning
            case SECTION_WARNING_MEDICATION_MIGRATION:
                // One card while the flag is unset, none once it has been set by either the close
                // icon or the open action.
                return ApoAppPreferences.isMedicationReminderMigrationShown(mContext) ? 0 : 1;
            //Profile migration warning
            case SECTION_WARNING_PROFILE_MIGRATION:
                return ApoAppPreferences.isProfileMigrationReminderShown(mContext) ? 0 : 1;
            // Hidden if backup is on or the reminder was dismissed: with backup disabled and not
            // dismissed the count is 1, and with either flag true it is 0.
            case SECTION_WARNING_BACKUP:
                //Backup warning
                return ApoAppPreferences.isBackupEnabled(mContext)
                        || ApoAppPreferences.isBackupReminderShown(mContext) ? 0 : 1;
            //Medicine
            case SECTION_MEDICINE:
                // Row 0 is the nearby pharmacy and row 1 is the medicine scan/search;
                // onBindViewHolder relies on this order.
                return 2;
            //My Health
            case SECTION_MY_HEALTH:
                // Four quicklink rows, matching cases 0–3 in bindQuicklinkCell.
                return 4;
            //Call
            case SECTION_CALL:
                return 1;
            //News
            case SECTION_NEWS:
                // A single row holds the whole news list inside one DashboardNewsCell, not one row
                // per item. An empty list removes the section's row.
                return mNewsProvider.getNews().isEmpty() ? 0 : 1;
            case SECTION_FOOTER:
                return 1;
        }
        // Any section index outside the known ones has no rows.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType. The holder class created here must match the
        // cast onBindViewHolder makes for that section.
        switch (viewType) {
            //Section header
            case SectionAdapter.VIEWTYPE_SECTION_HEADER: {
                // Header and warning cells are built in code rather than inflated into the parent,
                // and wrapped in ViewWrapper so the bind methods can get the view back.
                View v = BaseSectionHeaderCell_.build(mContext);
                return new ViewWrapper<>(v);
            }
            //Warning
            case VIEWTYPE_WARNING: {
                View v = BaseCellCardView_.build(mContext);
                return new ViewWrapper<>(v);
            }
            //Medicine
            case VIEWTYPE_MEDICINE: {
                // attachToRoot is false because the RecyclerView attaches item views itself; the
                // parent is passed only so the layout params resolve.
                View v = LayoutInflater.from(mContext).inflate(R.layout.cell_dashboard_medication, parent, false);
                return new ViewHolderMedication(v);
            }
            //My Health
            case VIEWTYPE_MYHEALTH: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.cell_dashboard_myhealth, parent, false);
                return new ViewHolderMyHealth(v);
            }
            //Call
            case VIEWTYPE_CALL: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.cell_dashboard_call, parent, false);
                return new ViewHolderCall(v);
            }
            //News
            case VIEWTYPE_NEWS: {
                View v = DashboardNewsCell_.build(mContext);
                return new ViewWrapper<>(v);
            }
            //Footer
            case VIEWTYPE_FOOTER: {
                View v = LayoutInflater.from(mContext).inflate(R.layout.cell_dashboard_footer, parent, false);
                return new ViewHolderFooter(v);
            }
        }
        // Any other view type, including VIEWTYPE_UNKNOWN, yields null.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Each header, whatever its section, is a BaseSectionHeaderCell inside a ViewWrapper, as
        // created for VIEWTYPE_SECTION_HEADER.
        BaseSectionHeaderCell cell = (BaseSectionHeaderCell) ((ViewWrapper) holder).getView();
        // Every header gets the same horizontal padding and a title tinted with the current
        // profile's colour.
        cell.setContentPadding(mContext, 6, 0, 6, 0);
        cell.setTitleColor(mProfile.getColor().getColor());

        switch (section) {
            //My Health
            case SECTION_MY_HEALTH:
                // The profile name is compared with the localized default-profile name to choose
                // the wording.
                String name = mProfile.getName();
                String title;
                //Use Dashboard specific wordings to make it more readable
                if (name.equals(mContext.getString(R.string.profiles_default_profile_name))) {
                    title = mContext.getString(R.string.dashboard_section_title_health);
                } else {
                    title = mContext.getString(R.string.dashboard_section_title_health_secondary_profile, name);
                }
                cell.bind(title);
                break;
            //Call
            case SECTION_CALL:
                // Besides its title, the call header has a second text that opens the emergency
                // numbers screen.
                cell.bind(R.string.dashboard_section_title_call, R.string.dashboard_section_title_call_all_nummbers, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmergencyActivity_.intent(mContext).start();
                    }
                });
                break;
            //News
            case SECTION_NEWS:
                //Only show news-section-header when there are entries for the data source
                if (!mNewsProvider.getNews().isEmpty()) {
                    cell.bind(R.string.dashboard_section_title_news, R.string.dashboard_section_news_more, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsListActitivty_.intent(mContext).start();
                        }
                    });
                } else {
                    // An untitled header is still bound so the section keeps its spacing.
                    cell.bind(null);
                }
                break;
            // Covers the three warning sections, medicine and footer, whose headers only add
            // space.
            default:
                //Add 'empty' sections to provide more space
                cell.bind(null);
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int row, int absolutePosition) {
        switch (section) {
            //Warning
            case SECTION_WARNING_MEDICATION_MIGRATION: {
                // The close icon marks the medication-migration notice as shown and then removes
                // the item at the position captured when this holder was bound.
                BaseCellCardView cell = (BaseCellCardView) ((ViewWrapper) holder).getView();
                cell.bind(R.string.dashboard_medication_reminder_migrated_title,
                        R.string.dashboard_medication_reminder_migrated_message,
                        R.string.dashboard_medication_reminder_migrated_close_button_content_description, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApoAppPreferences.setMedicationReminderMigrationShown(mContext, true);
                                // The flag is written before the removal is announced, so the
                                // recount for this section returns 0 and matches the removed item.
                                notifyItemRemoved(absolutePosition);
                            }
                        });

                //Opening the warning also closes it
                View.OnClickListener warningCloseInteractionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApoAppPreferences.setMedicationReminderMigrationShown(mContext, true);

                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onMedicationMigrationWarningClicked();
                        }

                        ApoAppPreferences.setMedicationReminderMigrationShown(mContext, true);
                        notifyItemRemoved(absolutePosition);
                    }
                };

                cell.setButtonFirst(R.string.dashboard_medication_reminder_migrated_button_check, warningCloseInteractionListener);
                cell.setOnClickListener(warningCloseInteractionListener);
                break;
            }
            // Profile warning: only the close icon sets the flag and removes the card. The open
            // action just forwards the click, so the card stays until it is closed.
            case SECTION_WARNING_PROFILE_MIGRATION: {
                BaseCellCardView cell = (BaseCellCardView) ((ViewWrapper) holder).getView();
                cell.bind(R.string.dashboard_warning_profiles_created_title,
                        R.string.dashboard_warning_profiles_created_message,
                        R.string.dashboard_warning_profiles_created_close_button_content_description,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApoAppPreferences.setProfileMigrationReminderShown(mContext, true);
                                // The position is read from the holder when the click happens, not
                                // when it was bound.
                                notifyItemRemoved(holder.getAdapterPosition());
                            }
                        });

                //Non-closing action on profile warning (open)
                View.OnClickListener profileWarningOpenListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onProfileMigrationWarningClicked();
                        }
                    }
                };

                cell.setButtonFirst(R.string.dashboard_warning_profiles_created_button, profileWarningOpenListener);
                cell.setOnClickListener(profileWarningOpenListener);
                break;
            }
            // Backup warning follows the same pattern: closing sets the reminder flag and removes
            // the card, while opening only forwards the click.
            case SECTION_WARNING_BACKUP: {
                BaseCellCardView cell = (BaseCellCardView) ((ViewWrapper) holder).getView();
                cell.bind(R.string.dashboard_warning_backup_title,
                        R.string.dashboard_warning_backup_msg,
                        R.string.dashboard_warning_backup_close_button_content_description, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApoAppPreferences.setBackupReminderShown(mContext, true);
                                notifyItemRemoved(holder.getAdapterPosition());
                            }
                        });

                //[START] Non-closing action an backup warning (open)
                View.OnClickListener backupInteractionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onBackupWarningClicked();
                        }
                    }
                };
                cell.setButtonFirst(R.string.dashboard_warning_backup_button, backupInteractionListener);
                cell.setOnClickListener(backupInteractionListener);
                break;
                //[END] Open-Action
            }
            //Medicine bindings
            case SECTION_MEDICINE:
                //Row 0 shows nearby phamracies
                if (row == 0) {
                    bindPharmacyCell((ViewHolderMedication) holder);
                //Row 1 shows medicine-scan
                } else if (row == 1) {
                    bindMedicationCell((ViewHolderMedication) holder);
                }
                break;

            //My Health bindings
            case SECTION_MY_HEALTH:
                // The row (0–3) selects which quicklink the cell shows.
                bindQuicklinkCell((ViewHolderMyHealth) holder, row);
                break;

            //Active call
            case SECTION_CALL:
                bindCallCell((ViewHolderCall) holder);

                break;
            //News
            case SECTION_NEWS:
                // The raw ViewWrapper is passed to a parameter typed for DashboardNewsCell, which
                // is what onCreateViewHolder builds for VIEWTYPE_NEWS.
                bindNewsCell((ViewWrapper) holder);
                break;
            case SECTION_FOOTER:
                bindFooterCell((ViewHolderFooter) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int section, int row) {
        switch (section) {
            //Medicine
            case SECTION_MEDICINE:
                return VIEWTYPE_MEDICINE;
            //My Health
            case SECTION_MY_HEALTH:
                return VIEWTYPE_MYHEALTH;
            //News
            case SECTION_NEWS:
                return VIEWTYPE_NEWS;
            //Call
            case SECTION_CALL:
                return VIEWTYPE_CALL;
            case SECTION_FOOTER:
                return VIEWTYPE_FOOTER;
            //Warnings
            case SECTION_WARNING_MEDICATION_MIGRATION:
            case SECTION_WARNING_PROFILE_MIGRATION:
            case SECTION_WARNING_BACKUP:
                return VIEWTYPE_WARNING;
        }
        return VIEWTYPE_UNKNOWN;
    }

    /**
     * Binds the Pharmacy Section
     *
     * @param holder Holder to represent the Pharmacy Section
     */
    private void bindPharmacyCell(ViewHolderMedication holder) {
        // Stays null when no provider was given or the provider finds none, which leads to the
        // fallback branch.
        Pharmacy pharmacy = null;
        if (mPharmacyProvider != null) {
            pharmacy = mPharmacyProvider.getNearbyPharmacy();
        }

        if (pharmacy != null) {
            // Name, address and distance fill both the visible text and the accessibility
            // description.
            final String name = pharmacy.getName();
            String street = pharmacy.getStreet();
            String plz = pharmacy.getZip();
            String city = pharmacy.getCity();
            String distance = pharmacy.getDistance();

            holder.txtLogoSubtext.setText(distance);
            holder.txtMessage.setText(mContext.getString(R.string.dashboard_nearby_pharmacy_address, name, street, plz, city));
            holder.btnFirst.setText(R.string.dashboard_nearby_pharmacy_button_details);
            holder.btnFirst.setVisibility(View.VISIBLE);

            // Copied into a final local because pharmacy is reassigned above and so cannot be
            // captured by the anonymous listener.
            final Pharmacy pharmacyInteraction = pharmacy;
            View.OnClickListener pharmacyCardListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDashboardInteractionListener != null) {
                        mDashboardInteractionListener.onPharmacyClicked(pharmacyInteraction);
                    }
                }
            };

            // The spoken description adds the distance to the address fields so screen readers get
            // the whole card in one phrase.
            String description = mContext.getString(R.string.dashboard_nearby_pharmacy_accessibility_content_description, name, street, plz, city, distance);
            holder.cardView.setContentDescription(description);

            // The card and the details button both hand the found pharmacy to the listener.
            holder.cardView.setOnClickListener(pharmacyCardListener);
            holder.btnFirst.setOnClickListener(pharmacyCardListener);
            holder.btnFirst.setContentDescription(mContext.getString(R.string.dashboard_nearby_pharmacy_button_details_content_description));
            holder.btnSecond.setText(R.string.dashboard_nearby_pharmacy_button_all);
            holder.btnSecond.setVisibility(View.VISIBLE);
            // The second button opens the full pharmacy list directly, without going through the
            // listener.
            holder.btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PharmaciesActivity_.intent(mContext).start();
                }
            });
        } else {
            // Fallback with no pharmacy: placeholder distance and message, the first button
            // relabelled to show all pharmacies, and the second button hidden.
            holder.txtLogoSubtext.setText(R.string.dashboard_nearby_pharmacy_distance_fallback);
            holder.txtMessage.setText(R.string.dashboard_nearby_pharmacy_gps_fallback);
            holder.btnFirst.setText(R.string.dashboard_nearby_pharmacy_button_all);
            holder.btnSecond.setVisibility(View.GONE);
            // Clears descriptions left by an earlier bind that did find a pharmacy, so stale
            // address text is not read out.
            holder.cardView.setContentDescription(null);
            holder.btnFirst.setContentDescription(null);

            // Clicks here report a null pharmacy to the listener.
            View.OnClickListener pharmacyCardListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDashboardInteractionListener != null) {
                        mDashboardInteractionListener.onPharmacyClicked(null);
                    }
                }
            };
            holder.cardView.setOnClickListener(pharmacyCardListener);
            holder.btnFirst.setOnClickListener(pharmacyCardListener);
        }

        // Logo and title are the same in both branches, so they are set once at the end.
        holder.imgLogo.setImageResource(R.drawable.ic_apotheke);
        holder.txtTitle.setText(R.string.dashboard_nearby_pharmacy_title);
    }

    /**
     * Binds the Medication Section
     *
     * @param holder Holder to represent the Medication Section
     */
    private void bindMedicationCell(ViewHolderMedication holder) {
        holder.imgLogo.setImageResource(R.drawable.ic_pills);
        // Clears the distance text and descriptions a pharmacy bind may have left on this reused
        // holder.
        holder.txtLogoSubtext.setText(null);
        holder.cardView.setContentDescription(null);
        holder.btnFirst.setContentDescription(null);
        holder.txtTitle.setText(R.string.dashboard_medication_title);
        holder.txtMessage.setText(R.string.dashboard_medication_message);
        holder.btnFirst.setText(R.string.dashboard_medication_button_scan);
        holder.btnFirst.setVisibility(View.VISIBLE);
        holder.btnSecond.setText(R.string.dashboard_medication_button_search);
        holder.btnSecond.setVisibility(View.VISIBLE);

        // The card and the second button both start a medicine search, while the first button
        // starts the quick scan.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDashboardInteractionListener != null) {
                    mDashboardInteractionListener.onSearchMedicineClicked();
                }
            }
        };

        holder.btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDashboardInteractionListener != null) {
                    mDashboardInteractionListener.onQuickScanClicked();
                }
            }
        });
        holder.cardView.setOnClickListener(listener);
        holder.btnSecond.setOnClickListener(listener);
    }

    private void bindQuicklinkCell(ViewHolderMyHealth holder, int row) {
        // -1 marks "not set": a row outside 0–3 leaves the title, logo and card listener as the
        // recycled holder had them.
        int title = -1;
        int logo = -1;

        switch (row) {
            case 0:
                title = R.string.dashboard_quicklink_medication;
                logo = R.drawable.ic_ql_medikation;
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onMedicationClicked();
                        }
                    }
                });
                break;
            case 1:
                title = R.string.dashboard_quicklink_vaccination;
                logo = R.drawable.ic_ql_impfungen;
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onVaccinationRecordClicked();
                        }
                    }
                });
                break;
            case 2:
                title = R.string.dashboard_quicklink_diary;
                logo = R.drawable.ic_ql_tagebuecher;
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onDiariesClicked();
                        }
                    }
                });
                break;
            case 3:
                title = R.string.dashboard_quicklink_health_data;
                logo = R.drawable.ic_ql_gesdaten;
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDashboardInteractionListener != null) {
                            mDashboardInteractionListener.onHealthDataClicked();
                        }
                    }
                });
                break;
        }

        // Resource IDs are only applied when the row matched a case.
        if (title != -1) {
            holder.txtTitle.setText(title);
        }

        if (logo != -1) {
            holder.imgLogo.setImageResource(logo);
        }
    }

    /**
     * The whole item and its button both open the dialer.
     */
    private void bindCallCell(ViewHolderCall holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // confirms the call and no call permission is needed.
                String number = mContext.getString(R.string.dashboard_pharmacy_call_number);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));

                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    String title = mContext.getString(R.string.emergencycall_alert_title);
                    String msg = mContext.getString(R.string.emergencycall_alert_msg);
                    String btn = mContext.getString(R.string.emergencycall_alert_btn);

                    AlertDialog.newInstance(title, msg, btn, null).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "emergencyCallAlert");
                }
            }
        };
        holder.btnCall.setOnClickListener(listener);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * The cell gets the full news list and the interaction listener, and draws the items itself.
     */
    private void bindNewsCell(ViewWrapper<DashboardNewsCell> holder) {
        DashboardNewsCell cell = holder.getView();
        cell.bind(mNewsProvider.getNews(), mDashboardInteractionListener);
    }

    /**
     * Footer content comes entirely from its inflated layout; nothing is bound per position.
     */
    private void bindFooterCell(ViewHolderFooter holder) {
    }

    /**
     * Callback for delivering the result of an interaction
     */
    interface DashboardInteractionListener {
        /**
         * Callback, called when MedicationReminder warning cell (Infobox) has been clicked
         */
        void onMedicationMigrationWarningClicked();

        /**
         * Callback, called when Profile warning cell (Infobox) has been clicked
         */
        void onProfileMigrationWarningClicked();

        /**
         * Callback, called when Backup warning cell (Infobox) has been clicked
         */
        void onBackupWarningClicked();

        /**
         * Callback, called when QuickScan button has been clicked
         */
        void onQuickScanClicked();

        /**
         * Callback, called when 'Search Medicine'-Button has been clicked
         */
        void onSearchMedicineClicked();

        /**
         * Callback, called when any available Pharmacy-Cell has been clicked
         */
        void onPharmacyClicked(Pharmacy p);

        /**
         * Callback, called when My Health - Medication-Button has been clicked
         */
        void onMedicationClicked();

        /**
         * Callback, called when My Health - Vaccination Record-Button has been clicked
         */
        void onVaccinationRecordClicked();

        /**
         * Callback, called when My Health - Diaries-Button has been clicked
         */
        void onDiariesClicked();

        /**
         * Callback, called when My Health - Health Data-Button has been clicked
         */
        void onHealthDataClicked();

        /**
         * Callback, called when a News-Cell has been clicked
         *
         * @param newsItem News-Data which has been used to bind the cell which has been clicked
         */
        void onNewsItemClicked(News newsItem);
    }

    /**
     * Provider which gets a (nearby) Pharmacy
     */
    interface NearbyPharmacyProvider {
        /**
         * Request a Pharmacy
         *
         * @return Pharmacy which is located close to this device or null
         * if no location (gps) is available or no matching Pharmacy has been found
         */
        Pharmacy getNearbyPharmacy();
    }

    /**
     * Source of News
     */
    interface NewsProvider {
        /**
         * Request a all non-archived News
         *
         * @return A list with 0-n News
         */
        List<News> getNews();
    }

    /**
     * Holder shared by the pharmacy and medication rows. Views are looked up once here, and the
     * bind methods then overwrite every field they use.
     */
    private static class ViewHolderMedication extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imgLogo;
        private TextView txtLogoSubtext;
        private TextView txtTitle;
        private TextView txtMessage;
        private Button btnFirst, btnSecond;

        private ViewHolderMedication(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cell_dashboard_medication_card_view);
            imgLogo = itemView.findViewById(R.id.cell_dashboard_medication_image);
            txtLogoSubtext = itemView.findViewById(R.id.cell_dashboard_medication_image_subtext);
            txtTitle = itemView.findViewById(R.id.cell_dashboard_medication_title);
            txtMessage = itemView.findViewById(R.id.cell_dashboard_medication_message);
            btnFirst = itemView.findViewById(R.id.cell_dashboard_medication_button_first);
            btnSecond = itemView.findViewById(R.id.cell_dashboard_medication_button_second);
        }
    }

    /**
     * Holder for one health quicklink: a clickable card with an icon and a title.
     */
    private static class ViewHolderMyHealth extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imgLogo;
        private TextView txtTitle;

        private ViewHolderMyHealth(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cell_dashboard_myhealth_card_view);
            imgLogo = itemView.findViewById(R.id.cell_dashboard_myhealth_image);
            txtTitle = itemView.findViewById(R.id.cell_dashboard_myhealth_title);
        }
    }

    /**
     * Holder for the call card. bindCallCell sets a listener on both this button and itemView.
     */
    private static class ViewHolderCall extends RecyclerView.ViewHolder {
        private Button btnCall;

        private ViewHolderCall(View itemView) {
            super(itemView);
            btnCall = itemView.findViewById(R.id.cell_dashboard_call_button);
        }
    }

    /**
     * Holds no view references because the footer needs no binding.
     */
    private static class ViewHolderFooter extends RecyclerView.ViewHolder {
        private ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }
}
