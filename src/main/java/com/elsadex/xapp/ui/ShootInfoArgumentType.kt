/*
 * Makes the shoot info navigation argument be read as a plain string.
 */
package com.elsadex.xapp.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object ShootInfoArgumentType {
    operator fun invoke(
        navArgument: NavArgumentBuilder,
    ) {
        navArgument.type = NavType.StringType
    }
}
