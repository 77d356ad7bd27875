/*
 * Runs a reading session in three stages: onCreate copies the launch configuration into
 * DataManager before the base class sets up, the host app's book data reaches openBook, and
 * openBook builds the type-specific book whose engine callbacks end in showBook. showBook creates
 * the BookController and registers this activity as its handler for highlights, bookmarks,
 * interactives and page events. Almost every later call reads DataManager and bookController, so
 * nothing happens before showBook. Panel results, tool bar, scrubber and audio track events all
 * end in navigation on the controller, while page loads and annotations are written through the
 * AnnotationRepository.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.reader.callbacks.BookmarkListener
import app.reader.callbacks.HighlightListener
import app.reader.callbacks.InteractiveViewFactory
import com.dratetia.contentselector.ContentSelectorDialog
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.epub.EpubManager
import com.melvivik.android.gutenberg.epub.EpubParser
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.pxe.PXEManager
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.PageLayout
import com.melvivik.android.gutenberg.view.ReadingLayout
import com.melvivik.android.gutenberg.view.VerticalNavigationController
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.dratetia.ada.glossary.model.GlossaryItem
import app.reader.callbacks.PageDecryptionListener
import app.reader.callbacks.PageIndicesListener
import app.reader.pagenav.PageIndexTracker
import com.melvivik.android.gutenberg.util.Constants
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.android.vegareader.model.Highlight
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ContentType2
import com.melvivik.vegareader.altairmaps.InteractiveRepository
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import altair.client.AltairClient
import com.dratetia.altair.sdk.util.StringPair
import com.melvivik.vegareader.altairmaps.GlossaryDownloader
import com.melvivik.vegareader.sync.StudyGuideSyncAlarmReceiver
import com.melvivik.vegareader.analytics.ContentMediaListener
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.AltairAuthListenerImpl
import com.dratetia.assessment.AssessmentSdk
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.bar.ToolBarController
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.PrisumAudioBookData
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.reader.ReaderSettingsViewModel
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.scrubber.entry.ScrubMarker
import com.melvivik.vegareader.scrubber.entry.ScrubMarkerRegistry
import com.melvivik.vegareader.scrubber.listener.ScrubListener
import com.melvivik.vegareader.studytools.model.StudyGuideBook
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.MediaLauncher
import com.melvivik.vegareader.utils.RepositoryProvider
import com.melvivik.vegareader.utils.ServiceLocator
import com.dratetia.study.model.enums.StudyExpandMode
import com.melvivik.vegareader.studytools.fragment.FootnoteFragment
import com.melvivik.vegareader.studytools.fragment.GlossaryFragment
import java.io.File

/**
 * The reader screen that ReaderSdk.launchReader starts. It reads the ReaderConfiguration from the
 * "configuration" extra, asks the host app for the book's data, builds the book of its type
 * (EPUB, PDF, CITE or PXE), opens it through the BookController and hosts the tool bar and the
 * tool panels around it.
 *
 * On a phone a tool panel opens as ComponentContainerActivity and its result comes back to
 * onActivityResult; on a tablet it opens in the side panel (ToolLayoutView) and its result comes
 * through the tool callbacks.
 */
