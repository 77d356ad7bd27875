/*
 * TOCItem is one table of contents entry that can hold child entries, and it can be passed as an
 * Android Parcelable. The uri is split at its last '#' into a base URL and an anchor tag. Only the
 * label, uri, the two chapter names, pageno and subItems go through a Parcel, so selected and
 * itemId keep their defaults after reading.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TOCItem implements Parcelable {
	public String label;
	public String uri;
	public String mainChapterName;
	public String childChapterName;
	public int pageno;
	public boolean selected;
	
	public String itemId;
	public ArrayList<TOCItem> subItems = new ArrayList<TOCItem>();
	
	public TOCItem(){
	}
	
	public String getAnchorTag(){
		// Example: "ch1.html#s2" gives "#s2" with the '#' kept, and a uri without '#' gives "".
		if(uri == null){
			return null;
		}
		String anchorTag;
		if(uri.lastIndexOf("#") == -1){
			anchorTag = "";
		} else
			anchorTag = uri.substring( uri.lastIndexOf("#") );
		return anchorTag;
	}
	
	
	public String getBaseUrl(){
		if(uri == null){
			return null;
		}
		String baseUrl;
		// Example: "ch1.html#s2" gives "ch1.html", and a uri without '#' is returned whole.
		if(uri.lastIndexOf("#") == -1){
			baseUrl = uri;
		} else 
			baseUrl = uri.substring(0,  uri.lastIndexOf("#") );
			return baseUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    public static final Parcelable.Creator<TOCItem> CREATOR = new Parcelable.Creator<TOCItem>() {
        public TOCItem createFromParcel(Parcel in) {
            return new TOCItem(in);
        }
 
        public TOCItem[] newArray(int size) {
            return new TOCItem[size];
        }
    };

	/**
	 * Reads must follow the order of writeToParcel. Child entries are added to the existing
	 * subItems list using CREATOR, which reads each child the same way.
	 */
	public void readFromParcel(Parcel in) {         
		label  = in.readString();
		uri = in.readString();
		mainChapterName = in.readString();
		childChapterName = in.readString();
		pageno = in.readInt();
		in.readTypedList(subItems, TOCItem.CREATOR);
	}
	
	public void writeToParcel( Parcel dest, int flag ){
		dest.writeString(label);
		dest.writeString(uri);
		dest.writeString(mainChapterName);
		dest.writeString(childChapterName);
		dest.writeInt(pageno);
		dest.writeTypedList(subItems);
	}
	
	public TOCItem( Parcel in ){
		readFromParcel(in);
	}
	
	
}
