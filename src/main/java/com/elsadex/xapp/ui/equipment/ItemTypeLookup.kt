package com.elsadex.xapp.ui.equipment

import com.elsadex.xapp.model.dao.EquipmentInfoCell

internal class ItemTypeLookup(private val items: List<EquipmentInfoCell>) : Function1<Int, Any?> {

  // Items have no content type; the lookup only checks the index.
  override fun invoke(index: Int): Any? {
    // Indexing still throws for an out-of-range index.
    items[index]
    return null
  }
}
