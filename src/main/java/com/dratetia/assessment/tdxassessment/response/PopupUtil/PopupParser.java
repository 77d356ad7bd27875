/*
 * Builds PopupItem objects from two sources: popup display items whose config is a PopUpConfig,
 * and cite-style ContentLink objects. Both paths flatten the popup's content into one list of
 * TextData entries. Text and equation markup become data strings, tables and account tables are
 * parsed through TableDataParser, and graphs keep their graphJson; other items are still added but
 * marked unsupported or left without data. A table, account table or graph sets the item's dynamic
 * flag, and the list-returning methods give null rather than an empty list.
 */
package com.dratetia.assessment.tdxassessment.response.PopupUtil;

import android.text.TextUtils;

import com.dratetia.assessment.citeassessment.model.table.AccountTableContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ContentLink;
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent;
import com.dratetia.assessment.citeassessment.model.table.FigureContent;
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PictureContent;
import com.dratetia.assessment.citeassessment.model.table.TableContent;
import com.dratetia.assessment.citeassessment.model.table.TextContent;
import com.dratetia.assessment.display.items.QuestionItemMapper;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser;
import com.dratetia.assessment.tdxassessment.response.Steps;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.List;

public class PopupParser {
    /**
     * Returns null unless the display config is a PopUpConfig, and leaves type null. Every display
     * item of every step becomes one TextData in step order, so the list is flat and step
     * boundaries are lost. When there are no steps, the list stays null and isDynamic stays false.
     */
    public static PopupItem extractPopupItem(DisplayItem displayItem) {
        PopupItem popupItem = null;
        Config config = displayItem.getDisplayConfig();
        if(config instanceof PopUpConfig){

            PopUpConfig popUpConfig = (PopUpConfig)config;
            popupItem = new PopupItem(   popUpConfig.getId(),
                                         null,
                                         popUpConfig.getLinkType(),
                                         popUpConfig.getIconType(),
                                         popUpConfig.getLinkText(),
                                         popUpConfig.getTitle()
            );

            Steps[] steps = popUpConfig.getSteps();
            if(steps != null && steps.length > 0 ){
                // Example: steps holding [text] and [table, text] give three entries and isDynamic
                // true; steps holding only text and eqlabel items leave it false.
                boolean isDynamic = false;
                List<TextData> textDataList = new ArrayList<>();
                // textDataList and isDynamic collect across all steps.
                for (Steps step : steps) {
                    DisplayItem[] displayItems = step.getDisplayItems();
                    // A step with no display items adds nothing to the list.
                    if(displayItems != null && displayItems.length > 0) {
                        for (DisplayItem item : displayItems) {
                            String type = item.getType();
                            TextData textData = new TextData();
                            Config itemConfig = item.getDisplayConfig();
                            textData.setType(type);
                            // id and the break flag are copied for every item, supported or not,
                            // as long as it has a config.
                            if(itemConfig != null) {
                                textData.setBreak(itemConfig.isConfigBreak());
                                textData.setId(itemConfig.getId());
                            }
                            // Type and config class must both match; a "text" item whose config is
                            // not a TextConfig falls through to "not supported".
                            if ("text".equalsIgnoreCase(type) && itemConfig instanceof TextConfig) {
                                TextConfig textConfig = (TextConfig)itemConfig;
                                textData.setData(textConfig.getValue());
                            } else if ("eqlabel".equalsIgnoreCase(type) && itemConfig instanceof EqLabelConfig) {
                                EqLabelConfig eqLabelConfig = (EqLabelConfig)itemConfig;
                                textData.setData(eqLabelConfig.getMarkup());
                            }else if( "table".equalsIgnoreCase(type) ){
                                // The whole DisplayItem is passed; a null result leaves tableData
                                // unset but still marks the popup dynamic.
                                TableData tableData = TableDataParser.getInstance().parseTableData(item);
                                if(tableData != null){
                                    textData.setTableData(tableData);
                                }
                                isDynamic = true;
                            }else if( "accountTable".equalsIgnoreCase(type) ){
                                TableData tableData = TableDataParser.getInstance().parseAccountTable(item);
                                if(tableData != null){
                                    textData.setTableData(tableData);
                                }
                                isDynamic = true;
                            }else if( "xygraph".equalsIgnoreCase(type) && itemConfig instanceof XYGraphConfig){
                                XYGraphConfig graphConfig = (XYGraphConfig)itemConfig;
                                textData.setHeader(graphConfig.getGraphTitle());
                                // Uses the item's graphJson string as data, the property TdxParser
                                // writes into graph items; the graph title goes into the header.
                                textData.setData(item.getGraphJson());
                                isDynamic = true;
                            }
                            else{
                              // Unsupported items are still added, keeping their id and break flag
                              // but no data.
                              textData.setType("not supported");
                            }
                            textDataList.add(textData);
                        }
                    }
                }
                popupItem.setDynamic(isDynamic);
                popupItem.setTextDataList(textDataList);
            }
        }
        return popupItem;
    }

