/*
 * Empty class whose constructor can be called only from within this module.
 */
package com.elsadex.xapp.model.bleconnect

class IsSupportedCameraMethodName internal constructor()
