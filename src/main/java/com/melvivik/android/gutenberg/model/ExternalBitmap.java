/*
 * Bundles a Bitmap with its placement and size as doubles, a hotspot link with an int link type,
 * an imported RectF, and three public strings for audio and glossary data. The accessors only
 * store and return values, with no checks or conversion, and the doubles carry no stated unit.
 */
package com.melvivik.android.gutenberg.model;

import android.graphics.Bitmap;

import com.foxit.sdk.common.fxcrt.RectF;

/**
 * This class represents external bitmap image simple wrapper to be used in a collection
 */

public class ExternalBitmap {

    private Bitmap mBitmapImage;
    private String mHotspotLink;
    private double mBitmapXPosition;
    private double mBitmapYPosition;
    private double mBitmapWidth;
    private double mBitmapHeight;
    /**
     * Unset numeric fields stay at Java defaults, 0 here and 0.0 for the doubles, so a zero cannot
     * be told apart from a value that was never set.
     */
    private int linkTypeID;
    /**
     * These public fields have no accessors and are read and written directly.
     */
    public String audioURL;
    public String glossaryKey;
    public String glossaryValue;

    /**
     * Stays null until setRectF is called.
     */
    private RectF mRectF;



    public double getBitmapHeight() {
        return mBitmapHeight;
    }

    public Bitmap getBitmapImage() {
        return mBitmapImage;
    }

    public double getBitmapWidth() {
        return mBitmapWidth;
    }

    public double getBitmapXPosition() {
        return mBitmapXPosition;
    }

    public double getBitmapYPosition() {
        return mBitmapYPosition;
    }

    public String getHotspotLink() {
        return mHotspotLink;
    }

    public int getLinkTypeID() {
        return linkTypeID;
    }

    public RectF getRectF() {
        return mRectF;
    }

    public void setBitmapHeight(double mBitmapHeight) {
        this.mBitmapHeight = mBitmapHeight;
    }

    public void setBitmapImage(Bitmap mBitmapImage) {
        this.mBitmapImage = mBitmapImage;
    }

    public void setBitmapWidth(double mBitmapWidth) {
        this.mBitmapWidth = mBitmapWidth;
    }

    public void setBitmapXPosition(double mBitmapXPosition) {
        this.mBitmapXPosition = mBitmapXPosition;
    }

    public void setBitmapYPosition(double mBitmapYPosition) {
        this.mBitmapYPosition = mBitmapYPosition;
    }

    public void setHotspotLink(String mHotspotLink) {
        this.mHotspotLink = mHotspotLink;
    }

    public void setLinkTypeID(int linkTypeID) {
        this.linkTypeID = linkTypeID;
    }

    public void setRectF(RectF mRectF) {
        this.mRectF = mRectF;
    }
}
