/*
 * Builds the add/edit screen for one equipment entry; every part reads and writes the same
 * EquipmentAddEditViewModel. The root stacks the product name, image choice, three text fields,
 * memo and a delete button in one scrolling column, then adds two UI-less composables that set
 * error and edit flags and log keyboard display. An equipmentId of -1 marks a new entry. For
 * existing entries, isAutoEquipment, equipmentCategory and isSupportVital decide which fields are
 * shown as fixed text instead of editors. The length limits given to the editors (64, 24, 24, 240)
 * are repeated in IsInputError to derive isError.
 */
package com.elsadex.xapp.ui.equipment_add_edit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.ui.common.CustomCountEditText
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import com.google.accompanist.flowlayout.FlowRow
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import androidx.compose.foundation.relocation.BringIntoViewRequester

@Composable
fun EquipmentAddEditCompose(viewModel: EquipmentAddEditViewModel) {
    // The keyboard-inset padding comes before verticalScroll, so the scrollable area shrinks by
    // the keyboard height and lower fields can still be scrolled into view while typing.
    Column(
            modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.ime).verticalScroll(rememberScrollState()).background(
                    colorResource(R.color.common_background_white2)
            )
    ) {
        // Every section gets this 16dp side inset, and EquipmentAddEditTextTitle adds another 16dp
        // to the titles.
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
            ModelText(viewModel)
            ImageSelector(viewModel)
            DeviceNameEditText(viewModel)
            SerialNumberEditText(viewModel)
            FwVersionEditText(viewModel)
            MemoEditText(viewModel)
            AddDeleteButton(viewModel)
        }
    }
    // Both calls draw nothing, but they recompose with this screen, so the flags and the keyboard
    // logging follow the current field values.
    IsInputError(viewModel)
    KeyboardDisplayEvent(viewModel)
}

@Composable
private fun ModelText(model: EquipmentAddEditViewModel) {
    // The product name is centered, bold and fixed in both add and edit modes.
    Row(
            modifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.padding_24), bottom = dimensionResource(R.dimen.padding_32)),
            horizontalArrangement = Arrangement.Center
    ) {
        CustomText(
                text = model.productName,
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_16)),
                fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun ImageSelector(model: EquipmentAddEditViewModel) {
    val context = LocalContext.current
    EquipmentAddEditTextTitle(titleText = context.getString(R.string._EquipmentStatus_14_005))
    // Reused only by the fixed single-image branch below.
    val custom = Modifier.fillMaxSize()
    BoxWithConstraints {
        Column(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.padding_32)).background(color = colorResource(
                R.color.common_background_white
        ), RoundedCornerShape(4.dp))) {
            // New entries and existing entries that are not auto-registered get a wrapping row of
            // choices; an existing auto-registered entry shows only its current image.
            if (model.equipmentId == -1L || !model.equipmentInfo.isAutoEquipment) {
                // Tiles wrap onto new lines with 16 horizontal spacing and 24 between rows.
                FlowRow(
                        modifier = Modifier.fillMaxSize().defaultMinSize(minWidth = dimensionResource(R.dimen.equipment_add_image_minHeight_117)).padding(
                                start = dimensionResource(R.dimen.padding_16),
                                top = dimensionResource(R.dimen.padding_24),
                                end = dimensionResource(R.dimen.padding_16),
                                bottom = dimensionResource(R.dimen.padding_24)
                        ),
                        mainAxisSpacing = dimensionResource(R.dimen.padding_16),
                        crossAxisSpacing = dimensionResource(R.dimen.padding_24)
                ) {
                    ImageSelectorVariations(model)
                }
            } else {
                Row(
                        modifier = custom.height(dimensionResource(R.dimen.equipment_add_image_minHeight_117)).padding(
                                start = dimensionResource(R.dimen.padding_16),
                                top = dimensionResource(R.dimen.padding_24),
                                end = dimensionResource(R.dimen.padding_16),
                                bottom = dimensionResource(R.dimen.padding_24)
                        ),
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // isCurrentImage is false here, so no check mark is drawn. Tapping also does
                    // nothing, because EquipmentImage ignores clicks for an existing
                    // auto-registered entry.
                    EquipmentImage(model = model, imageURL = model.imageURL, isCurrentImage = false)
                }
            }
        }
    }
}

