/*
 * Toc wraps the top level list of TOCItem entries and carries it through an Android Parcel.
 * Writing sends each entry as a typed list, and reading rebuilds it through TOCItem.CREATOR, which
 * also reads each entry's children.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Toc implements Parcelable {

	public ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();
	
	public Toc() {
     }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    public static final Parcelable.Creator<Toc> CREATOR = new Parcelable.Creator<Toc>() {
        public Toc createFromParcel(Parcel in) {
            return new Toc(in);
        }
 
        public Toc[] newArray(int size) {
            return new Toc[size];
        }
    };

	public void readFromParcel(Parcel in) {         
		// Entries are added to the existing tocItems list.
		in.readTypedList(tocItems, TOCItem.CREATOR);
	}
	
	public void writeToParcel( Parcel dest, int flag ){
		dest.writeTypedList(tocItems);		
	}
	
	public Toc( Parcel in ){
		readFromParcel(in);
	}
	
	
}
