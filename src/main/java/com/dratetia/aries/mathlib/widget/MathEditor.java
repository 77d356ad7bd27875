package com.dratetia.aries.mathlib.widget;

import com.dratetia.aries.keyside.KeySide;

/**
 * This interface contains the functionality to make more components use this math unit.
 */
public interface MathEditor {

  /**
   * Returns true if the leading element is a blank template.
   *
   * @return flag indicating if the leading element is a blank template
   */
  boolean isLeadingSpecial();

  /**
   * Reset all local flags.
   */
  void reset();

  /**
   * Interpret and insert a certain character.
   *
   * @param code the unicode to interpret
   */
  void insertCode(int code);

  /**
   * Move the cursor in a certain direction.
   *
   * @param keySide the direction to move
   */
  void moveCursor(KeySide keySide);

  /**
   * Delete the content of the current insertion point.
   */
  void deleteBackward();
}
