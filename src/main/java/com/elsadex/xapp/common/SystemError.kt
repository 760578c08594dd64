/*
 * Holds an error code and an error detail, both empty by default, and lets them pass between
 * Android components through a Parcel. writeToParcel and CREATOR must write and read the two
 * strings in the same order.
 */
package com.elsadex.xapp.common

import android.os.Parcel
import android.os.Parcelable

/*
 * システムエラーを扱うデータクラス
 */
data class SystemError (
    val errorCode: String = "",
    val errorDetail: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorCode)
        dest.writeString(errorDetail)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SystemError> = object : Parcelable.Creator<SystemError> {
            override fun createFromParcel(source: Parcel): SystemError {
                // A null string read from the parcel becomes an empty string, so neither field is
                // ever null after unparceling.
                return SystemError(
                    source.readString() ?: "",
                    source.readString() ?: ""
                )
            }

            override fun newArray(size: Int): Array<SystemError?> {
                return arrayOfNulls(size)
            }
        }
    }
}
