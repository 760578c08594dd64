/*
 * Declares an empty class with a module-internal constructor and no members.
 */
package com.elsadex.xapp.model.importimage

class ImportImageModelGetUsbFiltersLoadThumbImgMethodName1 internal constructor()
