/*
 * Renders one row of the settings list for a lazy list index by looking up its
 * ConfigurationColumnData and dispatching on its type to the matching column composable. Rows
 * whose isDisplay is false emit nothing, so they take no space but keep their index. The view
 * model is passed on only to button rows.
 */
package com.elsadex.xapp.ui.configuration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.ui.compose.CommonColumn
import com.elsadex.xapp.ui.compose.FooterColumn
import com.elsadex.xapp.ui.compose.HeaderColumn

/**
 * 設定画面 Columnの表示
 *
 * @property items List<ConfigurationColumnData>
 * @property viewModel ConfigurationViewModel
 */
class ConfigurationColumnItemContent(
    private val items: List<ConfigurationColumnData>,
    private val viewModel: ConfigurationViewModel
) {
    /**
     * Invoke lazyリスト
     *
     * @param lazyItemScope LazyItemScope
     * @param index index
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the lazy list must be sized
        // from this same list.
        val data = items[index]
        if (data.isDisplay) {
            // Each branch casts subData unchecked, so a row whose type and subData class disagree
            // fails with ClassCastException during composition; headers take data.height, the
            // other typed rows take cellModifier.
            when (data.type) {
                //ヘッダー
                ConfigurationColumnType.Header -> {
                    HeaderColumn(data.subData as HeaderColumnData, data.height)
                }

                //共通項目(テキストのみ、右矢印)
                ConfigurationColumnType.Common -> {
                    CommonColumn(data.subData as CommonColumnData, data.cellModifier)
                }

                //スイッチ項目(左にテキストとテキストあり、右にスイッチ)
                ConfigurationColumnType.Switch -> {
                    SwitchColumn(data.subData as SwitchColumnData, data.cellModifier)
                }

                //ボタンのみ(初期化・かんたんガイド・アプリの機能について(リンク))
                ConfigurationColumnType.Button -> {
                    ButtonOnlyColumn(viewModel, data.subData as ButtonOnlyColumnData, data.cellModifier)
                }
                //フッター(テキストなし、高さ24)
                ConfigurationColumnType.Footer -> {
                    // Ignores subData, height and cellModifier; every footer is a fixed 24dp
                    // spacer.
                    FooterColumn(24.dp)
                }
            }
        }
    }
}
