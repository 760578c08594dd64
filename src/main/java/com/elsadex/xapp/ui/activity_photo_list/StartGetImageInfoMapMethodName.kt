/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.elsadex.xapp.ui.activity_photo_list

class StartGetImageInfoMapMethodName internal constructor()
