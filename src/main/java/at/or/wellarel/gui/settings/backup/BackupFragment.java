/*
 * Shows the backup opt-in screen, writes the user's choice to the app preferences and reports it
 * to a listener. onCreate injects the tracker through the application's component, and
 * onCreateView inflates the layout and wires the two buttons. onResume sends the screen view and
 * sets the title, and onActiveProfileChanged tints the subtitle and the enable button in the
 * profile's color. The listener comes from the parent fragment if it implements BackupListener,
 * otherwise from the host context, and it is cleared on detach.
 */
package at.or.wellarel.gui.settings.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.widgets.ApoButton;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

public class BackupFragment extends ProfileAwareFragment {

    /**
     * Null when neither the parent fragment nor the context implements BackupListener, and after
     * onDetach; clicks then only update the preference.
     */
    private BackupListener mListener;

    @Inject
    protected Tracker tracker;

    @BindView(R.id.fragment_settings_backup_subtitle)
    TextView txtSubtitle;

    @BindView(R.id.fragment_settings_backup_button_enable)
    ApoButton btnEnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs in onCreate, before onResume reads tracker; done any later, tracker would
        // still be null at onResume.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_backup, container, false);
        // Views are bound and listeners set by hand here, so clicks reach the handlers through
        // these lambdas.
        txtSubtitle = root.findViewById(R.id.fragment_settings_backup_subtitle);
        btnEnable = root.findViewById(R.id.fragment_settings_backup_button_enable);
        btnEnable.setOnClickListener(v -> onEnableClicked());
        root.findViewById(R.id.fragment_settings_backup_button_disable).setOnClickListener(v -> onDisableClicked());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_settings_backup);
        setTitle(R.string.backup_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();

        // The parent fragment is checked first, so a fragment nested inside a listening fragment
        // reports to that parent and not to the activity.
        if (parent instanceof BackupListener) {
            mListener = (BackupListener) parent;
        } else if (context instanceof BackupListener) {
            mListener = (BackupListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // Relies on onCreateView having bound both views; the text color is resolved from the
        // profile's color resource, while the button receives the resource id itself.
        txtSubtitle.setTextColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
        btnEnable.setTintColor(profile.getColor().getColor());
    }

    @OnClick(R.id.fragment_settings_backup_button_enable)
    void onEnableClicked() {
        // Enable the backup feature in the preferences.
        ApoAppPreferences.setBackupEnabled(getContext(), true);

        // Inform listener and let it decide how to handle the result.
        if (mListener != null) {
            mListener.onBackupEnabled();
        }
    }

    @OnClick(R.id.fragment_settings_backup_button_disable)
    void onDisableClicked() {
        // Disable the backup feature.
        ApoAppPreferences.setBackupEnabled(getContext(), false);

        // Inform listener and let it decide how to handle the result.
        if (mListener != null) {
            mListener.onBackupDisabled();
        }
    }

    /**
     * Called after the preference has been written, one method for each button.
     */
    public interface BackupListener {

        void onBackupEnabled();
        void onBackupDisabled();
    }
}
