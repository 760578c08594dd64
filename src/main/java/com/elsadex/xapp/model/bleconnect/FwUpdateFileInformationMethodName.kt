package com.elsadex.xapp.model.bleconnect

// Empty marker class; carries no state.
class FwUpdateFileInformationMethodName internal constructor()
