package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

/**
 * TaskItem holds the data for each row in the daily reading plan items (or tasks) for a given day
 *
 * date - this is the date for the tasks
 * urn - this is the reference to an article item
 * title - this is the title of the task
 * subTaskItem - list of sub tasks of this task, if any.
 * isExpanded - flag for whether the task is expanded.
 * isLastItem - last item flag is to check if the task is the last item in an expanded list.
 * id - optional identifier of the task
 */
data class TaskItem(
        val date: Long,
        val urn: String,
        val title: String,
        val subTaskItem: ArrayList<TaskItem>?,
        var isExpanded: Boolean,
        var isLastItem: Boolean,
        val id: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date)
        parcel.writeString(urn)
        parcel.writeString(title)

        // Sub-tasks are written recursively with the same layout, flag then size then each
        // TaskItem, so nesting to any depth round-trips.
        if (subTaskItem != null) {
            parcel.writeInt(1)
            parcel.writeInt(subTaskItem.size)
            for (item in subTaskItem) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The two flags go after the sub-task block, so the reader has to consume the whole nested
        // list before reading them.
        parcel.writeInt(if (isExpanded) 1 else 0)
        parcel.writeInt(if (isLastItem) 1 else 0)
        // id may be null; writeString records null and readString returns it.
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = TaskItemCreator()
    }

    class TaskItemCreator : Parcelable.Creator<TaskItem> {
        override fun newArray(size: Int): Array<TaskItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads must follow writeToParcel field for field: date, urn, title, the sub-task block,
         * the two flags, then id.
         */
        override fun createFromParcel(source: Parcel): TaskItem {
            val date = source.readLong()
            val urn = source.readString()
            val title = source.readString()

            var subList: ArrayList<TaskItem>? = null
            if (source.readInt() != 0) {
                subList = arrayListOf()
                val size = source.readInt()
                for (i in 0 until size) {
                    // Each nested item consumes its own fields and sub-tasks, leaving the parcel
                    // at the next sibling.
                    val taskItem = TaskItem.CREATOR.createFromParcel(source)
                    subList.add(taskItem)
                }
            }

            val expanded = source.readInt() != 0
            val lastItem = source.readInt() != 0

            val id = source.readString()

            // urn and title are non-null in the constructor, so a null read here throws.
            return TaskItem(date, urn!!, title!!, subList, expanded, lastItem, id)
        }

    }
}
