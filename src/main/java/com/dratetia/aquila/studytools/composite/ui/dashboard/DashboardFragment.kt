/*
 * Shows the dashboard list for the shared DashboardViewModel. It starts on a progress bar, which
 * is swapped for the list when the first visible terms arrive. Scroll positions go to the host.
 * Tab changes set the view model's mode and send an interaction event. Study tool choices are
 * passed on when the activity implements Callback. The stats shown last are stored in an
 * activity-scoped DashboardStateViewModel, so a recreated fragment animates mastery from the last
 * value shown rather than from zero.
 */
package com.dratetia.aquila.studytools.composite.ui.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.StudyMode
import com.dratetia.aquila.studytools.composite.ui.BaseFragment
import com.dratetia.aquila.studytools.composite.ui.DashboardViewModel
import io.reactivex.disposables.CompositeDisposable

class DashboardFragment : BaseFragment(), DashboardAdapter.DashboardListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar : ProgressBar

    private val adapter by lazy { DashboardAdapter(this) }

    private val disposables by lazy { CompositeDisposable() }

    /**
     * Scoped to the activity, so it outlives this fragment's view and the fragment instance
     * itself.
     */
    class DashboardStateViewModel : ViewModel() {
        var stats : InputInfo? = null
    }

    interface Callback : StudyGuideHost {
        fun onInteractiveChosen(interactive: StudyMode)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fragment_studytools_dashboard.asView(inflater, container)

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.progressbar)
        recyclerView = view.findViewById(R.id.list)

        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    val lm = rv.layoutManager as? LinearLayoutManager
                    val firstVisiblePos = lm?.findFirstVisibleItemPosition() ?: -1
                    val firstVisibleItem = rv.getChildAt(0)
                    // Reports the first visible position and its top offset. The position is -1
                    // when the layout manager is not linear, and the offset is 0 when there are no
                    // children.
                    host?.setProgress(firstVisiblePos, firstVisibleItem?.top ?: 0)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit
            })

        showProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("Range")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewModel = viewModel

        val activity = activity!!
        val state = ViewModelProviders.of(activity).get(DashboardStateViewModel::class.java)
        // With no view model, nothing is observed and the progress bar stays on screen.
        if (viewModel == null) return
        // Seeds the adapter with the last stored stats, so the header's first bind treats them as
        // the current values.
        adapter.setStats(state.stats ?: InputInfo())

        // Every emission replaces the adapter's items and reveals the list. The title falls back
        // to an empty string when there is no set.
        viewModel.visibleTerms.observe(viewLifecycleOwner, Observer { items ->
            val td = viewModel.termDefSet
            setToolbarTitle(td?.title ?: "", 0, 0, true)
            adapter.setItems(items)
            showContent()
        })

        viewModel.stats.observe(viewLifecycleOwner, Observer { stats ->
            if (stats != null) {

                // Compared against the stored mastery, or 0 if none is stored. For example, stored
                // 0.4 and new 0.6 set hasChanged to true and animate from 0.4 to 0.6.
                val hasChanged = stats.mastery != (state.stats?.mastery ?: 0f)
                val previousMastery = state.stats?.mastery ?: 0f
                state.stats = stats

                adapter.setStats(stats)
                // The OR keeps any earlier animation request that no bind has used yet.
                adapter.animateNext = adapter.animateNext or hasChanged

                // Before the first layout, nothing is rebound here. The header picks up the
                // adapter's stats when it is first bound.
                if (recyclerView.isLaidOut) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstVisibleItemPosition()
                    // If the header is on screen, it is bound directly. This leaves
                    // adapter.animateNext set, so the adapter's next header bind animates too.
                    // Otherwise notifyItemChanged rebinds the header through the adapter when it
                    // comes back into view.
                    if (position == 0) {
                        val vh = recyclerView.findViewHolderForAdapterPosition(0)
                        if (vh is HeaderViewHolder) {
                            vh.bind(stats.allItemCount, stats.favoritesCount, previousMastery, stats.mastery, stats.viewMode, hasChanged)
                        }
                    } else {
                        adapter.notifyItemChanged(0)
                    }
                }
            }
        })
    }

    private fun showContent() {
        recyclerView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    private fun showProgress() {
        recyclerView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    override fun onStudyToolSelected(interactive : StudyMode) {
        val activity = activity
        if (activity is Callback) {
            activity.onInteractiveChosen(interactive)
        }
    }

    override fun onTabPositionChanged(viewMode : Int) {
        // Assigning the mode always makes visibleTerms emit and recomputes stats, even when the
        // tab's mode is unchanged.
        viewModel?.viewMode = viewMode

        // Any mode other than STATE_FAVORITES is logged as viewing all terms.
        val tabText = if (viewMode == DashboardViewModel.STATE_FAVORITES) InteractionEvent.VIEW_SAVED_TERMS else InteractionEvent.VIEW_ALL_TERMS
        sendEvent("Study Tools", "StudyTools_Dashboard", tabText)
    }
}
