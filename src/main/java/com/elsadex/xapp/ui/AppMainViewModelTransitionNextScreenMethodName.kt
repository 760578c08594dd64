/*
 * Empty internal class with no members, constructor arguments or behavior.
 */
package com.elsadex.xapp.ui

internal class AppMainViewModelTransitionNextScreenMethodName
