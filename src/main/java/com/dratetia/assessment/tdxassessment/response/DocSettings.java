/*
 * Holds a set of named settings and carries them through an Android Parcel; every setting is a
 * string except the boolean interpretFunctions. writeToParcel writes the nineteen fields in a
 * fixed order, and the protected constructor, reached through CREATOR, reads them back in that
 * same order. The two lists must stay aligned field for field, because a Parcel stores no field
 * names and any shift would put each later value into the wrong field. The getters and setters
 * only store and return values, without checking them.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DocSettings implements Parcelable {

    /**
     * Android uses CREATOR to rebuild a DocSettings from a parcel or to make a typed array of
     * them. Both methods only delegate.
     */
    public static final Creator<DocSettings> CREATOR = new Creator<DocSettings>() {
        @Override
        public DocSettings createFromParcel(Parcel source) {
            return new DocSettings(source);
        }

        @Override
        public DocSettings[] newArray(int size) {
            return new DocSettings[size];
        }
    };
    /**
     * Settings are stored as raw strings, so any parsing or checking of their contents happens
     * outside this class. Null is allowed and survives a parcel round trip, because writeString
     * and readString both carry null.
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
     * This is the only non-string setting. It is a primitive, so it starts as false and can never
     * be null, unlike the other fields.
     */
    private boolean interpretFunctions;
    private String currencyChar;
    private String adjustCommas;
    private String showEmptyBoxes;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
     * putting a read and a write at the same position in both methods; otherwise every value after
     * that point is read from the wrong slot.
     */
    protected DocSettings(Parcel in) {
        this.allowCommaNumbers = in.readString();
        this.suppressEmptyHiding = in.readString();
        this.convertLScript = in.readString();
        this.showAccessibleSymbolNames = in.readString();
        this.siCommaDecimal = in.readString();
        this.printing = in.readString();
        this.ignoreOperators = in.readString();
        this.disableParenMatching = in.readString();
        this.diffEqMode = in.readString();
        this.italicizeVariables = in.readString();
        this.allowDollarNumbers = in.readString();
        this.allowNegParens = in.readString();
        this.ignoreEmptyBoxes = in.readString();
        this.siCommaChar = in.readString();
        this.ignoreScripts = in.readString();
        // The flag travels as one byte, and any non-zero value reads as true.
        this.interpretFunctions = in.readByte() != 0;
        this.currencyChar = in.readString();
        this.adjustCommas = in.readString();
        this.showEmptyBoxes = in.readString();
    }

    /**
     * Returning 0 reports that the parcel holds no file descriptors, and none of the fields is
     * one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdjustCommas() {
        return adjustCommas;
    }

    public String getAllowCommaNumbers() {
        return allowCommaNumbers;
    }

    public String getAllowDollarNumbers() {
        return allowDollarNumbers;
    }

    public String getAllowNegParens() {
        return allowNegParens;
    }

    public String getConvertLScript() {
        return convertLScript;
    }

    public String getCurrencyChar() {
        return currencyChar;
    }

    public String getDiffEqMode() {
        return diffEqMode;
    }

    public String getDisableParenMatching() {
        return disableParenMatching;
    }

    public String getIgnoreEmptyBoxes() {
        return ignoreEmptyBoxes;
    }

    public String getIgnoreOperators() {
        return ignoreOperators;
    }

    public String getIgnoreScripts() {
        return ignoreScripts;
    }

    public String getItalicizeVariables() {
        return italicizeVariables;
    }

    public String getPrinting() {
        return printing;
    }

    public String getShowAccessibleSymbolNames() {
        return showAccessibleSymbolNames;
    }

    public String getShowEmptyBoxes() {
        return showEmptyBoxes;
    }

    public String getSiCommaChar() {
        return siCommaChar;
    }

    public String getSiCommaDecimal() {
        return siCommaDecimal;
    }

    public String getSuppressEmptyHiding() {
        return suppressEmptyHiding;
    }

    /**
     * The boolean getter uses the is prefix, to match the primitive field it returns.
     */
    public boolean isInterpretFunctions() {
        return interpretFunctions;
    }

    public void setAdjustCommas(String adjustCommas) {
        this.adjustCommas = adjustCommas;
    }

    public void setAllowCommaNumbers(String allowCommaNumbers) {
        this.allowCommaNumbers = allowCommaNumbers;
    }

    public void setAllowDollarNumbers(String allowDollarNumbers) {
        this.allowDollarNumbers = allowDollarNumbers;
    }

    public void setAllowNegParens(String allowNegParens) {
        this.allowNegParens = allowNegParens;
    }

    public void setConvertLScript(String convertLScript) {
        this.convertLScript = convertLScript;
    }

    public void setCurrencyChar(String currencyChar) {
        this.currencyChar = currencyChar;
    }

    public void setDiffEqMode(String diffEqMode) {
        this.diffEqMode = diffEqMode;
    }

    public void setDisableParenMatching(String disableParenMatching) {
        this.disableParenMatching = disableParenMatching;
    }

    public void setIgnoreEmptyBoxes(String ignoreEmptyBoxes) {
        this.ignoreEmptyBoxes = ignoreEmptyBoxes;
    }

    public void setIgnoreOperators(String ignoreOperators) {
        this.ignoreOperators = ignoreOperators;
    }

    public void setIgnoreScripts(String ignoreScripts) {
        this.ignoreScripts = ignoreScripts;
    }

    public void setInterpretFunctions(boolean interpretFunctions) {
        this.interpretFunctions = interpretFunctions;
    }

    public void setItalicizeVariables(String italicizeVariables) {
        this.italicizeVariables = italicizeVariables;
    }

    public void setPrinting(String printing) {
        this.printing = printing;
    }

    public void setShowAccessibleSymbolNames(String showAccessibleSymbolNames) {
        this.showAccessibleSymbolNames = showAccessibleSymbolNames;
    }

    public void setShowEmptyBoxes(String showEmptyBoxes) {
        this.showEmptyBoxes = showEmptyBoxes;
    }

    public void setSiCommaChar(String siCommaChar) {
        this.siCommaChar = siCommaChar;
    }

    public void setSiCommaDecimal(String siCommaDecimal) {
        this.siCommaDecimal = siCommaDecimal;
    }

    public void setSuppressEmptyHiding(String suppressEmptyHiding) {
        this.suppressEmptyHiding = suppressEmptyHiding;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the fields in the same order as the parcel layout. interpretFunctions prints as
        // true or false, and null strings print as null.
        return "DocSettings [allowCommaNumbers = " + allowCommaNumbers + ", suppressEmptyHiding = " + suppressEmptyHiding + ", convertLScript = " + convertLScript + ", showAccessibleSymbolNames = " + showAccessibleSymbolNames + ", siCommaDecimal = " + siCommaDecimal + ", printing = " + printing + ", ignoreOperators = " + ignoreOperators + ", disableParenMatching = " + disableParenMatching + ", diffEqMode = " + diffEqMode + ", italicizeVariables = " + italicizeVariables + ", allowDollarNumbers = " + allowDollarNumbers + ", allowNegParens = " + allowNegParens + ", ignoreEmptyBoxes = " + ignoreEmptyBoxes + ", siCommaChar = " + siCommaChar + ", ignoreScripts = " + ignoreScripts + ", interpretFunctions = " + interpretFunctions + ", currencyChar = " + currencyChar + ", adjustCommas = " + adjustCommas + ", showEmptyBoxes = " + showEmptyBoxes + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allowCommaNumbers);
        dest.writeString(this.suppressEmptyHiding);
        dest.writeString(this.convertLScript);
        dest.writeString(this.showAccessibleSymbolNames);
        dest.writeString(this.siCommaDecimal);
        dest.writeString(this.printing);
        dest.writeString(this.ignoreOperators);
        dest.writeString(this.disableParenMatching);
        dest.writeString(this.diffEqMode);
        dest.writeString(this.italicizeVariables);
        dest.writeString(this.allowDollarNumbers);
        dest.writeString(this.allowNegParens);
        dest.writeString(this.ignoreEmptyBoxes);
        dest.writeString(this.siCommaChar);
        dest.writeString(this.ignoreScripts);
        // Writes 1 for true and 0 for false, the counterpart of the byte check in the constructor.
        // The flag sits between ignoreScripts and currencyChar, and the read side must use that
        // same position.
        dest.writeByte(this.interpretFunctions ? (byte) 1 : (byte) 0);
        dest.writeString(this.currencyChar);
        dest.writeString(this.adjustCommas);
        dest.writeString(this.showEmptyBoxes);
    }

}
