/*
 * Per-index contract for supplying default values and recording the value used last.
 */
package at.or.wellarel.gui.legacy.diaryentries;

@Deprecated
public interface DefaultValueProvider {
    boolean hasDefaultValue(int index);
    double getDefaultValue(int index);
    boolean canStoreLastValue(int index);
    void setLastUsedValue(int index, double value);
}
