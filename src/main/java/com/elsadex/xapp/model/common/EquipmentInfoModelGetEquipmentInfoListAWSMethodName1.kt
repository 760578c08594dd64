/*
 * Empty class with no members; its constructor is module-internal only.
 */
package com.elsadex.xapp.model.common

class EquipmentInfoModelGetEquipmentInfoListAWSMethodName1 internal constructor()
