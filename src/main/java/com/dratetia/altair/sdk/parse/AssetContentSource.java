/*
 * Loads a content page from a JSON asset and turns it into a flat list of BaseElements. loadBlocks
 * puts off the work until subscription. It then reads the file with readAsset, maps it to a
 * ContentBlock with Gson, and converts each column with a TextBlockHandler. After that it converts
 * each cell that is a ContentBlock with a handler the HandlerFactory picks from the cell's type. A
 * LinkItem result is expanded into its items, so the list holds those items directly.
 */
package com.dratetia.altair.sdk.parse;

import android.app.Activity;

import com.google.gson.Gson;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.LinkItem;
import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.aside.TextBlockHandler;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetContentSource implements ContentSource {

    private Activity mActivity;
    private HandlerFactory mHandlerFactory;

    public AssetContentSource(Activity activity, HandlerFactory handlerFactory) {
        mActivity = activity;
        mHandlerFactory = handlerFactory;
    }

    /**
     * Returns the asset text decoded as UTF-8, or prints the stack trace and returns null if
     * opening or reading throws an IOException.
     */
    public static String readAsset(Activity context, String bookPath) {
        try {
            InputStream is = context.getAssets().open(bookPath);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            return new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true if any citation title equals "audio" ignoring case; a null or empty list gives
     * false.
     */
    private boolean containsAudio(List<Citation> citations) {
        if (citations != null) {
            for (Citation citation : citations) {
                if ("audio".equalsIgnoreCase(citation.getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Observable<List<BaseElement>> loadBlocks(String fileName, CiteDataSource dataSource) {

        // Because of defer, the asset is read and parsed at each subscription, not when loadBlocks
        // is called.
        return Observable.defer(() -> {

            List<BaseElement> elements = new ArrayList<>();
            String bookPath = AssetContentSource.readAsset(mActivity, fileName);
            Gson gson = new Gson();
            ContentBlock block = gson.fromJson(bookPath, ContentBlock.class);


            // Columns are optional; when present, they come first in the list, before the cells.
            if (block.getColumns() != null && block.getColumns().size() > 0) {

                for (ContentBlock blockEntity : block.getColumns()) {
                    TextBlockHandler textBlockHandler = new TextBlockHandler();
                    BaseElement baseTextElement = textBlockHandler.toBlock(blockEntity);
                    elements.add(baseTextElement);
                }
            }

            ArrayList<BaseElement> cells = new ArrayList<>(block.getCells());

            for (int i = 0; i < cells.size(); i++) {
                BaseElement cell = cells.get(i);

                // Cells that are not ContentBlocks are skipped and add nothing to the list.
                if (cells.get(i) instanceof ContentBlock) {


                    ContentBlock cellBlock = ((ContentBlock) cell);

                    BaseElement baseTextElement = null;
                    // The second lookup key depends on the case. Tables use href, audio paragraphs
                    // use description2, and all other types use anchor. For example, a textBlock
                    // with description2 "paragraph" and a citation titled "Audio" is looked up as
                    // ("PARAGRAPH_AUDIO", "paragraph").
                    if (cellBlock.getType().equals("table")) {
                        baseTextElement = mHandlerFactory.findTextHandler(cellBlock.getType(), cellBlock.getHref()).toBlock((ContentBlock) cell);
                    } else if ("textBlock".equalsIgnoreCase(cellBlock.getType()) && "paragraph".equalsIgnoreCase(cellBlock.getDescription2()) && containsAudio(cellBlock.getCitations())) {
                        baseTextElement = mHandlerFactory.findTextHandler("PARAGRAPH_AUDIO", cellBlock.getDescription2()).toBlock(cellBlock);

                    } else {
                        baseTextElement = mHandlerFactory.findTextHandler(cellBlock.getType(), cellBlock.getAnchor()).toBlock(cellBlock);

                    }
                    // Flattening keeps link items at the same level as the other cells.
                    if (baseTextElement instanceof LinkItem) {
                        elements.addAll(((LinkItem) baseTextElement).getItems());
                    } else {
                        elements.add(baseTextElement);
                    }
                }

            }

            // The whole list is emitted as a single item.
            return Observable.just(elements);
        });
    }
}
