/*
 * Declares an internal, memberless class whose constructor is internal to the module.
 */
package com.elsadex.xapp.ui.camera_connect

internal class HandleEventMethodName internal constructor()
