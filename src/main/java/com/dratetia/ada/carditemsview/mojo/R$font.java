/*
 * Holds seven named int constants for fonts, in alphabetical order with rising but non-consecutive
 * values, inside a class that cannot be instantiated.
 */
package com.dratetia.ada.carditemsview.mojo;

public final class R$font {
   public static final int hind_bold = 2131296265;
   public static final int hind_medium = 2131296267;
   public static final int hind_regular = 2131296268;
   public static final int hind_semibold = 2131296269;
   public static final int tt_commons_bold = 2131296278;
   public static final int ttcommons_demibold = 2131296280;
   public static final int ttcommons_medium = 2131296281;

   private R$font() {
   }
}
