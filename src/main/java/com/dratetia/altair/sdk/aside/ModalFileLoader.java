/*
 * Reads a content file from disk into a flat list of BaseElements, emitted by an Observable that
 * does the work on each subscription. The pull parser visits every start tag, the HandlerFactory
 * picks a widget handler by upper-cased tag name and class, and that handler consumes the widget's
 * subtree. Each result is reported through the CiteDataSource and added to the list. GroupItem
 * results are flattened into their items, and sections whose first group holds more than
 * MAX_GROUPS blocks are replaced by several copies, each holding a slice of those blocks.
 */
package com.dratetia.altair.sdk.aside;

import android.content.Context;
import android.text.TextUtils;
import android.util.MutableInt;
import android.util.Xml;

import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.GroupItem;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.parse.ContentSource;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import io.reactivex.Observable;
import timber.log.Timber;

public class ModalFileLoader implements ContentSource {
    /**
     * Source of widget handlers and the only state the loader keeps; the Context argument is not
     * stored.
     */
    private final HandlerFactory parserRegistry;

    public ModalFileLoader(Context context, HandlerFactory parserRegistry) {
        this.parserRegistry = parserRegistry;
    }

    /**
     * Adds a group's items to the output in order, without the group itself, and reports each one
     * to the callback.
     */
    private void collectItems(GroupItem element, List<BaseElement> accumulatedData, CiteDataSource callback) {
        ArrayList<BaseElement> items = element.getItems();
        accumulatedData.addAll(items);
        for (BaseElement baseElement : items) {
            MathmlParser.reportItem(baseElement, callback);
        }
    }

    /**
     * Splits the section's first-group blocks into copies of the section. Example: with 250
     * children, groupIndex starts at 50 and each copy closes when index+1 equals groupIndex; the
     * copy started at index 50 moves groupIndex to 100, and so on.
     */
    private void splitLargeSection(List<BaseElement> accumulatedData, SectionNode section, List<TextElement2> children) {

        // Hold the copy currently being filled. They are set at index 0 before their first use.
        List<String> classNames = null;
        SectionNode copySection = null;
        List<TextElement2> accumulatedChildren = null;

        final int childrenSize = children.size();

        // split the children into several copies of the section
        final int groupSlice = 50;
        int groupIndex = groupSlice;
        for (int index = 0; index < childrenSize; index++) {
            if (index == 0 || index == groupIndex) {
                // Each copy repeats the section's flags, tag, caption, description, id and label,
                // so all copies share one id. A copy holds a single group that takes only the
                // title of the section's first group.
                copySection = new SectionNode();
                copySection.setVisible2(section.isVisible2());
                copySection.setSelected(section.isSelected());
                copySection.setTagName(section.getTagName());
                copySection.setCaption(section.getCaption());
                copySection.setDescription(section.getDescription());
                copySection.setId(section.getId());
                copySection.setLabel(section.getLabel());
                final List<ContentGroup> groups = new ArrayList<>();
                final ContentGroup group = new ContentGroup();
                classNames = new ArrayList<>();
                groups.add(group);
                group.setTitle(section.getChildren().get(0).getTitle());
                copySection.setChildren(groups);
                accumulatedChildren = new ArrayList<>();
                group.setBlocks(accumulatedChildren);
                // Moves the next split point one slice past the start index of this copy.
                groupIndex = index + groupSlice;
            }

            classNames.add(children.get(index).getDescription());
            accumulatedChildren.add(children.get(index));
            // A copy is added once its slice is full or the last child is reached. Example: 201
            // children give copies of 50, 50, 50, 50 and 1.
            if ((index + 1 == groupIndex) || (index + 1 == childrenSize)) {
                copySection.setClassNames(classNames);
                accumulatedData.add(copySection);
            }
        }
    }

    // sections whose first group has more children than this are split
    private static final int MAX_GROUPS = 200;

