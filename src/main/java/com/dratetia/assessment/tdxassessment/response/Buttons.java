/*
 * Describes one button as six strings (style, column, label, force-focus, disabled and command)
 * and lets it travel through an Android Parcel. The Parcel constructor and writeToParcel handle
 * the six strings in the same order, style first and command last, so a field added to one must be
 * added at the same position in the other. The no-argument constructor and setters build a button
 * by hand instead.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Buttons implements Parcelable {

    private String style;

    private String column;

    private String label;
    private String forceFocus;

    /**
     * Disabled and forceFocus are strings, not booleans, so callers compare their text rather than
     * test a flag.
     */
    private String disabled;
    private String command;

    /**
     * Reads the strings in the order writeToParcel writes them; changing the order in only one
     * place puts values into the wrong fields.
     */
    protected Buttons(Parcel in) {
        style = in.readString();
        column = in.readString();
        label = in.readString();
        forceFocus = in.readString();
        disabled = in.readString();
        command=in.readString();
    }

    public static final Creator<Buttons> CREATOR = new Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel in) {
            return new Buttons(in);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };


    /**
     * Leaves every field null until the setters fill it.
     */
    public Buttons() {
    }

    public String getColumn() {
        return column;
    }

    public String getCommand() {
        return command;
    }

    public String getDisabled() {
        return disabled;
    }

    public String getForceFocus() {
        return forceFocus;
    }

    public String getLabel() {
        return label;
    }

    public String getStyle() {
        return style;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public void setForceFocus(String forceFocus) {
        this.forceFocus = forceFocus;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Leaves out command, so two buttons that print the same can still send different commands.
     */
    @NonNull
    @Override
    public String toString() {
        return "Buttons [style = " + style + ", column = " + column + ", label = " + label +
            ", forceFocus = " + forceFocus + ", disabled = " + disabled + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(style);
        dest.writeString(column);
        dest.writeString(label);
        dest.writeString(forceFocus);
        dest.writeString(disabled);
        dest.writeString(command);
    }
}
