/*
 * Collects the helpers the reader shares: it resolves where a product's files live, reads and
 * writes them as text or JSON through Gson, turns the loaded table of contents in
 * DataManager.bookToc into list items, CITE pages and title lookups, finds glossary and footnote
 * entries in the downloaded files, and builds the OkHttp and Retrofit clients. Most lookups read
 * DataManager's global state, so they return null or empty results until the reader has stored the
 * book's id, folders and contents there. File and parse failures are printed and turned into null
 * rather than thrown, so callers test results instead of catching exceptions.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.util.Constants
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.altairmaps.InteractiveRepository
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ItemType
import com.melvivik.vegareader.footnotes.model.FootnoteResponse
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.observer.Observer
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.studytools.model.GlossaryResponse
import com.melvivik.vegareader.studytools.model.StudyGuideBook
import com.melvivik.vegareader.sync.ServerType
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.sync.model.SyncAnnotationTagResponse
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.SimpleMediaItem
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ContentType2
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Book files, table of contents lookups, JSON helpers and server clients shared by the reader.
 *
 * Reader files of a book live in the book's folder under [DataManager.citeDataDirectory] (set by
 * ReaderSdk.launchReader to the shelf's book root), named after the product id.
 */
object BookDataHelper {

    /**
     * File names inside a product's folder: CiteGlossary.json is used only by getGlossaryPath,
     * Glossary.json by getGlossaryFilePath and getGlossaryResponse, and interactive downloads go
     * into the interactive subfolder.
     */
    private const val CITE_GLOSSARY_FILE = "CiteGlossary.json"
    private const val GLOSSARY_FILE = "Glossary.json"
    private const val STUDY_GUIDE_FILE = "StudyGuide.json"
    private const val STUDY_GUIDE_MEDIA_FILE = "StudyGuideMedia.json"
    private const val INTERACTIVE_FOLDER = "interactive"

    // ---------------------------------------------------------------- device

