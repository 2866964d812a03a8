package at.or.wellarel.presentation.binding

import at.or.wellarel.R
import at.or.wellarel.modules.MedicineGroupMoveCellViewModel
import me.tatarka.bindingcollectionadapter2.ItemBinding

/**
 * The template holds no per-list state, so lists can share it.
 */
object ListItemTemplates {
    // 13 is the generated BR id of the cell layout's view model variable
    @JvmStatic
    val selectableMedicineGroupTemplate: ItemBinding<MedicineGroupMoveCellViewModel> =
        ItemBinding.of(13, R.layout.cell_medication_group_move)
}
