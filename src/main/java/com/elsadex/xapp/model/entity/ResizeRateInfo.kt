/*
 * Carries one resize-rate option as an Android Parcelable, with its title and image Ints and a
 * mutable selection flag. The constructor is private, so here only CREATOR builds instances, and
 * it must read fields in the same order that writeToParcel writes them.
 */
package com.elsadex.xapp.model.entity

import android.os.Parcel
import android.os.Parcelable

class ResizeRateInfo private constructor(
    val isResizeSetting: Boolean,
    val resizeRate: UShort,
    val importTitle: Int,
    val cameraSettingTitle: Int,
    val cameraSettingSelectTitle: Int,
    val image: Int,
    var isSelect: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isResizeSetting) 1 else 0)
        // The UShort is written as an Int, and toUShort restores any value from 0 to 65535
        // unchanged.
        parcel.writeInt(resizeRate.toInt())
        parcel.writeInt(importTitle)
        parcel.writeInt(cameraSettingTitle)
        parcel.writeInt(cameraSettingSelectTitle)
        parcel.writeInt(image)
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResizeRateInfo> = object : Parcelable.Creator<ResizeRateInfo> {

            override fun createFromParcel(parcel: Parcel): ResizeRateInfo {
                // Booleans were written as 1 or 0, and any nonzero Int reads back as true.
                return ResizeRateInfo(
                    parcel.readInt() != 0,
                    parcel.readInt().toUShort(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<ResizeRateInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