class VegaReaderActivity : BaseReaderActivity(), ToolBarController, ScrubListener, ToolLayoutView.DataCallback,
    NavigationHost, IntentLauncher, ActivityResultHost, PreferenceListener, StudyPanelListener, PlaybackListener,
    VegaAudioPlayerView.TrackSelectionHandler, HighlightListener, BookmarkListener, PageLoadingStateListener,
    InteractiveViewFactory, ReaderViewListener, PageIndicesListener {

    /**
     * The launch configuration, kept once onCreate has found one; it stays null on the error path.
     */
    private var configuration: ReaderConfiguration? = null
    private var bookData: BookData? = null
    /**
     * Null until showBook succeeds and again after onDestroy, so every use is null-safe and events
     * before the book opens do nothing.
     */
    private var bookController: BookController? = null
    private var repository: AnnotationRepository? = null
    private var settingsViewModel: ReaderSettingsViewModel? = null
    /**
     * True while the tablet side panel shows a tool: set by removeListener, cleared by close.
     */
    private var panelVisible = false
    /**
     * The last search query from a panel; it survives later navigations, which highlight it again,
     * and a non-empty value makes isLaunchedFromContentSelector true.
     */
    private var searchQuery = ""

    override fun getLayoutResId(): Int = R.layout.activity_vega_reader

    /**
     * Container for the audio player view; null when the layout has none.
     */
    override fun getContainerLayout(): FrameLayout? = findCachedView(R.id.audio_view_container) as FrameLayout?

    override fun getToolbarTitle(): String = DataManager.bookTitle

    /**
     * Views come through the base class's cache, so each accessor may return null.
     */
    private fun featureBar(): FeatureBar? = findCachedView(R.id.readerFeatureBar) as FeatureBar?

    private fun toolView(): ToolLayoutView? = findCachedView(R.id.toolView) as ToolLayoutView?

    private fun bookContainer(): FrameLayout? = findCachedView(R.id.document_page_frame) as FrameLayout?

    override fun onCreate(savedInstanceState: Bundle?) {
        // The configuration is applied before super.onCreate so DataManager already holds this
        // launch's settings while the base class sets itself up.
        val config = intent.getParcelableExtra<ReaderConfiguration>("configuration")
        if (config != null) applyConfiguration(config)
        super.onCreate(savedInstanceState)
        // The error dialog waits until after super.onCreate, since the window must exist;
        // returning here leaves bookController and the repository null.
        if (config == null) {
            showBookError(DataManager.bookTitle, "No book was given to the reader")
            return
        }
        configuration = config
        // ServiceLocator is initialized before the view model and repository are created through
        // RepositoryProvider.
        ServiceLocator.initialize(applicationContext)
        val factory = RepositoryProvider.createReadingController(application)
        settingsViewModel = ViewModelProviders.of(this, factory).get(ReaderSettingsViewModel::class.java)
        repository = RepositoryProvider.createReadingStateStore(applicationContext)
        // Registers this screen with the SDK; onDestroy clears the registration.
        ReaderSdk.getInstance().setReaderView(this)

        featureBar()?.let {
            it.setSidePanelCallback(this)
            it.setScrubberListener(this)
            // The audio book icon shows for every player setting except OFF.
            it.setAudioBookIconVisibility(DataManager.isAudioPlayerEnable != com.melvivik.vegareader.model.AudioPlayerType.OFF)
        }
        // The activity serves as each of the tool panel's callbacks; the feature bar goes last.
        toolView()?.setCallbacks(supportFragmentManager, this, this, this, this, this, this, this, this, featureBar())

        // The progress bar stays until showBook or showBookError hides it.
        setProgressVisible(true)
        // The host app may answer later; onEmpty ends on the error screen.
        ReaderSdk.requestBookData(config.bookId, config.courseId, object : ReaderSdk.BookDataCallback {
            override fun onBookData(bookData: BookData) {
                openBook(bookData)
            }

            override fun onEmpty() {
                showBookError(DataManager.bookTitle, "The book's data is not available")
            }
        })
    }

    /**
     * Copies the reading configuration into DataManager, where the engine and the panels read it.
     */
    private fun applyConfiguration(config: ReaderConfiguration) {
        // Every setting is copied unconditionally, so values left from an earlier book are
        // replaced.
        DataManager.productId = config.bookId
        DataManager.courseId = config.courseId
        DataManager.isStudyToolsEnabled = config.isStudyToolsEnabled
        DataManager.isScheduledReadingEnabled = config.isScheduledReadingEnabled
        DataManager.isSearchEnabled = config.isSearchEnabled
        DataManager.isHighlightEnabled = config.isHighlightEnabled
        DataManager.isHotspotEnabled = config.isHotspotEnabled
        DataManager.isBookmarkEnabled = config.isBookmarkEnabled
        DataManager.isMOEnabled = config.isMOEnabled
        DataManager.isTooltipEnabled = config.isTooltipEnabled
        DataManager.isResourceViewEnabled = config.isResourceViewEnabled
        DataManager.isSettingsEnabled = config.isSettingsEnabled
        DataManager.enableDoublePageSupport = config.isDoublePageSupportEnabled
        DataManager.offlineSearchEnabled = config.offlineSearchEnabled
        DataManager.isLegacyAnnotation = config.isLegacyAnnotation
        DataManager.businessModelCode = config.businessModelCode
        DataManager.isCiteHtmlViewEnabled = config.isCiteHtmlViewEnabled
        DataManager.isStudyGuideShuffleEnabled = config.isStudyGuideShuffleEnabled
        DataManager.isFontOptionEnabled = config.isFontOptionEnabled
        DataManager.isFontCharacterCaseEnabled = config.isFontCharacterCaseEnabled
        DataManager.isLineSpaceEnabled = config.isLineSpaceEnabled
        DataManager.fontOptions = config.fontOptions
        DataManager.fontCharacterCase = config.fontCharacterCase
        DataManager.fontLineSpace = config.fontLineSpace
        DataManager.isAudioPlayerEnable = config.isAudioBookEnabled
        DataManager.syncUserLocationInterval = config.syncUserLocationIntervalInMinitues
        DataManager.fontScale = config.fontScale
        // Only a positive theme replaces the current one; 0 keeps whatever theme was last used.
        if (config.bookTheme > 0) DataManager.currentTheme = config.bookTheme
        DataManager.assessmentApiKey = config.assessmentApiKey
        DataManager.isPageDecryptionRequired = config.isPageDecryptionRequired
        DataManager.showCoachMark = config.showCoachMark
        DataManager.enableScrubberCoachMark = config.enableScrubberCoachMark
        DataManager.isIllustrationEnabled = config.isIllustrationEnabled
        // A null app id is stored as an empty string.
        DataManager.searchAppId = config.searchAppId ?: ""
        DataManager.isBeta = config.isBeta
        DataManager.isGlobalApp = config.isGlobalApp
        // The start page for showBook and the scrubber; onPageTurned keeps it current while
        // reading.
        DataManager.launchPageIndex = config.lastReadPageIndex
    }

    // ------------------------------------------------------------------ opening the book

    private fun openBook(data: BookData) {
        bookData = data
        // The book data overrides the launch ids; course, user, PDF language and manifest path
        // keep their earlier values when the data leaves them empty.
        DataManager.productId = data.bookId
        if (data.courseId.isNotEmpty()) DataManager.courseId = data.courseId
        DataManager.bookTitle = data.bookTitle
        DataManager.bookAuthor = data.authorName
        DataManager.bookType = data.bookType
        DataManager.bookthumbnailURL = data.thumbnailUrl
        // Books without an index id use their book id, which the audio playlist and the glossary
        // and study guide downloads then receive.
        DataManager.indexId = data.indexId ?: data.bookId
        DataManager.bookToc = data.bookToc
        DataManager.isCollectionType = data.isCollectionType
        // The book's folder or file; getCitPagesForBook resolves CITE page files against it.
        DataManager.bookDirPath = data.filePath
        if (data.userId.isNotEmpty()) DataManager.userId = data.userId
        if (data.langCodePdf.isNotEmpty()) DataManager.langCodePdf = data.langCodePdf
        if (data.citeBookManifestPath.isNotEmpty()) DataManager.serverPath = data.citeBookManifestPath
        setBookId(data.bookId)
        supportActionBar?.title = data.bookTitle
        // The book's glossary and study guide, read by the glossary popups and the study tool.
        val indexId = DataManager.indexId ?: data.bookId
        // The audio tool plays the audio that the book's contents name.
        ReaderSdk.getInstance().setAudioPlaylist(PrisumAudioBookData.prisumToAudioPlayList(data.bookToc, data.bookType, indexId))
        // Downloads go to the same product-folder paths that BookDataHelper's glossary and study
        // helpers read later.
        GlossaryDownloader.downloadGlossaries(indexId, data.bookType, BookDataHelper.getGlossaryFilePath(data.bookId, this))
        GlossaryDownloader.downloadStudyGuides(indexId, data.bookType, BookDataHelper.getStudyGuidePath(data.bookId, this),
            BookDataHelper.getStudyGuideMediaPath(data.bookId, this), null)
        // The study tool's unsent activities go to the study-guide server in the sync that this alarm starts.
        if (DataManager.isStudyToolsEnabled) StudyGuideSyncAlarmReceiver().scheduleAlarm(this)

        val bookInfo = BookInfo().apply {
            bookId = data.bookId
            bookFile = File(data.filePath)
            password = data.bookPassword
            bookTitle = data.bookTitle
        }
        when (data.bookType) {
            // The bookshelf unpacks a downloaded EPUB into the book's folder: that folder is read in place.
            BookController.TYPE_EPUB, BookController.TYPE_EPUB3 -> if (bookInfo.bookFile.isDirectory) {
                // The parser's result is moved to the UI thread because showBook adds views.
                EpubParser().parse(bookInfo.bookFile, bookInfo.bookFile, BookCustomData::class.java) { epub ->
                    epub.id = data.bookId
                    runOnUiThread { showBook(epub) }
                }
            } else {
                // A packed EPUB is created by EpubManager; its errors, including lack of space,
                // end on the error screen.
                EpubManager.createBook(this, bookInfo, false, object : EpubManager.EpubManagerCallback {
                    override fun onEpubCreated(epub: Epub) = runOnUiThread { showBook(epub) }
                    override fun onEpubError(message: String) = runOnUiThread { showBookError(data.bookTitle, message) }
                    override fun onOutOfSpaceErrorExtract() = runOnUiThread { showBookError(data.bookTitle, "Not enough space to open the book") }
                })
            }
            // PXE books are built by PXEManager with the book's contents; success and errors come
            // back on the UI thread, as for EPUB.
            BookController.TYPE_PXE ->
                PXEManager.createBook(this, bookInfo, data.bookToc, false, object : PXEManager.PXEManagerCallback {
                    override fun onPXECreated(pxe: PXE) = runOnUiThread { showBook(pxe) }
                    override fun onPXEError(errorMsg: String) = runOnUiThread { showBookError(data.bookTitle, errorMsg) }
                    override fun onOutOfSpaceErrorExtract() = runOnUiThread { showBookError(data.bookTitle, "Not enough space to open the book") }
                })
            // A PDF is built at once on this thread, its pages added from the loaded contents in
            // reading order.
            BookController.TYPE_PDF -> showBook(PDF().apply {
                id = data.bookId
                title = data.bookTitle
                author = data.authorName
                filePath = data.filePath
                data.bookToc?.getPages()?.forEach { addPage(it) }
            })
            BookController.TYPE_CITE -> {
                // The CITE SDK is started before the book is shown, so it is configured when the
                // pages load.
                startAltair()
                showBook(CiteBook().apply {
                    id = data.bookId
                    title = data.bookTitle
                    author = data.authorName
                    serverPath = DataManager.serverPath
                    // Without contents the CITE book gets no page list.
                    data.bookToc?.let { citeBookList = BookDataHelper.getCitPagesForBook(data.bookId, it) }
                })
            }
            else -> showBookError(data.bookTitle, "This kind of book cannot be opened (type ${data.bookType})")
        }
    }

    /**
     * Starts the CITE content SDK with the reader's API key and the book's server path (where its
     * interactives live) before a CITE book opens; the SDK takes initialize once per process, so
     * a later book re-initializes it.
     */
    private fun startAltair() {
        // The server path gets exactly one trailing slash: a/b and a/b// both become a/b/.
        val config = StringPair().apply {
            key = DataManager.assessmentApiKey
            value = DataManager.serverPath.trimEnd('/') + "/"
        }
        // The assessments embedded in CITE pages take the same session (AltairAuthListenerImpl is their SessionProvider).
        AssessmentSdk.init(applicationContext, System.currentTimeMillis(), AppSettings.debugEnabled == true, AltairAuthListenerImpl())
        val client = AltairClient.getInstance()
        // A client without a context has never been initialized in this process.
        if (client.context == null) {
            client.initialize(applicationContext, config, AltairAuthListenerImpl(), AppSettings.debugEnabled == true, ContentMediaListener())
        } else {
            client.reInitialize(applicationContext, config, AltairAuthListenerImpl())
        }
    }

    /**
     * Builds the controller for the book and shows its first view; a book the engine refuses (for
     * example a PDF while the PDF library is not licensed) ends on the error screen.
     */
    private fun showBook(book: Book) {
        // create can throw for a book its engine refuses; the error screen then replaces the page.
        val controller = try {
            BookController.create(book, this)
        } catch (e: Exception) {
            showBookError(book.title ?: DataManager.bookTitle, e.message ?: "The book cannot be opened")
            return
        }
        bookController = controller
        // This activity handles highlights, bookmarks, interactives, page loading and view events;
        // the enabled and visibility flags come from DataManager.
        controller.setHighlightHandler(this)
            .setBookmarkHandler(this)
            .setInteractiveHandler(this)
            .setPageLoadingStateListener(this)
            .setReaderViewListener(this)
            .setHighlightEnabled(DataManager.isHighlightEnabled)
            .setBookmarkEnabled(DataManager.isBookmarkEnabled)
            .showHighlight(DataManager.showHighlight)
            .showHotspot(DataManager.showHotspot)
        // Reflowable books scroll page under page, as the vertical navigation controller moves them.
        if (book !is PDF) controller.setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL).setReadingLayout(ReadingLayout.VERTICAL)
        controller.setNavigationController(VerticalNavigationController(controller))
        // PXE and CITE pages tell their page changes through the tracker; the PXE view takes it when it opens.
        controller.setPageInterceptor(PageIndexTracker(controller, this))

        val startIndex = DataManager.launchPageIndex
        // An index outside the book, such as -1 or 12 in a 12-page book, falls back to the
        // engine's default start.
        val startPage = if (startIndex in 0 until controller.pageCount) controller.getPage(startIndex) else null
        val view = if (startPage != null) controller.openBook(PageLocation(startPage), false) else controller.openBook(false)
        // The engines give the theme to the page view that openBook made.
        controller.setThemeMode(DataManager.currentTheme)
        // Old views are removed first so a second book does not sit under the first.
        bookContainer()?.let {
            it.removeAllViews()
            it.addView(view)
        }
        setProgressVisible(false)
        // The scrubber is rebuilt for this book's page count.
        updateScrubber(controller.pageCount)
        featureBar()?.resetIcons()
        featureBar()?.showBar()
        // The event names the book's kind, as chosen by openEventFor.
        ReaderSdk.logEvent(openEventFor(book), ReaderSdk.EventInfo(hashMapOf("book_id" to DataManager.productId)))
    }

    /**
     * CITE and EPUB books both report the EPUB open event.
     */
    private fun openEventFor(book: Book): ReaderSdk.EventType = when (book) {
        is PDF -> ReaderSdk.EventType.PDF_OPEN_EVENT
        is PXE -> ReaderSdk.EventType.PXE_OPEN_EVENT
        else -> ReaderSdk.EventType.EPUB_OPEN_EVENT
    }

    private fun updateScrubber(pageCount: Int) {
        // The marker registry is shared, so it is cleared to hold exactly one marker per page of
        // this book, in page order.
        ScrubMarkerRegistry.markers.clear()
        for (i in 0 until pageCount) {
            val page = bookController?.getPage(i)
            ScrubMarkerRegistry.markers.add(ScrubMarker().apply {
                // A page without a title is labelled with its 1-based number and its marker is
                // hidden: page index 0 gives label 1.
                label = page?.title ?: (i + 1).toString()
                visible = page?.title != null
            })
        }
        // The scrubber starts at the launch page when it lies inside the book, else at 0.
        featureBar()?.setScrubberData(if (DataManager.launchPageIndex in 0 until pageCount) DataManager.launchPageIndex else 0, ScrubMarkerRegistry)
    }

    private fun setProgressVisible(visible: Boolean) {
        (findCachedView(R.id.readerWidgetTableProgressbar) as ProgressBar?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Tells the host app, shows the message and closes the reader when it is dismissed.
     */
    private fun showBookError(title: String, message: String) {
        // The report and result are set first, so the host app learns of the error even when no
        // dialog is shown.
        setProgressVisible(false)
        ReaderSdk.reportError(message)
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("error", message))
        // A finishing activity gets no dialog.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> finish() }
            .show()
    }

    // ------------------------------------------------------------------ navigation results

    /**
     * Results of the panels: a page id or number to go to, or a search query to show.
     */
    private fun handleNavigationResult(data: Intent?) {
        // Nothing happens before the book is open.
        data ?: return
        val controller = bookController ?: return
        // The query is kept even when no page is given.
        data.getStringExtra("Query")?.let { searchQuery = it }
        val pageId = data.getStringExtra("page_id")
        // page_number may arrive as any type, so it is read as text: an Int 7 becomes "7".
        val pageNumber = data.extras?.get("page_number")?.toString()
        // A page id is tried first, matching a page's id or uri; a page number matches an id, a
        // uri or a uri ending in /<number>, and only then counts as a 0-based index, so "3" with
        // no such page opens the fourth page.
        val target: Page? = when {
            !pageId.isNullOrEmpty() -> findPage { it.id == pageId || it.uri == pageId }
            // The contents give an EPUB chapter by its path inside the book; the page holds its full path.
            !pageNumber.isNullOrEmpty() -> findPage { it.id == pageNumber || it.uri == pageNumber || it.uri?.endsWith("/$pageNumber") == true }
                ?: pageNumber.toIntOrNull()?.let { index -> if (index in 0 until controller.pageCount) controller.getPage(index) else null }
            else -> null
        }
        target?.let { controller.navigateToPage(it) }
        // The stored query is highlighted on whatever page is current after the move.
        if (!searchQuery.isEmpty()) controller.highlightKeywordsOnCurrentPage(searchQuery, "")
    }

    /**
     * Linear scan in page order; pages the controller cannot give are skipped.
     */
    private fun findPage(match: (Page) -> Boolean): Page? {
        val controller = bookController ?: return null
        for (i in 0 until controller.pageCount) {
            val page = controller.getPage(i) ?: continue
            if (match(page)) return page
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results change nothing here but still reach the tool view below.
        if (resultCode == Activity.RESULT_OK) {
            // A study deck change marks the study panel to refresh its deck.
            if (data?.getBooleanExtra("IS_DECK_UPDATE", false) == true) toolView()?.setPendingDeckRefreshInStudy(true)
            handleNavigationResult(data)
            // Display settings edited on their own screen come back under
            // AppSettings.keyResultsKey.
            data?.getParcelableExtra<PreferenceConfig>(AppSettings.keyResultsKey)?.let { applyPreferences(it) }
            // A table edited full screen from a CITE page goes back to its card on the page.
            if (requestCode == 125) data?.let { bookController?.updateAssessmentView(it) }
        }
        // Every result, whatever its code, also goes to the side panel.
        toolView()?.forwardActivityResult(requestCode, resultCode, data)
    }

    /**
     * The display settings edited on their own screen (phones) come back as the edited config: what differs
     * from the reader's settings is applied to the page, as the side panel applies each change on a tablet.
     * The config's fields hold the settings as ToolLayoutView.buildPreferenceConfig fills them.
     */
    private fun applyPreferences(config: PreferenceConfig) {
        // Each handler runs only when its value differs from what DataManager holds, and the
        // handlers store the new value themselves.
        if (config.fontSize != DataManager.currentTheme) onColorModeChanged(config.fontSize)
        if (config.lineSpacing != DataManager.fontScale) onFontSizeChanged(config.lineSpacing)
        if (config.marginSize != DataManager.fontOptions) onFontStyleChanged(config.marginSize)
        if (config.widthLevel != DataManager.fontCharacterCase) onCharCaseChanged(config.widthLevel)
        if (config.brightnessLevel != DataManager.fontLineSpace) onLineSpacingChanged(config.brightnessLevel)
    }

    // ------------------------------------------------------------------ ToolBarController

    override fun animateToggle(show: Boolean, animate: Boolean) {}

    /**
     * No animation is run, so the progress is always 0.
     */
    override fun getAnimationProgress(currentProgress: Boolean): Float = 0f

    /**
     * The bar counts as visible once a book is open.
     */
    override fun isVisible(): Boolean = bookController != null

    /**
     * Phones open the tool as a screen of its own.
     */
    override fun addListener(toolOption: ToolLayoutView.ToolOption) {
        // The search extras and page labels go with every tool, not only search; the result comes
        // back to onActivityResult under REQUEST_TOOL.
        val intent = Intent(this, ComponentContainerActivity::class.java)
        ComponentContainerActivity.intentBuilder.createSearchIntent(intent, DataManager.bookTitle, DataManager.bookType, searchQuery,
            bookController?.pageLabelList ?: ArrayList())
        intent.putExtra("Tool_Option", toolOption)
        startActivityForResult(intent, REQUEST_TOOL)
    }

    /**
     * Tablets open the tool in the side panel.
     */
    override fun removeListener(toolOption: ToolLayoutView.ToolOption) {
        // The panel is made visible before it shows the tool.
        toolView()?.let {
            it.visibility = View.VISIBLE
            it.showTool(toolOption)
        }
        panelVisible = true
    }

    override fun show() {
        featureBar()?.showBar()
    }

    override fun hide() {
        // Hiding the reader's tool bar closes the whole reader.
        finish()
    }

    // ------------------------------------------------------------------ ScrubListener

    override fun onScrubStart() {}

    override fun setMarkerSelected(position: Int, selected: Boolean) {}

    override fun onMarkerTapped(position: Int) {
        // Marker positions are page indexes, since updateScrubber added one marker per page in
        // order.
        bookController?.getPage(position)?.let { bookController?.navigateToPage(it) }
    }

    /**
     * A position without a marker gives null.
     */
    override fun getMarkerLabel(position: Int): String? = ScrubMarkerRegistry.markers.getOrNull(position)?.label

    override fun onMarkerRemoved(position: Int) {}

    override fun onScrubEnd() {}

    override fun onScrubMove(position: Int, year: Float, month: Float) {
        // Every move navigates, so the page follows the thumb while dragging.
        bookController?.getPage(position)?.let { bookController?.navigateToPage(it) }
    }

    // ------------------------------------------------------------------ tool panel callbacks

    override fun getStudyGuideBook(): StudyGuideBook? =
        if (DataManager.isStudyToolsEnabled) BookDataHelper.buildStudyGuideBook(this) else null

    /**
     * A non-empty search query is what marks the launch as coming from the content selector.
     */
    override fun isLaunchedFromContentSelector(): Boolean = searchQuery.isNotEmpty()

    /**
     * The same search intent addListener builds, but without a target component or tool option.
     */
    override fun getLaunchIntent(): Intent = ComponentContainerActivity.intentBuilder.createSearchIntent(
        Intent(), DataManager.bookTitle, DataManager.bookType, searchQuery, bookController?.pageLabelList ?: ArrayList()
    )

    override fun navigateTo(route: String) {
        // The route is kept as the search query, used by the next navigation result.
        searchQuery = route
    }

    override fun openForResult(intent: Intent, requestCode: Int) {
        // An intent naming a component is started; one without carries navigation extras and is
        // handled at once as a result, so panels can move the page directly.
        if (intent.component != null) startActivityForResult(intent, requestCode) else handleNavigationResult(intent)
    }

    /**
     * Alias of openForResult.
     */
    override fun startForResult(intent: Intent, requestCode: Int) = openForResult(intent, requestCode)

    override fun finishPlayer() {
        // Resets the SDK's audio player for this activity.
        ReaderSdk.getInstance().resetAudioPlayer(this)
    }

    override fun close() {
        toolView()?.let {
            // Clears the panel's tool before hiding it, then resets the bar icons.
            it.clearCurrentOption()
            it.visibility = View.GONE
        }
        panelVisible = false
        featureBar()?.resetIcons()
    }

    /**
     * Alias of close.
     */
    override fun dismiss() = close()

    override fun setExpandMode(expandMode: StudyExpandMode) {}

    override fun onFinishWithResult(result: Intent) {
        // The result is applied before the panel closes.
        handleNavigationResult(result)
        close()
    }

    override fun onFontSizeChanged(value: Int) {
        DataManager.fontScale = value
        // The stored value is divided by 5 for the engine: 5 gives scale 1.0, 8 gives 1.6.
        bookController?.setFontScale(value / 5f)
        AnalyticsTracker2.trackDisplayPreference(AnalyticsTracker2.DisplayPreferenceAction.CHANGE_FONT_SIZE, fontSize = value.toString())
    }

    override fun onHyphenationChanged(enabled: Boolean) {}

    override fun onMarginsChanged(enabled: Boolean) {}

    override fun onLineSpacingChanged(value: Int) {
        // Stored in DataManager and passed to the engine unchanged, as are font style and
        // character case below.
        DataManager.fontLineSpace = value
        bookController?.setFontLineSpace(value)
    }

    override fun onFontStyleChanged(value: Int) {
        DataManager.fontOptions = value
        bookController?.setFontOptions(value)
    }

    override fun onBoldChanged(enabled: Boolean) {}

    override fun onScrollModeChanged(enabled: Boolean) {}

    override fun onColorModeChanged(mode: Int?) {
        // A null mode changes nothing.
        mode ?: return
        DataManager.currentTheme = mode
        bookController?.setThemeMode(mode)
        // Marks the theme as picked by the user in the settings view model.
        settingsViewModel?.setThemeUserSelected(true)
    }

    override fun onCharCaseChanged(value: Int) {
        DataManager.fontCharacterCase = value
        bookController?.setFontCharCase(value)
    }

    // ------------------------------------------------------------------ audio

    override fun onSeek(current: Int) {}

    override fun onIndexChanged(index: Int) {}

    override fun onMediaEvent(enrichId: String, nodeId: Long?, encId: String) {
        // Stores the player's last media ids in DataManager: enrichId as the audio urn, nodeId as
        // the offset and encId as the title.
        DataManager.audioUrn = enrichId
        DataManager.audioOffset = nodeId
        DataManager.audioTitle = encId
    }

    override fun setCaptionsEnabled(enabled: Boolean) {}

    override fun refreshAudioState() {
        // Marks the bar's audio icon as active.
        featureBar()?.updateAudioIcon(true)
    }

    override fun onTrackSelected(pageId: String) {
        // The track's page id is matched only against page ids, not uris.
        findPage { it.id == pageId }?.let { bookController?.navigateToPage(it) }
    }

    // ------------------------------------------------------------------ highlights and bookmarks

    /**
     * The page views ask by the page's id (the last part of its path in the book).
     */
    override fun getHighlights(bookId: String): List<Highlight> =
        repository?.getSyncedAnnotations(DataManager.productId, bookId)?.map { Annotations.toHighlight(it) } ?: emptyList()

    override fun onHighlightUpdate(highlight: Highlight) {
        // Converted to the database form and saved as an update of the stored row.
        repository?.updateAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(highlight), true)
    }

    override fun onHighlightTapped(highlight: Highlight, showMenu: Boolean) {
        // Without the menu flag a tap does nothing here.
        if (showMenu) showContentSelectorDialog(highlight, highlight.highlightText ?: "")
    }

    override fun onHighlightTaken(highlight: Highlight): Highlight? {
        // Filled in before conversion, so the stored row carries the book, times and page details.
        describe(highlight, "highlight")
        val annotation = Annotations.convertAnnotationToLocalDbSchema(highlight)
        repository?.insertAnnotationOrBookmark(annotation, true)
        // The engine gets back the same object, now described.
        return highlight
    }

    override fun onNoteTaken(highlight: Highlight) {
        // The note flag is set before the highlight is stored, so it is saved as a note.
        highlight.isNoteAdded = true
        onHighlightTaken(highlight)
    }

    override fun onEditFlashCard(highlight: Highlight) {}

    override fun updateHighlightPopupPosition(highlight: Highlight) {}

    /**
     * No book counts as shared.
     */
    override fun isShared(bookId: String): Boolean = false

    /**
     * The colour picker for a selection or a tapped highlight; the picked colour creates the
     * highlight in the page.
     */
    override fun showContentSelectorDialog(highlight: Highlight, content: String) {
        ContentSelectorDialog.create(this) {
            offsetX = highlight.positionX
            offsetY = highlight.positionY
            // The picked colour's name is lowercased for the engine, which applies it to the
            // current selection.
            highlightListener = { color -> bookController?.createHighlight(color.name.lowercase()) }
            // Removal deletes the tapped highlight.
            onRemoveClick = { bookController?.deleteHighlight(highlight) }
        }
    }

    /**
     * At most one bookmark per page: the single stored annotation for the page, converted, or an
     * empty list.
     */
    override fun getBookmarks(bookId: String): List<Highlight> =
        listOfNotNull(repository?.getAnnotationForPageId(DataManager.productId, bookId)).map { Annotations.toHighlight(it) }

    override fun onBookmarkTaken(highlight: Highlight) {
        highlight.isBookMark = true
        describe(highlight, "bookmark")
        // Stored in the bookmark form of the database schema, then reported to analytics with the
        // page title.
        repository?.insertAnnotationOrBookmark(Annotations.convertBookmarkToLocalDbSchema(highlight), true)
        AnalyticsTracker2.trackBookmark(AnalyticsTracker2.BookmarkAction.CLICK_BOOKMARK, highlight.pageTitle ?: "")
    }

    /**
     * As in the bookmarks list: the bookmark is marked deleted and the server is told, so a later sync does not
     * bring it back.
     */
    override fun onBookmarkRemoved(highlight: Highlight) {
        // Without a page id nothing is looked up; the stored row's id is passed as text.
        repository?.getAnnotationForPageId(DataManager.productId, highlight.pageId ?: return)?.id?.let {
            repository?.deleteAnnotation(it.toString())
        }
    }

    /**
     * The page views give a highlight or bookmark with its page's id only: it takes the book, course, time and
     * the page's index and titles here, as the local database and the annotation server keep them.
     */
    private fun describe(highlight: Highlight, type: String) {
        // One timestamp serves as both created and modified, so a new annotation starts
        // unmodified.
        val now = System.currentTimeMillis()
        highlight.sourceId = DataManager.productId
        highlight.courseId = DataManager.courseId
        highlight.bookType = DataManager.bookType
        highlight.annotationType = type
        highlight.created = now
        highlight.modified = now
        // When the page is not found the highlight keeps whatever index it came with.
        val index = pageIndexOf(highlight.pageId)
        if (index >= 0) highlight.pageIndex = index
        val chapter = tocPage(highlight.pageId)
        highlight.pageTitle = chapter?.title
        // The main title falls back to the page title when the main chapter name is missing or
        // empty.
        highlight.mainPageTitle = chapter?.mainChapterName?.ifEmpty { null } ?: chapter?.title
    }

    /** The book's contents entry of the page with the given page id: it holds the page's titles. */
    private fun tocPage(pageId: String?): Page? =
        DataManager.bookToc?.getPages()?.firstOrNull { it.uri?.substringBefore('#')?.substringAfterLast('/') == pageId }

    /** The index of the page whose id or last part of its path is the given page id, or -1. */
    private fun pageIndexOf(pageId: String?): Int {
        // -1 before the book opens or for an empty id.
        val controller = bookController ?: return -1
        if (pageId.isNullOrEmpty()) return -1
        // Matches the page's id or its uri's last segment: a page at text/p3.xhtml matches the id
        // p3.xhtml.
        return (0 until controller.pageCount).firstOrNull {
            val page = controller.getPage(it)
            page?.id == pageId || page?.uri?.substringAfterLast('/') == pageId
        } ?: -1
    }

    // ------------------------------------------------------------------ interactive content, glossary and footnotes

    /**
     * An element tapped on a page: a glossary term or footnote opens its pop-up, looked up in the book's glossary;
     * an interactive gets its data set from the book's interactive server, which the CITE element launcher opens;
     * images and links carry none.
     */
    override fun createInteractiveView(element: InteractiveElement?): Any? = when (element?.type) {
        // Every handled type returns null to the engine; only the last branch hands back a
        // downloaded data set.
        ContentType2.GLOSSARY_FOOTNOTE -> {
            val urn = element.urn
            // The urn is looked up as a term of the book's glossary; the engine gets null, since
            // the pop-up is shown here.
            if (!urn.isNullOrEmpty()) showGlossaryForTerm(DataManager.bookType, DataManager.productId, urn)
            null
        }
        // Audio and video links of a page play in the reader's player, as the reader's web page plays them; a CITE
        // page only reports its video, which the CITE element launcher plays.
        ContentType2.AUDIO -> playAudio(element.urn, DataManager.productId, DataManager.bookTitle, "").let { null }
        // A CITE video returns null without playing; other books open it through MediaLauncher,
        // and the engine gets null either way.
        ContentType2.VIDEO -> if (DataManager.bookType == BookController.TYPE_CITE) null
            else MediaLauncher.openVideo(this, element.urn, "", DataManager.bookTitle).let { null }
        // A pop-up of the page is downloaded and shown over it in the reader's pop-up page.
        ContentType2.POP_UP -> BookDataHelper.getInteractiveData(element, this, DataManager.productId, InteractiveRepository(this, DataManager.serverPath))
            ?.let { MediaLauncher.openPopUp(this, it.toString(), element.urn) }.let { null }
        null, ContentType2.IMAGE, ContentType2.EXTERNALLINKS -> null
        else -> BookDataHelper.getInteractiveData(element, this, DataManager.productId, InteractiveRepository(this, DataManager.serverPath))
    }

    /**
     * Only glossary and footnote fragments are themed; others pass through unchanged.
     */
    override fun showFragment(fragment: Fragment) {
        (fragment as? GlossaryFragment)?.applyTheme(DataManager.currentTheme)
        (fragment as? FootnoteFragment)?.applyTheme(DataManager.currentTheme)
    }

    /**
     * The glossary and footnotes pages of the book, which the book's pager leaves to the reader.
     */
    override fun createFragment(citBookPage: CITBookPage?): Fragment? = when {
        // Types compare ignoring case; a footnotes page without content gives no fragment.
        Constants.CITE_CONTENT_TYPE_GLOSSARY.equals(citBookPage?.type, true) -> GlossaryFragment.newInstance(null)
        Constants.CITE_CONTENT_TYPE_FOOTNOTES.equals(citBookPage?.type, true) ->
            citBookPage?.content?.let { FootnoteFragment.newInstance(it) }
        else -> null
    }

    /**
     * No thumbnails are supplied.
     */
    override fun getInteractiveThumbnail(baseElement: BaseElement?): String? = null

    // ------------------------------------------------------------------ the page view's events

    /** The glossary terms that the page marks: the book's downloaded glossary. */
    override fun getGlossaryItems(aPage: Page?): ArrayList<GlossaryItem> =
        BookDataHelper.toGlossaryItems(BookDataHelper.getGlossaryResponse(DataManager.productId))

    override fun onZoomScaleChanged(zoomScale: Float) {}

    override fun onZoomCompleted() {}

    override fun onYScaleChanged(yScale: Int) {}

    /** The tool bar makes room for the page while the reader scrolls down and comes back otherwise. */
    override fun onPageScrollDown(aPage: Page?) {
        featureBar()?.hideBar()
    }

    override fun onPageScrollUp(aPage: Page?) {
        featureBar()?.showBar()
    }

    override fun onPageScrollReachedTop(aPage: Page?) {
        featureBar()?.showBar()
    }

    override fun onPageScrollReachedBottom(aPage: Page?) {
        featureBar()?.showBar()
    }

    override fun onPageScrollChanged(aPage: Page?, scrollX: Float) {}

    override fun onPageChanged(aPage: Page?) {}

    override fun onPageClicked(aPage: Page?) {}

    /** A page that must be decrypted goes to the host app's page loader; without one the page is read as it is. */
    override fun getDecryptedPageUrl(pageUrl: String, listener: PageDecryptionListener) {
        // With no page loader registered, the page URL is handed back unchanged as both arguments.
        ReaderSdk.getInstance().getPageLoadListener()?.loadPage(DataManager.productId, pageUrl, listener)
            ?: listener.onPageDecrypted(pageUrl, pageUrl)
    }

    // ------------------------------------------------------------------ page changes

    /** The first page shown of a PXE or CITE book: a page turn, as the EPUB pages tell theirs. */
    override fun onPageIndicesSet(pageIds: Array<Int>) {
        // An empty list is ignored; only the first index counts.
        pageIds.firstOrNull()?.let { onPageTurned(it) }
    }

    /**
     * The old indices are not used.
     */
    override fun onPageIndicesChanged(oldPages: Array<Int>, newPages: Array<Int>) = onPageIndicesSet(newPages)

    override fun onStartLoadingPage(page: Page?, pageNumber: Int) {}

    override fun onPageTurned(pageNumber: Int) {
        // Keeps DataManager.launchPageIndex on the page read, so a later showBook or
        // updateScrubber in this process starts there.
        setPageNumber(pageNumber)
        DataManager.launchPageIndex = pageNumber
    }

    override fun onGetAlternateStyleSheets(sheets: Array<out String>?) {}

    /**
     * Records the page as the book's last read location and in the recent pages.
     */
    override fun onPageLoaded(page: Page?, pageNumber: Int, fromCache: Boolean) {
        page ?: return
        // The page views give the page by its path only, and the number of the load's direction: the book's own
        // page holds the id, titles and place.
        val pageId = page.uri?.substringAfterLast('/')
        // The index is -1 when the loaded page matches no page of the book; the loaded page itself
        // is used when the controller has no page at that index.
        val index = pageIndexOf(pageId)
        val bookPage = bookController?.getPage(index) ?: page
        val chapter = tocPage(pageId)
        // The contents entry's title wins over the page's own.
        val title = chapter?.title ?: bookPage.title
        setChapterTitle(title)
        // Without a repository the title is still shown but nothing is recorded.
        val repo = repository ?: return
        val productId = DataManager.productId
        val now = System.currentTimeMillis()
        // History is kept per product and course: a row is created on the first load and updated
        // on later ones.
        val history = repo.getBookHistory(productId, DataManager.courseId)
        if (history == null) {
            repo.insertBookHistory(getBookHistory().apply {
                this.productId = productId
                courseId = DataManager.courseId
                userID = DataManager.userId
                // lastReadID falls back to the page's index as text when the book page has no id.
                lastReadID = bookPage.id ?: index.toString()
                chapterName = title
                chapterUrl = pageId
                bookType = DataManager.bookType.toString()
                lastAccessTime = now
                readUpdatedTime = now
            })
        } else {
            history.lastReadID = bookPage.id ?: index.toString()
            history.chapterName = title
            history.chapterUrl = pageId
            history.lastAccessTime = now
            history.readUpdatedTime = now
            repo.updateBookHistory(history)
        }
        // A recent-history row is inserted on every load, including reloads of the same page.
        repo.insertRecentHistory(RecentHistory(
            productId = productId,
            pageId = bookPage.id,
            pageNumber = index.toString(),
            chapterName = title,
            mainChapterName = chapter?.mainChapterName?.ifEmpty { null } ?: title,
            bookType = DataManager.bookType.toString(),
            courseId = DataManager.courseId,
            lastAccessTime = now,
            isActive = true
        ))
    }

    override fun onResume() {
        super.onResume()
        // The engine resumes after the activity.
        bookController?.onResume()
    }

    override fun onPause() {
        // The engine pauses and the settings are saved before the activity pauses.
        bookController?.onPause()
        settingsViewModel?.saveReaderPreferences()
        // The place read (and the study deck, if one is open) goes to the reading-location server.
        settingsViewModel?.updateStudyHistory()
        super.onPause()
    }

    override fun onDestroy() {
        // Closes the book and drops the controller, so later callbacks find nothing; the SDK
        // registration is cleared before super.
        bookController?.closeBook()
        bookController = null
        ReaderSdk.getInstance().setReaderView(null)
        super.onDestroy()
    }

    companion object {
        /**
         * Request code for the tool screens that addListener starts.
         */
        private const val REQUEST_TOOL = 10001
    }
}
