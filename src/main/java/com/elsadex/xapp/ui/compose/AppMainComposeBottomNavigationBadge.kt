/*
 * Draws one bottom navigation icon inside a BadgedBox and adds a green dot badge when that item's
 * tab has something to flag. An instance holds the view model and the menu item, and each
 * invocation re-reads the badge conditions. The equipment flag is LiveData observed as Compose
 * state, so a change to it triggers recomposition.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.MenuItem

internal class AppMainComposeBottomNavigationBadge(
    private val viewModel: AppMainViewModel,
    private val item: MenuItem
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both badge checks run inside the badge slot, and item.stringId decides which check
        // applies to this tab. observeAsState(false) yields false until the LiveData emits, so the
        // equipment badge stays hidden on the first frame.
        BadgedBox(
            badge = {
                val showEquipmentTabBadge =
                    viewModel.isShowEquipmentTabBadge.observeAsState(false).value
                // タイムラインのバッジ件数が1件以上の場合
                if (item.stringId == R.string._Glossary_002 &&
                    TimelineRepository.timeLineBadgeCount > 0
                ) {
                    // The timeline dot appears whenever the count is above zero but shows no
                    // number, because content is empty. Its height and top padding come from
                    // dimension resources, not fixed dp.
                    Badge(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.timeline_tab_badge_height))
                            .padding(
                                top = dimensionResource(R.dimen.timeline_tab_badge_top_padding)
                            ),
                        backgroundColor = colorResource(R.color.common_green),
                        content = { },
                    )
                }
                // 接続タブまたは機材タブにバッジを表示する場合
                if (item.stringId == R.string._Glossary_001 && isShowConnectTabBadge(viewModel) ||
                    item.stringId == R.string._Glossary_049 && showEquipmentTabBadge
                ) {
                    // The padding is applied after size, so it eats into the 13 by 15 dp box. That
                    // leaves a 10 by 10 dp badge (13 − 3, 15 − 5).
                    Badge(
                        modifier = Modifier.size(13.dp, 15.dp).padding(start = 3.dp, top = 5.dp),
                        backgroundColor = colorResource(R.color.common_green),
                        content = { },
                    )
                }
            }
        ) {
            // The icon is drawn at 28 dp with an empty contentDescription, and BadgedBox places
            // the badge relative to it.
            Icon(
                painter = painterResource(item.iconId),
                contentDescription = "",
                modifier = Modifier.size(28.dp)
            )
        }
    }
}
