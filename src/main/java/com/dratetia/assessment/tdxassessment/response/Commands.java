/*
 * Pairs a command name and question id with its Args and carries the three through an Android
 * Parcel. writeToParcel writes the nested Args first, then the two strings, and the Parcel
 * constructor reads them back in that order, so the Args layout sits inside each Commands layout.
 * toString includes Args's own toString.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Commands implements Parcelable {
    private Args args;
    private String command;
    private String questionId;

    protected Commands(Parcel in) {
        // Passes Args's class loader because writeParcelable stored the class name, and the loader
        // must be able to find that class.
        args = in.readParcelable(Args.class.getClassLoader());
        command = in.readString();
        questionId = in.readString();
    }

    public static final Creator<Commands> CREATOR = new Creator<Commands>() {
        @Override
        public Commands createFromParcel(Parcel in) {
            return new Commands(in);
        }

        @Override
        public Commands[] newArray(int size) {
            return new Commands[size];
        }
    };

    public Args getArgs() {
        return args;
    }

    public String getCommand() {
        return command;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @NonNull
    @Override
    public String toString() {
        // Embeds the Args string, which shows only part of the Args fields.
        return "Commands [args = " + args + ", command = " + command + ", questionId = " + questionId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Args goes first; if it is null, writeParcelable writes a null marker and the constructor
        // reads back null.
        dest.writeParcelable(args, flags);
        dest.writeString(command);
        dest.writeString(questionId);
    }
}
