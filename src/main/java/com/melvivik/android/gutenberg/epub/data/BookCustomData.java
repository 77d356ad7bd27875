/*
 * Holds five int settings for a book and carries them through an Android Parcel. writeToParcel
 * writes them in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor,
 * which calls readFromParcel to read them back in that same order.
 */
package com.melvivik.android.gutenberg.epub.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BookCustomData implements Parcelable{
	
	public int numberingOffset;
	public int versoStart;
	public int width;
	public int height;
	public int hotspotsOnPage;
	
	public BookCustomData(){
		
	}

	/**
	 * Reads the ints in exactly the order writeToParcel writes them; swapping any two lines would
	 * silently put values into the wrong fields.
	 */
	public void readFromParcel(Parcel parcel) {
		numberingOffset = parcel.readInt();
		versoStart = parcel.readInt();
		width = parcel.readInt();
		height = parcel.readInt();
		hotspotsOnPage = parcel.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(numberingOffset);
		out.writeInt(versoStart);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(hotspotsOnPage);
	}
	
	public static final Parcelable.Creator<BookCustomData> CREATOR = new Parcelable.Creator<BookCustomData>()
	{
		public BookCustomData createFromParcel(Parcel in)
		{
			return new BookCustomData(in);
		}
		public BookCustomData[] newArray(int size)
		{
			return new BookCustomData[size];
		}
	};

	public BookCustomData(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	
}
