/*
 * Bridges Parcelable to Java serialization. writeToParcel stores the whole object graph, and
 * serialCreator's createFromParcel reads it back.
 */
package club.dalvevan.eateryapp.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Parcelable by way of Serializable: the models that bundles carry write themselves as one
 * serializable value. Each subclass declares `@JvmField val CREATOR = serialCreator<Itself>()`.
 */
abstract class SerialParcelable : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)
}

inline fun <reified T : Serializable> serialCreator() = object : Parcelable.Creator<T> {
    // T is reified, so the cast checks the real class and throws ClassCastException on a mismatch.
    override fun createFromParcel(source: Parcel) = source.readSerializable() as T

    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}
