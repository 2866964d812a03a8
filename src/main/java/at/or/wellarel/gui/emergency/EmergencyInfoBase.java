/*
 * Holds the title and icon resource ids that every emergency list entry has; subclasses add the
 * contact target.
 */
package at.or.wellarel.gui.emergency;

public abstract class EmergencyInfoBase {

    private final int mTitle;
    private final int mIcon;

    public EmergencyInfoBase(int title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

}
