package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Set toastMessage before setting this to true; ShowSnackbar reads the message only when the flag
 * turns true.
 */
var isShowToast = MutableStateFlow(false)
var toastMessage= ""

lateinit var firebaseScreenAndTapEventPairForModal: Pair<ScreenKind, Int>

val baseCellModifier: Modifier = Modifier
val firstCellModifier: Modifier = Modifier
val lastCellModifier: Modifier =  Modifier
val onlyCellModifier: Modifier =  Modifier

@Composable
fun ShowSnackbar(scaffoldState: ScaffoldState) {
    val context: Context = LocalContext.current
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val isShow by isShowToast.collectAsState()
    if (isShow){
        // Keyed on isShow, so the snackbar coroutine restarts only when the flag changes, not on
        // every recomposition.
        LaunchedEffect(key1 = isShow) {
            when (scaffoldState.snackbarHostState.showSnackbar( toastMessage,
                context.getString(R.string._EX_01_001),
                duration = SnackbarDuration.Short
            )){
                SnackbarResult.Dismissed -> {
                    LogUtil.log(
                        "UtilCompose", methodName,
                        "SnackbarResult.Dismissed"
                    )}
                SnackbarResult.ActionPerformed -> AnalyticsDataCollector.tappedCloseToastButton()
            }
            // Resetting the flag flips isShow to false, which cancels this effect and runs the
            // else branch below; without it a second toast could never show because the flag would
            // stay true.
            isShowToast.value = false
        }
    } else {
        // Clearing the message and dismissing any visible snackbar here also covers callers that
        // set isShowToast to false before the snackbar times out.
        toastMessage = ""
        scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
    }

}
