/*
 * Builds the IPTC profile edit screen in Compose from an IPTCProfileEditViewModel: a header, a
 * bottom row of action buttons, a progress overlay, a modal and a finishing step around the
 * scaffold content. Most of the screen reads view model properties directly, and the composables
 * that act on a request flag (isTopScroll, isFinishActivity) clear it once handled. MainContent
 * lays out sixteen fields, each holding its own text state that pushes user edits to a view model
 * setter and is rebuilt when the view model replaces the value. Button taps pass through
 * MainApplication.debounceClicks before they reach the view model.
 */
package com.elsadex.xapp.ui.iptc

import android.app.Activity
import android.content.Intent
import android.widget.ProgressBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TextButton
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import android.view.ViewTreeObserver
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.model.iptc.IPTCActivityResult
import com.elsadex.xapp.model.iptc.EditTextInfo
import com.elsadex.xapp.ui.common.CustomCountEditText
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.flow.drop

/**
 * IPTC profile edit screen: header with back, the scrolling field list, and the erase, save and
 * set buttons; modal, indicator and finish follow the view model.
 */
@Composable
fun IPTCProfileEditView(activity: IPTCProfileEditActivity, viewModel: IPTCProfileEditViewModel) {
    // Shared by the Scaffold and ShowSnackbar, so snackbars appear in this scaffold's host.
    val scaffoldState = rememberScaffoldState()
    // Remembered so the same requester survives recompositions while it is handed to the content.
    val focusRequester = remember { FocusRequester() }
    XAppTheme {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.iptc_title_view_height))
                        .background(colorResource(R.color.common_background_white)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The system back in BackHandler reaches the same onBtnBack, but without the
                    // debounce.
                    IconButton(
                        onClick = { MainApplication.debounceClicks { viewModel.onBtnBack() } },
                        content = `ComposableSingletons$IPTCProfileEditActivityKt`.lambda_3
                    )
                    // weight(1f) gives the profile name all the width left between the back icon
                    // and the erase button.
                    CustomText(
                        text = viewModel.profileName,
                        modifier = Modifier.weight(1f),
                        color = colorResource(R.color.common_text_black),
                        fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp()
                    )
                    TextButton(onClick = { MainApplication.debounceClicks { viewModel.onClickErase() } }) {
                        CustomText(text = MainApplication.context.getString(R.string._10_24C_3_003))
                    }
                }
            },
            bottomBar = {
                Column {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // Save needs at least one non-empty field and a profile name without an
                        // input error; for example, with every field empty it stays disabled
                        // whatever the name holds.
                        TextButton(
                            enabled = !viewModel.isInputItemsAllEmpty && !viewModel.isProfileNameInputError,
                            onClick = { MainApplication.debounceClicks { viewModel.onClickSave() } }
                        ) {
                            CustomText(text = MainApplication.context.getString(R.string._10_24C_2_003))
                        }
                        // Set depends on the BLE connection and the category check only, not on
                        // the emptiness check that guards Save.
                        TextButton(
                            enabled = viewModel.isBLEConnected && !viewModel.isCategoryInputError,
                            onClick = { MainApplication.debounceClicks { viewModel.onClickSet() } }
                        ) {
                            CustomText(text = MainApplication.context.getString(R.string._10_24C_1_003))
                        }
                    }
                    // Reserves the system navigation bar height held by the view model, so the
                    // buttons sit above it.
                    SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                }
            },
            snackbarHost = `ComposableSingletons$IPTCProfileEditActivityKt`.lambda_2,
            content = { padding ->
                IPTCProfileEditViewContent(padding, focusRequester, activity, viewModel)
            }
        )
        // Drawn after the Scaffold inside the theme, so the spinner lies over the whole screen
        // while isIndicator holds.
        if (viewModel.isIndicator) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                AndroidView(factory = { context -> ProgressBar(context) })
            }
        }
        // These three run on every recomposition of the screen and each decides from view model
        // state whether to act.
        ShowSnackbar(scaffoldState)
        ShowEditCustomModal(viewModel)
        FinishEditActivity(activity, viewModel)
    }
    // Always enabled, so system back never leaves the screen directly; onBtnBack decides what
    // happens.
    BackHandler(true) {
        viewModel.onBtnBack()
    }
}

/**
 * The field list. Each field edits a copy of its view model text and writes every change back
 * through the matching setter.
 */
