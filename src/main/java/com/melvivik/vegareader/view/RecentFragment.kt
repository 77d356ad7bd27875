/*
 * Shows a book's recent reading history with relative access times and sends a chosen entry back
 * to the caller. onViewCreated gets a GalleryViewModel and observes the history LiveData for the
 * book id taken from the arguments. Each emission maps RecentHistory rows to RecentItem rows for
 * adaRecentView, or shows an empty state. A main-looper Handler reruns refreshTask every minute
 * while visibleToUser is true; onResume starts this and onPause stops it. Opening an item builds
 * an Intent whose page extra depends on the book type, then either launches it on tablets or
 * finishes the activity with it.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.recentview.callback.RecentViewCallback
import com.melvivik.vegareader.recentview.model.RecentItem
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import com.melvivik.vegareader.reader.GalleryViewModel
import com.dratetia.ada.recentview.R.string
import kotlinx.android.synthetic.main.fragment_recent.*
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

class RecentFragment : ViewCacheFragment(), RecentViewCallback {
    private lateinit var recentViewModel: GalleryViewModel
    private var resultListener: IntentLauncher? = null
    /**
     * Stays -1 and bookId stays empty until loadRecentHistory reads the arguments.
     */
    private var bookType: Int = -1
    private var bookId: String = ""

    /**
     * Set in onCreateView; the observer sends the elapsed milliseconds since then to analytics.
     */
    private var openTimeMillis: Long = 0

    // Reloads the list so the relative access times stay current
    private val refreshTask: Runnable = Runnable {
        recentViewModel.getRecentHistory(getBookId())?.let { list ->
            showItems(toRecentItems(list))
        }
        // Rescheduling itself makes this a loop that stops once visibleToUser is false or the
        // callback is removed. If getRecentHistory returns null the list is left as is, but the
        // loop still continues.
        scheduleDelayedRefresh()
    }

    /**
     * Null until onCreateView, so any earlier resume or pause call does nothing.
     */
    private var handler: Handler? = null

    private var visibleToUser: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        openTimeMillis = Calendar.getInstance().timeInMillis
        handler = Handler(Looper.getMainLooper())
        return inflater.inflate(R.layout.fragment_recent, container, false)
    }

    /**
     * Integer division truncates each unit. For example, 90 s gives minutes = 1, so the min_1 text
     * is used, and 3 days falls under days < 7, the week_1 text. A future time gives a negative
     * diff, which lands on the 1-second text. A null time gives an empty label.
     */
    private fun formatRelativeTime(accessTime: Long?): String {
        if (accessTime == null) return ""
        val now = System.currentTimeMillis()
        val diff = now - accessTime
        val seconds = diff / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7
        return when {
            seconds < 1 -> resources.getString(string.recent_time_msg_sec, 1)
            seconds < 45 -> resources.getString(string.recent_time_msg_sec, seconds)
            minutes < 2 -> resources.getString(string.recent_time_msg_min_1)
            minutes < 60 -> resources.getString(string.recent_time_msg_min, minutes)
            hours < 2 -> resources.getString(string.recent_time_msg_hr_1)
            hours < 24 -> resources.getString(string.recent_time_msg_hr, hours)
            days < 2 -> resources.getString(string.recent_time_msg_day)
            days < 7 -> resources.getString(string.recent_time_msg_week_1)
            weeks < 4 -> resources.getString(string.recent_time_msg_week, weeks)
            else -> {
                val current = GregorianCalendar().apply { timeInMillis = now }
                val recent = GregorianCalendar().apply { timeInMillis = accessTime }
                // Counts calendar months, not 30-day spans. For example, March 31 to April 2 of
                // the same year gives 1, even though only days passed; that case is reached only
                // after 4 weeks, though.
                val monthsBehind =
                    (current.get(Calendar.YEAR) - recent.get(Calendar.YEAR)) * 12 + current.get(
                        Calendar.MONTH
                    ) - recent.get(Calendar.MONTH)
                when {
                    monthsBehind < 1 -> resources.getString(string.recent_time_msg_month_1)
                    monthsBehind < 12 -> resources.getString(
                        string.recent_time_msg_month, monthsBehind
                    )
                    else -> BookDataHelper.formatDateLabel(accessTime)
                }
            }
        }
    }

    fun newInstance(
        type: Int, bookID: String, bookTitle: String, resultListener: IntentLauncher?
    ): Fragment {
        return RecentFragment().apply {
            arguments = Bundle().apply {
                putInt("book_type", type)
                putString("book_id", bookID)
                putString("book_title", bookTitle)
            }
            setResultListener(resultListener)
        }
    }

    private fun setResultListener(listener: IntentLauncher?) {
        resultListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recentViewModel = ViewModelProviders.of(
            this,
            RepositoryProvider.createReadingController(requireActivity().application)
        ).get(GalleryViewModel::class.java)
        loadRecentHistory()

    }

    private fun loadRecentHistory() {
        arguments?.let {
            bookType = it.getInt("book_type")
            bookId = it.getString("book_id") ?: ""
            it.getString("book_title")
        }

        // Clears any old rows and the empty-state image before the first LiveData emission
        // arrives.
        adaRecentView?.setRecentItems(
            ArrayList(),
            this,
            DataManager.currentTheme,
            DataManager.bookType,
            DataManager.isIllustrationEnabled
        )
        adaRecentView?.setEmptyStateImageSource(null)

        recentViewModel.getRecentHistoryLiveData(bookId)
            .observe(viewLifecycleOwner, object : Observer<List<RecentHistory>> {
                override fun onChanged(recentList: List<RecentHistory>?) {
                    // A null list changes nothing on screen, but analytics and the refresh
                    // scheduling below still run.
                    recentList?.let {
                        if (it.isNotEmpty()) {
                            showItems(toRecentItems(it))
                        } else {
                            adaRecentView?.setRecentItems(
                                ArrayList(),
                                this@RecentFragment,
                                DataManager.currentTheme,
                                DataManager.bookType,
                                DataManager.isIllustrationEnabled
                            )
                            adaRecentView
                                ?.setEmptyStateImageSource(R.drawable.empty_state_bookmarks)
                        }
                    }
                    val endTime = Calendar.getInstance().timeInMillis
                    AnalyticsTracker.trackScreenView(
                        (endTime - openTimeMillis).toString(), "Recent", "Recent view"
                    )
                    AnalyticsTracker2.trackScreenView("Recents")
                    // Runs on every emission, so each data change also queues a delayed refresh
                    // when the fragment is visible.
                    scheduleDelayedRefresh()
                }
            })
    }

    private fun showItems(recentList: List<RecentItem>?) {
        // Refreshes can fire after the fragment leaves its activity, so the update is skipped
        // then.
        if (isAdded && !isDetached && recentList != null) {
            adaRecentView?.updateRecentList(ArrayList(recentList))
        }
    }

    private fun toRecentItems(recentHistories: List<RecentHistory>): List<RecentItem> {
        val items = mutableListOf<RecentItem>()
        // formatRelativeTime reads resources, which needs an attached context, so detached calls
        // return an empty list.
        if (isAdded && !isDetached) {
            for (history in recentHistories) {
                items.add(
                    RecentItem(
                        history.mainChapterName,
                        history.chapterName,
                        formatRelativeTime(history.lastAccessTime),
                        history.id.toString()
                        , false

                    )
                )
            }
        }
        return items
    }

    /**
     * removeCallbacks comes first so a resume never leaves two refresh loops queued. The post runs
     * on a later pass of the main looper, so when this is called on the main thread, visibleToUser
     * is already updated by the time scheduleDelayedRefresh checks it.
     */
    fun resumeRefresh(visibleToUser: Boolean) {
        handler?.removeCallbacks(refreshTask)
        handler?.post(refreshTask)
        this.visibleToUser = visibleToUser
    }

    private fun scheduleDelayedRefresh() {
        if (visibleToUser) {
            handler?.postDelayed(refreshTask, 60_000L)
        }
    }

    /**
     * Stops the pending refresh; passing the current value, as onPause does, keeps the flag
     * unchanged.
     */
    fun pauseRefresh(visibleToUser: Boolean) {
        handler?.removeCallbacks(refreshTask)
        this.visibleToUser = visibleToUser
    }

    override fun onItemOpened(item: RecentItem?) {
        item?.let { recentItem ->
            val intent = Intent().apply {
                // Type 13 opens by page id, the others by page number (type 10 shifted down by one)
                when (bookType) {
                    // findPageId uses the RecentItem id, which toRecentItems built from
                    // history.id.
                    13 -> putExtra(
                        "page_id",
                        recentViewModel.findPageId(recentItem.id)
                    )
                    12 -> putExtra(
                        "page_number",
                        recentViewModel.resolvePageId(recentItem.id, bookType).toString()
                    )
                    // For example, a resolved value of 5 gives "4". If resolvePageId returns null,
                    // the safe calls carry the null through and toString stores the text "null".
                    10 -> putExtra(
                        "page_number",
                        (
                            recentViewModel.resolvePageId(
                                recentItem.id,
                                bookType
                            )?.toInt()?.minus(1)
                        ).toString()
                    )
                    else -> putExtra(
                        "page_number",
                        recentViewModel.resolvePageId(recentItem.id, bookType).toString()
                    )
                }
            }

            // On tablets the Intent goes to the injected listener with request code 10001.
            // Otherwise the hosting activity finishes with RESULT_OK and the Intent as its result.
            if (isTablet) {
                resultListener?.startForResult(intent, 10001)
            } else {
                activity?.apply {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    override fun onPause() {
        super.onPause()
        pauseRefresh(visibleToUser)
        // Cancels any pending undo in the list view whenever the fragment pauses;
        // onSaveInstanceState does the same.
        releaseRecentView()
    }

    override fun onResume() {
        super.onResume()
        // isVisible decides whether refreshTask keeps rescheduling after this first immediate run.
        resumeRefresh(isVisible)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        releaseRecentView()
    }

    override fun onItemRemoved(item: RecentItem?) {}

    override fun onItemsChanged(items: MutableList<RecentItem>?) {
        val itemIds = ArrayList<String>()
        // Ids are gathered from the list passed in, with a null id sent as an empty string. A null
        // list leads to a delete call with no ids.
        items?.forEach { item ->
            itemIds.add(item.id ?: "")
        }
        recentViewModel.deleteRecentHistory(itemIds)
    }

    override fun onTitleChanged(eventLabel: String) {
        AnalyticsTracker2.trackTocHistory(
            AnalyticsTracker2.TocHistoryAction.CLEAR_ALL_RECENT_LOCATIONS, eventLabel
        )
    }

    override fun onSearchChanged(eventLabel: String) {
        AnalyticsTracker2.trackTocHistory(
            AnalyticsTracker2.TocHistoryAction.NAVIGATE_RECENT_TOC, eventLabel
        )
    }

    fun getBookId(): String {
        return bookId
    }

    fun releaseRecentView() {
        if (adaRecentView != null) {
            adaRecentView.cancelUndo()
        }
    }
}
