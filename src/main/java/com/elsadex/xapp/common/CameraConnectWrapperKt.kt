/*
 * Shared result codes for the wrapper, exposed to Java through CameraConnectWrapperKt: Completed
 * is zero, and UnSupported is 0x1005 (4101).
 */
@file:JvmName("CameraConnectWrapperKt")

package com.elsadex.xapp.common

const val UnSupported: Long = 0x1005
const val Completed: Long = 0x0000000000000000
