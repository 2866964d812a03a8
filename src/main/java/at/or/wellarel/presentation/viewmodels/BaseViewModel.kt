package at.or.wellarel.presentation.viewmodels

import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel
import at.or.wellarel.BR
import at.or.wellarel.presentation.viewmodels.viewmodeldependency.DependencyViewModelProcessor
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.full.hasAnnotation

abstract class BaseViewModel : ViewModel(), Observable {

    private val dependencyProcessor = DependencyViewModelProcessor(this)
    @Transient
    private var mCallbacks = PropertyChangeRegistry()

    /**
     * Runs after the fields above are set, so both exist here; registered first, so the processor
     * sees every change.
     */
    init {
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                dependencyProcessor.onPropertyChanged(observable, propertyId)
            }
        })
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        mCallbacks.remove(callback)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        mCallbacks.add(callback)
    }

    /**
     * Notifies listeners that all properties of this instance have changed.
     */
    fun notifyChange() {
        mCallbacks.notifyCallbacks(this, BR._all, null)
    }

    /**
     * Notifies listeners that a specific property has changed. The getter for the property
     * that changes should be marked with [Bindable] to generate a field in
     * `BR` to be used as `fieldId`.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    fun notifyPropertyChanged(fieldId: Int) {
        mCallbacks.notifyCallbacks(this, fieldId, null)
    }

    protected fun <T> notifyDelegate(initialValue: T, changedNotification: ((T) -> Unit)? = null): ReadWriteProperty<Any?, T> =
            object : ObservableProperty<T>(initialValue) {
                // Fires on every assignment, even when the value is unchanged.
                override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                    // Only @Bindable getters have a generated BR field; other properties skip
                    // notification.
                    if (property.getter.hasAnnotation<Bindable>()) {
                        val clz = Class.forName("at.or.wellarel.BR")
                        // Looks up the BR id by property name; a renamed property without a
                        // matching BR field throws here.
                        val br = clz.getDeclaredField(property.name).getInt(null)
                        notifyPropertyChanged(br)
                    }
                    // Runs after bound listeners have been notified.
                    changedNotification?.invoke(newValue)
                }
            }
}
