/*
 * Stop-wait timeout in milliseconds, and the body-firmware-delete property threshold.
 */
@file:JvmName("AutoFWUpdateRepositoryKt")

package com.elsadex.xapp.repository.autofwup

const val Timeout = 7000L
const val FW_DELET_END = 1
