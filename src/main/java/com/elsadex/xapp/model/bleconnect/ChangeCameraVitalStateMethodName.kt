package com.elsadex.xapp.model.bleconnect

// Empty marker class; carries no state.
class ChangeCameraVitalStateMethodName internal constructor()
