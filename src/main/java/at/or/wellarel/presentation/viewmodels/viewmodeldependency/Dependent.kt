package at.or.wellarel.presentation.viewmodels.viewmodeldependency

/**
 * Marks a bindable property whose value is derived from the bindable property with the BR id
 * [value]: when that property changes, this one is notified as changed too.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Dependent(val value: Int)
