/*
 * Declares an empty internal class that holds no members or logic.
 */
package com.elsadex.xapp.ui.equipment_select

internal class SelectEquipmentListActivityOnStartMethodName1
