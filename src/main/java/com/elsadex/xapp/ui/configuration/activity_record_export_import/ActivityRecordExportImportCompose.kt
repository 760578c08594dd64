/*
 * Builds two Compose screens for moving activity records out of and into the app: an entrance list
 * with an export row and an import row, each followed by a note, and a progress card shown while a
 * transfer runs. Both screens share one ActivityRecordExportImportViewModel. Each entrance row
 * logs an analytics tap against the view model's screenID and then asks the view model to open its
 * dialog. The progress card collects the view model's progress state and recomposes as it changes.
 * Its heading, percentage line and cancel label use one set of strings when screenID is
 * BackupDownloadCreating and another set on every other screen.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.CommonColumn
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Display the screen with the Export data/Import data entries.
 *
 * @param viewModel ActivityRecordExportImportViewModel corresponding to each type of Export data/Import data
 */
@Composable
fun ActivityRecordExportImportView(
    viewModel: ActivityRecordExportImportViewModel
) {
      // Fills the whole screen and pads only the top. Children stack in a fixed order: export row,
      // export note, import row, import note.
      Column(
            modifier = Modifier
                  .fillMaxSize()
                  .background(colorResource(id = R.color.common_background_white2))
                  .padding(top = dimensionResource(id = R.dimen.activity_record_export_import_view_inner_padding))
      ) {

            // Export entry. The tap is logged with the view model's screenID and the export button
            // id before displayDownloadDialog is called. Keep that order if the handler changes,
            // so the analytics event stays ahead of the dialog request.
            CommonColumn(
                  CommonColumnData(
                        title    = MainApplication.context.getString(R.string._50_21_002),
                        subTitle = "",
                        description = "",
                        isCheckable = true,
                        onClick = {
                              AnalyticsDataCollector.tapped(
                                    screenID = viewModel.screenID,
                                    buttonID = ButtonKind.ActivityRecordExportImport.Entrance.Export.id
                              )
                              viewModel.displayDownloadDialog()
                        }
                  )
            )

            // Explanatory note under the export row. It is padded on all four sides so it stays
            // separated from the import row below it.
            CustomText(
                  text      = MainApplication.context.getString(R.string._A50_21_004),
                  modifier  = Modifier.padding(
                        start  = dimensionResource(id = R.dimen.activity_record_export_import_start_padding),
                        top    = dimensionResource(id = R.dimen.activity_record_export_import_top_padding),
                        end    = dimensionResource(id = R.dimen.activity_record_export_import_end_padding),
                        bottom = dimensionResource(id = R.dimen.activity_record_export_import_bottom_padding)
                  ),
                  color     = colorResource(id = R.color.common_text_grey2),
                  fontSize  = dpToSp(dp = dimensionResource(id = R.dimen.font_size_14)),
                  textAlign = TextAlign.Left
            )

            // Import entry. It mirrors the export row but logs the Import button id and calls
            // displayImportDialog instead.
            CommonColumn(
                  CommonColumnData(
                        title    = MainApplication.context.getString(R.string._50_21_003),
                        subTitle = "",
                        description = "",
                        isCheckable = true,
                        onClick = {
                              AnalyticsDataCollector.tapped(
                                    screenID = viewModel.screenID,
                                    buttonID = ButtonKind.ActivityRecordExportImport.Entrance.Import.id
                              )
                              viewModel.displayImportDialog()
                        }
                  )
            )

            // Last note on the screen. It sets no bottom padding, so nothing is reserved below it.
            CustomText(
                  text      = MainApplication.context.getString(R.string._A50_21_005),
                  modifier  = Modifier.padding(
                        start = dimensionResource(id = R.dimen.activity_record_export_import_start_padding),
                        top   = dimensionResource(id = R.dimen.activity_record_export_import_top_padding),
                        end   = dimensionResource(id = R.dimen.activity_record_export_import_end_padding)
                  ),
                  color     = colorResource(id = R.color.common_text_grey2),
                  fontSize  = dpToSp(dp = dimensionResource(id = R.dimen.font_size_14)),
                  textAlign = TextAlign.Left
            )
      }
}

/***
 * Display the progress bar screen.
 * 
 * @param viewModel ActivityRecordExportImportViewModel corresponding to each type of 
 * Export data/Import data
 * 
 */
