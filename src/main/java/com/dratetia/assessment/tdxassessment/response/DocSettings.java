/*
 * Holds nineteen named settings, eighteen as strings and one as a boolean, and moves them between
 * Android components as a Parcelable. The only constructor shown takes a Parcel, and setters can
 * then change each value one at a time. writeToParcel and the Parcel constructor handle the fields
 * in one fixed order, and CREATOR ties them together when Android rebuilds an instance. toString
 * prints every field for logging.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DocSettings implements Parcelable {

	/**
	 * Every setting except interpretFunctions is a String, so each can be null; Parcel.writeString
	 * and readString carry a null through unchanged.
	 */
	private String allowCommaNumbers;
	private String suppressEmptyHiding;
	private String convertLScript;
	private String showAccessibleSymbolNames;
	private String siCommaDecimal;
	private String printing;
	private String ignoreOperators;
	private String disableParenMatching;
	private String diffEqMode;
	private String italicizeVariables;
	private String allowDollarNumbers;
	private String allowNegParens;
	private String ignoreEmptyBoxes;
	private String siCommaChar;
	private String ignoreScripts;
	/**
	 * The only non-String setting. It defaults to false and crosses the parcel as a single byte,
	 * not as a string.
	 */
	private boolean interpretFunctions;
	private String currencyChar;
	private String adjustCommas;
	private String showEmptyBoxes;
	
	public String getAdjustCommas ()
	{
		return adjustCommas;
	}
	
	public String getAllowCommaNumbers ()
	{
		return allowCommaNumbers;
	}
	
	public String getAllowDollarNumbers ()
	{
		return allowDollarNumbers;
	}
	
	public String getAllowNegParens ()
	{
		return allowNegParens;
	}
	
	public String getConvertLScript ()
	{
		return convertLScript;
	}
	
	public String getCurrencyChar ()
	{
		return currencyChar;
	}
	
	public String getDiffEqMode ()
	{
		return diffEqMode;
	}
	
	public String getDisableParenMatching ()
	{
		return disableParenMatching;
	}
	
	public String getIgnoreEmptyBoxes ()
	{
		return ignoreEmptyBoxes;
	}
	
	public String getIgnoreOperators ()
	{
		return ignoreOperators;
	}
	
	public String getIgnoreScripts ()
	{
		return ignoreScripts;
	}
	
	/**
	 * Uses the "is" prefix because the value is a boolean; every other getter here returns a
	 * String.
	 */
	public boolean isInterpretFunctions ()
	{
		return interpretFunctions;
	}
	
	public String getItalicizeVariables ()
	{
		return italicizeVariables;
	}
	
	public String getPrinting ()
	{
		return printing;
	}
	
	public String getShowAccessibleSymbolNames ()
	{
		return showAccessibleSymbolNames;
	}
	
	public String getShowEmptyBoxes ()
	{
		return showEmptyBoxes;
	}
	
	public String getSiCommaChar ()
	{
		return siCommaChar;
	}
	
	public String getSiCommaDecimal ()
	{
		return siCommaDecimal;
	}
	
	public String getSuppressEmptyHiding ()
	{
		return suppressEmptyHiding;
	}
	
	public void setAdjustCommas (String adjustCommas)
	{
		this.adjustCommas = adjustCommas;
	}
	
	public void setAllowCommaNumbers (String allowCommaNumbers)
	{
		this.allowCommaNumbers = allowCommaNumbers;
	}
	
	public void setAllowDollarNumbers (String allowDollarNumbers)
	{
		this.allowDollarNumbers = allowDollarNumbers;
	}
	
	public void setAllowNegParens (String allowNegParens)
	{
		this.allowNegParens = allowNegParens;
	}
	
	public void setConvertLScript (String convertLScript)
	{
		this.convertLScript = convertLScript;
	}
	
	public void setCurrencyChar (String currencyChar)
	{
		this.currencyChar = currencyChar;
	}
	
	public void setDiffEqMode (String diffEqMode)
	{
		this.diffEqMode = diffEqMode;
	}
	
	public void setDisableParenMatching (String disableParenMatching)
	{
		this.disableParenMatching = disableParenMatching;
	}
	
	public void setIgnoreEmptyBoxes (String ignoreEmptyBoxes)
	{
		this.ignoreEmptyBoxes = ignoreEmptyBoxes;
	}
	
	public void setIgnoreOperators (String ignoreOperators)
	{
		this.ignoreOperators = ignoreOperators;
	}
	
	public void setIgnoreScripts (String ignoreScripts)
	{
		this.ignoreScripts = ignoreScripts;
	}
	
	public void setInterpretFunctions (boolean interpretFunctions)
	{
		this.interpretFunctions = interpretFunctions;
	}
	
	public void setItalicizeVariables (String italicizeVariables)
	{
		this.italicizeVariables = italicizeVariables;
	}
	
	public void setPrinting (String printing)
	{
		this.printing = printing;
	}
	
	public void setShowAccessibleSymbolNames (String showAccessibleSymbolNames)
	{
		this.showAccessibleSymbolNames = showAccessibleSymbolNames;
	}
	
	public void setShowEmptyBoxes (String showEmptyBoxes)
	{
		this.showEmptyBoxes = showEmptyBoxes;
	}
	
	public void setSiCommaChar (String siCommaChar)
	{
		this.siCommaChar = siCommaChar;
	}
	
	public void setSiCommaDecimal (String siCommaDecimal)
	{
		this.siCommaDecimal = siCommaDecimal;
	}
	
	public void setSuppressEmptyHiding (String suppressEmptyHiding)
	{
		this.suppressEmptyHiding = suppressEmptyHiding;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order, not in getter order; a null string prints as the
		// text "null" through string concatenation.
		return "DocSettings [allowCommaNumbers = " + allowCommaNumbers + ", suppressEmptyHiding = "
				+ suppressEmptyHiding + ", convertLScript = " + convertLScript + ", showAccessibleSymbolNames = "
				+ showAccessibleSymbolNames + ", siCommaDecimal = " + siCommaDecimal + ", printing = " + printing
				+ ", ignoreOperators = " + ignoreOperators + ", disableParenMatching = " + disableParenMatching
				+ ", diffEqMode = " + diffEqMode + ", italicizeVariables = " + italicizeVariables
				+ ", allowDollarNumbers = " + allowDollarNumbers + ", allowNegParens = " + allowNegParens
				+ ", ignoreEmptyBoxes = " + ignoreEmptyBoxes + ", siCommaChar = " + siCommaChar + ", ignoreScripts = "
				+ ignoreScripts + ", interpretFunctions = " + interpretFunctions + ", currencyChar = " + currencyChar
				+ ", adjustCommas = " + adjustCommas + ", showEmptyBoxes = " + showEmptyBoxes + "]";
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, because a Parcel holds no
	 * field names. If currencyChar were read before interpretFunctions, for example, the string
	 * would be read where the byte was written, and every value after it would shift.
	 */
	protected DocSettings(Parcel in) {
        allowCommaNumbers = in.readString();
        suppressEmptyHiding = in.readString();
        convertLScript = in.readString();
        showAccessibleSymbolNames = in.readString();
        siCommaDecimal = in.readString();
        printing = in.readString();
        ignoreOperators = in.readString();
        disableParenMatching = in.readString();
        diffEqMode = in.readString();
        italicizeVariables = in.readString();
        allowDollarNumbers = in.readString();
        allowNegParens = in.readString();
        ignoreEmptyBoxes = in.readString();
        siCommaChar = in.readString();
        ignoreScripts = in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        interpretFunctions = in.readByte() != 0;
        currencyChar = in.readString();
        adjustCommas = in.readString();
        showEmptyBoxes = in.readString();
    }

    /**
     * Writes the fields in declaration order and ignores flags; this order must stay the same as
     * the Parcel constructor's.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(allowCommaNumbers);
        dest.writeString(suppressEmptyHiding);
        dest.writeString(convertLScript);
        dest.writeString(showAccessibleSymbolNames);
        dest.writeString(siCommaDecimal);
        dest.writeString(printing);
        dest.writeString(ignoreOperators);
        dest.writeString(disableParenMatching);
        dest.writeString(diffEqMode);
        dest.writeString(italicizeVariables);
        dest.writeString(allowDollarNumbers);
        dest.writeString(allowNegParens);
        dest.writeString(ignoreEmptyBoxes);
        dest.writeString(siCommaChar);
        dest.writeString(ignoreScripts);
        // true is stored as 1 and false as 0, which the constructor turns back into a boolean.
        dest.writeByte((byte) (interpretFunctions ? 1 : 0));
        dest.writeString(currencyChar);
        dest.writeString(adjustCommas);
        dest.writeString(showEmptyBoxes);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel finds this static field by its name, CREATOR, when it rebuilds the object.
     * createFromParcel hands off to the protected constructor.
     */
    public static final Creator<DocSettings> CREATOR = new Creator<DocSettings>() {

        @Override
        public DocSettings createFromParcel(Parcel source) {
            return new DocSettings(source);
        }

        @Override
        public DocSettings[] newArray(int size) {
            // Returns an array of the given size in which every slot is null.
            return new DocSettings[size];
        }
    };
}
