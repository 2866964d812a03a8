/*
 * Entry reached by phone; its number is a string resource id that the fragment turns into a tel:
 * dial link.
 */
package at.or.wellarel.gui.emergency;

public class EmergencyInfoCall extends EmergencyInfoBase {
    private final int mPhoneNumber;

    public EmergencyInfoCall(int title, int icon, int phoneNumber) {
        super(title, icon);
        mPhoneNumber = phoneNumber;
    }

    public int getPhoneNumber() {
        return mPhoneNumber;
    }

}
