package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.util.FileCache;

/**
 * Supplies the HTML, scripts and JavaScript bridge that a page web view is built from.
 */
public abstract class ViewResources {

	/**
	 * If true, allows url overriding in webview.
	 */
	public boolean WEBVIEW_SHOULD_OVERRIDE_URL = true;
	Context context;
	
	/**
	 * Holds either a resource id, read through FileCache when it is turned into a string, or
	 * literal script text.
	 */
	class Script {
		int resourceId = 0;
		String script = "";
		boolean isJavascript = false;
		
		public Script(int rId, boolean isJs) {
			resourceId = rId;
			isJavascript = isJs;
		}
		
		public Script(String s) {
			script = s;
		}
		
		@Override
		public String toString() {
			// A resource id of 0 means no resource was given, so the literal text is returned, and
			// that text is empty when the resource constructor was used.
			if(resourceId != 0)
				return FileCache.getInstance().readFile(resourceId, context, isJavascript);
			return script;
		}
	}
	
	public ViewResources(Context context) {
		this.context = context;
	}
	
	public abstract String getHtml();
	public abstract Script[] getScripts();
	public abstract Script[] getPreLoadScripts();

    /**
     * Gives scripts that are run after the html is loaded.
     */
    public abstract Script[] getPostLoadScripts();

    /**
     * Bind the javascript interface with this object.
     */
    public abstract Object getInterfaceObject();

    /**
     * javascript interface name of the java interface object passed in with {@link #getInterfaceObject()}
     */
    public abstract String getInterfaceName();

    /**
     * Gives  jsonized bookData
     */
    public abstract String getBookDataJson();

	public abstract String getLoadPageURL(PageLocation pageLocation);

}
