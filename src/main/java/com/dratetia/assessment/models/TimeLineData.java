package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 * This is Model class for representing timeline data.
 * Only the timeline list is written to the parcel.
 * </pre>
 */

public class TimeLineData implements Parcelable {

	/** List of Item Name */
	private List<String> timelineList;

	/** Table of timeline values */
	private String[][] timelineData;

	/**
	 * Parcelable Implementation
	 * @param in
	 */
	protected TimeLineData(Parcel in) {
		// Only timelineList is restored. timelineData is always null after unparcelling, because
		// writeToParcel does not write it.
		timelineList = in.createStringArrayList();
	}

	/**Getter Setter Implementation*/
	
	public String[][] getTimelineData() {
		return timelineData;
	}

	public List<String> getTimelineList() {
		return timelineList;
	}

	public void setTimelineData(String[][] timelineData) {
		this.timelineData = timelineData;
	}

	public void setTimelineList(List<String> timelineList) {
		this.timelineList = timelineList;
	}
	
	/**Parcelable Implementation*/

	public static final Creator<TimeLineData> CREATOR = new Creator<TimeLineData>() {
		@Override
		public TimeLineData createFromParcel(Parcel in) {
			return new TimeLineData(in);
		}

		@Override
		public TimeLineData[] newArray(int size) {
			return new TimeLineData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(timelineList);
	}

}
