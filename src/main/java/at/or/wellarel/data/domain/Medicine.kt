/*
 * Carries a medicine's pharma number and name between Android components as a Parcelable.
 * writeToParcel and the private constructor must use the same field order, since the strings are
 * read back by position.
 */
package at.or.wellarel.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Medicine(
    val pharmaNumber: String,
    val name: String
) : Parcelable {

    override fun describeContents() =
        0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pharmaNumber)
        parcel.writeString(name)
    }

    /**
     * The !! throws if the parcel holds a null string where a field was expected.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which the Parcelable machinery requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<Medicine> {

            override fun createFromParcel(parcel: Parcel) =
                Medicine(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<Medicine>(size)
        }
    }
}
