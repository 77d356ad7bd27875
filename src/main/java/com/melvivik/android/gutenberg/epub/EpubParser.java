/*
 * Turns an EPUB that has already been unpacked into a folder into an Epub model. It reads
 * META-INF/container.xml to find the package (OPF) file, deserializes that file, and builds the
 * ordered page list from its spine. Media overlay (SMIL) files in the manifest are parsed first
 * into MoPar lists keyed by manifest id, so each page can pick up its overlay while the spine is
 * walked. The table of contents comes from the XHTML navigation document when one loads, otherwise
 * from the NCX file. Page labels are then built to run parallel to the page list. All paths are
 * resolved against the extraction folder and the OPF file's own folder.
 */
package com.melvivik.android.gutenberg.epub;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.melvivik.android.gutenberg.epub.model.Container;
import com.melvivik.android.gutenberg.epub.model.Item;
import com.melvivik.android.gutenberg.epub.model.Itemref;
import com.melvivik.android.gutenberg.epub.model.MetaData;
import com.melvivik.android.gutenberg.epub.model.MoAudio;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.epub.model.MoSequence;
import com.melvivik.android.gutenberg.epub.model.MoText;
import com.melvivik.android.gutenberg.epub.model.NCXDoc;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.TOCItem;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.PSJSON;
import com.melvivik.android.gutenberg.util.PSXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpubParser {

    /**
     * This is appended directly to the extraction folder path, so that path is expected to have no
     * trailing separator.
     */
    private static final String EPUB_CONTAINER_XML_PATH = "/META-INF/container.xml";

    private static final String EPUB_CUSTOM_JSON_PATH = "/META-INF/custom.json";
    private static final String COVER =  "cover";
    private static final String COVER_IMAGE = "cover-image";
    private static final boolean ignoreCover = false;

    /**
     * Locates the XHTML navigation document. relativePath is the manifest href, relative to the
     * OPF folder, and fullPath is the filesystem path built from it. fullPath stays null when no
     * manifest item qualifies, which makes getDocument return null and sends parse to the NCX
     * fallback.
     */
    private class XHTMLTocFileData {
        String relativePath;
        String fullPath;
    }

    public interface EpubParserCallback {
        void onCompleted(Epub epub);
    }

    /**
     * Runs the synchronous parse on an AsyncTask worker thread and hands the result to the
     * callback from onPostExecute, which runs on the main thread. With a null callback the result
     * is discarded.
     */
    public void parse(final File bookFile, final File bookFolder, final Class customDataClass, final EpubParserCallback callback) {
        new AsyncTask<Void, Void, Epub>() {
                    @Override
                    protected Epub doInBackground(Void... nothing) {
                        return parse(bookFile, bookFolder, customDataClass);
                    }

                    @Override
                    protected void onPostExecute(Epub epub) {
                        if (callback != null) {
                            callback.onCompleted(epub);
                        }
                    }
                }.execute();
    }

    /**
     * Returns a non-null Epub on every return path. When the container or package cannot be read,
     * the Epub holds only what was filled in so far, for example no pages and a null toc.
     * inputFile is not read here; everything comes from the extracted files under epubFileDir.
     */
    public Epub parse(File inputFile, File epubFileDir, Class customDataClass) {

        String outputPath = epubFileDir.getPath();

        Container container = getContainer(outputPath);
        Epub epub = new Epub();

        if (container == null || container.rootfiles == null || container.rootfiles.isEmpty()) {
            return epub;
        }

        // NOTE: We're only supporting a single rootfile.
        String opfPath = container.rootfiles.get(0).full_path;
        com.melvivik.android.gutenberg.epub.model.Package opfData = processPackageResource(outputPath, opfPath);

        // Custom JSON data is loaded before the package check, so it is set even when the OPF file
        // fails to deserialize.
        if (customDataClass != null) {
            epub.customData = processCustomData(outputPath, customDataClass);
        }

        if (opfData == null) {
            return epub;
        }

        ArrayList<String> titleArray = opfData.metadata.title;
        // Only the first title and the first identifier are kept, and missing lists give empty
        // strings rather than null.
        epub.title = titleArray != null && titleArray.size() > 0 ? titleArray.get(0) : "";

        List<String> epubId = opfData.metadata.identifier;
        epub.id = epubId != null && epubId.size() > 0 ? epubId.get(0) : "";

        epub.moActiveClass = getMOActiveClass(opfData);

        // Built before the spine walk because pages refer to their overlay by the SMIL item's
        // manifest id, which is the key here.
        HashMap<String, ArrayList<MoPar>> moPagesMap = new HashMap<String, ArrayList<MoPar>>();
        for(Item item : opfData.manifest.items) {

            // The empty branch lets an item through only when it has a media type other than the
            // page type. Items with no media type, or with the page type, are skipped, and of the
            // rest only SMIL items are parsed.
            if(item.mediatype != null && (item.mediatype == null || !item.mediatype.equals(Item.EPUB_PAGES_MIMETYPES))) {
            } else {
                continue;
            }

            if(item.mediatype.equals(Item.EPUB_SMIL_MIMETYPES)) {
                ArrayList<MoPar> moParList = getMediaOverlayList(item.href, opfPath, outputPath);
                if(moParList!= null) {
                    moPagesMap.put(item.id, moParList);
                }
            }
        }

        if (opfData.spine.itemrefs == null || opfData.manifest.items == null) {
            return epub;
        }

        String coverId = getCoverId(opfData);
        // The spine order becomes the order of epub.pages.
        for (Itemref itemref : opfData.spine.itemrefs) {

            // If the itemref has the linear attribute set to "no", then don't add it to the book.
            if (itemref.linear != null && itemref.linear.equals("no")) {
                continue;
            }

            // A probe Item carrying only the idref is used with indexOf, so finding the manifest
            // entry depends on how Item.equals compares. Idrefs that match nothing are dropped.
            Item item = new Item();
            item.id = itemref.idref;
            int index = opfData.manifest.items.indexOf(item);
            if (index == -1) {
                continue;
            }

            item = opfData.manifest.items.get(index);
            if (item.mediatype.equals(Item.EPUB_PAGES_MIMETYPES) && !isCoverPage(item.id, coverId)) {
                String path = fixHrefToFullPath(item.href, opfPath, outputPath);
                Page page = new Page();
                page.uri = path;
                // mediaOverlayList stays unset when the item has no media-overlay attribute or
                // when its id has no parsed SMIL entry.
                if(!TextUtils.isEmpty(item.mediaoverlay)) {
                    page.mediaOverlayList = getMediaOverlayForPage(item.mediaoverlay, moPagesMap);
                }
                epub.addPage(page);
            }
        }

        XHTMLTocFileData tocHrefData = getTOCXHTMLHref(opfData, opfPath, outputPath);

        Document tocDoc = getDocument(tocHrefData.fullPath);

        ArrayList<String> pageLabelList = new ArrayList<String>();

        if(tocDoc != null) {

            Toc toc = new Toc();
            // The nav document's manifest href is passed as the base for TOC links, so link
            // targets are resolved relative to the nav file's folder inside the OPF folder.
            processTOCXHTML(toc, epub, opfPath, tocHrefData.relativePath, outputPath, tocDoc);
            epub.toc = toc;

            processPageLabelXHTML(epub, pageLabelList, tocDoc);
        } else {

            // This is the fallback when no navigation document loads; page labels here are plain
            // page numbers.
            NCXDoc ncxDoc = processNCX(outputPath, opfData, opfPath);

            if (ncxDoc != null && ncxDoc.list != null) {
                Toc toc = new Toc();
                parseTOCItems(toc, ncxDoc.list, epub, opfPath, ncxDoc.path, outputPath, coverId, null);
                epub.toc = toc;
            }

            getPageLabelForNCX(epub, pageLabelList);
        }

        // In both branches the list holds one label per page in page order, so pageLabelList index
        // i labels epub.pages index i.
        epub.pageLabelList = pageLabelList;

        return epub;
    }

    /**
     * Produces "1", "2" and so on up to the page count; for example, three pages give "1", "2",
     * "3".
     */
    private void getPageLabelForNCX(Epub epub, ArrayList<String> pageLabelList) {

        for(int i = 1; i <= epub.pages.size(); i++) {
            pageLabelList.add(Integer.toString(i));
        }
    }

    private void processPageLabelXHTML(Epub epub, ArrayList<String> pageLabelList, Document tocDoc) {

        // Takes the ul or ol lists that are direct children of nav elements marked
        // epub:type="page-list".
        Elements pageListNav = tocDoc.select("nav[epub:type=\"page-list\"]")
                .select("nav > ul, nav > ol");

        HashMap<String, String> pageLabelMap = new HashMap<String, String>();

        if(pageListNav != null && pageListNav.size() > 0) {

            for (Element pageListNavElem : pageListNav) {

                prepareItemsForPageLabel(pageListNavElem, pageLabelMap);
            }
        }


        // A label matches only when the page-list href equals a page's bare file name. Page uri
        // ".../OEBPS/ch2.xhtml" gives key "ch2.xhtml", so a link "ch2.xhtml" labelled "xii" yields
        // "xii". An href such as "text/ch2.xhtml#p12" does not match, and that page gets its
        // 1-based position instead.
        if(epub.pages != null && !epub.pages.isEmpty()) {
            for(Page page : epub.pages) {
                String uri = page.uri;

                String key = uri.substring(uri.lastIndexOf("/") + 1);
                if(pageLabelMap.get(key) != null) {
                    pageLabelList.add(pageLabelMap.get(key));
                } else {
                    pageLabelList.add(Integer.toString(epub.getPageIndex(page)+1));
                }
            }
        }
    }

    /**
     * Returns the value of the first meta whose property is "media:active-class", or null when
     * there is no such meta or no package.
     */
    private String getMOActiveClass(com.melvivik.android.gutenberg.epub.model.Package opfData) {

        String activeClass = null;

        if(opfData == null) {
            return null;
        }

        List<MetaData.Meta> mata = opfData.metadata.metas;

        if(mata != null && mata.size()> 0) {

            for(MetaData.Meta meta : opfData.metadata.metas) {
                if(!TextUtils.isEmpty(meta.property) && meta.property.equals(MO_ACTIVE_CLASS)) {
                    activeClass = meta.meta;
                    break;
                }
            }
        }
        
        return activeClass;
    }

    /**
     * Looks up the parsed SMIL list by the page's media-overlay attribute, which holds the SMIL
     * item's manifest id; returns null when that id was not parsed.
     */
    private ArrayList<MoPar> getMediaOverlayForPage(String pageId, HashMap<String, ArrayList<MoPar>> pagesMap) {

        if(!TextUtils.isEmpty(pageId) && pagesMap != null && (pagesMap == null || pagesMap.size() != 0)) {

            if(pagesMap.containsKey(pageId)) {

                return pagesMap.get(pageId);
            }
        }
        return null;
    }

    private static final String MO_ACTIVE_CLASS = "media:active-class";

    /**
     * With a null coverId, no page counts as the cover.
     */
    private boolean isCoverPage(String id, String coverId) {
        boolean isCoverPage = (coverId != null && id.equals(coverId));
        return isCoverPage;
    }

    /**
     * Returns null, so isCoverPage is false for every spine item and parseTOCItems skips no nav
     * entry as a cover.
     */
    private String getCoverId(com.melvivik.android.gutenberg.epub.model.Package opfData) {
        return null;
    }

    /**
     * Returns null only when the package, manifest, OPF path or output path is missing. Otherwise
     * it returns an object whose fields stay null if no item matches.
     */
    private XHTMLTocFileData getTOCXHTMLHref(com.melvivik.android.gutenberg.epub.model.Package opfData, String opfPath, String outputPath) {

        XHTMLTocFileData hrefData = new XHTMLTocFileData();

        if(opfData == null || opfData.manifest == null || opfData.manifest.items == null
                || TextUtils.isEmpty(opfPath) || TextUtils.isEmpty(outputPath)) {
            return null;
        }

        for(Item item : opfData.manifest.items) {

            // Matches an item whose properties equal exactly "nav" or whose id is "nav". A value
            // such as "nav scripted" does not match, and because the loop never stops early, the
            // last matching item wins.
            if((!TextUtils.isEmpty(item.properties) && item.properties.equals("nav")) || (!TextUtils.isEmpty(item.id) && item.id.equals("nav"))) {

                hrefData.relativePath = item.href;
                if(!TextUtils.isEmpty(hrefData.relativePath)) {

                    File opfFile = new File(opfPath);
                    String folderPath = opfFile.getParent() != null ? opfFile.getParent()+File.separator : "";
                    // Builds a plain filesystem path with no scheme, for example "/data/book" +
                    // "/" + "OEBPS/" + "nav.xhtml". An OPF at the archive root has no parent
                    // folder and adds nothing.
                    hrefData.fullPath = outputPath+File.separator+folderPath+item.href;
                }
            }
        }

        return hrefData;
    }

    private static Document getDocument(String inputFile) {

        if(TextUtils.isEmpty(inputFile)) {
            return null;
        }

        File file = new File(inputFile.substring(inputFile.indexOf(":")+1));

        Document doc = null;

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            doc = Jsoup.parse(is, "UTF-8", inputFile);
        } catch (Throwable e) {
            // A missing or unreadable file yields no document
        }finally  {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }

        return doc;
    }

    /**
     * Walks the NCX navPoint tree recursively. For a source like "ch1.xhtml#s2", contentId keeps
     * "#s2". The full path built from the whole source loses the fragment once URI.getPath runs,
     * so the page lookup uses the bare file and "#s2" is appended only afterwards.
     */
    private void parseTOCItems(Toc toc, List<NCXDoc.Nav> navList, Epub epub, String opfPath, String ncxPath, String outputPath, String coverId, TOCItem parentTocItem) {
        for (NCXDoc.Nav nav : navList) {
            if (nav.id.equals(coverId)) {
                continue;
            }
            for (Page page : epub.pages) {
                // Copies the nav label onto the first page whose id equals the nav id.
                if (nav.id.equals(page.id)) {
                    page.title = nav.text;
                    break;
                }
            }
            String contentId = "";
            if (nav.src.indexOf("#") > -1) {
                contentId = nav.src.substring(nav.src.indexOf("#"), nav.src.length());
            }
            TOCItem item = new TOCItem();

            item.label =  item.mainChapterName = nav.text;
            item.uri = fixHrefToFullTOCPath(nav.src, opfPath, ncxPath, outputPath);

            if (epub.pages != null) {
                Page tempPage = new Page();
                tempPage.uri = item.uri;

                // The lookup relies on Page.equals with a probe page that carries only the uri;
                // pageno is -1 when no page matches.
                item.pageno = epub.pages.indexOf(tempPage);
                if (item.pageno > -1) {
                    item.uri = item.uri + contentId;

                    if (parentTocItem != null) {
                        parentTocItem.subItems.add(item);
                    } else {
                        toc.tocItems.add(item);
                    }

                    if (nav.sublist != null && nav.sublist.size() > 0) {

                        parseTOCItems(toc, nav.sublist, epub, opfPath, ncxPath, outputPath, coverId, item);
                    }

                } else {

                    // A nav entry that matches no page is left out, but its children are still
                    // walked with a null parent, so they appear at the top level of the toc.
                    if (nav.sublist != null && nav.sublist.size() > 0) {

                        parseTOCItems(toc, nav.sublist, epub, opfPath, ncxPath, outputPath, coverId, null);
                    }
                }
            }
        }
    }

    /**
     * Only nav elements with id "toc" are read, and each direct ul or ol inside them starts a
     * top-level walk.
     */
    private void processTOCXHTML(Toc toc, Epub epub, String opfPath, String ncxPath, String outputPath, Document tocDoc) {

        Elements tocNav = tocDoc.select("nav[id=\"toc\"]")
                .select("nav > ul, nav > ol");

        if(tocNav != null && tocNav.size() > 0) {
            for (Element tocNavElem : tocNav) {

                prepareSubItemsForTOC(toc, tocNavElem, epub, opfPath, ncxPath, outputPath, null);
            }
        }
    }

    /**
     * Recursively turns the li entries of a nav list into TOCItems. An ol marked hidden="hidden",
     * compared case-insensitively, is skipped along with all of its entries.
     */
    private void prepareSubItemsForTOC(Toc toc, Element tocNavelem, Epub epub, String opfPath, String ncxPath, String outputPath, TOCItem parentTocItem) {
        if(tocNavelem.tag().toString().equals("ol") && tocNavelem.attr("hidden").toString().equalsIgnoreCase("hidden")) {
            return;
        }

        ArrayList<Element> navList = tocNavelem.children();

            if(navList != null && navList.size() > 0) {

                for (Element navElem : navList) {

                    if (navElem.tag().toString().equals("li")) {

                        // Each li is expected to hold a direct a child. The first such child gives
                        // the label, and the href comes from the first matched link that carries
                        // one.
                        Elements navLiElem = navElem.select("li > a");

                        TOCItem item = new TOCItem();

                        item.label = navLiElem.get(0).text();
                        item.mainChapterName = navLiElem.get(0).text();

                        String href = navLiElem.attr("href");
                        String contentId = null;
                        // Splits "ch1.xhtml#sec2" into the file "ch1.xhtml", which is used to find
                        // the page, and the fragment "sec2", which is added back after the lookup.
                        // itemId keeps the uri without the fragment.
                        if (href.contains("#")) {

                            String[] tempArray = href.split("#");
                            href = tempArray[0];
                            contentId = tempArray[1];
                        }

                        item.uri = fixHrefToFullTOCPath(href, opfPath, ncxPath, outputPath);

                        if (epub.pages != null) {

                            Page tempPage = new Page();
                            tempPage.uri = item.uri;

                            item.pageno = epub.pages.indexOf(tempPage);

                            item.itemId = item.uri;
                            if (!TextUtils.isEmpty(contentId)) {
                                item.uri = item.uri + "#" + contentId;
                            }
                            // Unlike the NCX walk, an entry that matches no page is dropped
                            // together with its nested list. A matched entry recurses only into
                            // its first nested ol or ul, with itself as parent.
                            if (item.pageno > -1) {

                                if (parentTocItem != null) {
                                    parentTocItem.subItems.add(item);
                                } else {
                                    toc.tocItems.add(item);
                                }

                                Elements ol = navElem.select("li > ol, li > ul");
                                if(ol != null && ol.size() > 0) {

                                    prepareSubItemsForTOC(toc, ol.get(0), epub, opfPath, ncxPath, outputPath, item);
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * Maps each page-list link's raw href to its text. Children that are not li are ignored, and a
     * later link with the same href overwrites an earlier one.
     */
    private void prepareItemsForPageLabel(Element pageListNavElem, HashMap<String, String> pageLabelMap) {

        ArrayList<Element> pageLabelNavList = pageListNavElem.children();

        if(pageLabelNavList != null && pageLabelNavList.size() > 0) {

            for (Element liElem : pageLabelNavList) {

                if (!liElem.tag().toString().equals("li")) {
                    continue;
                }

                Elements navLiElem = liElem.select("li > a");
                pageLabelMap.put(navLiElem.get(0).attr("href"), navLiElem.get(0).text());
            }
        }
    }

    /**
     * The OPF path from container.xml is relative to the extraction folder and is joined to it
     * with "/".
     */
    private com.melvivik.android.gutenberg.epub.model.Package processPackageResource(String epubFileDir, String opfPath) {
        return PSXML.deserialize(new File(epubFileDir + "/" + opfPath), com.melvivik.android.gutenberg.epub.model.Package.class);
    }

    /**
     * Resolves the NCX file through the spine's toc attribute, which names a manifest id, and
     * returns null when any step of that chain is missing. The returned NCXDoc has its path set to
     * the manifest href, relative to the OPF folder, and parseTOCItems uses that path as the base
     * for nav sources.
     */
    private NCXDoc processNCX(String outputPath, com.melvivik.android.gutenberg.epub.model.Package opfData, String opfPath) {
        if (opfData == null || outputPath == null) {
            return null;
        }

        if (opfData.spine == null || opfData.manifest == null || opfData.manifest.items == null) {
            return null;
        }

        String ncxId = opfData.spine.toc;
        if (ncxId == null) {
            return null;
        }

        Item item = new Item();
        item.id = ncxId;
        int index = opfData.manifest.items.indexOf(item);
        if (index == -1) {
            return null;
        }

        item = opfData.manifest.items.get(index);
        String ncxPath = item.href;


        File opfFile = new File(opfPath);
        String folderPath = opfFile.getParent() != null ? opfFile.getParent()+File.separator : "";

        ncxPath = outputPath + File.separator + folderPath + ncxPath;

        NCXDoc ncxDoc = PSXML.deserialize(new File(ncxPath), NCXDoc.class);

        // If deserialization produced null, the assignment throws, the exception is printed and
        // null is returned, which parse treats as having no toc.
        try {

            ncxDoc.path = item.href;
        }catch(Exception e) {

            e.printStackTrace();
        }

        return ncxDoc;
    }

    private Container getContainer(String outputPath) {
        File containerInfo = new File(outputPath + EPUB_CONTAINER_XML_PATH);
        return PSXML.deserialize(containerInfo, Container.class);
    }

    private Object processCustomData(String outputPath, Class customDataClass) {
        File customDataFile = new File(outputPath + EPUB_CUSTOM_JSON_PATH);
        return PSJSON.deserialize(customDataFile, customDataClass);
    }

    private String fixHrefToFullPath(String href, String opfPath, String outputPath) {
        int index = opfPath.lastIndexOf(File.separator);
        String folderPath = index >= 0 ? opfPath.substring(0, index) : null;
        return "file://" + outputPath + (folderPath != null ? File.separator + folderPath : "") + File.separator + href;
    }

    private String fixHrefToFullTOCPath(String href, String opfPath, String ncxPath, String outputPath) {
        int index = opfPath.lastIndexOf(File.separator);
        String folderPath = index >= 0 ? opfPath.substring(0, index) : null;

        int indexNew = ncxPath != null ? ncxPath.lastIndexOf(File.separator) : -1;
        String ncxFolderPath = indexNew >= 0 ? ncxPath.substring(0, indexNew) : null;

        String fulPath = "file://" + outputPath + (folderPath != null ? File.separator + folderPath : "") +
                (ncxFolderPath != null ? File.separator + ncxFolderPath : "") + File.separator + href ;

        try {
            fulPath = new URI(fulPath).normalize().getPath();
        } catch (URISyntaxException e) {

        }
        return fulPath;
    }

    /**
     * Parses one SMIL file into one MoPar per par element found at any depth. Returns null when
     * the file cannot be loaded and an empty list when it contains no par.
     */
    private ArrayList<MoPar> getMediaOverlayList(String moHref, String opfPath, String outputPath) {

        String moFullPath = fixHrefToFullPath(moHref, opfPath, outputPath);

        Document doc = getDocument(moFullPath);
        if (doc == null) {
            return null;
        }

        ArrayList<MoPar> moParList = new ArrayList<MoPar>();

        Elements parList = doc.select("par");

        for(Element parElem : parList)
        {
            MoPar moPar = new MoPar();
            // Walks the par element itself and all of its descendants
            for(Element child : parElem.getAllElements()){

                if(child == null) {
                    continue;
                }

                // Later matches overwrite earlier ones, so when a par holds several audio or text
                // elements, including those of a nested par, the last one in document order is
                // kept.
                if(!TextUtils.isEmpty(child.nodeName()) && child.nodeName().equals("par")) {

                    moPar.setId(getMOAttributeValue(child, "id"));
                    moPar.setType(getMOAttributeValue(child,"epub:bookType"));
                }

                if(!TextUtils.isEmpty(child.nodeName()) && child.nodeName().equals("audio")) {

                    MoAudio moAudio = new MoAudio();
                    moAudio.setClipBegin(getMOAttributeValue(child, "clipBegin"));
                    moAudio.setClipEnd(getMOAttributeValue(child, "clipEnd"));
                    // The audio src is resolved against the SMIL file's folder, while the text src
                    // is stored exactly as written.
                    moAudio.setSrc(child.hasAttr("src") ? buildMOAudioPath(moFullPath, child.attr("src")) : "");
                    moPar.setAudio(moAudio);
                }

                if(!TextUtils.isEmpty(child.nodeName()) && child.nodeName().equals("text")) {

                    MoText moText = new MoText();
                    moText.setSrc(getMOAttributeValue(child, "src"));
                    moPar.setText(moText);
                }
            }

            if(parElem != null) {

                // Only the element immediately after the par is checked; if it is a seq, its id,
                // textref and type become the par's sequence.
                Element sequenceElement = parElem.nextElementSibling();

                if(sequenceElement != null && !TextUtils.isEmpty(sequenceElement.nodeName()) && sequenceElement.nodeName().equals("seq")) {

                    MoSequence moSequence = new MoSequence();
                    moSequence.setId(getMOAttributeValue(sequenceElement, "id"));
                    moSequence.setTextRef(getMOAttributeValue(sequenceElement, "epub:textref"));
                    moSequence.setType(getMOAttributeValue(sequenceElement, "epub:bookType"));
                    moPar.setSequence(moSequence);
                }
            }

            moParList.add(moPar);
        }

        return moParList;
    }

    /**
     * Returns the attribute's value, or the empty string when the attribute is absent, so the
     * setters never receive null from here.
     */
    private String getMOAttributeValue(Element parNode, String clipBegin) {
        return parNode.hasAttr(clipBegin) ? parNode.attr(clipBegin) : "";
    }

    /**
     * Cuts the SMIL path at its last separator and joins the audio src to it. It percent-encodes
     * the whole string with Uri.encode so that names with spaces still parse as a URI, then
     * returns the decoded path of that URI. On a URISyntaxException it logs and returns the empty
     * string.
     */
    private String buildMOAudioPath(String moPageFullPath, String moAudioRelativeSrc) {

        String fullPath = "";

        try {
            String currentFileRelativeFolderPath = moPageFullPath;
            if (!TextUtils.isEmpty(currentFileRelativeFolderPath) && currentFileRelativeFolderPath.contains(File.separator)) {
                currentFileRelativeFolderPath = currentFileRelativeFolderPath.substring(0, currentFileRelativeFolderPath.lastIndexOf(File.separator));
            }

            String sourceRootPath = Uri.encode(currentFileRelativeFolderPath + File.separator + moAudioRelativeSrc);
            URI sourceRootURI = new URI(sourceRootPath);
            fullPath = sourceRootURI.normalize().getPath();
        } catch (URISyntaxException e) {
            Log.e("Robin", "constructElementSourceURL: " + e.getMessage());
        }

        return fullPath;
    }
}
