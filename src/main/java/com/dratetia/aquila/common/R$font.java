/*
 * Holds three fixed int identifiers, inlined at compile time into code that names them.
 */
package com.dratetia.aquila.common;

public final class R$font {
  public static final int hind_bold = 2131296265;
  
  public static final int hind_regular = 2131296268;
  
  public static final int hind_semibold = 2131296269;
  
  private R$font() {}
}
