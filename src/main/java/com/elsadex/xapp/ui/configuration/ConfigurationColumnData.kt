package com.elsadex.xapp.ui.configuration

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Row kinds of the settings list; each kind reads its own subData class.
 */
enum class ConfigurationColumnType {
    Header,
    Common,
    Switch,
    Button,
    Footer,
}

/**
 * One row of the settings list. topPadding becomes the header height, devFlag whether the row is
 * shown, modifier the cell modifier.
 */
class ConfigurationColumnData(
    val type: ConfigurationColumnType,
    val subData: Any? = null,
    devFlag: Boolean = true,
    modifier: Modifier = Modifier,
    topPadding: Dp? = null,
) {
    val height: Dp? = topPadding
    val isDisplay: Boolean = devFlag
    val cellModifier: Modifier = modifier
}

/**
 * A row that holds one centred button text.
 */
data class ButtonOnlyColumnData(val title: String)

/**
 * Which flow the open modal belongs to, so its buttons resume that flow.
 */
enum class DialogKind {
    UnKnown,
    Initialize,
    Residence,
}
