/*
 * Declares an empty class that only code in this module can instantiate.
 */
package com.elsadex.xapp.ui

class OnResumeMethodName internal constructor()