@Composable
private fun DeviceNameEditText(model: EquipmentAddEditViewModel) {
    Column(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.padding_32))) {
        val context = LocalContext.current
        EquipmentAddEditTextTitle(titleText = context.getString(R.string._EquipmentStatus_01_110))
        // The name is fixed only for an existing auto-registered Camera. An auto-registered Lens,
        // for example, still gets an editable name.
        if (model.equipmentId != -1L && model.equipmentInfo.equipmentCategory == "Camera" && model.equipmentInfo.isAutoEquipment) {
            Row(
                    modifier = Modifier.fillMaxWidth().border(2.dp, colorResource(R.color.common_line_gray), RoundedCornerShape(4.dp))
            ) {
                // Shows the current value of deviceName as plain text inside a bordered box that
                // looks like the editor.
                CustomText(
                        text = model.deviceName.value,
                        modifier = Modifier.padding(dimensionResource(R.dimen.padding_16)),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_16))
                )
            }

        } else {
            // remember keeps one requester per field across recompositions. It is dropped if the
            // branch switches to the read-only text.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            // 64 must stay equal to the deviceName limit checked in IsInputError.
            CustomCountEditText(
                    text = model.deviceName,
                    requester = bringIntoViewRequester,
                    maxCount = 64,
                    layoutMinHeight = dimensionResource(R.dimen.equipment_add_textedit_height_54),
                    loggingTappedEvent = {model.loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.DeleteText.id)}
            )
        }
    }
}

@Composable
private fun SerialNumberEditText(model: EquipmentAddEditViewModel) {
    Column(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.padding_32))) {
        val context = LocalContext.current
        EquipmentAddEditTextTitle(titleText = context.getString(R.string._EquipmentStatus_01_120))
        // Serial is fixed for an existing auto-registered Lens, or for an auto-registered Camera
        // with isSupportVital. An auto Camera without isSupportVital keeps an editable serial.
        if (model.equipmentId != -1L && model.equipmentInfo.isAutoEquipment &&
                (((model.equipmentInfo.equipmentCategory == "Camera") && model.equipmentInfo.isSupportVital) ||
                        ((model.equipmentInfo.equipmentCategory == "Lens")))) {
            Row(
                    modifier = Modifier.fillMaxWidth().border(2.dp, colorResource(R.color.common_line_gray), RoundedCornerShape(4.dp))
            ) {
                CustomText(
                        text = model.serialNumber.value,
                        modifier = Modifier.padding(dimensionResource(R.dimen.padding_16)),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_16)),
                        fontWeight = FontWeight.Medium
                )
            }
        } else {
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            // 24 must stay equal to the serialNumber limit in IsInputError.
            CustomCountEditText(
                    text = model.serialNumber,
                    requester = bringIntoViewRequester,
                    maxCount = 24,
                    layoutMinHeight = dimensionResource(R.dimen.equipment_add_textedit_height_54),
                    loggingTappedEvent = {model.loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.DeleteText.id)}
            )
        }
    }
}

