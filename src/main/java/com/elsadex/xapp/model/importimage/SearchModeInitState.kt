package com.elsadex.xapp.model.importimage

/// Initializing : this mode: EnterImportImage ~ Initializing ~ Initialized
enum class SearchModeInitState {
    /**
     * Order follows the existing comment: Initializing then Initialized; ChangeCardSlot sits
     * outside that sequence.
     */
    Uninitialized,
    GetCurrentImg,
    Initializing,
    Initialized,
    ChangeCardSlot
}
