/*
 * Builds JavaScript snippets for a page view to run after a book page loads: an image-load notice,
 * header tracking, highlight styles and bundled script resources. Snippets call back into a bridge
 * object named by INTERFACE_NAME. The pre-load scripts, scripts, HTML, book data, interface object
 * and page URL methods return null, so only the post-load scripts and the interface name carry
 * content.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;

public class FlowableResources extends ViewResources {

    /**
     * Global JavaScript name the snippets call (onHeaderTitle, pageLoaded, onVideoClicked), so it
     * must match the name the bridge object is exposed under, which getInterfaceName reports.
     */
    private static final String INTERFACE_NAME = "BookPageView";

    public FlowableResources(Context context) {
        super(context);
    }

    public Script[] getPreLoadScripts() {

        return null;
    }

    /**
     * The imagesloaded resource is listed before the callback that calls its imagesLoaded
     * function, so when run in this order that function exists before the callback uses it.
     */
    public Script[] getPostLoadScripts() {

        return new Script[] {
            new Script(R.raw.imagesloaded, true), new Script(getImagesLoadedCallback()),
            new Script(getHeaderText()), new Script(getRangyCSS()),
            new Script(R.raw.rangyall, true), new Script(R.raw.styleswitcher, true),
            new Script(R.raw.accessibilitycommon, true)};
    }

    public Script[] getScripts() {
        return null;
    }

    /**
     * Registers a waypoint on every header element that fires when the header crosses 70% down the
     * viewport, in either scroll direction, passing its text to onHeaderTitle.
     */
    private String getHeaderText()
    {
        return "javascript: $(':header').waypoint(function(direction) {console.log('header title ' + $(this).text()); "
                + INTERFACE_NAME + ".onHeaderTitle($(this).text()); },{offset:'70%'}); ";
    }

    /**
     * Calls pageLoaded only once every image inside the body has finished loading, which is later
     * than DOM ready.
     */
    private String getImagesLoadedCallback()
    {
        return "javascript: imagesLoaded( document.body, function( instance ) {"
                + INTERFACE_NAME + ".pageLoaded() }); ";
    }

    /**
     * Appends a style element to the body that defines yellow backgrounds for .highlight and light
     * blue backgrounds for .searchhighlight.
     */
    private String getRangyCSS()
    {
        return "javascript: var node = document.createElement('style');" +
                "node.innerHTML = '.highlight {background-color: yellow;} .searchhighlight {background-color:#98C4FF;}';" +
                "document.body.appendChild(node);";
    }

    /**
     * On DOM ready, replaces each audio element with a grey padded paragraph holding a link to the
     * src of its first source child; querySelectorAll returns a static list, so swapping nodes
     * inside the loop does not shift the indices.
     */
    private String getReplaceAudioScript()
    {
        return "javascript: $(function() { " +
                "   var audio = document.querySelectorAll('audio');" +
                "   var i;" +
                "   console.log('audio.length: ' +audio.length);" +
                "   for (i = 0; i < audio.length; i++) {" +
                "      var para = document.createElement('p');" +
                "      para.style.backgroundColor = 'lightgrey';" +
                "      para.style.textAlign = 'center';" +
                "      para.style.paddingTop = '50px';" +
                "      para.style.paddingBottom = '50px';" +
                "      para.style.borderRadius = '0px';" +
                "      para.style.marginTop = '15px';" +
                "      para.style.marginBottom = '15px';" +
                "      para.style.border= '5px double white';" +
                "      var link = document.createElement('a');" +
                "      para.appendChild(link);" +
                "      var msg = 'Click here to play audio'; " +
                "      var linkText = document.createTextNode(msg);" +
                "      link.appendChild(linkText);" +
                "      link.href = audio[i].getElementsByTagName('source')[0].src;" +
                "      audio[i].parentNode.replaceChild(para, audio[i]);" +
                "   } " +
                "})";
    }

    /**
     * Wraps every video in a div with the readerplus-video-overlay class and a very high z-index,
     * so the wrapper sits above other page content.
     */
    private String getWrapVideoJavascript()
    {
        return "javascript: $('video').wrap(\"<div class='readerplus-video-overlay' style='z-index:10000000'></div>\"); ";
    }

    /**
     * Binds clicks only on wrapper divs that already exist, so it must run after the wrap script;
     * it reports the nested source src to onVideoClicked, and returning false makes jQuery cancel
     * default handling and propagation.
     */
    private String getVideoClickedCallback()
    {
        return "javascript: $('.readerplus-video-overlay').click(function() { var srcVal = $(this).find('source').attr('src'); " +
                "console.log('SourceURL ' + srcVal); " + INTERFACE_NAME + ".onVideoClicked(srcVal); return false; });";
    }

    public String getHtml() {
        return null;
    }

    public String getBookDataJson() {
        return null;
    }

    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public Object getInterfaceObject() {
        return null;
    }

    public String getLoadPageURL(PageLocation pageLocation) {
        return null;
    }
}
