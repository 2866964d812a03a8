/*
 * Renders one medicine's description as HTML in a WebView. onCreate injects the tracker through
 * the application's Dagger component, onResume reports the screen, and each active-profile change
 * runs updateUI on the UI thread. updateUI builds one string from the name, the optional producer
 * and PZN lines and the detail text, then loads it into the WebView.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import javax.inject.Inject;

@EFragment(R.layout.medicine_detail_description_fragment)
public class MedicineDetailDescriptionFragment extends ProfileAwareFragment {

    @Inject
    protected Tracker tracker;

    @ViewById
    WebView mWebContent;

    @FragmentArg
    MedicineDetail medicineDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent
                                                               .activityComponent(new ActivityModule(this))
                                                               .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.sendScreen(R.string.ga_keyword_medicine_detail_text);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        updateUI();
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();
    }

    @UiThread

    protected void updateUI() {
        // The fragment argument is null when the activity got no medicine, and the WebView is then
        // left untouched.
        if (medicineDetail == null) {
            return;
        }

        // Example: name Foo, brand Bar and PZN 123 give an h3 heading Foo, the producer line, a
        // br, the PZN line, a br, then the detail description; an empty brand or PZN drops that
        // line and its break.
        String content = "<h3>" + medicineDetail.getName() + "</h3>";

        String producer = medicineDetail.getBrand();
        if (producer != null && !producer.isEmpty()) {
            content += this.getString(R.string.medicine_detail_description_producer, producer);
            content += "<br/>";
        }

        String pzn = medicineDetail.getPharmaNumber();
        if (pzn != null && !pzn.isEmpty()) {
            content += getString(R.string.medicine_detail_description_pzn, pzn);
            content += "<br/>";
        }

        content += medicineDetail.getDetailDesc();

        // With a null base URL the page loads as about:blank, so relative links inside the
        // description have nothing to resolve against.
        mWebContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
