/*
 * Holds sixteen int tables, each indexed by a ThemeMode constant's ordinal, that turn a theme into
 * a small case number for integer switches. The static block fills every table once, when the
 * class is first initialized, so code reading a table sees it already filled. Any slot never
 * assigned keeps Java's default 0, which is left for constants that get no case number. Each table
 * is sized from ThemeMode.values().length, so added constants stay in range. Reordering constants
 * only changes which slot each assignment writes, because every write goes through ordinal().
 */
package com.dratetia.study.textinput.ui;

/**
 * Ordinal lookup tables for switches over {@link ThemeMode}.
 */
public final class TextInputSwitchMaps {
  /**
   * Only this first table is allocated at its declaration. The other fifteen are final but
   * assigned inside the static block, which Java requires to happen exactly once before
   * initialization ends.
   */
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode = new int[ThemeMode.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$;
  public static final int[] $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$$;

  static {
    // Example: SEPHIA_MODE maps to 1 and DARK_MODE to 2. If DARK_MODE had ordinal 2, slot 2 of
    // this table would hold 2, and every slot not written here holds 0.
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode[ThemeMode.DARK_MODE.ordinal()] = 2;
    // Each later table is allocated just before it is filled. Writing to the field before its new
    // int[] line would throw NullPointerException, since the field is still null at that point.
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$ = new int[ThemeMode.values().length];
    // This table and the next three give only DARK_MODE a number, 1. SEPHIA_MODE reads 0 in them,
    // while in the first ten tables it reads 1.
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$ = new int[ThemeMode.values().length];
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$ = new int[ThemeMode.values().length];
    // This table goes back to the two-case layout, with SEPHIA_MODE 1 and DARK_MODE 2.
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$$ = new int[ThemeMode.values().length];
    // The last table again marks only DARK_MODE, with 1.
    $SwitchMap$com$dratetia$study$textinput$ui$ThemeMode$$$$$$$$$$$$$$$[ThemeMode.DARK_MODE.ordinal()] = 1;
  }
}
