/*
 * Holds a culture id string, a NavigationInfo and a reloadNew string, each with a getter and
 * setter, and does not implement Parcelable.
 */
package com.dratetia.assessment.tdxassessment.response;

public class Extra
{

	private String cultureId;
	private NavigationInfo navigationInfo;
	private String reloadNew;
	public String getCultureId ()
	{
		return cultureId;
	}
	public NavigationInfo getNavigationInfo ()
	{
		return navigationInfo;
	}
	public String getReloadNew ()
	{
		return reloadNew;
	}
	public void setCultureId (String cultureId)
	{
		this.cultureId = cultureId;
	}
	public void setNavigationInfo (NavigationInfo navigationInfo)
	{
		this.navigationInfo = navigationInfo;
	}
	public void setReloadNew (String reloadNew)
	{
		this.reloadNew = reloadNew;
	}
	@Override
	public String toString() {
		// Prints navigationInfo through its own toString, and puts it before cultureId even though
		// cultureId is declared first.
		return "Extra [navigationInfo = " + navigationInfo + ", cultureId = " + cultureId + ", reloadNew = " + reloadNew
				+ "]";
	}
}
