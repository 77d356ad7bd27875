/*
 * Loads a local HTML page file with jsoup when constructed and keeps the parsed document, together
 * with the page URI, as state shared by every method. parseFilePage rewrites that document in
 * place for display. Iframes, poster videos and audio become clickable placeholders whose onclick
 * calls a BookPageView JavaScript object, and anchors and id'd elements get their links or
 * handlers. MathJax is added when MathML is present, and the serialized HTML is returned. The
 * extract methods read the same document to report media resources and text chunks. Iframes,
 * poster videos and audio elements that parseFilePage has replaced are no longer found by the
 * extractors, so extraction must run before it. ParseTask runs the parse on a background thread
 * behind a file cache.
 */
package com.melvivik.android.gutenberg.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class BookPageParser {
    private static final String TAG = "BookPageParser";

    /**
     * Applied to the poster image that stands in for a video, filling the width of the relatively
     * positioned outer div.
     */
    private static final String IMAGE_STYLE = "display:block; position: relative; width: 100%; margin: 0 auto";
    private static final String OUTER_DIV_STYLE = "position: relative; margin: 20px auto 0; width: 100%; ";
    /**
     * Absolutely positioned over the whole outer div, so the bundled video icon is drawn centred
     * on top of the poster.
     */
    private static final String VIDEOBOX_SPAN = "display: block;position: absolute;top: 0;" +
            "left: 0; bottom: 0; right: 0; " +
            "z-index: 1;background: url(file:///android_asset/image_icon_video.png) no-repeat center center;";
    /**
     * Wraps the audio icon that replaces each audio element.
     */
    private static final String PARAGRAPH_STYLE = "text-align: center; border-radius: 0px; margin-top: 15px; margin-bottom: 15px;max-height:100px;max-width:100px; margin-left: auto;margin-right: auto;";
    /**
     * The iframe placeholder is nested as outer div, then a box with this style, then a card with
     * IFRAME_STYLE holding the icon.
     */
    private static final String IFRAME_BACKGROUND_STYLE = "display: flex;align: left; border-radius: 0px; height:200px; width:200px; margin: auto; background:white";
    private static final String IFRAME_STYLE = "display: flex;   justify-content: center;  flex-direction: column; text-align: center;" +
            "align-item: center; align-self:center;  background-color:white;" +
            " margin:auto; border-radius:50px; height:100px; width:100px;" +
            " box-shadow:2px 5px 5px 5px rgba(0, 0, 0, .17)";
    private static final String TITLE_STYLE = "display: flex; align-items: center;  justify-content: center;flex:1;height:auto; width:auto;";
    /**
     * Stays null when the file could not be read; the parse and title methods use it without a
     * null check.
     */
    private Document doc;
    private String pageUri;

    /**
     * Reads and parses the file synchronously and throws IllegalArgumentException for a url
     * containing "http".
     */
    public BookPageParser(String url, String baseUrl) {
        pageUri = url;
        doc = getDocument(url, baseUrl);
    }

    /**
     * Appends a script tag for the bundled MathJax copy, configured for TeX and MathML with SVG
     * output, to the document head.
     */
    private Document addMathJax(Document doc) {
        Element script = doc.createElement("script");
        script.attr("bookType", "text/javascript");
        script.attr("src", "file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_SVG-full");
        doc.head().appendChild(script);
        return doc;
    }

    /**
     * A sourceURL that is not local is returned unchanged. A local one is joined to the directory
     * part of baseUri, percent-encoded for URI parsing, and decoded back through getPath. For
     * example, base "/book/OEBPS/ch1.html" with "audio/a.mp3" gives "/book/OEBPS/audio/a.mp3". A
     * URISyntaxException yields the empty string.
     */
    private String buildPath(String baseUri, String sourceURL) {
        String url = "";
        if (isLocalFile(sourceURL)) {
            try {
                String currentPath = baseUri;
                if (!TextUtils.isEmpty(baseUri) && baseUri.contains(File.separator)) {
                    currentPath = baseUri.substring(0, baseUri.lastIndexOf(File.separator));
                }
                url = Uri.encode((currentPath + File.separator + sourceURL));
                URI uri = new URI(url).normalize();
                url = uri.getPath();
            } catch (URISyntaxException e) {
                Log.e(TAG, "constructElementSourceURL: " + e.getMessage());
            }
        } else {
            url = sourceURL;
        }
        return url;
    }

    /**
     * The src of the first matching source descendant takes priority over the element's own src.
     * When neither exists, the empty source is still passed through buildPath.
     */
    private String constructElementSourceURL(Element element) {
        String sourceURL = "";
        ArrayList<Element> children = element.select("source");
        if (children != null && children.size() > 0) {
            sourceURL = children.get(0).attr("src");
        } else {
            Attributes attributes = element.attributes();
            if (attributes != null && attributes.size() > 0 && attributes.hasKey("src")) {
                sourceURL = attributes.get("src");
            }
        }

        return buildPath(pageUri, sourceURL);
    }

    /**
     * An anchor is reported as interactive when it has class ulink, or when its class attribute
     * contains "lightbox" anywhere. The continue stops an anchor that matches both from being
     * added twice.
     */
    private ArrayList<ResourceItem> getAnchorResource(ArrayList<ResourceItem> resList) {
        ArrayList<Element> anchorList = doc.select("a");
        for (Element anchorTag : anchorList) {
            String url = anchorTag.attr("href");
            if (!TextUtils.isEmpty(url)) {
                if (anchorTag.hasClass("ulink")) {
                    ResourceItem item = getResourceItem("interactive", url);
                    resList.add(item);
                    continue;
                }

                if (anchorTag.attr("class").contains("lightbox")) {
                    ResourceItem item = getResourceItem("interactive", url);
                    resList.add(item);
                }
            }
        }
        return resList;
    }

    private ArrayList<ResourceItem> getAudioResource(ArrayList<ResourceItem> resList) {
        ArrayList<Element> audioList = doc.select("audio");

        for (Element audio : audioList) {
            String url = constructElementSourceURL(audio);

            ResourceItem item = getResourceItem("audio", url);
            resList.add(item);
        }
        return resList;
    }

    /**
     * Returns null instead of propagating any exception from jsoup's selector generation, so one
     * bad node cannot abort text extraction.
     */
    private String getCssSelector(Element element) {
        String cssSelector = null;
        try {
            cssSelector = element.cssSelector();
        } catch (Exception e) {

        }
        return cssSelector;
    }

    /**
     * Any path containing "http" is rejected before touching the file system.
     */
    private Document getDocument(String inputFile, String baseUrl) {
        Document doc = null;
        Log.d(TAG, "getDocument: " + "input file name: " + inputFile + ", base url: " + baseUrl);
        if (inputFile.contains("http")) {
            Log.e(TAG, "Web url's not allowed");
            throw new IllegalArgumentException("Web url's not allowed");
        }

        //remove the "file:" part
        File file = new File(inputFile.substring(inputFile.indexOf(":") + 1));
        FileInputStream in = null;
        try {

            in = new FileInputStream(file);

            // The base URI jsoup uses for relative links is baseUrl when given, otherwise the file
            // path itself.
            if (TextUtils.isEmpty(baseUrl)) {
                doc = Jsoup.parse(in, "UTF-8", inputFile);
            } else {
                doc = Jsoup.parse(in, "UTF-8", baseUrl);
            }
        } catch (IOException e1) {
            // An IOException only logs, leaving the returned document null.
            Log.e(TAG, "getDocument: " + e1.getMessage());

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
        return doc;
    }

    /**
     * Builds the same encoded string that parseIFrames puts in the click handler. A gadget class,
     * or "interactive" in src, keeps the type "assessment"; anything else becomes "embedded
     * content". For example, src "q1.html", class "gadget" and title "Quiz" give
     * "q1.html$interactive$contentType:assessment$title:Quiz". A missing title falls back to the
     * document title.
     */
    private ArrayList<ResourceItem> getIFramesResource(ArrayList<ResourceItem> resList) {
        ArrayList<Element> iFrames = doc.select("iframe");

        for (Element iframe : iFrames) {

            String interactiveType = "assessment";
            if (iframe.attr("class").contains("gadget") || iframe.attr("src").contains("interactive")) {

            } else {

                interactiveType = "embedded content";
            }

            String url = iframe.attr("src") + "$interactive$contentType:" + interactiveType;
            String iframeTitle;
            if (TextUtils.isEmpty(iframe.attr("title"))) {
                iframeTitle = doc.title();
            } else {
                iframeTitle = iframe.attr("title");
            }

            if (!TextUtils.isEmpty(iframeTitle)) {
                url = url.concat("$title:" + iframeTitle);
            }

            ResourceItem item = getResourceItem("interactive", url);
            resList.add(item);
        }
        return resList;
    }

    private ResourceItem getResourceItem(String type, String url) {
        ResourceItem item = new ResourceItem();
        item.sourceType = type;
        item.sourcePath = url;
        return item;
    }

    /**
     * Only videos with a non-empty poster are reported, matching the ones parseVideo replaces.
     */
    private ArrayList<ResourceItem> getVideoResource(ArrayList<ResourceItem> resList) {
        ArrayList<Element> videos = doc.select("video");

        for (Element video : videos) {
            String poster = video.attr("poster");

            if (!TextUtils.isEmpty(poster)) {
                String url = constructElementSourceURL(video);

                ResourceItem item = getResourceItem("video", url);
                resList.add(item);
            }
        }
        return resList;
    }

    /**
     * A string that java.net.URL cannot parse, such as the relative "audio/a.mp3", counts as
     * local. Otherwise it is local only with the file protocol.
     */
    private boolean isLocalFile(String url) {
        boolean isURLLocal = true;

        try {
            URL urlObject = new URL(url);
            isURLLocal = (urlObject.getProtocol().equalsIgnoreCase("file"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return isURLLocal;
    }

    /**
     * In jsoup, "m|math" selects elements whose tag name is "m:math".
     */
    private boolean isMathMLElement() {
        ArrayList<Element> mathTags = doc.select("m|math");
        return ((mathTags == null) || (mathTags.size() > 0));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes then added before quotes are not
        // doubled again: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Anchors with class ulink get the external-open query appended. In-page fragments such as
     * "#n1", except keyword links, become pageUri plus the fragment. An anchor loses its iframe
     * class, or failing that its lightbox class, but never both in one pass.
     */
    private Document parseAnchorTags() {

        ArrayList<Element> anchorList = doc.select("a");
        for (Element anchorTag : anchorList) {
            String url = anchorTag.attr("href");
            if (!TextUtils.isEmpty(url)) {
                if (anchorTag.hasClass("ulink")) {
                    anchorTag.attr("href", url + "?open_external=true&readerplus://=true");

                } else if (!anchorTag.hasClass("keyword") && url.indexOf('#') == 0) {
                    anchorTag.attr("href", pageUri.trim() + url.trim());
                }
            }
            if (anchorTag.hasClass("iframe")) {
                anchorTag.removeClass("iframe");

            } else if (anchorTag.hasClass("lightbox")) {
                anchorTag.removeClass("lightbox");
            }
        }

        return doc;
    }

    /**
     * Each audio element becomes a paragraph with an icon that calls onAudioClicked with the
     * resolved path.
     */
    private Document parseAudio() {

        ArrayList<Element> audioList = doc.select("audio");

        for (Element audio : audioList) {
            // Reaching an audio element with class ast-audio ends the whole loop, leaving it and
            // every later audio element unchanged.
            if (audio.hasClass("ast-audio"))
                return doc;
            String url = constructElementSourceURL(audio);
            Element paragraph = doc.createElement("p");
            paragraph.attr("style", PARAGRAPH_STYLE);

            Element image = doc.createElement("image");
            image.attr("src", "file:///android_asset/image_icon_audio.png");
            image.attr("style", "vertical-align: middle;");
            image.attr("onclick", "BookPageView.onAudioClicked('" + escapeJsString(url) + "');");
            paragraph.appendChild(image);
            audio.replaceWith(paragraph);
        }
        return doc;
    }

    /**
     * Each iframe is swapped for a card with an icon and an optional title div. Clicking it calls
     * onInteractiveClicked with the encoded src, type and title string, and "return false" cancels
     * the default click action.
     */
    private Document parseIFrames() {
        ArrayList<Element> iFrames = doc.select("iframe");

        for (Element iframe : iFrames) {

            Element outerDiv = doc.createElement("div");
            Element innerDiv = doc.createElement("div");
            innerDiv.attr("style", IFRAME_BACKGROUND_STYLE);

            Element iframeDiv = doc.createElement("div");
            iframeDiv.attr("style", IFRAME_STYLE);
            Element image = doc.createElement("image");
            image.attr("style", "align=center; margin-left:32px; margin-top:28px; margin-right:32px; margin-bottom:28px;");
            String interactiveType = "assessment";

            if (iframe.attr("class").contains("gadget") || iframe.attr("src").contains("interactive")) {

                image.attr("src", "file:///android_asset/image_icon_interactive.png");

            } else {
                image.attr("src", "file:///android_asset/image_icon_assessment.png");
                interactiveType = "embedded content";
            }
            String url = iframe.attr("src") + "$interactive$contentType:" + interactiveType;

            String iframeTitle;
            if (TextUtils.isEmpty(iframe.attr("title"))) {
                iframeTitle = doc.title();
            } else {
                iframeTitle = iframe.attr("title");
            }

            if (!TextUtils.isEmpty(iframeTitle)) {
                url = url.concat("$title:" + iframeTitle);
            }

            image.attr("onclick", "BookPageView.onInteractiveClicked('" + escapeJsString(url) + "');return false;");
            iframeDiv.appendChild(image);
            innerDiv.appendChild(iframeDiv);
            outerDiv.appendChild(innerDiv);

            if (!TextUtils.isEmpty(iframeTitle)) {
                Element divTitle = doc.createElement("div");
                divTitle.attr("style", TITLE_STYLE);
                TextNode title = new TextNode(iframeTitle);
                divTitle.appendChild(title);

                outerDiv.appendChild(divTitle);
            }
            iframe.replaceWith(outerDiv);
        }

        return doc;
    }

    /**
     * Every body element with a non-empty id gets an onclick passing its id and pageUri. jsoup's
     * attr replaces any onclick the element already had.
     */
    private Document parseMediaOverlay() {
        Element body = doc.body();
        ArrayList<Element> elements = body.select("*");
        for (Element element : elements) {
            String eid = element.attr("id");
            if ((eid != null) && (eid.length() > 0)) {
                element.attr("onclick", "BookPageView.onMediaOverlayClicked('" + escapeJsString(eid) + "','" + escapeJsString(pageUri) + "');");

            }
        }
        return doc;
    }

    /**
     * Videos without a poster are left as native video elements.
     */
    private Document parseVideo() {

        ArrayList<Element> videos = doc.select("video");
        for (Element video : videos) {
            String poster = video.attr("poster");

            // The inner poster check repeats this one, so the poster image is always added here.
            if ((poster != null) && (poster.length() > 0)) {
                String videoUrl = constructElementSourceURL(video);
                Element outerDiv = doc.createElement("div");
                outerDiv.attr("style", OUTER_DIV_STYLE);
                outerDiv.attr("onclick", "BookPageView.onVideoClicked('" + escapeJsString(videoUrl) + "');");
                if ((poster != null) && (poster.length() > 0)) {
                    Element image = doc.createElement("img");
                    image.attr("src", poster);
                    image.attr("style", IMAGE_STYLE);
                    outerDiv.appendChild(image);
                }
                Element span = doc.createElement("span");
                span.attr("style", VIDEOBOX_SPAN);
                outerDiv.appendChild(span);
                video.replaceWith(outerDiv);
            }
        }
        return doc;
    }

    /**
     * Does nothing for a null listener, and never calls the listener when the document is null.
     * Items are listed with iframes first, then audio, video and anchors.
     */
    public void extractFileResource(ParseResourceListener listener) {
        if (listener == null) {
            return;
        }
        ArrayList<ResourceItem> resource = new ArrayList<ResourceItem>();
        if (doc != null) {
            // Extract resource information and sort out resource information
            // to their specific type
            getIFramesResource(resource);
            getAudioResource(resource);
            getVideoResource(resource);
            getAnchorResource(resource);

            listener.parseResource(resource);
        }
    }

    /**
     * Walks the body's text nodes in document order, collapsing whitespace and prefixing each
     * non-empty text with a space. Once the buffer passes 200 characters it becomes a chunk tagged
     * with the selector of the current text's parent, and the buffer resets. For example, texts of
     * 150 and 80 characters give 232 characters, so one chunk is emitted at the second text. Any
     * remainder forms a final chunk with an empty selector.
     */
    public ArrayList<PageChunk> extractFileText(ParseResourceListener listener) {
        final ArrayList<PageChunk> returnValue = new ArrayList<PageChunk>();

        if (doc != null) {
            extractFileResource(listener);

            Element root = doc.body();
            if (root != null) {
                final StringBuilder accum = new StringBuilder();

                NodeVisitor nv = new NodeVisitor() {

                    @Override
                    public void head(Node node, int depth) {
                        if (node instanceof TextNode) {
                            TextNode textNode = (TextNode) node;
                            String text = textNode.text().replaceAll("\\s+", " ").trim();
                            if (!TextUtils.isEmpty(text)) {
                                accum.append(" " + text);
                            }
                            if (accum.length() > 200) {
                                PageChunk pageChunk = new PageChunk();
                                pageChunk.content = accum.toString();
                                Node parent = node.parent();
                                if (parent instanceof Element) {
                                    pageChunk.selector = getCssSelector((Element) parent);
                                }
                                returnValue.add(pageChunk);
                                accum.setLength(0);
                            }
                        }
                    }

                    @Override
                    public void tail(Node node, int depth) {
                    }
                };
                NodeTraversor.traverse(nv, root);

                if (accum.length() > 0) {
                    PageChunk pageChunk = new PageChunk();
                    pageChunk.content = accum.toString();
                    pageChunk.selector = "";
                    returnValue.add(pageChunk);
                }
            }
        }

        return returnValue;
    }

    /**
     * Elements.attr reads from the first element in the set that carries the attribute. Each body
     * element therefore contributes the href and data-title of the first element at or below it
     * with data-title. Repeated hrefs overwrite earlier entries.
     */
    public HashMap<String, String> getAnchorTagTitle() {
        HashMap<String, String> titleMap = new HashMap<>();
        ArrayList<Element> elements = doc.body().select("*");
        for (Element element : elements) {
            Elements attribute = element.getElementsByAttribute("data-title");
            titleMap.put(attribute.attr("href"), attribute.attr("data-title"));
        }
        return titleMap;
    }

    /**
     * Each step mutates the shared document and returns the same object, so the assignments keep
     * pointing at one tree.
     */
    public String parseFilePage() {
        doc = parseIFrames();
        doc = parseAudio();
        doc = parseVideo();
        doc = parseAnchorTags();
        doc = parseMediaOverlay();

        // Handle MathML
        if (isMathMLElement()) {
            doc = addMathJax(doc);
        }

        return doc.toString();
    }

    /**
     * Parsing starts from the current pageUri on AsyncTask's executor, and the listener is called
     * on the main thread.
     */
    public void parsePage(ParseTaskListener listener) {
        String filePath = pageUri;
        ParseTask parseTask = new ParseTask(listener);
        parseTask.execute(filePath);
    }

    /**
     * Independent of the loaded document: jsoup fetches the URL with the timeout in milliseconds,
     * and any exception yields null.
     */
    public String parseURLPage(String url, int timeout) {

        try {
            URL urlObject = new URL(url);

            Document parsedDoc = Jsoup.parse(urlObject, timeout);
            return parsedDoc.toString();

        } catch (Exception e1) {
            Log.e(TAG, "parseURLPage: " + e1.getMessage());
        }
        return null;
    }

    public interface ParseResourceListener {
        void parseResource(List<ResourceItem> items);
    }

    /**
     * ParseTask calls only the String overload, passing the resulting HTML, or null on failure,
     * together with the URL it was given.
     */
    public interface ParseTaskListener {
        void parseFinished(String result, String uri);

        void parseFinished(ArrayList<String> results, String uri);
    }

    /**
     * The cache key drops the last fragment, so "ch1.html#p3" and "ch1.html" share one entry while
     * the listener still receives the full URL.
     */
    private class ParseTask extends AsyncTask<String, Void, String> {
        String url;
        ParseTaskListener listener;

        public ParseTask(ParseTaskListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                url = params[0];
                String filePath = url;
                //Process any anchor tags (e.g. filename.html#fragmentTag) - remove anchor before parsing
                if (url.lastIndexOf("#") != -1) {
                    filePath = url.substring(0, url.lastIndexOf("#"));
                }
                FileCache fileCache = FileCache.getInstance();
                result = fileCache.readFileFromCache(filePath);

                if (result == null) {
                    Log.d(this.getClass().getSimpleName(), "url not found in cache, parsing file...");
                    // Set before parsing because buildPath, the fragment anchors and the media
                    // overlay handlers all read pageUri.
                    pageUri = url;

                    result = parseFilePage();

                    // Only freshly parsed results are stored; a hit returns the cached HTML
                    // without touching the document.
                    fileCache.addFileToCache(filePath, result);
                } else {
                    Log.d(this.getClass().getSimpleName(), "url found in cache");
                }
            } catch (Exception e1) {
                Log.e(TAG, "parseURLPage: " + e1.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (listener != null) {
                listener.parseFinished(result, url);
            }

        }

    }

}
