/*
 * Contract for one channel's input cell, which sets, reads and validates a nullable Double.
 */
package at.or.wellarel.gui.legacy.diaryentries;

@Deprecated
public interface ValueEditor {

	void setValue(Double value);
	Double getValue();
	boolean isValueValid();

}
