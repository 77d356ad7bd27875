/*
 * Holds four named int constants, all compile-time values that callers inline; its private
 * constructor prevents instantiation from outside.
 */
package com.dratetia.aquila.basics;

public final class R$xml {
   public static final int standalone_badge = 2132148230;
   public static final int standalone_badge_gravity_bottom_end = 2132148231;
   public static final int standalone_badge_gravity_bottom_start = 2132148232;
   public static final int standalone_badge_gravity_top_start = 2132148233;

   private R$xml() {
   }
}
