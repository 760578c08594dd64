/*
 * Empty class with no members; its constructor is module-internal only.
 */
package com.elsadex.xapp.model.common

class EquipmentInfoModelRemoveInvalidEquipmentModelInfoMethodName1 internal constructor()
