/*
 * Parcelable that carries one integer response code between processes. The parcel holds only that
 * int: writeToParcel writes it, and the Parcel constructor reads it back through CREATOR.
 */
package com.oplus.signal.export

import android.os.Parcel
import android.os.Parcelable

/**
 * 请求返回的封装数据
 * [code] 返回码
 */
class ResponseWrap(
    var code: Int = 0
) : Parcelable {

    /**
     * Must read fields in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun toString(): String {
        return "ResponseWrap(code: $code)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseWrap> {
        override fun createFromParcel(parcel: Parcel): ResponseWrap {
            return ResponseWrap(parcel)
        }

        override fun newArray(size: Int): Array<ResponseWrap?> {
            return arrayOfNulls(size)
        }
    }
}
