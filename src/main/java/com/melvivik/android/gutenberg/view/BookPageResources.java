/*
 * Supplies only post-load scripts: jQuery from a raw resource, then a generated waypoint snippet,
 * while every other resource getter returns null.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * Page resources that inject jQuery and a waypoint script reporting reached sections to the JavaScript interface
 */
public class BookPageResources extends ViewResources {
    /**
     * Pasted into the script as a jQuery selector inside single quotes, just as interfaceName is
     * pasted in as an identifier, so both must be valid JavaScript at that spot.
     */
    String sectionIds = "";
    String interfaceName;
    Object interfaceObject;

    public BookPageResources(Context context, String sectionIds, String interfaceName, Object interfaceObject) {
        super(context);
        this.sectionIds = sectionIds;
        this.interfaceName = interfaceName;
        this.interfaceObject = interfaceObject;

    }

    private String getSectionReachedCallback() {
        // Each reached element reports its id and the scroll direction through
        // interfaceName.sectionReached, the same name getInterfaceName returns.
        return "javascript: $('" + sectionIds + "').waypoint(function(direction) {console.log('section reached' + direction); " + interfaceName + ".sectionReached($(this).attr('id'),direction); },{offset:'70%'}); ";
    }

    @Override
    public String getHtml() {
        return null;
    }

    @Override
    public String getBookDataJson() {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return this.interfaceName;
    }

    @Override
    public Object getInterfaceObject() {
        return this.interfaceObject;
    }

    @Override
    public String getLoadPageURL(PageLocation pageLocation) {
        return null;
    }

    @Override
    public Script[] getScripts() {
        return null;
    }

    @Override
    public Script[] getPreLoadScripts() {
        return null;
    }

    @Override
    public Script[] getPostLoadScripts() {
        // Order matters: the snippet uses $, so jQuery is listed first.
        Script[] scripts = new Script[2];
        scripts[0] = new Script(R.raw.jquery, true);
        scripts[1] = new Script(getSectionReachedCallback());
        return scripts;
    }
}
