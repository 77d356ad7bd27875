package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.LinkItem;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns a JSON paragraph that carries audio into its text paragraph followed by one audio item per
 * audio citation. The two are returned in a LinkItem, whose items the content source lays out in
 * its place.
 */
public class ParagraphAudioParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String tag, String className) {
        // Never matches markup nodes. This handler serves only JSON blocks through matchesNested.
        return false;
    }

    @Override
    public boolean matchesNested(String type, String anchor) {
        // The type is compared without regard to case.
        return "PARAGRAPH_AUDIO".equalsIgnoreCase(type);
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String referenceDataUrl, MutableInt counter) {
        // Not reached through the chain, since matches is always false.
        return null;
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {
        LinkItem group = new LinkItem();
        List<BaseElement> items = new ArrayList<>();
        // The text paragraph always comes first, so the audio rows follow it.
        items.add(new TextBlockHandler().toBlock(block));
        // With no block or no citations, the group holds only the text item.
        if (block != null && block.getCitations() != null) {
            for (Citation citation : block.getCitations()) {
                // Only citations titled "audio" in any case, and having a url, become audio rows.
                if ("audio".equalsIgnoreCase(citation.getTitle()) && citation.getUrl() != null) {
                    // The audio row plays the item's title as the track and shows its url3 label.
                    LinkItem audio = new LinkItem();
                    audio.setTitle3(citation.getUrl());
                    // A missing label is stored as an empty string.
                    audio.setUrl3(citation.getLabel() != null ? citation.getLabel() : "");
                    items.add(audio);
                }
            }
        }
        group.setItems(items);
        return group;
    }
}
