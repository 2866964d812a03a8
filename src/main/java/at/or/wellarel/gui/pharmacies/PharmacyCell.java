/*
 * A list row for one pharmacy: bind copies the pharmacy's name, address, distance and open status
 * into child text views, sets the favorite checkbox and builds a spoken description for the whole
 * row. The view fields are not assigned here. They must be filled before bind is called, as
 * PharmacyCell_ does after inflating its layout, or bind fails on null views.
 */
package at.or.wellarel.gui.pharmacies;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.util.PharmacyUtil;

public class PharmacyCell extends RelativeLayout {

    TextView txtName;

    TextView txtStreet;

    TextView txtZipCity;

    TextView txtDistance;

    TextView txtStatus;

    AppCompatCheckBox cbxFavorite;

    public PharmacyCell(Context context) {
        super(context);
    }

    public PharmacyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PharmacyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Pharmacy pharmacy, boolean isFavorite, CompoundButton.OnCheckedChangeListener checkedChangedListener) {
        String name = pharmacy.getName();
        String street = pharmacy.getStreet();
        String zip = pharmacy.getZip();
        String city = pharmacy.getCity();
        String distance = pharmacy.getDistance();
        Pharmacy.OpenState openState = pharmacy.getOpen();

        // Bind favorites state
        cbxFavorite.setOnCheckedChangeListener(null); //Clear or you will get wrong binds
        cbxFavorite.setChecked(isFavorite);
        cbxFavorite.setOnCheckedChangeListener(checkedChangedListener); //Set again

        // Bind textviews
        txtName.setText(name);
        txtStreet.setText(street);
        txtZipCity.setText(String.format("%s %s", zip, city));
        txtDistance.setText(distance);

        // Bind open state
        String status = PharmacyUtil.getStatusText(openState, pharmacy.getOpenChangeTime(), getContext());
        // The status color comes back as a color resource id, which is resolved to an actual color
        // below through ContextCompat.
        int statusColor = PharmacyUtil.getStatusColor(openState, pharmacy.getOpenChangeTime());
        txtStatus.setText(status);
        txtStatus.setTextColor(ContextCompat.getColor(getContext(), statusColor));

        // The description reads the status first, then the name and address, and appends the
        // labelled distance part only when a distance text exists; with an empty or null distance
        // it ends after the city.
        if (!TextUtils.isEmpty(distance)) {
            setContentDescription(String.format("%s, %s. %s, %s %s, Entfernung: %s",
                    PharmacyUtil.getAccessabilityTextForOpenStatus(openState, getContext()), name, street, zip, city, distance));
        } else {
            setContentDescription(String.format("%s, %s. %s, %s %s",
                    PharmacyUtil.getAccessabilityTextForOpenStatus(openState, getContext()), name, street, zip, city));
        }
    }
}
