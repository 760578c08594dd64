/*
 * Groups one date's cards. The state holds _cardList itself, so in-place edits don't trigger
 * recomposition; only assigning a new list to cardList does.
 */
package com.elsadex.xapp.model.timeline

import androidx.compose.runtime.mutableStateOf

data class TimelineCardListByDate(
    var date: String,
    var priority: Int,
    var _cardList: MutableList<TimelineCard>
) {
    private val cardListState = mutableStateOf<List<TimelineCard>>(_cardList)
    var cardList: List<TimelineCard>
        get() = cardListState.value
        set(value) {
            cardListState.value = value
        }
}
