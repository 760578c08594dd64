package com.elsadex.xapp.model.importimage

enum class CardErrorState {
    NoError,        // Storeable Card
    Protected,      // Card Error: Protect state
    StoreFull,      // Card Error: Data full
    /**
     * Differs from the card error states above; no comment marks it as one.
     */
    NotAvailable
}
