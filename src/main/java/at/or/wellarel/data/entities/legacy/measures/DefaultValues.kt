/*
 * Declares three integer values kept in the application's default shared preferences, for which
 * AndroidAnnotations generates an accessor class.
 */
package at.or.wellarel.data.entities.legacy.measures

import org.androidannotations.annotations.sharedpreferences.SharedPref

@Deprecated("")
@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
interface DefaultValues {
	fun defaultHeight(): Int

	fun defaultWeight(): Int

	fun defaultWaist(): Int
}
