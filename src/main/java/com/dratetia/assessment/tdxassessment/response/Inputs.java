/*
 * Pairs a Config with a type string and carries them across Android components as a Parcelable.
 * The public no-arg constructor leaves both fields null for the setters to fill. The Parcel
 * constructor restores both in the order writeToParcel writes them.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Inputs implements Parcelable
{
	private Config config;
	private String type;
	
	public Config getConfig ()
	{
		return config;
	}

	public String getType ()
	{
		return type;
	}

	public void setConfig (Config config)
	{
		this.config = config;
	}

	public void setType (String type)
	{
		this.type = type;
	}

	@Override
	public String toString() {
		return "Inputs [config = " + config + ", type = " + type + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// config is written before type, the order the Parcel constructor reads them in.
		out.writeParcelable(config,flags);
		out.writeString(type);
	}
	
	protected Inputs(Parcel in){
		// Passes Config's class loader so readParcelable can load the class named in the parcel.
		// The result is null when a null config was written.
		config = in.readParcelable(Config.class.getClassLoader());
		type = in.readString();
	}

	/**
	 * Creates an empty instance; config and type stay null until they are set.
	 */
	public Inputs(){}
	
	/**
	 * Android calls createFromParcel to rebuild an instance through the protected constructor;
	 * newArray returns an array of nulls.
	 */
	public static final Creator<Inputs> CREATOR = new Creator<Inputs>() {
		@Override
		public Inputs createFromParcel(Parcel source) {
			return new Inputs(source);
		}

		@Override
		public Inputs[] newArray(int size) {
			return new Inputs[size];
		}
	};
}
