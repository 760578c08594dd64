/*
 * Empty class with no members; its constructor is module-internal only.
 */
package com.elsadex.xapp.model.common

class EquipmentInfoModelReadEquipmentInfoFileMethodName1 internal constructor()
