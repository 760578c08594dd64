package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.ffir.SearchMode
import com.elsadex.xapp.common.ffir.SearchModeLong
import com.elsadex.xapp.common.ffir.SearchModeStr

// True when the entry still holds its unset value; long entries also get their data type set here.
private val SearchModeAllFilter: (sm: SearchMode) -> Boolean = {
    when (it.propertyCode) {
        // A wrong subtype yields false, so the entry counts as set.
        54785, 54786 -> (it as? SearchModeStr)?.propertyValueStr?.isEmpty() == true
        // The data type is written even when the value is nonzero.
        54787, 54788 -> (it as? SearchModeLong)?.apply { this.dataType = 1 }?.propertyValueLong == 0L
        54789 -> (it as? SearchModeLong)?.apply { this.dataType = 2 }?.propertyValueLong == 0L
        else -> true
    }
}
