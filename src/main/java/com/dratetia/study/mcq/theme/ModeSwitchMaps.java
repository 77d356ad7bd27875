/*
 * Builds one lookup table per color role, each indexed by ThemeMode ordinal, where SEPHIA_MODE
 * maps to 1 and DARK_MODE to 2. Every other mode keeps the int array default of 0. The static
 * block fills all nine tables once, when the class is first loaded.
 */
package com.dratetia.study.mcq.theme;

/**
 * Maps each {@link ThemeMode} ordinal to its case index in the {@link ThemeColors} lookups.
 */
public final class ModeSwitchMaps {
  /**
   * Sized from the enum's value count, so every ordinal is a valid index.
   */
  public static final int[] answerTextColors = new int[ThemeMode.values().length];
  public static final int[] textColors;
  public static final int[] correctAnswerTextColors;
  public static final int[] incorrectAnswerTextColors;
  public static final int[] nextButtonBackgrounds;
  public static final int[] nextButtonColors;
  public static final int[] secondaryBackgroundColors;
  public static final int[] strokeColors;
  public static final int[] backgroundColors;

  static {
    answerTextColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    answerTextColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    // Each remaining table is created just before it is filled; final fields without initializers
    // must be assigned exactly once in this block.
    textColors = new int[ThemeMode.values().length];
    textColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    textColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    correctAnswerTextColors = new int[ThemeMode.values().length];
    correctAnswerTextColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    correctAnswerTextColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    incorrectAnswerTextColors = new int[ThemeMode.values().length];
    incorrectAnswerTextColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    incorrectAnswerTextColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    nextButtonBackgrounds = new int[ThemeMode.values().length];
    nextButtonBackgrounds[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    nextButtonBackgrounds[ThemeMode.DARK_MODE.ordinal()] = 2;
    nextButtonColors = new int[ThemeMode.values().length];
    nextButtonColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    nextButtonColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    secondaryBackgroundColors = new int[ThemeMode.values().length];
    secondaryBackgroundColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    secondaryBackgroundColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    strokeColors = new int[ThemeMode.values().length];
    strokeColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    strokeColors[ThemeMode.DARK_MODE.ordinal()] = 2;
    backgroundColors = new int[ThemeMode.values().length];
    backgroundColors[ThemeMode.SEPHIA_MODE.ordinal()] = 1;
    backgroundColors[ThemeMode.DARK_MODE.ordinal()] = 2;
  }
}
