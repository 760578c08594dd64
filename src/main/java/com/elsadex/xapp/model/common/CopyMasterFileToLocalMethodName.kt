/*
 * Declares an empty class with no members and a module-internal constructor.
 */
package com.elsadex.xapp.model.common

class CopyMasterFileToLocalMethodName internal constructor()
