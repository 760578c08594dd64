/*
 * Names the three kinds of sub-function that a card entry can carry.
 */
package com.elsadex.xapp.ui

internal enum class CardSubFunctionType { RemoteRelease, BackupRestore, ActivityRecord }
