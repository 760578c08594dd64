/*
 * The four kinds of row that PairingFailedRowItem carries as rowType.
 */
package com.elsadex.xapp.common

enum class PairingFailedRowType {
    Header,
    CameraInfoCell,
    OtherCell,
    Footer
}
