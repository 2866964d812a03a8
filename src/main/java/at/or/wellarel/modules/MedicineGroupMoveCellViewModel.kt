/*
 * View model for one selectable cell whose text and checked state are bindable.
 */
package at.or.wellarel.modules

import androidx.databinding.Bindable
import at.or.wellarel.presentation.viewmodels.BaseViewModel

class MedicineGroupMoveCellViewModel(
    val text: String,
    val id: String,
    private val onItemClick: ((text: String, id: String) -> Unit)?
) : BaseViewModel() {

    @get:Bindable
    val cellText by notifyDelegate(text)

    @get:Bindable
    var checked by notifyDelegate(false)

    fun onItemClick() {
        // Flips the check before reporting text and id; a null callback only flips.
        checked = !checked
        onItemClick?.invoke(text, id)
    }
}
