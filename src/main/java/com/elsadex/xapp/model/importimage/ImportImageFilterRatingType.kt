/*
 * Pairs each rating bit flag with its star count and looks entries up by flag through a map built
 * once. A combined mask such as 0x03, or any unknown value, returns null.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageFilterRatingType(val propertyValue: Int, val ratingValue: Int) {
    RatingType0(SEARCH_MODE_RATING_0, 0),
    RatingType1(SEARCH_MODE_RATING_1, 1),
    RatingType2(SEARCH_MODE_RATING_2, 2),
    RatingType3(SEARCH_MODE_RATING_3, 3),
    RatingType4(SEARCH_MODE_RATING_4, 4),
    RatingType5(SEARCH_MODE_RATING_5, 5);

    companion object {
        private val map = values().associateBy(ImportImageFilterRatingType::propertyValue)
        fun getByPropertyValue(propertyValue: Int) = map[propertyValue]
    }
}
