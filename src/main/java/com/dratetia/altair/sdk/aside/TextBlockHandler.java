/*
 * Produces text elements for paragraphs, headings and component divs. It is also the text parser
 * that the other handlers delegate to for P, H4 and FIGCAPTION children. parse2 reads the
 * element's attributes, gives it an id if it has none and takes its inner markup as a string. It
 * then rewrites superscripts, footnote links, subscripts and dfn links through ViewUtils, each
 * only when its marker occurs. toBlock builds the same element type from a ContentBlock, choosing
 * tag and class from the block type.
 */
package com.dratetia.altair.sdk.aside;

import android.text.SpannableStringBuilder;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextBlockHandler extends BaseWidgetHandler {

   /**
    * Lines are first joined by ViewUtils. copy is a scanning cursor cut past each <sup ... /sup>
    * span, while orginal receives the rewrites. Spans carrying the footnote class are left
    * unchanged, and every other span, with all its repeats, is replaced by its wrapped form. For
    * copy "a<sup>1</sup>b", the span runs from 1 to 13, "<sup>1</sup>" is wrapped and copy becomes
    * "b". Any exception stops the scan, and the text rewritten so far is returned.
    */
   private String cleanSuperscripts(String str) {
         String orginal = str;
         orginal = ViewUtils.joinLinesWithSpacing(orginal);
         String copy = orginal;
         try {
             while (copy.contains("<sup")) {
                 int startOfsup = copy.indexOf("<sup");
                 int endOfsup = copy.indexOf("/sup>") + 5;
                 String supTag = copy.substring(startOfsup, endOfsup);

                 if (supTag.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
                     copy = copy.substring(endOfsup, copy.length());

                 } else {
                     orginal = orginal.replace(supTag, ViewUtils.wrapSuperscript(supTag));
                     copy = copy.substring(endOfsup, copy.length());
                 }
             }

         }catch (Exception ex) {
             ex.printStackTrace();
         }

        return orginal;
    }

    @Override
    public boolean matches(String tag, String className) {
       // Any two-character tag starting with H is folded into _H, and the listed component classes
       // into DIV_EXTN, so the switch below needs one case for each. The tag comparison is
       // case-sensitive, and tag must be non-null.
       if(tag.startsWith("H") && tag.length() == 2) {
           tag = "_H";
       } else if("pearson-component ewl".equalsIgnoreCase(className)) {
           tag = "DIV_EXTN";
       } else if("pearson-component mdi".equalsIgnoreCase(className)) {
           tag = "DIV_EXTN";
       } else if("pearson-component pdf".equalsIgnoreCase(className)) {
           tag = "DIV_EXTN";
       } else if("pearson-component 3pi".equalsIgnoreCase(className)) {
           tag = "DIV_EXTN";
       } else if("pearson-component graph".equalsIgnoreCase(className)) {
           tag = "DIV_EXTN";
       }

        switch (tag) {
           case "P" :
               // A P matches unless its class is the literal word class, ignoring case.
               if("class".equalsIgnoreCase(className)) {
                   return false;
               }
               return true;
          case "_H" :
               return true;
           case "DIV_EXTN" :
               return true;
       }
        return false;
    }

    @Override
    public boolean matchesNested(String tag, String className) {
        // Only the tag is checked, ignoring case, against pullQuote, textBlock, header and title.
        if("pullQuote".equalsIgnoreCase(tag)) {
           return true;
      }if("textBlock".equalsIgnoreCase(tag)) {
           return true;
       } if("header".equalsIgnoreCase(tag)) {
           return true;
       } if("title".equalsIgnoreCase(tag)) {
           return true;
       }else {
           return false;
      }
    }

    @Override
    public BaseElement parse2(XmlPullParser parser,String currentid,MutableInt id) {
        TextElement2 element = new TextElement2();
        element.parseBaseElement(parser);
        element.setClassNames(new ArrayList<>());
        MathmlParser.assignIdIfEmpty(element,id);
        // The class name is recorded after the id is assigned. On a read error, the element is
        // returned with its attributes and no text.
        element.getClassNames().add(element.getClassName());
        String text = null;
        try {
            text = MathmlParser.readInnerXml(parser,true);
            if (text.contains("<sup")) {
                text = cleanSuperscripts(text);
            }
            if(text.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
                text = ViewUtils.rewriteLinkAttributes(text);
            }
            if(text.contains("<sub")) {
                text = ViewUtils.wrapSubscript(text);
            }
            if(text.contains("<dfn")) {
                text = ViewUtils.rewriteDfnLinks(text);
            }

            element.setText(text);
        } catch (XmlPullParserException |IOException e) {
            e.printStackTrace();
        }

        return element;
    }


    @Override
    public BaseElement toBlock(ContentBlock block) {

        TextElement2 element2 = new TextElement2();
        // A null block yields an empty element with no tag or text; otherwise getType must be
        // non-null.
        if(block != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(block.getCitations() != null) {
                builder.append(ViewUtils.textOfRuns(block.getCitations()));
            }
            if(block.getType().equalsIgnoreCase("header")) {
                if(block.getLevel() != null) {
                    // A level outside 1 to 6 gives a null tag name.
                    element2.setTagName(headingTag(block.getLevel()));
                }
                element2.setClassName(block.getUrl2());
            } else if(block.getType().equalsIgnoreCase("pullQuote")) {
                element2.setTagName("H3");
                element2.setClassName("pullQuoteNumeroUno");
                List<ContentBlock> cells = block.getCells();

                // Cell texts follow the block's own text with no separator before the first cell
                // and a newline between cells. Own text X with cells Y and Z gives "XY\nZ".
                // getCells must be non-null.
                for(int i = 0;i < cells.size();i++) {

                    if(i > 0) {
                        builder.append("\n");
                    }
                    if(cells.get(i).getCitations() != null) {
                        builder.append(ViewUtils.textOfRuns(cells.get(i).getCitations()));
                    }
                }

            } else if(block.getType().equalsIgnoreCase("title")) {
                // Only the altText5 value main, ignoring case, makes a title an H1.
                if(block.getAltText5() != null && block.getAltText5().equalsIgnoreCase("main")) {
                    element2.setTagName("H1");
                } else {
                    element2.setTagName("P");
                }
                element2.setClassName(block.getUrl2());
            } else {
                // Any other type becomes a plain paragraph with class paragraphNumeroUno.
                element2.setTagName("P");
                element2.setClassName("paragraphNumeroUno");
            }

            element2.setText(builder.toString());


        }



        return element2;
    }

    private String headingTag(int level) {
        if(level == 1) {
            return "H1";
        } else if(level == 2){
            return "H2";
        } else if(level == 3){
            return "H3";
        } else if(level == 4){
            return "H4";
        } else if(level == 5){
            return "H5";
        } else if(level == 6){
            return "H6";
        } else {
            return null;
        }
    }

}
