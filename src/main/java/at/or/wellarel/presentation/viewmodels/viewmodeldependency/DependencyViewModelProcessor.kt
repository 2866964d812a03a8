package at.or.wellarel.presentation.viewmodels.viewmodeldependency

import androidx.databinding.Observable
import at.or.wellarel.BR
import at.or.wellarel.presentation.viewmodels.BaseViewModel
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties

/**
 * Re-notifies the view model's [Dependent] properties when the property they depend on changes.
 */
class DependencyViewModelProcessor(private val viewModel: BaseViewModel) {

    /**
     * BR id of a property -> BR ids of the properties depending on it. Built on first use, since
     * the processor is created before the subclass is initialised.
     */
    private val dependents: Map<Int, List<Int>> by lazy {
        viewModel::class.memberProperties
            .mapNotNull { property ->
                property.findAnnotation<Dependent>()?.let {
                    it.value to BR::class.java.getField(property.name).getInt(null)
                }
            }
            .groupBy({ it.first }, { it.second })
    }

    fun onPropertyChanged(observable: Observable?, propertyId: Int) {
        dependents[propertyId]?.forEach { viewModel.notifyPropertyChanged(it) }
    }
}
