/*
 * Empty class with no members; its constructor is module-internal only.
 */
package com.elsadex.xapp.model.common

class EquipmentInfoModelRemoveInvalidEquipmentSeriesInfoMethodName1 internal constructor()