    /**
     * A section with exactly 200 blocks stays whole and one with 201 is split. Sections with no
     * groups, a null first group or null blocks, and non-section elements, are added unchanged.
     */
    private void addSplitIfLarge(List<BaseElement> accumulatedData, BaseElement contentItem) {
        if (contentItem instanceof SectionNode) {
            SectionNode section = (SectionNode) contentItem;
            List<ContentGroup> groupList = section.getChildren();
            if (groupList != null && !groupList.isEmpty()) {
                final ContentGroup group0 = groupList.get(0);
                if (group0 != null) {
                    List<TextElement2> children = group0.getBlocks();
                    if (children != null && children.size() > MAX_GROUPS) {
                        splitLargeSection(accumulatedData, section, children);
                        return;
                    }
                }
            }
            accumulatedData.add(contentItem);
        } else {
            accumulatedData.add(contentItem);
        }
    }

    @Override
    public Observable<List<BaseElement>> loadBlocks(final String path, CiteDataSource callback) {

        // Deferred so the file is opened and parsed anew for each subscriber, with a fresh id
        // counter shared by every handler call in that pass.
        return Observable.defer(() -> {
            MutableInt idCounter = new MutableInt(99);
            FileInputStream is = null;
            try {
                File file = new File(path);
                // When the file is absent or cannot be opened, the stream stays null; an open
                // failure is logged rather than emitted.
                if (file.exists()) {
                    try {
                        is = new FileInputStream(file);
                    } catch (Exception e1) {
                        Timber.e(e1.getMessage(), e1);
                    }
                }

                int lastSeparator = path.lastIndexOf(File.separator);
                String rootPath = "";
                // The root path keeps the trailing separator: "books/ch1/page.xhtml" gives
                // "books/ch1/". A separator at index 0, or none at all, gives an empty root.
                if (lastSeparator > 0) {
                    rootPath = path.substring(0, lastSeparator + 1);
                }

                ArrayList<BaseElement> accumulatedData = new ArrayList();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                // Relaxed parsing is on, and DOCTYPE declarations are not processed.
                xpp.setFeature(Xml.FEATURE_RELAXED, true);
                xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false);
                xpp.setInput(is, null);

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tagName = xpp.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        String classNames = MathmlParser.getAttributeIgnoreCase(xpp, "class");

                        // Tags with no handler are passed over without skipping their children, so
                        // widgets nested inside plain markup are still found.
                        HandlerFactory.WidgetHandler handler = parserRegistry.findHandler(tagName.toUpperCase(Locale.ENGLISH), classNames);

                        if (handler != null) {
                            // Callbacks are handed to these handler types before parse2 runs, so
                            // they are available during parsing.
                            if (handler instanceof SidebarContentParser) {
                                ((SidebarContentParser) handler).setReferenceResolver(callback);
                            } else if (handler instanceof AsideHtmlConverter) {
                                ((AsideHtmlConverter) handler).setCallback(callback);
                            }

                            BaseElement htmlElement = handler.parse2(xpp, rootPath, idCounter);

                            if (!TextUtils.isEmpty(classNames)) {
                                if (classNames.equalsIgnoreCase("divWidgetVidSlideshow")) {
                                    // The cast requires the handler for these classes to return a
                                    // SlideShowElement.
                                    SlideShowElement slideShowElement = (SlideShowElement) htmlElement;
                                    slideShowElement.setSlideshowType("VIDEO_SLIDESHOW");
                                } else if (classNames.equalsIgnoreCase("divWidgetImgSlideshow")) {
                                    SlideShowElement slideShowElement = (SlideShowElement) htmlElement;
                                    slideShowElement.setSlideshowType("IMAGE_SLIDESHOW");
                                }
                            }

                            if (htmlElement instanceof GroupItem) {
                                collectItems((GroupItem) htmlElement, accumulatedData, callback);
                            } else {
                                MathmlParser.reportItem(htmlElement, callback);

                                // Split the sections if children items exceed the given max value
                                addSplitIfLarge(accumulatedData, htmlElement);
                            }
                        }
                    }

                    // After a handler returns, the parser sits on the last event that handler
                    // read, so this moves on past the widget.
                    eventType = xpp.next();
                }

                return Observable.just(accumulatedData);
            } catch (XmlPullParserException | IOException ex) {
                // Parse and read failures end the stream with an error instead of a list.
                return Observable.error(ex);
            } finally {
                // The stream is closed on both the success path and the error path.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Timber.e(e.getMessage(), e);
                    }
                }
            }
        });
    }

}
