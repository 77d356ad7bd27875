/*
 * Shows a book's bookmarks in a BookmarksView widget and turns a tapped bookmark into a navigation
 * result for the host. newInstance puts the book type, id and title into the fragment arguments,
 * and onCreateView records a start time. onViewCreated obtains BookmarkViewModel; loadBookmarks
 * then reads the arguments, initializes the widget and observes the book's annotations. Each
 * emission becomes a list of bookmark items or an empty state, and is logged as a screen view with
 * the time elapsed since onCreateView. Widget callbacks from BookmarksView2 either log bookmark
 * analytics or, in removeBookmark, resolve a page and return it to the caller.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.view.BookmarksView2
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.bookmarksview.model.BookmarkLocalization
import com.melvivik.vegareader.bookmarksview.widget.BookmarksView
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.reader.BookmarkViewModel
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import java.util.Calendar

class BookmarksFragment : ViewCacheFragment(), BookmarksView2 {

    /**
     * Set in onCreateView and read by every annotations emission to compute the screen-view
     * duration.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Filled from the "book_type" argument in loadBookmarks and stays -1 until then;
     * removeBookmark and the annotation mapping both branch on it.
     */
    var bookType: Int = -1
        private set
    private var bookId: String = ""
    private var bookTitle: String = ""
    /**
     * Assigned in onViewCreated; anything that reads it earlier makes the lateinit access throw.
     */
    private lateinit var bookMarkViewModel: BookmarkViewModel
    /**
     * Set only by newInstance and kept out of the arguments Bundle; used on tablets to forward the
     * bookmark result.
     */
    private var resultHost: IntentLauncher? = null

    /**
     * Builds a separate fragment and leaves the receiver untouched; loadBookmarks reads the three
     * values back from the arguments by the same keys.
     */
    fun newInstance(
        bookType: Int,
        bookID: String,
        bookTitle: String,
        resultHost: IntentLauncher?
    ): BookmarksFragment {
        val fragment = BookmarksFragment()
        val args = Bundle()
        args.putInt("book_type", bookType)
        args.putString("book_id", bookID)
        args.putString("book_title", bookTitle)
        fragment.resultHost = resultHost
        fragment.arguments = args
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        clearBookmarksView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Runs the same widget reset as onPause, this time when state is saved.
        clearBookmarksView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before loadBookmarks, which observes this view model's annotations; the
        // factory is built by RepositoryProvider.createReadingController from the application.
        bookMarkViewModel = activity!!.application
            .let(RepositoryProvider::createReadingController)
            .let { ViewModelProviders.of(this, it) }
            .get(BookmarkViewModel::class.java)

        this@BookmarksFragment.loadBookmarks()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        //Set start time for analytics
        val calendarStartDate = Calendar.getInstance()
        // Start point for the screen-view duration reported on each annotations emission.
        this.startTimeMillis = calendarStartDate.timeInMillis

        val view = inflater.inflate(R.layout.fragment_bookmarks, container, false)

        BookDataHelper.applyTextDirection(view)

        return view
    }

    /**
     * Does nothing when the view or the widget is absent, so onPause and onSaveInstanceState can
     * call it at any point.
     */
    fun clearBookmarksView() {
        val view = view
        val bookmarksView = view?.findViewById<BookmarksView>(R.id.adaBookmarksView)
        if (bookmarksView != null) {
            bookmarksView.cancelUndo()
            bookmarksView.refreshAdapter()
        }
    }

    /**
     * Linear scan comparing each title with ==, so a null chapterName matches an item whose title
     * is null.
     */
    private fun containsChapter(bookMarkItems: List<BookmarkItem>, chapterName: String?): Boolean {
        val iterator = bookMarkItems.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().title == chapterName) {
                return true
            }
        }
        return false
    }

    /**
     * Hands the given items to the view model's deleteBookmarks and displays nothing.
     */
    override fun showBookmarks(bookmarkItems: List<BookmarkItem>?) {
        bookMarkViewModel.deleteBookmarks(bookmarkItems)
    }

    override fun addBookmark(bookmarkItem: BookmarkItem?) {
    }

    /**
     * showMessage, showToast, showEmptyState and showTitle each only log one AnalyticsTracker2
     * bookmark action with the given label; this one logs CLICK_BOOKMARK.
     */
    override fun showMessage(eventLabel: String) {
        AnalyticsTracker2.trackBookmark(
            AnalyticsTracker2.BookmarkAction.CLICK_BOOKMARK,
            eventLabel
        )
    }

    override fun showToast(eventLabel: String) {
        AnalyticsTracker2.trackBookmark(
            AnalyticsTracker2.BookmarkAction.REMOVE_INDIVIDUAL_BOOKMARK,
            eventLabel
        )
    }

    override fun removeBookmark(bookmarkItem: BookmarkItem?) {
        // A null item returns at once, with no result and no finish.
        if (bookmarkItem == null) return
        val result = Intent()

        // Type 13 returns a "page_id" extra and logs no navigation event; every other type returns
        // a "page_number" string.
        if (bookType == 13) {
            result.putExtra("page_id", bookMarkViewModel.findPageId(bookmarkItem.getId(), bookType))
        } else {
            val pageString = when (bookType) {
                12 ->
                    bookMarkViewModel.resolvePageId(bookmarkItem.getId(), bookType).toString()
                // Type 10 converts the resolved id to Int and subtracts one, so a resolved 5
                // becomes "4"; a null resolved id stays null and is written as the string "null".
                10 ->
                    (bookMarkViewModel.resolvePageId(bookmarkItem.getId(), bookType)?.let { it.toInt() - 1 }).toString()
                else -> bookMarkViewModel.resolvePageId(bookmarkItem.getId(), bookType).toString()
            }
            // The navigation event carries the book id and title from the arguments plus the
            // tapped bookmark's title.
            val eventMetaData = AnalyticsEventBuilder.create(
                book_id = bookId,
                book_title = bookTitle,
                selected_bookmark = bookmarkItem.title.toString()
            )

            ReaderSdk.logEvent(ReaderSdk.EventType.NAVIGATE_TO_BOOKMARK_EVENT, eventMetaData)

            result.putExtra("page_number", pageString)
        }

        // Tablets pass the intent to resultHost with request code 10001, which does nothing when
        // resultHost is null; phones set RESULT_OK on the activity and finish it.
        if (isTablet()) {
            //Special case for tablets
            resultHost?.startForResult(result, 10001)
        } else {
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    private fun isTablet(): Boolean {
        // Read from a boolean resource, so the value follows the device's resource configuration.
        return resources.getBoolean(R.bool.is_tablet)
    }

    override fun showEmptyState(eventLabel: String) {
        AnalyticsTracker2.trackBookmark(
            AnalyticsTracker2.BookmarkAction.UNDO_BOOKMARK,
            eventLabel
        )
    }

    override fun showTitle(eventLabel: String) {
        AnalyticsTracker2.trackBookmark(
            AnalyticsTracker2.BookmarkAction.REMOVE_ALL_BOOKMARK,
            eventLabel
        )
    }

    private fun loadBookmarks() {
        // Without arguments, bookType stays -1 and bookId stays empty, and annotations are then
        // requested for the empty id.
        if (arguments != null) {
            bookType = arguments!!.getInt("book_type")
            bookId = arguments!!.getString("book_id") ?: ""
            bookTitle = arguments!!.getString("book_title") ?: ""
        }

        // Starts the widget with an empty list, no localization and no empty-state image until the
        // first emission; the theme, book type and illustration flag come from DataManager, not
        // from the arguments.
        view!!.findViewById<BookmarksView>(R.id.adaBookmarksView).initialize(
            ArrayList(), null,
            this, DataManager.currentTheme,
            DataManager.bookType, DataManager.isIllustrationEnabled
        )

        view!!.findViewById<BookmarksView>(R.id.adaBookmarksView)
            .updateEmptyStateImage(null)


        // The observer is tied to the view's lifecycle and runs on every emission. A null list
        // leaves the view unchanged but is still logged as a screen view.
        bookMarkViewModel.getAnnotations(bookId).observe(viewLifecycleOwner, object : Observer<List<Annotations>> {
            override fun onChanged(annotations: List<Annotations>?) {
                if (annotations != null) {
                    if (annotations.size != 0) {
                        val items: List<BookmarkItem>
                        // Type 11 builds the items with buildBookmarkItems and other types use
                        // Annotations.toBookMarkList; both calls pass false.
                        if (bookType == 11) {
                            items = buildBookmarkItems(annotations, false)
                        } else {
                            items = Annotations.toBookMarkList(annotations, false)
                        }
                        displayBookmarks(items)
                    } else {
                        //Show empty state if we have no bookmarks to show
                        view!!.findViewById<BookmarksView>(R.id.adaBookmarksView)
                            .initialize(
                                ArrayList<BookmarkItem>(),
                                BookmarkLocalization(
                                    getString(R.string.bookmark_empty_header),
                                    getString(R.string.bookmark_empty_message),
                                    getString(R.string.bookmark_selected),
                                    getString(R.string.bookmarks_selected)
                                ),
                                this@BookmarksFragment,
                                DataManager.currentTheme,
                                DataManager.bookType, DataManager.isIllustrationEnabled
                            )

                        // Set after the empty-list initialize with localized strings, in the same
                        // order as at the top of loadBookmarks.
                        view!!.findViewById<BookmarksView>(R.id.adaBookmarksView)
                            .updateEmptyStateImage(R.drawable.empty_state_bookmarks)
                    }
                }

                //Set our end date for analytics
                val calendarEndDate = Calendar.getInstance()
                // Measured from startTimeMillis rather than from the previous emission, so later
                // emissions report longer durations; for example, a view created at 1000 ms and an
                // emission at 1800 ms logs "800".
                val diff = calendarEndDate.timeInMillis - startTimeMillis
                AnalyticsTracker.trackScreenView(
                    diff.toString(),
                    "Bookmarks",
                    "Bookmarks view"
                )
                AnalyticsTracker2.trackScreenView("Bookmark")
            }
        })
    }

    private fun displayBookmarks(bookmarkItems: List<BookmarkItem>?) {
        if (bookmarkItems != null) {
            // Copied into a new ArrayList before being handed to the widget; a null list is
            // ignored.
            view!!.findViewById<BookmarksView>(R.id.adaBookmarksView)
                .setBookmarks(ArrayList<BookmarkItem>(bookmarkItems))
        }
    }

    /**
     * With setResults false, as in the only call here, it yields one item per annotation in input
     * order. With true, a selected header item is placed before the first annotation of each new
     * chapter title: chapters A, A, B give header A, A1, A2, header B, B1.
     */
    private fun buildBookmarkItems(
        annotations: List<Annotations>,
        setResults: Boolean
    ): List<BookmarkItem> {

        val bookmarkItems = mutableListOf<BookmarkItem>()
        val iterator = annotations.iterator()
        while (iterator.hasNext()) {
            val annotation = iterator.next()
            // A chapter that reappears after another one gets no second header, so A, B, A puts
            // the last A item after B's items.
            if (setResults && !containsChapter(bookmarkItems, annotation.mainChapterName)) {
                bookmarkItems.add(
                    BookmarkItem(
                        title = annotation.mainChapterName,
                        subtitle = null,
                        footNote = null,
                        bookmarkId = null,
                        isSelected = true
                    )
                )
            }
            val bookmarkItem = BookmarkItem(
                title = annotation.mainChapterName,
                subtitle = annotation.chapterName ?: "",
                footNote = BookDataHelper.formatDateString(annotation.dateModified),
                bookmarkId = annotation.id.toString(),
                isSelected = false
            )
            // Rebuilding the list through plus, clear and addAll gives the same result as
            // appending bookmarkItem at the end.
            val items = bookmarkItems.plus(bookmarkItem)
            bookmarkItems.clear()
            bookmarkItems.addAll(items)
        }
        return bookmarkItems
    }
}
