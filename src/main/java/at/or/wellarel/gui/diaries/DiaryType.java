/*
 * Diary kinds; DiariesFragment maps each row key to one constant.
 */
package at.or.wellarel.gui.diaries;

public enum DiaryType {
    WEIGHT, BLOOD_GLUCOSE, BLOOD_PRESSURE, MENSTRUATION, MIGRAINE
}
