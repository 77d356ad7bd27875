/*
 * Wraps a Gson JsonArray of graph objects and declares itself Parcelable. Because nothing is
 * written to or read from the parcel, an instance rebuilt by CREATOR always has a null
 * graphObjects.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
public class GraphData implements Parcelable
{
	private JsonArray graphObjects;

	public JsonArray getGraphObjects()
	{
		return graphObjects;
	}

	public void setGraphObjects(JsonArray graphObjects)
	{
		this.graphObjects = graphObjects;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	// graphObjects is not parcelled
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	/**
	 * Reads nothing, to match the empty writeToParcel, so graphObjects stays null in the object
	 * this builds.
	 */
	protected GraphData(Parcel in) {
	}

	/**
	 * createFromParcel returns a GraphData with no graph objects; newArray returns an array of
	 * nulls.
	 */
	public static final Parcelable.Creator<GraphData> CREATOR = new Parcelable.Creator<GraphData>() {
		@Override
		public GraphData createFromParcel(Parcel source) {
			return new GraphData(source);
		}

		@Override
		public GraphData[] newArray(int size) {
			return new GraphData[size];
		}
	};
}
