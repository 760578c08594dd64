/*
 * Names the kinds of row in the camera settings list and turns each kind into an integer view
 * type.
 */
package com.elsadex.xapp.ui.camera_setting

enum class CameraSettingRowType {
    Header,
    CameraInfo,
    Switch,
    SwitchWithDescription,
    NextScreen,
    NextScreenWithNotice,
    SwitchOrNextScreenResize,
    NextScreenWithIPTC,
    ButtonOnly;

    companion object {
        /**
         * Each case returns its own ordinal, so the view types run from 0 for Header to 8 for
         * ButtonOnly, in declaration order. Reordering or inserting constants changes these
         * numbers.
         */
        fun toViewType(type: CameraSettingRowType): Int {
            return when (type) {
                Header -> Header.ordinal
                CameraInfo -> CameraInfo.ordinal
                Switch -> Switch.ordinal
                SwitchWithDescription -> SwitchWithDescription.ordinal
                NextScreen -> NextScreen.ordinal
                NextScreenWithNotice -> NextScreenWithNotice.ordinal
                SwitchOrNextScreenResize -> SwitchOrNextScreenResize.ordinal
                NextScreenWithIPTC -> NextScreenWithIPTC.ordinal
                ButtonOnly -> ButtonOnly.ordinal
            }
        }
    }
}
