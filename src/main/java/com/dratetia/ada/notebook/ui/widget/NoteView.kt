/*
 * Defines the state a note view saves across recreation: the parent view's state, an optional note
 * and chapter item, two flags and the launch mode. writeToParcel flattens it to a Parcel and
 * CREATOR rebuilds it, so both must keep the same field order.
 */
package com.dratetia.ada.notebook.ui.widget

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode

interface NoteView {

    /**
     * The defaults let a caller pass only the parent state and note; launchModeSave then defaults
     * to CREATE.
     */
    class SavedState(
        val parentState: Parcelable,
        val note: Note?,
        val chapterItem: ChapterItem? = null,
        val shouldResize: Boolean = false,
        val isWritingMode: Boolean = false,
        val launchModeSave: NotebookLaunchMode = NotebookLaunchMode.CREATE
    ) : View.BaseSavedState(parentState) {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(parentState, flags)
            // Each nullable object is preceded by an int marker, 1 when present and 0 when null,
            // which createFromParcel tests before reading the object.
            if (note != null) {
                dest.writeInt(1)
                note.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            if (chapterItem != null) {
                dest.writeInt(1)
                chapterItem.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            // Booleans are stored as ints, 1 for true, and read back as != 0.
            dest.writeInt(if (shouldResize) 1 else 0)
            dest.writeInt(if (isWritingMode) 1 else 0)
            // Stored by enum name, so renaming a NotebookLaunchMode constant makes valueOf throw
            // IllegalArgumentException for state saved under the old name.
            dest.writeString(launchModeSave.name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    // The arguments are evaluated in order, matching writeToParcel. A null parent
                    // state or launch mode string throws NullPointerException through !!.
                    return SavedState(
                        source.readParcelable(SavedState::class.java.classLoader)!!,
                        if (source.readInt() != 0) Note.CREATOR.createFromParcel(source) else null,
                        if (source.readInt() != 0) ChapterItem.CREATOR.createFromParcel(source) else null,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        NotebookLaunchMode.valueOf(source.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