    /**
     * Keeps only items of type "popup", ignoring case, that yield a PopupItem; returns null
     * instead of an empty list.
     */
    public static List<PopupItem> extractPopupItems(DisplayItem[] displayItems) {
        List<PopupItem> popupItems = new ArrayList<>();
        for (DisplayItem displayItem : displayItems) {
            if("popup".equalsIgnoreCase(displayItem.getType())){
                PopupItem popupItem = extractPopupItem(displayItem);
                if(popupItem != null){
                    popupItems.add(popupItem);
                }
            }
        }
        return popupItems.isEmpty() ? null : popupItems;
    }

    /**
     * A ContentLink yields at most one popup, and only when its popup data's display type is
     * "popup"; null is returned for a null link or no match.
     */
    public static List<PopupItem> extractCitePopupItems( ContentLink contentLink){
        List<PopupItem> popupItems = new ArrayList<>();
        if(contentLink != null){
            if(contentLink.getPopup() != null && "popup".equalsIgnoreCase(contentLink.getPopup().getDisplayType())){
                PopupItem item = extractCitePopupItem(contentLink);
                if (item != null) {
                    popupItems.add(item);
                }
            }
        }
        return popupItems.isEmpty() ? null : popupItems;
    }

    /**
     * Fills id, type, link type and icon from the link, builds the title text from the title
     * content through QuestionItemMapper, then flattens the popup content. A missing title or
     * missing content just leaves those fields unset.
     */
    private static PopupItem extractCitePopupItem(ContentLink contentLink) {
        PopupItem popupItem = new PopupItem();
        popupItem.setId(contentLink.getId());
        popupItem.setType(contentLink.getType());
        popupItem.setLinkType(contentLink.getLink().getLinkType());
        popupItem.setIconType(contentLink.getLink().getIcon());
        ContentLink.TitleData title = contentLink.getTitle();
        if(title != null){
            List<CiteContent> contentItems = title.getContent();
            if(contentItems != null && contentItems.size() > 0){
                // The title is set only when there is at least one title content item.
                String questionTitle = QuestionItemMapper.buildQuestionText(contentItems,null, null).toString();
                popupItem.setTitle(questionTitle);
            }
        }
        ContentLink.PopupData data = contentLink.getPopup();
        if(data != null){
            List<CiteContent> contents = data.getContent();
            if (contents != null && contents.size() > 0) {
                parsePopupDataContents(contents, popupItem);
            }
        }
        return popupItem;
    }