@Composable
private fun FwVersionEditText(model: EquipmentAddEditViewModel) {
    Column(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.padding_32))) {
        val context = LocalContext.current
        EquipmentAddEditTextTitle(titleText = context.getString(R.string._EquipmentStatus_01_130))
        // Unlike name and serial, firmware is fixed for any existing auto-registered entry,
        // whatever its category.
        if (model.equipmentId != -1L && model.equipmentInfo.isAutoEquipment) {
            // Only one character is removed, so "01.20" shows as "1.20" and "001" as "01". An
            // empty value does not start with "0" and passes through unchanged.
            Row(
                    modifier = Modifier.fillMaxWidth().border(2.dp, colorResource(R.color.common_line_gray), RoundedCornerShape(4.dp))
            ) {
                // A leading "0" of the version is not shown
                CustomText(
                        text = if (model.firmwareVersion.value.startsWith("0")) model.firmwareVersion.value.substring(1) else model.firmwareVersion.value,
                        modifier = Modifier.padding(dimensionResource(R.dimen.padding_16)),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_16)),
                        fontWeight = FontWeight.Medium
                )
            }
        } else {
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            // 24 must stay equal to the firmwareVersion limit in IsInputError.
            CustomCountEditText(
                    text = model.firmwareVersion,
                    requester = bringIntoViewRequester,
                    maxCount = 24,
                    layoutMinHeight = dimensionResource(R.dimen.equipment_add_textedit_height_54),
                    loggingTappedEvent = {model.loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.DeleteText.id)}
            )
        }
    }
}

@Composable
private fun MemoEditText(model: EquipmentAddEditViewModel) {
    // Unlike the other fields, the memo is not wrapped in a bottom-padded Column. It sits directly
    // above the delete button row, whose top padding gives the gap.
    val context = LocalContext.current
    EquipmentAddEditTextTitle(titleText = context.getString(R.string._EquipmentStatus_01_200))
    // The hint string is read through MainApplication.instance resources rather than the
    // LocalContext used for the titles.
    val hintString = MainApplication.instance.resources.getString(R.string._EquipmentStatus_01_201)
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // The memo is always editable and multi-line, up to 240 characters. No loggingTappedEvent is
    // passed here, unlike the other editors.
    CustomCountEditText(
            text = model.memo,
            placeholder = hintString,
            requester = bringIntoViewRequester,
            maxCount = 240,
            isSingleLine = false,
            layoutMinHeight = dimensionResource(R.dimen.equipment_add_textedit_height_108)
    )
}

@Composable
private fun AddDeleteButton(model: EquipmentAddEditViewModel) {
    Row(
            modifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.padding_24)),
            horizontalArrangement = Arrangement.Center
    ) {
        // The delete button exists only for a stored entry. A new entry leaves just the empty
        // padded outer row.
        if (model.equipmentId != -1L) {
            val custom = Modifier.padding(
                    top = dimensionResource(R.dimen.padding_8), bottom = dimensionResource(R.dimen.padding_24)
            )
            // The whole 56dp-high row is the click target, and a tap calls onBtnDelete on the view
            // model.
            Row(
                    modifier = custom.background(color = colorResource(R.color.common_background_white), RoundedCornerShape(4.dp)
                    ).height(dimensionResource(R.dimen.equipment_add_button_height_56)).fillMaxWidth().onClick { model.onBtnDelete() },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                val context = LocalContext.current
                CustomText(
                        text = context.getString(R.string._EquipmentStatus_14_100),
                        color = colorResource(R.color.common_text_red),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_16)),
                        fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun IsInputError(model: EquipmentAddEditViewModel) {
    // Recomputed every time IsInputError recomposes, using String.length (UTF-16 units). For
    // example, a 65-character name or a 241-character memo makes isError true.
    model.isError = model.deviceName.value.length > 64 || model.serialNumber.value.length > 24 ||
            model.firmwareVersion.value.length > 24 || model.memo.value.length > 240
    // Nothing about isEdited changes until the view model reports isInitialized.
    if (model.isInitialized) {
        // Keyed on Unit, so this runs once after the first composition in which isInitialized is
        // true. It clears the flag that the line below set during that same composition, so the
        // screen starts out unedited.
        LaunchedEffect(Unit) {
            model.isEdited = false
        }
        // Every later recomposition of IsInputError, such as one caused by a field value changing,
        // sets isEdited again; the effect above does not rerun.
        model.isEdited = true
    }
}

@Composable
fun EquipmentAddEditTextTitle(titleText: String) {
    Row(
            modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.padding_16), end = dimensionResource(R.dimen.padding_16), bottom = dimensionResource(R.dimen.padding_8)
            ).fillMaxWidth()
    ) {
        CustomText(
                text = titleText,
                color = colorResource(R.color.common_text_black4),
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_add_font_size_14)),
                textAlign = TextAlign.Start
        )
    }
}

