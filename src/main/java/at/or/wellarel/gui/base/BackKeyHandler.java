/*
 * Lets a host accept one fragment that also handles back presses.
 */
package at.or.wellarel.gui.base;

import androidx.fragment.app.Fragment;

public interface BackKeyHandler {

    <T extends Fragment & BackKeyListener> void setBackListener(T fragment);
}