    fun isNetworkConnected(context: Context?): Boolean {
        // The safe cast makes a null context, or a service that is not a ConnectivityManager,
        // answer false instead of throwing.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // activeNetworkInfo is null when no network is active, which also counts as not connected.
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    fun applyRtlLayoutDirection(view: View) {
        // The direction is applied once; a view set up before DataManager.isRTLEnabled changes
        // keeps the old direction until this is called again.
        view.layoutDirection = if (DataManager.isRTLEnabled) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    fun applyTextDirection(view: View) {
        view.textDirection = if (DataManager.isRTLEnabled) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
    }

    /**
     * Mirrors a directional icon (such as a back arrow) for right-to-left books.
     */
    fun applyRtlRotation(view: View) {
        // A 180-degree turn about the vertical axis mirrors the view left to right; setting 0 also
        // undoes an earlier mirror, so the same view can be reused for either direction.
        view.rotationY = if (DataManager.isRTLEnabled) 180f else 0f
    }

    /**
     * Theme codes as stored in DataManager.currentTheme: 2 selects the sepia background, 3 the
     * night one, and every other value, including an unset one, falls back to white.
     */
    fun getThemeColorRes(theme: Int): Int = when (theme) {
        2 -> R.color.ada_footnote_mojo_sepia_bg_color
        3 -> R.color.ada_footnote_mojo_night_bg_color
        else -> R.color.ada_footnote_mojo_white_bg_color
    }

    /**
     * Uses the same theme codes as getThemeColorRes, read from the current theme at call time.
     */
    fun getSearchThemeStyle(): Int = when (DataManager.currentTheme) {
        2 -> R.style.sepiaTheme
        3 -> R.style.darkTheme
        else -> R.style.lightTheme
    }

    fun getStudyThemeStyle(): Int = R.style.studyTheme

    /**
     * Hands the setter the PDF language code current at the time of the call, so a code stored
     * later by openBook is not seen by earlier calls.
     */
    fun invokeWithPdfLanguage(setter: (String) -> Unit) {
        setter(DataManager.langCodePdf)
    }

    // ---------------------------------------------------------------- files

    /**
     * The folder that holds the books on the shelf; ReaderSdk.launchReader stores it in
     * DataManager.citeDataDirectory.
     */
    fun getBookFolderPath(context: Context): String {
        // Resolves to a fixed folder inside the app's private data directory and creates it, with
        // any parents, on first use.
        val folder = File(context.applicationInfo.dataDir, "Aqua")
        if (!folder.exists()) folder.mkdirs()
        return folder.absolutePath
    }

    private fun getProductFolder(productId: String, context: Context? = null): File {
        // The stored book root wins when set; without a context it is used even while still empty,
        // so callers that pass no context (getGlossaryPath, getGlossaryResponse) depend on it
        // having been stored first.
        val root = if (DataManager.citeDataDirectory.isNotEmpty() || context == null) {
            DataManager.citeDataDirectory
        } else {
            getBookFolderPath(context)
        }
        return File(root, productId)
    }

    /**
     * Deletes the reader's files of a product; true when nothing of it is left.
     */
    fun deleteProductFolder(context: Context, productId: String): Boolean {
        // An empty id would make the product folder the book root itself, so it is refused instead
        // of deleting every book.
        if (productId.isEmpty()) return false
        val folder = getProductFolder(productId, context)
        // A folder that is already missing counts as success; deleteRecursively returns false when
        // any file inside could not be removed, even if others were.
        return !folder.exists() || folder.deleteRecursively()
    }

    /**
     * Resolved without a context, so this path follows DataManager.citeDataDirectory only.
     */
    fun getGlossaryPath(productId: String): String = File(getProductFolder(productId), CITE_GLOSSARY_FILE).path

    fun getGlossaryFilePath(productId: String, context: Context): String =
        File(getProductFolder(productId, context), GLOSSARY_FILE).path

    fun getStudyGuidePath(productId: String, context: Context): String =
        File(getProductFolder(productId, context), STUDY_GUIDE_FILE).path

    fun getStudyGuideMediaPath(productId: String, context: Context): String =
        File(getProductFolder(productId, context), STUDY_GUIDE_MEDIA_FILE).path

    /**
     * Null when the path is empty or the file cannot be read.
     */
    fun readFileText(path: String?): String? {
        // Null and empty paths stop here, so no File is ever built from them.
        if (path.isNullOrEmpty()) return null
        return try {
            val file = File(path)
            // isFile is false both for a missing path and for a directory, which gives null
            // without an exception; readText decodes the file as UTF-8.
            if (file.isFile) file.readText() else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun writeFile(path: String, content: String) {
        try {
            val file = File(path)
            // Creates any missing parent folders so a product's first file can be written;
            // failures are only printed, nothing is returned or thrown.
            file.parentFile?.mkdirs()
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveAsJson(path: String, data: Any?) {
        // Serializes with a default Gson, so null fields are left out of the written JSON.
        writeFile(path, Gson().toJson(data))
    }

    // ---------------------------------------------------------------- json

    /**
     * Null when the text is not JSON of the given type.
     */
    fun <T> parseJson(json: String, type: Type): T? = try {
        // A new default Gson per call; malformed text and type mismatches throw inside Gson and
        // come back as null here.
        Gson().fromJson<T>(json, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Image and gallery models carry their own @JsonAdapter annotations, so the plain parser
     * reads them.
     */
    fun <T> parseJsonWithImageAdapters(json: String, type: Type): T? = parseJson(json, type)

    /**
     * Goes through the same default parser as parseJsonWithImageAdapters.
     */
    fun <T> parseJsonWithVideoAdapter(json: String, type: Type): T? = parseJson(json, type)

    /**
     * Tags are stored on an annotation as a JSON list; an unreadable value gives no tags.
     */
    fun parseTags(tagJson: String): List<Tag> {
        // An empty string is answered with no tags without being parsed.
        if (tagJson.isEmpty()) return emptyList()
        // The token supplies the list's element type, so Gson builds Tag objects rather than
        // generic maps.
        val tags: List<Tag>? = parseJson(tagJson, TagListTypeToken().type)
        // Entries without a tag name are dropped and a parse failure yields an empty list; for
        // example [{"tagName":"a"},{}] gives just the tag a.
        return tags?.filter { it.tagName != null } ?: emptyList()
    }

    /**
     * Names are joined by a bare comma, so tags a and b give "a,b"; a null list gives an empty
     * string.
     */
    fun joinTagNames(tags: List<Tag>?): String = tags?.joinToString(",") { it.tagName } ?: ""

    /**
     * Null entries are skipped before joining, with the same comma format as joinTagNames.
     */
    fun joinAnnotationTagNames(tags: List<AnnotationTag?>?): String =
        tags?.filterNotNull()?.joinToString(",") { it.tagName } ?: ""

    // ---------------------------------------------------------------- dates

    fun formatDateString(time: Long?): String {
        // Null, zero and negative times are treated as unset and give an empty string.
        if (time == null || time <= 0) return ""
        // Building the formatter per call keeps it from being shared across threads, which
        // SimpleDateFormat does not allow; the month abbreviation follows the device language.
        return SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(time))
    }

    /**
     * Unlike formatDateString there is no guard, so every value, including 0, is formatted as a
     * numeric month/day/year date.
     */
    fun formatDateLabel(time: Long): String = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(Date(time))

    // ---------------------------------------------------------------- table of contents

    fun getExpandableItems(bookToc: BookToc): List<ExpandableItem>? =
        bookToc.children?.map { toExpandableItem(it, 1) }

    /**
     * Same result as getExpandableItems: only the top-level entries, each carrying its subtree.
     */
    fun getExpandableChildren(bookToc: BookToc): List<ExpandableItem>? = getExpandableItems(bookToc)

    /**
     * The contents of a course come from the book's table of contents when one is loaded, else
     * from the CITE contents kept in DataManager.
     */
    fun getExpandableItemsForCourse(courseId: String, flatten: Boolean): List<ExpandableItem>? {
        // The book's own contents win over the CITE list when both exist.
        val items = DataManager.bookToc?.let { getExpandableItems(it) } ?: DataManager.citeExpandableItemToc
        // Without flattening the tree is returned as built, top-level items holding their
        // children.
        if (!flatten || items == null) return items
        // Flattening walks depth-first, each parent before its children: chapter A with slates A1
        // and A2, then chapter B, gives A, A1, A2, B. Items keep their own sub-item lists as well.
        val flat = ArrayList<ExpandableItem>()
        fun add(list: List<ExpandableItem>) {
            list.forEach {
                flat.add(it)
                it.expandableSubItemList?.let { sub -> add(sub) }
            }
        }
        add(items)
        return flat
    }

    /**
     * Builds each item bottom-up; level is 1 for a top-level entry and rises by one per nesting
     * step.
     */
    private fun toExpandableItem(child: Children, level: Int): ExpandableItem {
        // Children are converted first because their ids feed this item's childIdList.
        val subItems = child.children?.map { toExpandableItem(it, level + 1) }
        val childIds = ArrayList<String>()
        // childIdList collects every descendant, not only direct children: each child adds its own
        // id plus its own childIdList, so a chapter over slate S, which holds T, lists S and T.
        subItems?.forEach { sub ->
            sub.id?.let { childIds.add(it) }
            sub.childIdList?.let { childIds.addAll(it) }
        }
        // The type is the ItemType whose name matches child.type ignoring case; an unknown or
        // missing type becomes CHAPTER at level 1 and SLATE below. The urn prefers uri over
        // pageno, only optional == true marks excluded content, and offset repeats the level.
        return ExpandableItem(
            id = child.id,
            title = child.title,
            urn = child.uri ?: child.pageno,
            type = ItemType.values().firstOrNull { it.name.equals(child.type, true) }
                ?: if (level == 1) ItemType.CHAPTER else ItemType.SLATE,
            expandableSubItemList = subItems,
            isExcludedContent = child.optional == true,
            childIdList = childIds,
            level = level,
            offset = level
        )
    }

    /**
     * Searches the whole loaded tree by id, since the item may come from any level; null when no
     * contents are loaded.
     */
    fun findChildForItem(item: ExpandableItem): Children? =
        DataManager.bookToc?.let { findChild(it.children, item.id) }

    /**
     * Depth-first, first match wins; the return inside forEach leaves findChild itself, which the
     * inline lambda allows.
     */
    private fun findChild(children: List<Children>?, id: String?): Children? {
        children?.forEach { child ->
            if (child.id == id) return child
            findChild(child.children, id)?.let { return it }
        }
        return null
    }

    /**
     * Title of the top-level chapter that holds the page; empty when no chapter does.
     */
    fun getParentChapterTitle(pageId: String, bookToc: BookToc): String {
        // Only top-level entries count as chapters; a page belongs to one when it is the chapter
        // itself or any entry beneath it, and a chapter without a title gives an empty string.
        bookToc.children?.forEach { chapter ->
            if (chapter.id == pageId || findChild(chapter.children, pageId) != null) return chapter.title ?: ""
        }
        return ""
    }

    /**
     * Keeps the label of the last entry reached in reading order whose pageno is not beyond the
     * page, which holds as long as entries are sorted by pageno.
     */
    fun getChapterTitleForPage(pageNumber: Int, toc: Toc): String? {
        var title: String? = null
        fun visit(items: List<TOCItem>) {
            for (item in items) {
                // An entry beyond the page ends the scan of its own list only, since the return
                // leaves this visit call and the parent's later siblings are still checked. With
                // entries at pages 1, 10 and 20 and page 15, the result is the 10 entry's label,
                // or that of a sub-entry of it at page 15 or before.
                if (item.pageno <= pageNumber) title = item.label else return
                visit(item.subItems)
            }
        }
        visit(toc.tocItems)
        return title
    }

    /**
     * Matches the flat page list of the loaded contents by id; null when no contents are loaded or
     * no page matches.
     */
    fun getPageUriById(pageId: String): String? =
        DataManager.bookToc?.getPages()?.firstOrNull { it.id == pageId }?.uri

    /**
     * The page that plays an audio track: the table of contents entry listing the track.
     */
    fun getAudioPageUri(mediaId: String): String? {
        // Depth-first over the loaded contents; the first entry whose audio holds the media id
        // gives its id.
        fun find(children: List<Children>?): String? {
            children?.forEach { child ->
                if (child.audio?.contains(mediaId) == true) return child.id
                find(child.children)?.let { return it }
            }
            return null
        }
        return find(DataManager.bookToc?.children)
    }

    /**
     * The pages of a CITE book in reading order, from its table of contents; a page's content is its file in the
     * downloaded book's folder (DataManager.bookDirPath) where that file is, else its uri.
     */
    fun getCitPagesForBook(productId: String, bookToc: BookToc): List<CITBookPage> {
        val pages = ArrayList<CITBookPage>()
        bookToc.getPages().forEach { page ->
            pages.add(CITBookPage().apply {
                setId(page.id)
                setTitle(page.title)
                setType(page.type)
                // pages.size is read before the add, so indexes run 0, 1, 2 in reading order.
                setPageIndex(pages.size)
                setLabel(page.uri)
                // Content is the page's file under DataManager.bookDirPath when that resolves to
                // an existing file, otherwise the uri as given; getFootnoteItem later reads such
                // content as a path.
                setContent(page.uri?.let { File(DataManager.bookDirPath, it) }?.takeIf { it.isFile }?.path ?: page.uri)
            })
        }
        return pages
    }

    /**
     * Needs the loaded contents in DataManager; null when none are loaded.
     */
    fun getCitPages(courseId: String?): List<CITBookPage>? =
        DataManager.bookToc?.let { getCitPagesForBook(courseId ?: DataManager.productId, it) }

    // ---------------------------------------------------------------- glossary

    fun getGlossaryResponse(productId: String): GlossaryResponse? =
        readFileText(File(getProductFolder(productId), GLOSSARY_FILE).path)?.let {
            // Reads Glossary.json from the folder resolved without a context; a missing or
            // malformed file gives null.
            parseJson(it, GlossaryResponse::class.java)
        }

    /**
     * Entries without an itemid are skipped; the itemid serves as both identifiers, and the title
     * is the term text, falling back to the entry's word.
     */
    fun toGlossaryItems(response: GlossaryResponse?): ArrayList<GlossaryItem> {
        val items = ArrayList<GlossaryItem>()
        response?.items?.forEach { content ->
            val id = content.itemid ?: return@forEach
            items.add(
                GlossaryItem(
                    GlossaryContent(content.term?.text ?: content.word),
                    GlossaryContent(content.glossaryDefinition?.text),
                    id,
                    id
                )
            )
        }
        return items
    }

    /**
     * Looks a term up in a CITE glossary file by item id or by term text.
     */
    fun findGlossaryItem(path: String, term: String): GlossaryItem? {
        // A missing, unreadable or malformed file ends the lookup with null.
        val glossary: Glossary = readFileText(path)?.let { parseJson<Glossary>(it, Glossary::class.java) } ?: return null
        // The first entry wins, by exact itemid or by term text or word ignoring case, so "Cell"
        // finds an entry whose term is cell.
        val item = glossary.items?.firstOrNull {
            it.itemid == term || it.term?.text.equals(term, true) || it.word.equals(term, true)
        } ?: return null
        // Without an itemid the searched term becomes the item's identifier.
        val id = item.itemid ?: term
        return GlossaryItem(GlossaryContent(item.term?.text ?: item.word), GlossaryContent(item.definition?.text), id, id)
    }

    /**
     * Looks a term up in a downloaded glossary file by item id or by term text.
     */
    fun findLocalGlossaryItem(path: String, term: String): GlossaryItem? {
        val response: GlossaryResponse = readFileText(path)?.let { parseJson<GlossaryResponse>(it, GlossaryResponse::class.java) }
            ?: return null
        // Goes through toGlossaryItems, so entries without an itemid can never match; the title
        // comparison ignores case.
        return toGlossaryItems(response).firstOrNull { it.id == term || it.title?.content.equals(term, true) }
    }

    /**
     * A footnote of the book being read, looked up by its id in the files of the book's footnotes pages.
     */
    fun getFootnoteItem(term: String): GlossaryItem? {
        // Only footnotes pages of the loaded contents are read, each from its content path; pages
        // that are unreadable or hold no footnote with this id are skipped, and the first match
        // returns.
        getCitPages(null)?.filter { Constants.CITE_CONTENT_TYPE_FOOTNOTES.equals(it.type, true) }?.forEach { page ->
            val item = readFileText(page.content)?.let { parseJson<FootnoteResponse>(it, FootnoteResponse::class.java) }
                ?.items?.firstOrNull { it.footnoteid == term } ?: return@forEach
            // The footnote's text pieces are joined with single spaces; the item has no title, and
            // the searched id serves as both identifiers.
            return GlossaryItem(null, GlossaryContent(item.footnoteContent?.mapNotNull { it.elementdata?.text }?.joinToString(" ")), term, term)
        }
        return null
    }

    // ---------------------------------------------------------------- notes

    fun toNotebookContents(contents: List<ServerAnnotation.Content>?): List<Content>? =
        contents?.map { toNotebookContent(it) }

    /**
     * Same mapping as toNotebookContents.
     */
    fun convertAnnotationContents(contents: List<ServerAnnotation.Content>?): List<Content>? = toNotebookContents(contents)

    private fun toNotebookContent(content: ServerAnnotation.Content): Content {
        // A missing type counts as text.
        val type = content.type ?: "text"
        // A media item is made only when the content has a source; width and height pass on as
        // strings, null when absent.
        val image = content.src?.let {
            SimpleMediaItem(type, title = content.title, alt = content.alt, src = it,
                width = content.width?.toString(), height = content.height?.toString())
        }
        // A nested content is converted recursively and wrapped as a one-element list.
        return Content(content.text, type, image, content.content?.let { listOf(toNotebookContent(it)) })
    }

    /**
     * Exports the given notes on the annotation server; null without a configured server.
     */
    fun exportNotes(noteIds: List<String>): Single<NotesExport>? {
        // Without an annotation API in ServiceLocator nothing is sent and null is returned.
        val api = ServiceLocator.annotationSyncApi ?: return null
        val request = SyncExportNoteRequest(noteIds)
        // ServerType.OTHERS gets the v3 export call, every other server the v4 one.
        return if (DataManager.serverEndPoint == ServerType.OTHERS) api.exportNoteV3(request) else api.exportNoteV4(request)
    }

    /**
     * Refreshes the stored annotation tags of a product from the annotation server.
     */
    fun enqueueAnnotationSync(productId: String, repository: AnnotationRepository, logErrors: Boolean) {
        // Returns silently when no annotation API is configured.
        val api = ServiceLocator.annotationSyncApi ?: return
        val responseRef = Ref.ObjectRef<SyncAnnotationTagResponse?>()
        val successRef = Ref.BooleanRef()
        try {
            val call = api.getTags(productId, true, true)
            // execute() blocks until the server answers, so this must run off the main thread,
            // where Android refuses network calls.
            val response = call.execute()
            // Passes the finished call and its response to the callback's onResponse; an exception
            // from the call or the callback is printed and dropped.
            AnnotationTagSyncCallback("tags", responseRef, logErrors, successRef, repository).onResponse(call, response)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---------------------------------------------------------------- media

    fun isMediaServerUrl(url: String?): Boolean {
        // Null or empty URLs, and an unset domain, answer false; otherwise any URL containing the
        // domain text counts.
        if (url.isNullOrEmpty()) return false
        val domain = AppSettings.eTextDomain ?: return false
        return url.contains(domain)
    }

    /**
     * The cookie header that lets a media request pass the server's access check.
     */
    fun buildCookieHeader(headerName: String, accessCheckUrl: String): HashMap<String, String>? {
        // Reads the WebView cookie store for the access-check URL; null or empty means there is no
        // cookie, and no header map is returned.
        val cookie = android.webkit.CookieManager.getInstance().getCookie(accessCheckUrl)
        if (cookie.isNullOrEmpty()) return null
        return hashMapOf(headerName to cookie)
    }

    /**
     * Downloads an interactive element into the book folder; the observer gets its parsed data.
     */
    fun openInteractive(element: InteractiveElement, context: Context, productId: String, repository: InteractiveRepository, observer: Observer<InteractiveRepository.InteractiveDataType>) {
        // Without a urn nothing is downloaded and the observer is never called.
        val urn = element.urn ?: return
        val folder = File(getProductFolder(productId, context), INTERACTIVE_FOLDER)
        // Every character other than letters, digits, dots and hyphens becomes an underscore, so
        // urn:a/b gives urn_a_b.
        val name = urn.replace("[^a-zA-Z0-9.-]".toRegex(), "_")
        val destination = interactivePath(element, context, productId)
        // A survey also gets a separate questions file next to its data, named with the same
        // cleaned urn.
        if (element.type == ContentType2.SURVEY) {
            repository.downloadSurvey(urn, destination, File(folder, "${name}_questions.json").path, observer, element.type)
        } else {
            repository.downloadInteractive(urn, destination, observer, element.type)
        }
    }

    /** Downloads an interactive element into the book folder and returns its parsed data, or null. */
    fun getInteractiveData(element: InteractiveElement, context: Context, productId: String, repository: InteractiveRepository): Any? =
        repository.fetchDataSet(element.urn, interactivePath(element, context, productId), element.type)

    /**
     * Same cleaning as openInteractive, so both methods agree on the file: urn:a/b lands in
     * interactive/urn_a_b.json under the product folder.
     */
    private fun interactivePath(element: InteractiveElement, context: Context, productId: String): String =
        File(File(getProductFolder(productId, context), INTERACTIVE_FOLDER), element.urn.replace("[^a-zA-Z0-9.-]".toRegex(), "_") + ".json").path

    fun buildStudyGuideBook(context: Context): StudyGuideBook? {
        val productId = DataManager.productId
        // Needs the product id stored by the reader; an empty one gives null.
        if (TextUtils.isEmpty(productId)) return null
        return StudyGuideBook().apply {
            // The index id falls back to the product id, as openBook does.
            indexId = DataManager.indexId ?: productId
            studyGuidePath = getStudyGuidePath(productId, context)
            studyGuideMediaPath = getStudyGuideMediaPath(productId, context)
        }
    }

    // ---------------------------------------------------------------- server clients

    fun createCachedHttpClient(context: Context): OkHttpClient = OkHttpClient.Builder()
        .cache(ServiceLocator.sharedCache(context))
        .connectTimeout(5L, TimeUnit.MINUTES)
        .readTimeout(5L, TimeUnit.MINUTES)
        .addInterceptor(okhttp3.Interceptor { CustomHeaderInterceptor(it) })
        .build()

    /**
     * Retrofit asks converter factories in the order they were added: the scalars one handles only
     * strings and primitives, so it must come before Gson, which would accept any type.
     */
    fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // Pop-up pages come as raw text (CiteInteractiveApi.fetchPOPUP); everything else is JSON.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()

    /**
     * Same timeouts and header interceptor as the cached client but no cache; BASIC logging writes
     * each request and response line to the log.
     */
    fun createLoggingRetrofit(context: Context, baseUrl: String): Retrofit = createRetrofit(
        baseUrl,
        OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.MINUTES)
            .readTimeout(5L, TimeUnit.MINUTES)
            .addInterceptor(okhttp3.Interceptor { CustomHeaderInterceptor(it) })
            .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BASIC) })
            .build()
    )

    /**
     * A client without a response cache, so every call reaches the server.
     */
    fun createUncachedRetrofit(context: Context, baseUrl: String): Retrofit = createRetrofit(
        baseUrl,
        OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.MINUTES)
            .readTimeout(5L, TimeUnit.MINUTES)
            .addInterceptor(okhttp3.Interceptor { AppHeadersInterceptor(it) })
            .build()
    )
}
