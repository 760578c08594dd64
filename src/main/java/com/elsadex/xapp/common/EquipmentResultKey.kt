/*
 * Two enum constants, Category and Result, that name keys for equipment results.
 */
package com.elsadex.xapp.common

enum class EquipmentResultKey{
    Category,
    Result,
}
