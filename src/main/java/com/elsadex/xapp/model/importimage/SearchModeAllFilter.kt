package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.ffir.SearchMode
import com.elsadex.xapp.common.ffir.SearchModeLong
import com.elsadex.xapp.common.ffir.SearchModeStr

// True when the entry still holds its unset value; long entries also get their data type set here.
private val SearchModeAllFilter: (sm: SearchMode) -> Boolean = {
    when (it.propertyCode) {
        // A wrong subtype yields false, so the entry counts as set.
        SEARCH_MODE_DATE, SEARCH_MODE_FOLDER -> (it as? SearchModeStr)?.propertyValueStr?.isEmpty() == true
        // The data type is written even when the value is nonzero.
        SEARCH_MODE_RATING, SEARCH_MODE_OBJECT_FORMAT -> (it as? SearchModeLong)?.apply { this.dataType = SearchUInt16 }?.propertyValueLong == 0L
        SEARCH_MODE_SUBJECT -> (it as? SearchModeLong)?.apply { this.dataType = SearchUInt32 }?.propertyValueLong == 0L
        else -> true
    }
}