@Composable
fun MainContent(activity: IPTCProfileEditActivity, viewModel: IPTCProfileEditViewModel) {
    val scrollState = rememberScrollState()
    // A save or set asks for the list to start again from the top.
    LaunchedEffect(viewModel.isTopScroll) {
        if (viewModel.isTopScroll) {
            scrollState.scrollTo(0)
            // Clearing the flag changes the effect key back to false, so the next request is a
            // fresh key and scrolls again; left true, a second request would not restart the
            // effect.
            viewModel.isTopScroll = false
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(R.dimen.iptc_padding_16))
    ) {
        // Each lambda forwards the edited text to its setter with false as the second argument.
        IPTCEditField(viewModel.getProfileEditTextInfo(), viewModel.profileName) { viewModel.setProfileNameText(it, false) }
        IPTCEditField(viewModel.getProfileCommentEditTextInfo(), viewModel.profileComment) { viewModel.setProfileCommentText(it, false) }
        IPTCEditField(viewModel.getCaptionEditTextInfo(), viewModel.caption) { viewModel.setCaptionText(it, false) }
        IPTCEditField(viewModel.getEventEditTextInfo(), viewModel.event) { viewModel.setEventText(it, false) }
        IPTCEditField(viewModel.getHeadlineEditTextInfo(), viewModel.headline) { viewModel.setHeadlineText(it, false) }
        IPTCEditField(viewModel.getObjectNameEditTextInfo(), viewModel.objectName) { viewModel.setObjectNameText(it, false) }
        IPTCEditField(viewModel.getCityEditTextInfo(), viewModel.city) { viewModel.setCityEditText(it, false) }
        IPTCEditField(viewModel.getStateEditTextInfo(), viewModel.state) { viewModel.setStateText(it, false) }
        IPTCEditField(viewModel.getCountryEditTextInfo(), viewModel.country) { viewModel.setCountryText(it, false) }
        IPTCEditField(viewModel.getCategoryEditTextInfo(), viewModel.category) { viewModel.setCategoryText(it, false) }
        IPTCEditField(viewModel.getSubCategoryEditTextInfo(), viewModel.subCategory) { viewModel.setSubCategoryText(it, false) }
        IPTCEditField(viewModel.getBylineEditTextInfo(), viewModel.byline) { viewModel.setBylineText(it, false) }
        IPTCEditField(viewModel.getBylineTitleEditTextInfo(), viewModel.bylineTitle) { viewModel.setBylineTitleText(it, false) }
        IPTCEditField(viewModel.getWriterEditTextInfo(), viewModel.writer) { viewModel.setWriterText(it, false) }
        IPTCEditField(viewModel.getCreditEditTextInfo(), viewModel.credit) { viewModel.setCreditText(it, false) }
        IPTCEditField(viewModel.getSourceEditTextInfo(), viewModel.source) { viewModel.setSourceText(it, false) }
    }
}

/**
 * One titled field: the title, a red required mark when info asks for it, and a counting edit box
 * bound to a local text state.
 */
@Composable
private fun IPTCEditField(info: EditTextInfo, value: String, onChange: (String) -> Unit) {
    // Initialized only once from value; later view model values reach it through the effect below.
    val text = remember { mutableStateOf(value) }
    // Lets the long-running collector compare against the newest view model value without
    // restarting.
    val currentValue = rememberUpdatedState(value)
    val requester = remember { BringIntoViewRequester() }
    // The edit field takes its text only when first composed, so it is made anew for a value set
    // by the view model.
    val shown = remember { mutableStateOf(0) }
    // Copies a changed view model value into the local text and bumps the counter. When the value
    // is only the echo of what the user typed, for example "ab" typed and stored, the texts
    // already match and the box is not rebuilt.
    LaunchedEffect(value) {
        if (text.value != value) { text.value = value; shown.value++ }
    }
    // The first value is the one already in the view model, so only later edits are written.
    LaunchedEffect(text) {
        // The comparison also stops a value just copied in from the view model from being sent
        // back to its setter.
        snapshotFlow { text.value }.drop(1).collect { if (it != currentValue.value) onChange(it) }
    }
    Column(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.iptc_padding_16))) {
        Row(modifier = Modifier.padding(top = dimensionResource(R.dimen.iptc_padding_16))) {
            CustomText(
                text = info.titleText,
                color = colorResource(R.color.common_text_black4),
                fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp()
            )
            // The required mark only appears when the field info says it should.
            if (info.isRequiredTextVisibility) {
                CustomText(
                    text = info.requiredText,
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.iptc_padding_4)),
                    color = colorResource(R.color.common_text_red),
                    fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp()
                )
            }
        }
        // Changing the key discards the edit box and composes a new one, which takes the current
        // text.
        key(shown.value) {
            CustomCountEditText(
                text = text,
                requester = requester,
                maxCount = info.maxCount,
                isSingleLine = info.isSingleLine,
                layoutMinHeight = dimensionResource(R.dimen.iptc_title_view_height)
            )
        }
    }
}