@Composable
internal fun EquipmentImage(model: EquipmentAddEditViewModel, imageURL: String, isCurrentImage: Boolean) {
    // A remembered source with indication = null makes the tile clickable without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
            modifier = Modifier.clickable(interactionSource = interactionSource, indication = null,
                    onClick = {
                        if (!(model.equipmentId != -1L && model.equipmentInfo.isAutoEquipment)) {
                            // The click only has effect for new or non-auto entries, matching the
                            // single-image branch in ImageSelector. It sets isEdited directly,
                            // since an image change involves no text field.
                            model.changeImageURL(imageURL)
                            model.isEdited = true
                        }
                    }), contentAlignment = Alignment.TopStart
    ) {
        // The tile width in dp is converted to pixels for decoding. For example, 80dp at density
        // 2.75 gives 220px, and toInt truncates any fraction.
        val imageWidth = dimensionResource(R.dimen.equipment_add_image_width)
        val imageSizePx = with(LocalDensity.current) { imageWidth.toPx().toInt() }

        // imageURL is treated as a path relative to XAppCommon.appTopDir.
        var imagePath = File(XAppCommon.appTopDir).resolve(imageURL).path
        // The isEmpty test is needed because resolving "" yields appTopDir itself, which exists as
        // a directory. In that case, and when the file is missing, the category's fallback image
        // is used.
        if (imageURL.isEmpty() || !Files.exists(Paths.get(imagePath))) {
            imagePath = File(XAppCommon.appTopDir).resolve(EquipmentInfoModel.getOtherImagePath(model.equipmentInfo.equipmentCategory)).path
        }

        // The file is decoded to a square bitmap of imageSizePx on each recomposition of this Box,
        // since the result is not remembered.
        val img = Utils.imageFileToBitmap(imagePath, imageSizePx, imageSizePx)

        // If decoding returns null, no picture is drawn, though the check mark below can still
        // appear.
        img?.let {
            Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier.width(imageWidth)
            )
        }

        // The check icon sits at the Box's top-start and is shifted 8dp up and left, so it
        // overhangs the image corner.
        if (isCurrentImage) {
            Image(
                    painter = painterResource(R.drawable.icon_check_circle_onimage_fill),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.equipment_add_checkIcon_size)).then(
                            Modifier.offset(
                                    x = -(dimensionResource(R.dimen.padding_8)), y = -(dimensionResource(R.dimen.padding_8))
                            )
                    )
            )
        }
    }
}

@Composable
private fun KeyboardDisplayEvent(model: EquipmentAddEditViewModel) {
    // The insets and density are captured during composition and read inside the effect below.
    val ime = WindowInsets.ime
    val navigationBar = WindowInsets.navigationBars
    val density = LocalDensity.current
    val isKeyboard = WindowInsets.isImeVisible
    // The effect restarts only when keyboard visibility flips, so logging happens at most once
    // each time the keyboard appears.
    LaunchedEffect(isKeyboard) {
        if (isKeyboard) {
            // The keyboard inset includes the navigation bar area, so only a positive difference
            // counts. For example, 900px keyboard minus 130px bar gives 770 and logs VitalEdit1,
            // while equal values log nothing.
            if ((ime.getBottom(density) - navigationBar.getBottom(density)) > 0) {
                model.loggingDisplayEvent(ScreenKind.VitalEdit1)
            }
        }
    }
}
