package com.dratetia.assessment.mediashare.media.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Custom Linear LayoutManager which will add the horizontal padding to align the items
 * inline with view container
 */
public class CustomLayoutManager extends LinearLayoutManager {
  private int itemWidth;
  private int containerWidth;
  private int itemCount;

  @Override
  public int getPaddingLeft() {
      int displayedItemsWidth = itemCount * itemWidth;
      if (displayedItemsWidth >= containerWidth) {
          return super.getPaddingLeft();
      }
      // Centres the items when they don't fill the container, e.g. container 1000 and 3 items of
      // 200 give round(500 - 300) = 200.
      return Math.round((float) containerWidth/2f - (float) displayedItemsWidth/2f);
  }

  @Override
    public int getPaddingRight() {
          // Mirrors the left padding so both sides stay equal.
          return getPaddingLeft();
  }

  protected CustomLayoutManager() {
      super(null);
  }
}
