package at.or.wellarel.data.entities.diary;

/**
 * Pain level, mildest first. The ordinal is the value on the chart and on the entry slider, and
 * legacy samples stored it as 0 to 3, so the order must not change.
 */
public enum Pain {
	NONE,
	LIGHT,
	MEDIUM,
	HEAVY
}
