/*
 * Holds a shared data-binding template that renders each MedicineGroupMoveCellViewModel with the
 * cell_medication_group_move layout, passing it as the viewModel variable.
 */
package at.or.wellarel.presentation.binding

import at.or.wellarel.BR
import at.or.wellarel.R
import at.or.wellarel.modules.MedicineGroupMoveCellViewModel
import me.tatarka.bindingcollectionadapter2.ItemBinding

object ListItemTemplates {
    @JvmStatic
    val selectableMedicineGroupTemplate: ItemBinding<MedicineGroupMoveCellViewModel> =
        ItemBinding.of(BR.viewModel, R.layout.cell_medication_group_move)
}