    /**
     * Top-level text and eqLabel items give one entry each. A paragraph's children each get their
     * own entry first, followed by the paragraph's own entry with type "paragraph" and no data.
     * Other top-level types, including tables, become "not supported". isDynamic and the list are
     * set only when steps is non-empty.
     */
    private static void parsePopupDataContents(List<CiteContent> steps, PopupItem popupItem) {
        boolean isDynamic = false;
        List<TextData> textDataList = new ArrayList<>();
        if(steps != null && steps.size() > 0){
            for (CiteContent contentItem: steps) {
                String type = contentItem.getType();
                TextData textData = new TextData();
                textData.setType(type);
                if ("text".equalsIgnoreCase(type) && contentItem instanceof TextContent) {
                    TextContent textContent = (TextContent)contentItem;
                    // text wins over value when non-empty; an empty or null text falls back to
                    // value.
                    if(!TextUtils.isEmpty(textContent.getText())){
                        textData.setData(textContent.getText());
                    }else {
                        textData.setData(textContent.getValue());
                    }

                } else if ("eqLabel".equalsIgnoreCase(type) && contentItem instanceof EqLabelContent) {
                    EqLabelContent eqLabelContent = (EqLabelContent)contentItem;
                    textData.setData(eqLabelContent.getValue());
                }else if("paragraph".equalsIgnoreCase(type) && contentItem instanceof ParagraphContent){
                    ParagraphContent paragraphContent = (ParagraphContent)contentItem;
                    // Paragraph children are added straight to the flat list, before the
                    // paragraph's own entry. Child types outside the handled ones keep their type
                    // and get no data; they are not marked "not supported".
                    List<CiteContent> paragraphContentList = paragraphContent.getContent();
                    if(paragraphContentList != null && paragraphContentList.size() > 0) {
                        for (CiteContent paragraphContentItem : paragraphContentList) {
                            TextData data = new TextData();
                            String paragraphContentItemType = paragraphContentItem.getType();
                            data.setType(paragraphContentItemType);
                            if ("text".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof TextContent) {
                                TextContent textContent = (TextContent) paragraphContentItem;
                                if (!TextUtils.isEmpty(textContent.getText())) {
                                    data.setData(textContent.getText());
                                } else {
                                    data.setData(textContent.getValue());
                                }

                            } else if ("eqLabel".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof EqLabelContent) {
                                EqLabelContent eqLabelContent = (EqLabelContent) paragraphContentItem;
                                data.setData(eqLabelContent.getValue());
                            } else if ("table".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof TableContent) {
                                TableContent paragraphTableContent = (TableContent) paragraphContentItem;
                                // The table content is turned into a RichTableConfig and wrapped
                                // in a DisplayItem of type "table", so the same TableDataParser
                                // path used for display items can read it.
                                RichTableConfig tableConfig = QuestionItemMapper.INSTANCE.buildRichTableConfig(paragraphTableContent);
                                DisplayItem displayItem = new DisplayItem();
                                displayItem.setDisplayConfig(tableConfig);
                                displayItem.setType("table");

                                TableData tableData = TableDataParser.getInstance().parseTableData(displayItem);
                                if (tableData != null) {
                                    data.setTableData(tableData);
                                }
                                isDynamic = true;
                            }  else if ("accountingTableInteraction".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof AccountTableContent) {
                                AccountTableContent accountTableContent = (AccountTableContent) paragraphContentItem;
                                AccountTableConfig tableConfig = QuestionItemMapper.INSTANCE.buildAccountTableConfig(accountTableContent);
                                DisplayItem displayItem = new DisplayItem();
                                displayItem.setDisplayConfig(tableConfig);
                                // Stored as "accountTable" on both the DisplayItem and the entry,
                                // the type the display-item path uses, instead of the source type
                                // name.
                                displayItem.setType("accountTable");

                                TableData tableData = TableDataParser.getInstance().parseAccountTable(displayItem);
                                if (tableData != null) {
                                    data.setTableData(tableData);
                                }
                                data.setType("accountTable");
                                isDynamic = true;
                            } else if ("figure".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof FigureContent) {
                                FigureContent figureContent = (FigureContent) paragraphContentItem;
                                if (figureContent.getInteractive() == null && figureContent.getObjects() != null){ // only non-interactive figures with image objects
                                    data.setType(paragraphContentItemType);
                                    List<PictureContent> objects = figureContent.getObjects();
                                    if (objects !=null && objects.size() >0){
                                        // Each picture overwrites width, height and data, so with
                                        // several pictures only the last one's values remain.
                                        for (PictureContent pictureContent : objects) {
                                            data.setWidth(pictureContent.getWidth());
                                            data.setHeight(pictureContent.getHeight());
                                            data.setData(pictureContent.getImageData());
                                        }
                                    }
                                }
                            } else if("contentLink".equalsIgnoreCase(paragraphContentItemType) && paragraphContentItem instanceof ContentLink){
                                // The link is parsed into a throwaway CellData by FibFrParser. Its
                                // type and link text become this entry's type and data, and only
                                // the first popup it found is attached.
                                CellData cellData = new CellData();
                                FibFrParser.parseContentLink((ContentLink) paragraphContentItem,cellData);
                                data.setType(cellData.getType());
                                data.setData(cellData.getLinkText());
                                List<PopupItem> popupItems =  cellData.popupItemList;
                                if(popupItems != null && !popupItems.isEmpty()){
                                    PopupItem tmpPopupItem = popupItems.get(0);
                                    data.setPopupItem(tmpPopupItem);
                                }
                            }
                            textDataList.add(data);
                        }
                    }
                }
                else{
                    textData.setType("not supported");
                }
                // Added for every top-level item, including paragraphs after their children and
                // unsupported items.
                textDataList.add(textData);
            }
            popupItem.setDynamic(isDynamic);
            popupItem.setTextDataList(textDataList);
        }
    }
}
