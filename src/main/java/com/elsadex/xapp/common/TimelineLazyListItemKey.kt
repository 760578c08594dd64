/*
 * Key for one timeline list row, holding either header text or a timeline UID with its row
 * position. It is Parcelable so it can be saved and restored. writeToParcel and createFromParcel
 * must use the same field order.
 */
package com.elsadex.xapp.common

import android.os.Parcel
import android.os.Parcelable

/*
 * タイムラインリストLazyListのItemのKeyデータクラス
 */
data class TimelineLazyListItemKey (
    val isHeader: Boolean = false,
    val headerText: String = "",
    val timelineUID: String = "",
    val listRowNum: Int = 0,
    val listRowIndex: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is written as an int, 1 or 0, and on reading any nonzero value counts as
        // true.
        parcel.writeInt(if (isHeader) 1 else 0)
        parcel.writeString(headerText)
        parcel.writeString(timelineUID)
        parcel.writeInt(listRowNum)
        parcel.writeInt(listRowIndex)
    }

    class Creator : Parcelable.Creator<TimelineLazyListItemKey> {
        override fun createFromParcel(parcel: Parcel): TimelineLazyListItemKey {
            // Both strings are asserted non-null, so a parcel holding a null string throws
            // NullPointerException here.
            return TimelineLazyListItemKey(
               isHeader = parcel.readInt() != 0,
               headerText =  parcel.readString()!!,
               timelineUID =  parcel.readString()!!,
               listRowNum =  parcel.readInt(),
               listRowIndex =  parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TimelineLazyListItemKey?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TimelineLazyListItemKey> = Creator()
    }
}
