/*
 * Shows a month of TaskItems in a MonthView and relays date picks outward. newInstance stores the
 * list in the arguments, onCreateView reads it and shows the current month, and MonthView reports
 * selections back to this fragment as its DateSelectListener, which forwards them to the listener
 * set through setListener.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.model.TaskItem
import java.util.Calendar

class MonthFragment : Fragment(),DateSelectListener {

    private lateinit var monthView: MonthView
    private var listener: DateSelectListener? = null

    /**
     * Read at each selection, so it can be set or replaced at any time; null drops selections.
     */
    fun setListener(listener: DateSelectListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.frag_month, container, false)

        monthView = view.findViewById<MonthView>(R.id.adaMonthView)

        if(arguments != null)
        {
            val todayMonth: Calendar = Calendar.getInstance()
            // newInstance always writes this key, so when arguments exist the list is expected to
            // be present.
            val taskItems = arguments!!.getParcelableArrayList<TaskItem>("MonthViewTaskList")!!
            showTasks(todayMonth, taskItems)
        }

        return view
    }

    /**
     * Needs monthView, so it can only run after onCreateView; an empty list leaves the month view
     * unchanged.
     */
    fun showTasks(calendar: Calendar, taskItemList: ArrayList<TaskItem>) {
        if (taskItemList.isNotEmpty()) {
            monthView.setMonth(calendar, taskItemList, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(taskItems: ArrayList<TaskItem>): MonthFragment {
            return MonthFragment().apply {
                arguments = Bundle()
                arguments!!.putParcelableArrayList("MonthViewTaskList", taskItems)
            }
        }
    }

    /**
     * MonthView calls this because showTasks passes this fragment to setMonth.
     */
    override fun onDateSelected(dateSelected: Long?) {
        listener?.onDateSelected(dateSelected)
    }
}
