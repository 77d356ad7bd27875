/*
 * Hosts a WeekView and acts as its date-select listener, passing each selected date on to an
 * outside listener when one is set. newInstance packs the task list and the current moment into
 * the arguments. onCreateView inflates the layout, finds the WeekView and loads the week from
 * those arguments. loadWeek needs onCreateView to have run first, since weekView is lateinit.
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

class WeekViewFragment : Fragment(), DateSelectListener {

    private lateinit var weekView: WeekView
    /**
     * This listener is not stored in the arguments, so a recreated fragment has none until
     * setListener is called again. While it is null, selections are dropped.
     */
    private var listener: DateSelectListener? = null

    fun setListener(listener_: DateSelectListener?) {
        listener = listener_
    }

    fun loadWeek(calendar: Calendar, taskItemList: ArrayList<TaskItem>) {
        // Passes this fragment as the callback, so WeekView selections come back through
        // onDateSelected. Throws if called before onCreateView has set weekView.
        weekView.updateWeek(calendar, taskItemList, this)
    }

    override fun onDateSelected(newDate: Long?) {
        listener?.onDateSelected(newDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_week, container, false)
        weekView = view.findViewById(R.id.WeekView)

        arguments?.let {
            val calendar = it.getSerializable("CalendarData") as Calendar
            // The !! makes a missing task list throw; arguments built by newInstance always carry
            // both keys.
            val taskItemList = it.getParcelableArrayList<TaskItem>("TaskList")!!

            loadWeek(calendar, taskItemList)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(taskItemList: ArrayList<TaskItem>): WeekViewFragment {
            val fragment = WeekViewFragment()
            val args = Bundle()
            // Calendar.getInstance gives the current date and time in the default time zone, so
            // the fragment loads with the moment it was created.
            args.putSerializable("CalendarData", Calendar.getInstance())
            args.putParcelableArrayList("TaskList", taskItemList)
            fragment.arguments = args
            return fragment
        }
    }
}
