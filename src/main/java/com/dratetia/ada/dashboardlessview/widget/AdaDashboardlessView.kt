package com.dratetia.ada.dashboardlessview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.dashboardlessview.R
import com.dratetia.ada.dashboardlessview.adapter.DashboardlessViewAdapter
import com.dratetia.ada.dashboardlessview.listener.DashboardlessListener

import kotlinx.android.synthetic.main.ada_dashboardlessview.view.*

/**
 * Class for Dashboardless view as variation of bottom nav bar where buttons are adjusted by recyclerview scrolling
 *
 * @param mContext The context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs A collection of attributes, as found associated with a tag in an XML document.
 * @param defStyle Default style attribute; not passed on to the superclass.
 *
 */
class AdaDashboardlessView @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(mContext, attrs), View.OnClickListener {

    var listener: DashboardlessListener? = null
    private lateinit var adapter: DashboardlessViewAdapter
    private val animationDuration: Long = 2800L

    init {
        // Inflation must come first, because the synthetic view references below read the inflated
        // layout.
        inflate(context, R.layout.ada_dashboardlessview, this)
        setOnClickListener(this)
        // Five columns per row, so for example twelve items fill three rows of five, five and two.
        bottomNavView.layoutManager = createGridLayoutManager(5)
        // Until the adapter is assigned the grid is shown, since reading a lateinit property
        // earlier throws.
        bottomNavContainer.setOnLongClickListener {
            if (::adapter.isInitialized && adapter.isDashboardVisible()) {
                bottomNavView.visibility = View.GONE
            } else {
                bottomNavView.visibility = View.VISIBLE
            }
            // Returning false leaves the long click unconsumed, so other handlers can still react.
            false
        }
        bottomNavView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on every state change (dragging, settling, idle), so visibility is
                // re-checked several times per fling.
                handleScroll()
            }
        })
    }

    fun createGridLayoutManager(cols: Int): GridLayoutManager {
        return GridLayoutManager(context, cols)
    }

    // Hides the grid while the adapter reports the dashboard visible, and shows it otherwise.
    fun handleScroll() {
        if (::adapter.isInitialized && adapter.isDashboardVisible()) {
            bottomNavView.visibility = View.GONE
        } else {
            bottomNavView.visibility = View.VISIBLE
        }
    }

    /**
     * Forwards clicks to the registered listener, if any.
     */
    override fun onClick(view: View?) {
        listener?.onAction()
    }

}
