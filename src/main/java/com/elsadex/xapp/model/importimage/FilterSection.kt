/*
 * Groups the filter items offered under one property code.
 */
package com.elsadex.xapp.model.importimage

data class FilterSection(var propertyCode: Int, var items: MutableList<FilterItem>)
