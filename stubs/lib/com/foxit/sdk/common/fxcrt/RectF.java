// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls.
package com.foxit.sdk.common.fxcrt;

/**
 * A rectangle in PDF page space.
 */
public class RectF {
    public float left;
    public float bottom;
    public float right;
    public float top;

    public RectF() {
    }

    public RectF(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() { return left; }
    public float getBottom() { return bottom; }
    public float getRight() { return right; }
    public float getTop() { return top; }
}
