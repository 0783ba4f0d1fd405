/*
 * Holds the state of a code-input editor and makes it Parcelable so Android can carry it in a
 * Bundle or Intent. That state covers display options, initial and user code lines, the cursor
 * start, attempt identifiers and compile/run results. writeToParcel writes every property in
 * constructor order, and CREATOR.createFromParcel reads them back by position in that same order.
 * The two sequences must stay aligned: adding, removing or reordering a property in one without
 * the other makes every later field read from the wrong slot.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable
import assessment.ui2.ProgramKind

/**
 * Every property is a mutable var with a default, so an instance can be built empty and filled in
 * later. The data class equals and hashCode cover all constructor properties.
 */
data class CodeInputEditorViewData(
    var showLineNumbers: Boolean = false,
    var initialLineNumber: Int = 1,
    var language: String? = null,
    var isSimple: Boolean = false,
    var isReviewMode: Boolean = false,
    var editorId: String? = null,
    var isEditable: Boolean = true,
    var userInput: MutableList<String>? = null,
    var isAnsweredCorrect: Boolean = false,
    var showCorrectAnswer: Boolean = false,
    var initialCode : MutableList<String>? = null,
    var hasSampleAnswer: Boolean = false,
    var cursorInitialRow: Int = 0,
    var cursorInitialCol: Int = 0,
    var inputType: String? = null,
    var attemptId: String? = null,
    var itemAttemptId: String? = null,
    var answerCode: List<String>? = null,
    var isCodeCompiledSuccess: Boolean = false,
    var platformType: ProgramKind? = null,
    var codeCompileRunStatus: String? = null,
    var codeCompileRunUserInputMsg: List<String>? = null,
    var codeCompileRunPrevInputMsg: String? = null,
    var showAnswerButtonEnabled: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as Ints, 1 for true and 0 for false, and are read back as "!= 0".
        parcel.writeInt(if (showLineNumbers) 1 else 0)
        parcel.writeInt(initialLineNumber)
        parcel.writeString(language)
        parcel.writeInt(if (isSimple) 1 else 0)
        parcel.writeInt(if (isReviewMode) 1 else 0)
        parcel.writeString(editorId)
        parcel.writeInt(if (isEditable) 1 else 0)
        // writeStringList accepts a null list, and createStringArrayList returns null for it, so a
        // null list comes back as null rather than empty.
        parcel.writeStringList(userInput)
        parcel.writeInt(if (isAnsweredCorrect) 1 else 0)
        parcel.writeInt(if (showCorrectAnswer) 1 else 0)
        parcel.writeStringList(initialCode)
        parcel.writeInt(if (hasSampleAnswer) 1 else 0)
        parcel.writeInt(cursorInitialRow)
        parcel.writeInt(cursorInitialCol)
        parcel.writeString(inputType)
        parcel.writeString(attemptId)
        parcel.writeString(itemAttemptId)
        parcel.writeStringList(answerCode)
        parcel.writeInt(if(isCodeCompiledSuccess) 1 else 0)
        // presence flag followed by the enum name
        parcel.writeInt(platformType?.run {
            1
        } ?: 0)
        platformType?.let {
            parcel.writeString(it.name)
        }

        parcel.writeString(codeCompileRunStatus)
        parcel.writeStringList(codeCompileRunUserInputMsg)
        parcel.writeString(codeCompileRunPrevInputMsg)
        parcel.writeInt(if (showAnswerButtonEnabled) 1 else 0)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeInputEditorViewData> {
        /**
         * Arguments are passed by position, so their order must match both the constructor and
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): CodeInputEditorViewData {
            return CodeInputEditorViewData(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt().let {
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // current ProgramKind constant, for example after a constant is renamed
                    // between writing and reading.
                    if (it != 0) ProgramKind.valueOf(parcel.readString()!!) else null
                },
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        /**
         * Used by the framework to size typed arrays; the slots start as null.
         */
        override fun newArray(size: Int): Array<CodeInputEditorViewData?> {
            return arrayOfNulls(size)
        }
    }
}
