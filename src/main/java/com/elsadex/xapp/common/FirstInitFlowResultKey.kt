/*
 * Result keys a first-init flow reports: close all, or quit the app.
 */
package com.elsadex.xapp.common

enum class FirstInitFlowResultKey {
    ShouldCloseAll,
    ShouldQuitApp
}
