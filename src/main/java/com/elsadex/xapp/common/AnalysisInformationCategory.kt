/*
 * Gives each analysis information category a fixed integer code, from 0 to 2, in rawValue.
 */
package com.elsadex.xapp.common

enum class AnalysisInformationCategory(val rawValue: Int) {
    CrashOrUseStatus(0),
    NetworkServiceUsage(1),
    CrashOrNetworkEnabled(2) }
