/*
 * Prepares table-of-contents and hotspot data for offline use of a book. It prunes TOC trees by
 * role, tags nodes with a media type, prefixes relative audio entries with a base path, and turns
 * asset and hotspot links into MultimediaEntity records that carry their download URLs. Local
 * paths for downloaded files come from hashBaseName applied to normalizeUrl's output, so that
 * every computed path for one link uses the same name. The TOC methods change the TocResponse they
 * receive in place and return that same object. generateFileName is separate: it builds a file
 * name from a download's Content-Disposition header, URL and MIME type.
 */
package com.dratetia.aqua.util

import android.app.Application
import android.net.Uri
import android.util.Log
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.ChapterAndPagesInfo
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.toc.repo.model.Children
import com.dratetia.aqua.toc.repo.model.TocResponse
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

class BookFileLocator {

    /**
     * Matches only "attachment;" dispositions, case-insensitively. Group 1 captures an optional
     * opening quote and \1 demands the same closing quote. The match must run to the end of the
     * header, so trailing parameters make it fail. For example, attachment; filename="a b.pdf"
     * gives group 2 = a b.pdf.
     */
    private val contentDispositionPattern = Pattern.compile(
        "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Only top-level glossary nodes are dropped here; glossary nodes deeper in the tree survive.
     * Role filtering then touches only top-level "custom" nodes.
     */
    fun filterTocResponse(tocResponse: TocResponse, role: String?): TocResponse {
        tocResponse.children.removeAll { childItem -> "glossary".equals(childItem.type, ignoreCase = true) }
        filterCustomChildrenByRole(tocResponse.children, role)
        return tocResponse
    }

    /**
     * A leaf is removed when its role doesn't match; otherwise it gets a mediaType. A branch is
     * never removed and never tagged, only descended into, so a branch whose leaves are all
     * filtered out stays as an empty node.
     */
    private fun filterChildrenByRole(children: MutableList<Children>, role: String?) {
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child.children.isNullOrEmpty()) {
                if (!CourseTypeMapper.hasRole(child.role, role)) {
                    iterator.remove()
                } else {
                    child.mediaType = resolveMediaType(child.uri, child.linkTypeID)
                }
            } else {
                filterChildrenByRole(child.children, role)
            }
        }
    }

    /**
     * Nodes whose type is not "custom" (compared case-insensitively) are left untouched along with
     * their whole subtree. A kept custom node has its subtree filtered and also gets its own
     * mediaType.
     */
    private fun filterCustomChildrenByRole(children: MutableList<Children>?, role: String?) {
        children ?: return
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child.type.equals("custom", ignoreCase = true)) {
                if (CourseTypeMapper.hasRole(child.role, role)) {
                    if (!child.children.isNullOrEmpty()) {
                        filterChildrenByRole(child.children, role)
                    }
                    child.mediaType = resolveMediaType(child.uri, child.linkTypeID)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * The exclusion here compares against "custom" case-sensitively, unlike the role filter. A
     * chapter with no children contributes its own pageno. Otherwise it contributes only its
     * descendants' pagenos in depth-first order: children A(p1, with child B p2) and C(p3) give
     * [p1, p2, p3].
     */
    private fun buildChapterInfos(
        filteredChildren: List<Children>
    ): ArrayList<ChapterAndPagesInfo> {
        val chapterInfoList = ArrayList<ChapterAndPagesInfo>()

        filteredChildren.filter { it.type != "custom" }.forEach { chapter ->
            val pageNumbers = if (chapter.children.isNullOrEmpty()) {
                arrayListOf(chapter.pageno)
            } else {
                collectPageNumbers(chapter.children, arrayListOf())
            }
            chapterInfoList.add(
                ChapterAndPagesInfo(
                    chapter.id,
                    chapter.title,
                    pageNumbers
                )
            )
        }

        return chapterInfoList
    }

    /**
     * Only builds the File; unlike the other directory helpers it does not go through
     * getOrCreateDir.
     */
    fun getExtraContentDirectory(context: Application, bookId: String): File {
        val bookFolderPath = BookShelfUtility().getBookFolderPath(context, bookId)
        return File("$bookFolderPath${File.separator}ExtraContent")
    }

    private fun getHotspotDirectoryPath(booDirectoryPath: String): String =
        getOrCreateDir(booDirectoryPath, "Hotspot").absolutePath

    fun buildLocalFilePath(url: String, dirPath: String): String =
        "$dirPath/${hashBaseName(normalizeUrl(url))}"

    /**
     * The prefix checks are case-sensitive. An http URL is handed to
     * CourseTypeMapper.upgradeToHttps, and a null result becomes an empty string.
     */
    fun normalizeUrl(url: String?): String = when {
        url == null -> ""
        url.startsWith("http://") -> CourseTypeMapper.upgradeToHttps(url) ?: ""
        !url.startsWith("https://") -> "https://$url"
        else -> url
    }

    /**
     * getOrCreateDir runs for the Hotspot subdirectory on every call, before the file name is
     * appended.
     */
    fun getHotspotFilePath(booDirectoryPath: String, fileName: String): String {
        val hotspotDir = getHotspotDirectoryPath(booDirectoryPath)
        return "$hotspotDir/$fileName"
    }

    fun getChapterMultimediaFilePath(
        context: Application,
        bookId: String,
        url: String?
    ): String? {
        // The downloadable check uses the raw url, but the name is hashed from the normalized one.
        // Callers get null for anything not downloadable.
        if (isDownloadableFile(url)) {
            val fileName = hashBaseName(normalizeUrl(url))
            return "${getChapterMultimediaDirectory(context, bookId)}/$fileName"
        }
        return null
    }

    fun getChapterMultimediaDirectory(context: Application, bookId: String): String =
        getOrCreateDir(
            BookShelfUtility().getBookFolderPath(context, bookId),
            "chapter_multimedia_content"
        ).absolutePath

    /**
     * linkTypeID 5 wins over any uri. The suffix checks are case-sensitive and exact, so "a.MP3"
     * or "a.mp3?x=1" falls through to "URL".
     */
    private fun resolveMediaType(uri: String?, linkTypeID: Int): String? {
        if (linkTypeID == 5) return "PAGE_TYPE"
        if (uri.isNullOrEmpty()) return null
        return when {
            uri.endsWith(".mp3") -> "AUDIO_TYPE"
            uri.endsWith(".jpg") || uri.endsWith(".png") -> "IMAGE_TYPE"
            uri.endsWith(".m4v") || uri.endsWith(".flv") -> "H264_TYPE"
            else -> "URL"
        }
    }

    fun collectCustomBasketUrls(
        customBasketList: List<Children>,
        chapterId: String,
        courseId: String,
        bookId: String,
        urlList: ArrayList<MultimediaUrlsEntity>
    ): List<MultimediaUrlsEntity> {
        // Walks nested custom groups and appends to the urlList passed in, which is also the
        // return value. Asset entries are kept only if Patterns.WEB_URL matches and the normalized
        // URI is downloadable. The stored url is the raw item.uri and page is empty. Other types
        // are skipped.
        for (item in customBasketList) {
            when (item.type) {
                "asset" -> {
                    val uri = item.uri
                    if (Patterns.WEB_URL.matcher(uri).matches() &&
                        isDownloadableFile(BookFileLocator().normalizeUrl(uri))) {
                        urlList.add(
                            MultimediaUrlsEntity(
                                courseId = courseId,
                                bookId = bookId,
                                chapterId = chapterId,
                                url = item.uri,
                                page = ""
                            )
                        )
                    }
                }
                "custom" -> item.children?.let {
                    collectCustomBasketUrls(it, chapterId, courseId, bookId, urlList)
                }
            }
        }
        return urlList
    }

    /**
     * The extension must end the string. For "b.pdf?x=1" the extracted "pdf" is not a suffix, so
     * the result is null and such URLs count as not downloadable.
     */
    private fun getMimeTypeFromUrl(url: String?): String? {
        return url?.let {
            val extension = MimeTypeMap.getFileExtensionFromUrl(it)
            if (extension != null && it.endsWith(extension)) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            } else {
                null
            }
        }
    }

    /**
     * On an exception the error is logged and the pages gathered so far are returned as a partial
     * list.
     */
    private fun collectPageNumbers(
        children: List<Children>,
        pageNumberList: ArrayList<String>
    ): ArrayList<String> {
        try {
            for (childItem in children) {
                val pageNo = childItem.pageno
                pageNumberList.add(pageNo)
                if (!childItem.children.isNullOrEmpty()) {
                    collectPageNumbers(childItem.children, pageNumberList)
                }
            }
        } catch (e: Exception) {
            Log.e("Chapter", e.toString())
        }
        return pageNumberList
    }

    /**
     * Ids 5, 8, 11 and 15 are rejected; every other id passes, including ones not listed anywhere.
     */
    fun isSupportedLinkType(linkTypeId: Int): Boolean =
        linkTypeId !in listOf(5, 8, 11, 15)

    /**
     * Page and Flash extensions are rejected before the MIME lookup. After that, a URL needs a
     * MIME type that MimeTypeMap knows: "x.mp3" passes, while "x.mp3?t=1" fails the suffix check
     * in getMimeTypeFromUrl.
     */
    private fun isDownloadableFile(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.endsWith(".flv") || url.endsWith(".swf") ||
            url.endsWith(".htm") || url.endsWith(".html") ||
            url.endsWith(".aspx")) return false
        return !getMimeTypeFromUrl(url).isNullOrEmpty()
    }

    // Derives a file name from the Content-Disposition header or the URL path,
    // choosing the extension from the MIME type when the two disagree.
    fun generateFileName(
        url: String,
        contentDisposition: String?,
        mimeType: String?
    ): String {
        val filenameFromDisposition: String? = contentDisposition?.let { extractFileNameFromDisposition(it) }

        // With no usable header name, the decoded URL is used. Text from the first '?' is dropped
        // (only when that index is above 0), then the last path segment is taken.
        // "h/dir/a%20b.pdf?x" gives "a b.pdf". A path that ends in '/' or has no '/' yields null.
        val base: String? = filenameFromDisposition ?: Uri.decode(url)?.let { decodedUrl ->
            val queryIndex = decodedUrl.indexOf('?')
            val path = if (queryIndex > 0) decodedUrl.substring(0, queryIndex) else decodedUrl
            val slashIndex = path.lastIndexOf('/') + 1
            if (!path.endsWith("/") && slashIndex > 0) path.substring(slashIndex) else null
        }

        val fileName = base ?: "downloadfile"

        return when {
            '.' in fileName -> {
                // The name splits at the first dot, but the MIME comparison uses the text after
                // the last dot. So "a.tar.gz" keeps ".tar.gz" unless the MIME type of "gz" is
                // known and differs from mimeType.
                val dotIndex = fileName.indexOf('.')
                val nameWithoutExt = fileName.substring(0, dotIndex)
                val extFromMime = mimeType?.let { mime ->
                    val mimeFromExt = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf('.') + 1))
                    // The extension is replaced only when MimeTypeMap knows the current extension
                    // and it disagrees with mimeType. "report.txt" with application/pdf becomes
                    // "report.pdf", while an unknown extension is kept.
                    if (mimeFromExt != null && !mimeFromExt.equals(mime, ignoreCase = true)) {
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)?.let { e -> ".$e" }
                    } else {
                        null
                    }
                }

                val finalExt = extFromMime ?: fileName.substring(dotIndex)

                "$nameWithoutExt$finalExt"
            }

            else -> {
                val ext = mimeType?.let {
                    MimeTypeMap.getSingleton().getExtensionFromMimeType(it)?.let { e -> ".$e" }
                } ?: when {
                    mimeType != null && mimeType.lowercase(Locale.ROOT).startsWith("text/") -> {
                        if (mimeType.equals("text/html", ignoreCase = true)) ".html" else ".txt"
                    }
                    else -> ".bin"
                }
                "$fileName$ext"
            }
        }
    }

    /**
     * Any directory part of the header's name is stripped. A failed match, or an
     * IllegalStateException from reading the group, returns null so the caller falls back to the
     * URL.
     */
    private fun extractFileNameFromDisposition(disposition: String): String? {
        return try {
            val matcher = contentDispositionPattern.matcher(disposition)
            if (matcher.find()) matcher.group(2)?.let { name ->
                val slashIndex = name.lastIndexOf('/') + 1
                if (slashIndex > 0) name.substring(slashIndex) else name
            } else null
        } catch (e: IllegalStateException) {
            null
        }
    }

    /**
     * Creates one entity per top-level "custom" node that has a non-null children list, even when
     * no URL qualifies (count 0). Custom nodes with null children produce nothing. Custom baskets
     * carry no page list.
     */
    fun createCustomBasketMultimedia(
        customBasketList: List<Children>?,
        courseId: String,
        bookId: String
    ): List<MultimediaEntity> {
        val multimediaEntityList = ArrayList<MultimediaEntity>()
        customBasketList?.let {
            it.filter { item -> item.type == "custom" }
                .forEach { customChildren ->
                    customChildren.children?.let { customGroupChildren ->
                        val urlList = collectCustomBasketUrls(
                            customGroupChildren,
                            customChildren.id,
                            courseId,
                            bookId,
                            arrayListOf()
                        )
                        multimediaEntityList.add(
                            MultimediaEntity(
                                chapterId = customChildren.id,
                                courseId = courseId,
                                bookId = bookId,
                                title = customChildren.title,
                                type = MultimediaType.CUSTOM_BASKET.value,
                                count = urlList.size,
                                downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                                pageList = null,
                                isSelected = false,
                                urlList = urlList
                            )
                        )
                    }
                }
        }
        return multimediaEntityList
    }

    /**
     * Creates one entity per non-custom chapter, even when it has zero URLs. For each page only
     * the first Hotspot whose pageNo matches is used. A link is kept only if both its link type
     * and its URI pass. pageList stores the chapter's pages as a JSON array.
     */
    fun createHotspotMultimedia(
        bookId: String,
        courseId: String,
        totalHotspotList: List<Hotspot>?,
        tocData: TocResponse?
    ): List<MultimediaEntity> {
        val multimediaEntityList = ArrayList<MultimediaEntity>()
        tocData?.let { response ->
            response.children?.let { children ->
                val chapters = buildChapterInfos(children)
                chapters.forEach { chapterInfo ->
                    val multimediaUrls = arrayListOf<MultimediaUrlsEntity>()

                    for (page in chapterInfo.pages) {
                        val hotspotsOnPage = totalHotspotList?.find { it.pageNo == page }

                        hotspotsOnPage?.children?.forEach { linkItem ->
                            if (isSupportedLinkType(linkItem.linkTypeId) &&
                                isDownloadableFile(linkItem.linkUri)) {

                                multimediaUrls.add(
                                    MultimediaUrlsEntity(
                                        courseId = courseId,
                                        bookId = bookId,
                                        chapterId = chapterInfo.chapterId,
                                        page = page,
                                        url = linkItem.linkUri ?: ""
                                    )
                                )
                            }
                        }
                    }

                    multimediaEntityList.add(
                        MultimediaEntity(
                            chapterId = chapterInfo.chapterId,
                            courseId = courseId,
                            bookId = bookId,
                            title = chapterInfo.title,
                            type = MultimediaType.HOTSPOT.value,
                            count = multimediaUrls.size,
                            downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                            pageList = Gson().toJson(chapterInfo.pages),
                            isSelected = false,
                            urlList = multimediaUrls
                        )
                    )
                }
            }
        }
        return multimediaEntityList
    }

    fun resolveTocAudioUrls(tocResponse: TocResponse, bookType: String?): TocResponse {
        // The base is basePath followed by the first asset type's versionId and then its uri, each
        // appended only when not blank. Later asset types are ignored.
        var baseUrl = tocResponse.audioMetadata?.basePath
        tocResponse.audioMetadata?.let { audioMeta ->
            audioMeta.assetTypes?.get(0)?.let { asset ->
                if (!asset.versionId.isNullOrBlank()) baseUrl += asset.versionId
                if (!asset.uri.isNullOrBlank()) baseUrl += asset.uri
            }
        }

        // These two book types keep their audio under slates rather than children.
        if (bookType == "ETEXT1_PDF" || bookType == "ETEXT_EPUB_BRONTE") {
            resolveAudioUrls(tocResponse.slates, baseUrl)
        } else {
            resolveAudioUrls(tocResponse.children, baseUrl)
        }
        return tocResponse
    }

    /**
     * Any audio entry that URLUtil.isValidUrl rejects is treated as relative and replaced in place
     * by base + entry. Entries that are already valid URLs stay unchanged.
     */
    private fun resolveAudioUrls(children: List<Children>?, baseAudioUrl: String?) {
        children?.forEach { child ->
            child.audio?.forEachIndexed { index, url ->
                if (!URLUtil.isValidUrl(url)) {
                    child.audio[index] = baseAudioUrl + url
                }
            }
            // A null or empty children list both count as a leaf, so recursion happens only into
            // non-empty lists.
            val isLeaf = child.children?.isEmpty() != false
            if (!isLeaf) {
                resolveAudioUrls(child.children, baseAudioUrl)
            }
        }
    }

}
