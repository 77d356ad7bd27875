/*
 * Wraps a mutable list of NotebookScreenItemInfo so that it can travel in a Parcel. writeToParcel
 * writes the element count and then each element in order. The private constructor reads the count
 * and calls the element CREATOR that many times, rebuilding the list as a new ArrayList.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotebookScreenInfoList(val notebookScreenItemInfoList: MutableList<NotebookScreenItemInfo>): Parcelable{

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotebookScreenInfoList> {
            override fun createFromParcel(parcel: Parcel):
                    NotebookScreenInfoList {
                return NotebookScreenInfoList(parcel)
            }
            override fun newArray(size: Int):
                    Array<NotebookScreenInfoList?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No null flag is written, so the list is never null after reading, and a count of 0 gives an
     * empty list.
     */
    private constructor(parcel: Parcel) : this(
        ArrayList<NotebookScreenItemInfo>().also { list ->
            for (i in 0 until parcel.readInt()) {
                list.add(NotebookScreenItemInfo.CREATOR.createFromParcel(parcel))
            }
        })

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(notebookScreenItemInfoList.size)
            notebookScreenItemInfoList.forEach {
                // Each element is written with flags 0, back to back, which matches the order in
                // which the reader takes them.
                it.writeToParcel(parcel, 0)
            }
        }
    }
}
