/*
 * Empty class with no members; its constructor is module-internal only.
 */
package com.elsadex.xapp.model.common

class EquipmentInfoModelGetMasterEquipmentInfoFileMethodName1 internal constructor()
