/*
 * Entry reached by email, holding string resource ids for the recipient address and subject that
 * the fragment puts into a mailto compose intent.
 */
package at.or.wellarel.gui.emergency;

public class EmergencyInfoMail extends EmergencyInfoBase {

    private final int mEmail;
    private final int mSubject;

    public EmergencyInfoMail(int title, int icon, int email, int subject) {
        super(title, icon);
        mEmail = email;
        mSubject = subject;
    }

    public int getEmail() {
        return mEmail;
    }

    public int getSubject() {
        return mSubject;
    }

}
