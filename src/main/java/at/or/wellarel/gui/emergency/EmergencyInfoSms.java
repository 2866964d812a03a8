/*
 * Entry reached by text message; its number is a string resource id that the fragment turns into
 * an sms: link.
 */
package at.or.wellarel.gui.emergency;

public class EmergencyInfoSms extends EmergencyInfoBase {

    private final int mPhoneNumber;

    public EmergencyInfoSms(int title, int icon, int phoneNumber) {
        super(title, icon);

        mPhoneNumber = phoneNumber;
    }

    public int getPhoneNumber() {
        return mPhoneNumber;
    }

}