/**
 * Takes the focus back to the screen while the keyboard is closed, so no text field keeps it.
 */
@Composable
fun KeyboardCloseCheck(focusRequester: FocusRequester) {
    // Starts as false, so focus is requested before the first layout callback reports the
    // keyboard.
    val isImeVisible = remember { mutableStateOf(false) }
    val rootView = LocalView.current
    val viewTreeObserver = rootView.viewTreeObserver
    // Keyed on the observer, so the listener is registered again if the view hands out a different
    // observer.
    DisposableEffect(viewTreeObserver) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Missing root insets count as a visible keyboard, so focus is not taken while the
            // state is unknown.
            isImeVisible.value =
                ViewCompat.getRootWindowInsets(rootView)?.isVisible(WindowInsetsCompat.Type.ime()) ?: true
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The effect must end with a DisposableEffectResult, which Compose runs when the effect
        // leaves or its key changes; the observer and listener are handed to it.
        KeyboardAsStateDisposable(viewTreeObserver, listener)
    }
    // Each composition with the keyboard hidden requests focus again; the listener's state change
    // triggers that composition.
    if (!isImeVisible.value) {
        // After the composition is applied: the requester is attached to its node only then.
        SideEffect { focusRequester.requestFocus() }
    }
}

/**
 * Shows the view model's CustomModal over the screen while isShowCustomModal is true.
 */
@Composable
private fun ShowEditCustomModal(viewModel: IPTCProfileEditViewModel) {
    val isShowModal by viewModel.isShowCustomModal.collectAsState()
    if (isShowModal) {
        // The factory runs each time the modal appears; update runs after it and again when the
        // state it reads changes.
        AndroidView(
            factory = { context -> CustomModal(context).also { it.delegate = viewModel.modalDelegate } },
            modifier = Modifier.fillMaxSize(),
            update = { modal ->
                modal.type = viewModel.modalType
                modal.setTitle(viewModel.modalTitle)
                if (viewModel.modalMessages.isNotEmpty()) {
                    // An empty message list or subtitle skips its setter.
                    modal.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                }
                if (viewModel.modalSubTitle.isNotEmpty()) {
                    modal.setSubTitle(viewModel.modalSubTitle)
                }
                modal.delegate = viewModel.modalDelegate
                when (viewModel.modalType) {
                    in ModalType.BlackButton1..ModalType.BlackButton4 -> modal.setButtonBlackText(viewModel.modalButtonTitle)
                    in ModalType.WhiteButton1..ModalType.WhiteButton6 -> {
                        // The ranges use ModalType's ordering, so any type from BlackButton1
                        // through BlackButton4 gets one black button title, and any type from
                        // WhiteButton1 through WhiteButton6 gets run and cancel titles; other
                        // types get none.
                        modal.setRunBtnText(viewModel.modalButtonTitle)
                        modal.setCancelBtnText(viewModel.modalCancelButtonTitle)
                    }
                    else -> {}
                }
            }
        )
    }
}

/**
 * Returns Success, or SystemError with the error, to the info screen that launched this one.
 */
@Composable
private fun FinishEditActivity(activity: Activity, viewModel: IPTCProfileEditViewModel) {
    // Checked on every recomposition; nothing happens until the view model raises the flag.
    if (!viewModel.isFinishActivity) return
    // Cleared before finishing, so a recomposition before the activity goes does not set the
    // result and finish a second time.
    viewModel.isFinishActivity = false
    // On success the intent carries no extras; only the error path adds the system error.
    val intent = Intent()
    val resultCode = if (viewModel.isSystemError) {
        intent.putExtra(IPTCIntentKey.SystemError.value, viewModel.systemError)
        IPTCActivityResult.SystemError.value
    } else {
        IPTCActivityResult.Success.value
    }
    activity.setResult(resultCode, intent)
    activity.finish()
    UiUtils.overrideTransition(activity, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
}
