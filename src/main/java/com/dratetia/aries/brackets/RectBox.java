/*
 * Invisible spacer used by the other boxes: it reports the rectangle given to its constructor as
 * its bounds and draws nothing.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;

public class RectBox extends InteractiveBox {
  private Rect bounds2;

  public RectBox(LayoutContext context, Rect bounds){
    super(context);

    this.bounds2 = bounds;
  }

  @Override
  public void computeBounds(){
    setBounds(bounds2);
  }

  @Override
  public void draw(Canvas canvas, float x, float y){

  }
}
