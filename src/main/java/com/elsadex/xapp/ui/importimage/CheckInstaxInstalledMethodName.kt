/*
 * Declares an empty class with no members, state or behavior at all.
 */
package com.elsadex.xapp.ui.importimage

class CheckInstaxInstalledMethodName {}