@Composable
fun UploadView(viewModel: ActivityRecordExportImportViewModel) {

      // collectAsState keeps reading the view model's progress while this composable is on screen,
      // and every new value triggers recomposition of the text and the bar. The value is treated
      // as a percentage: it is printed as a whole number and divided by 100 for the bar.
      val progress = viewModel.progress.collectAsState()
      val context  = LocalContext.current
      // On phones the card keeps whatever width its parent allows. On tablets a fixed width is
      // added as well. In both branches the clip comes before the background, so the white fill is
      // drawn inside the rounded corners.
      val modifier = if (!UiUtils.isTablet(context = context)) {
            Modifier
                  .clip(shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.activity_record_export_import_corner)))
                  .background(color = colorResource(id = R.color.common_background_white))
      } else {
            Modifier
                  .clip(shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.activity_record_export_import_corner)))
                  .background(color = colorResource(id = R.color.common_background_white))
                  .width(width = dimensionResource(id = R.dimen.activity_record_export_import_view_area_tablet_width))
      }

      // Holds the card content anchored to the top start. The card's size comes from the modifier
      // chosen above.
      Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
      ) {

            Column(
                  modifier = Modifier.fillMaxWidth(),
                  horizontalAlignment = Alignment.CenterHorizontally
            ) {
                  Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24)))
                  // Heading for the card. BackupDownloadCreating gets its own title, and every
                  // other screenID falls back to the shared one.
                  CustomText(
                        text     = when (viewModel.screenID) {
                                    ScreenKind.BackupDownloadCreating -> {
                                          stringResource(id = R.string._A50_16_001)
                                    }
                                    else                        -> {
                                          stringResource(id = R.string._50_21B_001)
                                    }
                              },
                        modifier = Modifier.padding(
                              horizontal = dimensionResource(id = R.dimen.padding_24)
                        ),
                        color     = colorResource(id = R.color.common_text_black2),
                        fontSize  = dpToSp(dp = dimensionResource(id = R.dimen.font_size_16)),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                  )
                  Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_6)))
                  // Percentage line. The progress value goes through toInt, which truncates rather
                  // than rounds, so 42.9 is shown as 42. The whole number is then formatted into
                  // the string selected for the current screenID.
                  CustomText(

                        text     = when (viewModel.screenID) {
                              ScreenKind.BackupDownloadCreating -> {
                                    Utils.formatCustom(
                                          format            = stringResource(id = R.string._A50_16_002),
                                          progressValue(progress).toInt() )}
                              else -> {Utils.formatCustom(
                                          format            = stringResource(id = R.string._50_21B_003),
                                          progressValue(progress).toInt() )
                                    }
                        },
                        modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.padding_24)),
                        color    = colorResource(id = R.color.common_text_black2),
                        fontSize = dpToSp(dp = dimensionResource(id = R.dimen.font_size_13)),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                  )
                  Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_8)))
                  // The bar expects a fraction, so the percentage is divided by 100; for example,
                  // 42.9 becomes 0.429 of the bar filled. The text above truncates while the bar
                  // does not, so at 42.9 the bar sits slightly past the printed 42.
                  LinearProgressIndicator(
                        progress = progressValue(progress) / 100,
                        modifier = Modifier
                              .fillMaxWidth()
                              .padding(horizontal = dimensionResource(id = R.dimen.padding_24))
                              .clip(
                                    shape = RoundedCornerShape(
                                          size = dimensionResource(id = R.dimen.activity_record_export_import_progress_bar_corner)
                                    )
                              ),
                        color           = colorResource(id = R.color.common_btntext_green),
                        backgroundColor = colorResource(id = R.color.progress_indicator_back_gray2)
                  )
                  Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24)))
                  // Full-width divider, one border height tall, separating the progress area from
                  // the cancel button.
                  Box(
                        modifier = Modifier
                              .fillMaxWidth()
                              .height(height = dimensionResource(id = R.dimen.border_height_1))
                              .background(color = colorResource(id = R.color.common_line_gray))
                  )

                  // Cancel is routed through MainApplication.debounceClicks instead of calling
                  // didTapCancelButton directly. Elevation is set to null so the button has no
                  // shadow, and it shares the card's corner radius.
                  Button(
                        onClick = { MainApplication.debounceClicks { viewModel.didTapCancelButton() } },
                        modifier = Modifier
                              .fillMaxWidth()
                              .height(height = dimensionResource(id = R.dimen.activity_record_export_import_button_height)),
                        elevation = null,
                        shape    = RoundedCornerShape(size = dimensionResource(id = R.dimen.activity_record_export_import_corner)),
                        colors   = ButtonDefaults.buttonColors(
                              backgroundColor = colorResource(id = R.color.common_btnbackground_white)
                        )
                  ) {
                        // The cancel label follows the same screenID split as the heading and the
                        // percentage line.
                        CustomText(
                              text      = when (viewModel.screenID) {
                                    ScreenKind.BackupDownloadCreating -> {
                                          stringResource(id = R.string._A50_16_004)
                                    }
                                    else                        -> {
                                          stringResource(id = R.string._50_21B_002)
                                    }
                              },
                              color     = colorResource(id = R.color.common_text_black2),
                              fontSize  = dpToSp(dp = dimensionResource(id = R.dimen.font_size_17)),
                              fontWeight = FontWeight.Medium,
                              textAlign = TextAlign.Center
                        )
                  }
            }
      }
}

/**
 * Retrieving progress information from the collected progress state
 *
 * @param progress collected progress state
 * 
 * @return sending progress information
 * 
 */
private fun progressValue(progress: State<Float>): Float {
      // Reading value during composition records the read, so UploadView recomposes when progress
      // changes. Both calls in one composition (the text and the bar) therefore see the same
      // value.
      return progress.value
}
